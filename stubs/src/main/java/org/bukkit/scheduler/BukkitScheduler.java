package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's scheduler: the host advances it a tick at a time. */
public class BukkitScheduler {

    private record Task(long dueTick, Plugin plugin, Runnable task) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), plugin, task));
    }

    /** Host side: advances one tick and runs the tasks that fall due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.dueTick() <= currentTick) {
                tasks.remove(task);
                if (task.plugin().isEnabled()) {
                    task.task().run();
                }
            }
        }
    }
}
