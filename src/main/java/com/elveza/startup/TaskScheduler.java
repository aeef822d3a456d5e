/*
 * Runs PeriodicTasks with a fixed delay on one shared background thread and keeps a map from each
 * task to its future. schedule creates the executor and map lazily through getScheduler, then asks
 * shouldSchedule. shouldSchedule matches the new task to a scheduled one by name and either
 * rejects the new task or cancels and drops the older one. A task without a name is always
 * accepted.
 */
package com.elveza.startup;

import com.elveza.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度器，用于周期性任务定时调度
 * 不允许同名且调度周期相同的未取消任务重复加入
 */
public class TaskScheduler {

    /**
     * Created together with scheduledTasks in getScheduler; both stay null until schedule or
     * getScheduler is first called.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * 已调度任务
     */
    private static Map<PeriodicTask, ScheduledFuture<?>> scheduledTasks;

    /**
     * 启动一个单线程的后台服务
     */
    public static ScheduledExecutorService getScheduler() {
        // Double-checked creation under the class lock; the map is created in the same block as
        // the executor.
        if (scheduler == null) {
            synchronized (TaskScheduler.class) {
                if (scheduler == null) {
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduledTasks = new HashMap<>();
                }
            }
        }
        return scheduler;
    }

    /**
     * 新启周期性调度任务
     * 如果后台已有周期相同且未取消的同名任务，则不加入新任务
     * 如果后台存在同名而周期不同或已取消的任务，则在后台取消原任务，重新安排新任务
     */
    public static void schedule(PeriodicTask task) {
        // Any exception is swallowed, and the task is then not scheduled.
        try {
            if (task == null || getScheduler() == null) {
                return;
            }

            if (shouldSchedule(task)) {
                // Delay 0 runs the task at once; each later run starts getPeriod() ms, at least
                // 2000, after the previous run ends.
                ScheduledFuture<?> future = scheduler.scheduleWithFixedDelay(task, 0, task.getPeriod(), TimeUnit.MILLISECONDS);
                scheduledTasks.put(task, future);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 判断新任务是否允许调度，不允许调度返回false，允许调度返回true
     */
    public static boolean shouldSchedule(PeriodicTask task) {
        if (task == null) {
            return false;
        }
        try {
            // 获取新任务名
            String name = task.getName();
            if (StringUtils.isEmpty(name)) {
                // 没有名字的任务，直接允许调用
                return true;
            }
            // An empty or not-yet-created map leaves nothing to clash with.
            if (scheduledTasks == null || scheduledTasks.size() == 0) {
                // 还没有已调度任务，直接允许调用
                return true;
            }
            // 获取调度时间间隔
            long period = task.getPeriod();

            PeriodicTask cancelled = null;
            for (Map.Entry<PeriodicTask, ScheduledFuture<?>> entry : scheduledTasks.entrySet()) {
                if (entry == null) {
                    continue;
                }
                // 已安排任务
                PeriodicTask scheduledTask = entry.getKey();
                // 已安排任务名
                String scheduledName = scheduledTask.getName();
                // Only the first entry with an equal name is examined. For example, a live "quote"
                // task at 5000 ms blocks a new "quote" task at 5000 ms, while a new one at 3000 ms
                // cancels the old future with interruption, removes it and is scheduled.
                if (StringUtils.isNotEmpty(scheduledName)
                        && scheduledName.equals(name)) {
                    // 获取已安排任务的时间间隔
                    long scheduledTaskPeriod = scheduledTask.getPeriod();
                    // Periods are compared after the 2000 ms floor, so tasks created with 500 and
                    // 1000 count as equal.
                    boolean shouldScheduled = false;
                    if (!scheduledTask.isCancelled() && scheduledTaskPeriod == period) {
                        // 名字相同，已安排任务未取消，且时间间隔一致的，则不再调度新任务
                        shouldScheduled = false;
                    } else {
                        // 允许调度新任务
                        shouldScheduled = true;
                        // 取消已安排任务
                        entry.getValue().cancel(true);
                        cancelled = scheduledTask;
                    }
                    // 已安排任务中找到了同名任务
                    // 后续不再搜索，直接返回是否可以调度
                    if (cancelled != null) {
                        // The removal is followed at once by the return, so the iteration does not
                        // continue after the map changes.
                        scheduledTasks.remove(cancelled);
                    }
                    return shouldScheduled;
                }
            }
            // 未找到同名任务，允许调度新任务
            return true;
        } catch (Exception e) {
        }
        // Reached only when the check throws; the task is then still allowed to be scheduled.
        return true;
    }
}
