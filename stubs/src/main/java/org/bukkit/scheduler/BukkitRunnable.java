// Stand-in for the Bukkit API: a task that the server's ticks run.
package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private List<BukkitRunnable> tasks;
    private long nextTick;
    private long period;

    /** Runs the task delay ticks from now, then every period ticks until it is cancelled. */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        this.tasks = plugin.getServer().getTasks();
        this.nextTick = plugin.getServer().getCurrentTick() + delay;
        this.period = period;
        tasks.add(this);
    }

    public void cancel() {
        tasks.remove(this);
    }

    /** Called by the server on each tick. */
    public void tick(long currentTick) {
        if (currentTick >= nextTick) {
            nextTick = currentTick + period;
            run();
        }
    }
}
