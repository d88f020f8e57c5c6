/*
 * Holds one player's suspicion state: the score, blocked-break count, cooldown timestamps,
 * per-reason flag counts, and two deques of breaks and discoveries. The deques are returned
 * directly and callers append to them in time order. cleanup trims only from the front, so it
 * depends on that order. Score changes, blocked breaks, resets and explicit touch calls all
 * refresh lastTouchedAt. No member is synchronized.
 */
package x.y;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

final class PlayerProfile {
    private final UUID uuid;
    private String lastName;
    private double score;
    private int blockedBreaks;
    /**
     * Defaults to 0, so a new profile has no grace until a join or teleport sets one.
     */
    private long graceUntil;
    private long lastAlertAt;
    private long lastPunishmentAt;
    private long lastPreventMessageAt;
    private long lastTouchedAt;

    private final Deque<BreakRecord> breaks = new ArrayDeque<>();
    private final Deque<Discovery> discoveries = new ArrayDeque<>();
    private final EnumMap<Reason, Integer> flags = new EnumMap<>(Reason.class);

    PlayerProfile(UUID uuid, String lastName) {
        this.uuid = uuid;
        this.lastName = lastName;
        this.lastTouchedAt = System.currentTimeMillis();
    }

    UUID uuid() {
        return uuid;
    }

    String lastName() {
        return lastName;
    }

    void setLastName(String lastName) {
        this.lastName = lastName;
    }

    double score() {
        return score;
    }

    /**
     * Clamps at zero only; no upper bound is applied here.
     */
    void setScore(double score) {
        this.score = Math.max(0.0D, score);
    }

    int blockedBreaks() {
        return blockedBreaks;
    }

    void setBlockedBreaks(int blockedBreaks) {
        this.blockedBreaks = Math.max(0, blockedBreaks);
    }

    long graceUntil() {
        return graceUntil;
    }

    void setGraceUntil(long graceUntil) {
        this.graceUntil = graceUntil;
    }

    long lastAlertAt() {
        return lastAlertAt;
    }

    void setLastAlertAt(long lastAlertAt) {
        this.lastAlertAt = lastAlertAt;
    }

    long lastPunishmentAt() {
        return lastPunishmentAt;
    }

    void setLastPunishmentAt(long lastPunishmentAt) {
        this.lastPunishmentAt = lastPunishmentAt;
    }

    long lastPreventMessageAt() {
        return lastPreventMessageAt;
    }

    void setLastPreventMessageAt(long lastPreventMessageAt) {
        this.lastPreventMessageAt = lastPreventMessageAt;
    }

    long lastTouchedAt() {
        return lastTouchedAt;
    }

    Deque<BreakRecord> breaks() {
        return breaks;
    }

    Deque<Discovery> discoveries() {
        return discoveries;
    }

    /**
     * Read-only view; counts change only through addScore and incrementBlocked.
     */
    Map<Reason, Integer> flags() {
        return Collections.unmodifiableMap(flags);
    }

    void touch() {
        this.lastTouchedAt = System.currentTimeMillis();
    }

    /**
     * Example: score 8, value 3 and maxScore 10 give 10, and the reason is still counted even
     * though the total is capped. Non-positive values change nothing and add no flag.
     */
    double addScore(double value, double maxScore, Reason reason) {
        if (value <= 0) return score;
        score = Math.min(maxScore, score + value);
        flags.merge(reason, 1, Integer::sum);
        touch();
        return score;
    }

    /**
     * Never goes below zero, and unlike addScore it leaves lastTouchedAt unchanged.
     */
    void decay(double value) {
        if (value <= 0) return;
        score = Math.max(0.0D, score - value);
    }

    void incrementBlocked() {
        blockedBreaks++;
        flags.merge(Reason.PREVENTED_BREAK, 1, Integer::sum);
        touch();
    }

    /**
     * The uuid, name and grace deadline survive a reset.
     */
    void reset() {
        score = 0.0D;
        blockedBreaks = 0;
        breaks.clear();
        discoveries.clear();
        flags.clear();
        lastAlertAt = 0L;
        lastPunishmentAt = 0L;
        lastPreventMessageAt = 0L;
        touch();
    }

    /**
     * Removal stops at the first entry that is still inside the window, so it assumes each deque
     * is in time order.
     */
    void cleanup(long now, long historyMs, long discoveryWindowMs) {
        while (!breaks.isEmpty() && now - breaks.peekFirst().time() > historyMs) {
            breaks.removeFirst();
        }
        while (!discoveries.isEmpty() && now - discoveries.peekFirst().time() > discoveryWindowMs) {
            discoveries.removeFirst();
        }
    }
}
