/*
 * Scores a player's tracked ore breaks against their recent mining history and raises the
 * profile's suspicion score. Both entry points first trim the profile's break and discovery deques
 * to the largest configured window, then append to them. analyzeOre reads the discoveries before
 * appending the current one, so its vein lookups and counts see only earlier ores and add one for
 * the current ore. Each check that fires goes through add, which raises the capped score and
 * records a Signal. The signals and the before and after scores come back as a ScoreResult. Only
 * hidden ores are scored; exposed ores are only remembered as discoveries.
 */
package x.y;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.Block;

final class OreAnalyzer {
    private final Settings config;

    OreAnalyzer(Settings config) {
        this.config = config;
    }

    /**
     * Records a non-tracked block break in the player's mining path.
     */
    void recordOrdinaryBreak(PlayerProfile profile, Block block, long now) {
        // The same window trims both deques, so breaks and discoveries are kept equally long.
        profile.cleanup(now, config.largestHistoryWindowMs(), config.largestHistoryWindowMs());
        profile.breaks().addLast(new BreakRecord(
                now,
                block.getWorld().getName(),
                block.getX(), block.getY(), block.getZ(),
                config.naturalMiningBlock(block.getType()),
                false
        ));
        profile.touch();
    }

    ScoreResult analyzeOre(PlayerProfile profile, Block block, boolean hidden, long now) {
        profile.cleanup(now, config.largestHistoryWindowMs(), config.largestHistoryWindowMs());
        Material material = block.getType();
        double scoreBefore = profile.score();
        // Computed before the current discovery is stored, so the ore can never match itself.
        boolean distinctVein = isDistinctVein(profile, block, now);
        // The most recent hidden separate vein in this world, excluding the current ore, is the
        // starting point for the path checks.
        Discovery previousTarget = previousDistinctHiddenVein(profile, block.getWorld().getName(), now);

        // The ore is appended to breaks now, so the deep-trace and turn-lock paths end at it.
        BreakRecord current = new BreakRecord(now, block.getWorld().getName(), block.getX(), block.getY(), block.getZ(), false, true);
        profile.breaks().addLast(current);

        List<Signal> signals = new ArrayList<>();
        double base = config.oreWeight(material);

        if (hidden) {
            // Example: with weight 1.0 and sameVeinMultiplier 0.25, a new vein scores 1.0 and
            // another block of a known vein scores 0.25.
            double oreScore = base * (distinctVein ? 1.0D : config.sameVeinMultiplier());
            if (oreScore > 0) {
                add(profile, signals, Reason.HIDDEN_ORE, oreScore, distinctVein ? C.d("", -1184809346): C.d("", -247711068));
            }

            // Deep trace and turn lock need an earlier hidden vein, so the first one in a world
            // within the history window cannot trigger them. Turn lock also needs an ore weight of
            // at least 0.80.
            if (distinctVein && previousTarget != null && config.deepTraceEnabled()) {
                evaluateDeepTrace(profile, signals, previousTarget, current, now);
            }
            if (distinctVein && previousTarget != null && config.turnLockEnabled() && base >= 0.80D) {
                evaluateTurnLock(profile, signals, current, now);
            }
            if (distinctVein && config.veinChainEnabled()) {
                long windowStart = now - config.veinChainWindowMs();
                // Example: with veinChainMinVeins 3 and two earlier veins in the window, count is
                // 3, addedSteps is 1 and extra is min(max, perExtra). Four earlier veins give
                // count 5, so addedSteps is 3.
                int count = countDistinctHiddenVeins(profile, windowStart) + 1;
                if (count >= config.veinChainMinVeins()) {
                    double addedSteps = count - config.veinChainMinVeins() + 1D;
                    double extra = Math.min(config.veinChainMaxScore(), addedSteps * config.veinChainPerExtra());
                    add(profile, signals, Reason.VEIN_CHAIN, extra,
                            count + " отдельных закрытых жил за окно проверки");
                }
            }
            if (distinctVein && config.orePulseEnabled()) {
                evaluateOrePulse(profile, signals, now);
            }
            if (distinctVein && config.rareStreakEnabled() && config.rareMaterial(material)) {
                long windowStart = now - config.rareStreakWindowMs();
                // The current ore is counted as one more because the condition above already
                // proved it rare.
                int count = countRareDistinctHiddenVeins(profile, windowStart) + 1;
                if (count >= config.rareStreakMinVeins()) {
                    add(profile, signals, Reason.RARE_STREAK, config.rareStreakScore(),
                            count + " редких закрытых жил за короткое время");
                }
            }
        }

        // Exposed ores are stored too, so a nearby later ore still counts as the same vein even if
        // this one was visible.
        profile.discoveries().addLast(new Discovery(now, block.getWorld().getName(), block.getX(), block.getY(), block.getZ(),
                material, hidden, distinctVein));
        profile.touch();
        // The caller gets an unmodifiable copy of the signals.
        return new ScoreResult(scoreBefore, profile.score(), distinctVein, List.copyOf(signals));
    }

