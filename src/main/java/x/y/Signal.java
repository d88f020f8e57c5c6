/*
 * One scoring contribution: its reason, the points it added and a readable detail line.
 */
package x.y;

record Signal(Reason reason, double score, String details) {
}
