/*
 * One block break with its time, position and flags; distances across different worlds count as
 * infinite.
 */
package x.y;

record BreakRecord(
    long time,
    String world,
    int x,
    int y,
    int z,
    boolean naturalBlock,
    boolean ore
) {
  double distanceTo(BreakRecord other) {
    if (!world.equals(other.world)) {
      return Double.POSITIVE_INFINITY;
    }
    double dx = x - other.x;
    double dy = y - other.y;
    double dz = z - other.z;
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }
}