    /**
     * Compares the straight-line distance from the previous hidden vein with the length of the
     * time-ordered path dug since then in the same world. Steps longer than 6.5 blocks are treated
     * as jumps and left out. Example: a target 20 blocks away reached by a 22-block path gives an
     * efficiency of about 0.91.
     */
    private void evaluateDeepTrace(PlayerProfile profile, List<Signal> signals, Discovery previous, BreakRecord current, long now) {
        if (now - previous.time() > config.deepTraceLookbackMs()) return;
        if (!previous.world().equals(current.world())) return;
        List<BreakRecord> path = new ArrayList<>();
        for (BreakRecord r : profile.breaks()) {
            if (r.time() < previous.time() || r.time() > now) continue;
            if (!r.world().equals(current.world())) continue;
            path.add(r);
        }
        path.sort(Comparator.comparingLong(BreakRecord::time));
        if (path.size() < config.deepTraceMinPathBlocks()) return;

        double directDistance = Math.sqrt(squared(current, previous));
        if (directDistance < config.deepTraceMinDistance()) return;
        double pathDistance = 0.0D;
        int normal = 0;
        BreakRecord last = null;
        for (BreakRecord r : path) {
            if (r.naturalBlock()) normal++;
            if (last != null) {
                double d = last.distanceTo(r);
                if (Double.isFinite(d) && d <= 6.5D) pathDistance += d;
            }
            last = r;
        }
        // When every step was skipped or nothing moved, the check returns here instead of dividing
        // by zero.
        if (pathDistance <= 0) return;
        if (normal > config.deepTraceMaxNormalBlocks()) return;
        double efficiency = directDistance / pathDistance;
        if (efficiency >= config.deepTraceEfficiency()) {
            add(profile, signals, Reason.DEEP_TRACE, config.deepTraceScore(),
                    "прямота маршрута " + percent(efficiency) + ", обычных блоков: " + normal);
        }
    }

    /**
     * Uses the last turnLockPoints breaks within the deep-trace lookback. For each step it takes
     * the cosine between the step direction and the direction from the step's start to the current
     * ore. Steps along +x with the ore straight ahead give 1.0, and a sideways step gives 0. Steps
     * shorter than 0.5 or longer than 6.5 blocks are skipped, as are starts within 0.5 blocks of
     * the ore.
     */
    private void evaluateTurnLock(PlayerProfile profile, List<Signal> signals, BreakRecord current, long now) {
        List<BreakRecord> list = new ArrayList<>();
        for (BreakRecord r : profile.breaks()) {
            if (r.time() < now - config.deepTraceLookbackMs()) continue;
            if (!r.world().equals(current.world())) continue;
            list.add(r);
        }
        list.sort(Comparator.comparingLong(BreakRecord::time));
        List<BreakRecord> recent = list.subList(Math.max(0, list.size() - config.turnLockPoints()), list.size());
        // k segments need k + 1 points.
        if (recent.size() < config.turnLockMinSegments() + 1) return;
        double sum = 0.0D;
        int n = 0;
        for (int i = 0; i < recent.size() - 1; i++) {
            BreakRecord a = recent.get(i);
            BreakRecord b = recent.get(i + 1);
            double abx = b.x() - a.x();
            double aby = b.y() - a.y();
            double abz = b.z() - a.z();
            double arx = current.x() - a.x();
            double ary = current.y() - a.y();
            double arz = current.z() - a.z();
            double lab = Math.sqrt(abx * abx + aby * aby + abz * abz);
            double lar = Math.sqrt(arx * arx + ary * ary + arz * arz);
            if (lab < 0.50D || lab > 6.5D || lar < 0.50D) continue;
            double dot = abx * arx + aby * ary + abz * arz;
            double cos = dot / (lab * lar);
            sum += Math.max(-1.0D, Math.min(1.0D, cos));
            n++;
        }
        if (n < config.turnLockMinSegments()) return;
        double avgCos = sum / n;
        if (avgCos >= config.turnLockCosine()) {
            add(profile, signals, Reason.TURN_LOCK, config.turnLockScore(), "среднее наведение тоннеля " + percent(avgCos));
        }
    }

