/* Stand-in for the server API: runs plug-in tasks on server ticks (the server ticks 20 times a second). */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long dueTick;

        private Task(Runnable runnable, long dueTick, long period) {
            this.runnable = runnable;
            this.dueTick = dueTick;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public synchronized void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    public synchronized void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), 0));
    }

    /** Advances one tick and runs the tasks due in it; a repeating task is due again a period later. */
    public synchronized void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.dueTick > currentTick) continue;
            if (task.period > 0) task.dueTick += task.period;
            else tasks.remove(task);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Logger.getLogger("Server").log(Level.WARNING, "A scheduled task failed", e);
            }
        }
    }
}
