/*
 * Base Runnable carrying a name, a period and a cancelled flag; TaskScheduler reads these to spot
 * duplicates and set the delay, and subclasses supply run().
 */
package com.elveza.startup;

/**
 * 周期性任务抽象类
 */
public abstract class PeriodicTask implements Runnable {
    /**
     * 周期性任务名
     */
    private String name;
    /**
     * 周期间隔时间
     */
    private long period;
    /**
     * 是否已取消
     */
    private boolean cancelled;

    public PeriodicTask(String name, long period) {
        this.name = name;
        this.period = period;
    }

    public String getName() {
        return name;
    }

    /**
     * For example, 500 or 0 or a negative period returns 2000, while 3000 stays 3000.
     */
    public long getPeriod() {
        // 不允许时间间隔小于2s
        if (period <= 2L * 1000) {
            return 2L * 1000;
        }
        return period;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Setting the flag does not stop the task; TaskScheduler consults it only when a task with the
     * same name is scheduled.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