    /**
     * Ratio of hidden separate veins, including the current one, to natural-block breaks in the
     * window. Example: 3 earlier veins plus this one against 20 natural blocks gives 0.20. The
     * orePulseMinNatural minimum keeps a tiny count of natural blocks from inflating the ratio.
     */
    private void evaluateOrePulse(PlayerProfile profile, List<Signal> signals, long now) {
        long windowStart = now - config.orePulseWindowMs();
        int normal = 0;
        for (BreakRecord r : profile.breaks()) {
            if (r.time() >= windowStart && r.naturalBlock()) normal++;
        }
        if (normal < config.orePulseMinNatural()) return;
        int ore = countDistinctHiddenVeins(profile, windowStart) + 1;
        double ratio = (double) ore / normal;
        if (ratio >= config.orePulseRatio()) {
            add(profile, signals, Reason.ORE_PULSE, config.orePulseScore(), "закрытых жил/обычных блоков: " + String.format(Locale.US, C.d("", -1662522361), ratio));
        }
    }

    private boolean isDistinctVein(PlayerProfile profile, Block block, long now) {
        // With clustering off, every ore is a new vein. Otherwise any remembered discovery in the
        // same world within clusterRadius (inclusive, compared squared) and clusterMemoryMs makes
        // it the same vein.
        if (!config.clusterEnabled()) return true;
        double radiusSq = config.clusterRadius() * config.clusterRadius();
        long memoryStart = now - config.clusterMemoryMs();
        for (Discovery d : profile.discoveries()) {
            if (d.time() < memoryStart) continue;
            if (!d.world().equals(block.getWorld().getName())) continue;
            double dx = d.x() - block.getX();
            double dy = d.y() - block.getY();
            double dz = d.z() - block.getZ();
            if (dx * dx + dy * dy + dz * dz <= radiusSq) return false;
        }
        return true;
    }

    private Discovery previousDistinctHiddenVein(PlayerProfile profile, String world, long now) {
        Discovery last = null;
        // Discoveries are appended in time order, so keeping the last match gives the newest one.
        for (Discovery d : profile.discoveries()) {
            if (d.time() > now || !d.world().equals(world)) continue;
            if (d.hidden() && d.distinctVein()) last = d;
        }
        return last;
    }

    /**
     * Excludes the current ore, which is stored only after analysis; callers add one.
     */
    private int countDistinctHiddenVeins(PlayerProfile profile, long since) {
        int count = 0;
        for (Discovery d : profile.discoveries()) {
            if (d.time() >= since && d.hidden() && d.distinctVein()) count++;
        }
        return count;
    }

    private int countRareDistinctHiddenVeins(PlayerProfile profile, long since) {
        int count = 0;
        for (Discovery d : profile.discoveries()) {
            if (d.time() >= since && d.hidden() && d.distinctVein() && config.rareMaterial(d.material())) count++;
        }
        return count;
    }

    private void add(PlayerProfile profile, List<Signal> signals, Reason reason, double score, String details) {
        // Non-positive scores are dropped, so no zero-point signal is ever recorded.
        if (score <= 0) return;
        profile.addScore(score, config.maxScore(), reason);
        signals.add(new Signal(reason, score, details));
    }

    private double squared(BreakRecord current, Discovery old) {
        double dx = current.x() - old.x();
        double dy = current.y() - old.y();
        double dz = current.z() - old.z();
        return dx * dx + dy * dy + dz * dz;
    }

    private static String percent(double value) {
        // Scales by 100 before formatting, so 0.91 becomes 91.0. Locale.US keeps a dot as the
        // decimal separator on any server locale.
        return String.format(Locale.US, C.d("", -354807077), value * 100.0D);
    }
}
