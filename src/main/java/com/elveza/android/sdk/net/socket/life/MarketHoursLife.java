/*
 * Turns trading-session checks into a sleep signal for loop jobs. Each instance wraps a Condition,
 * and getState returns STATE_SLEEPING only when the root job allows sleeping and the condition
 * says the session is closed; otherwise it returns STATE_ALIVE, never STATE_DEAD. The ready-made
 * constants build their Conditions on TimeManagerInvoker, which reaches TimeManager's static
 * session methods by reflection. Each Method is looked up on first use and cached, and any failure
 * along the way counts as "in session", so the job stays awake.
 */
package com.elveza.android.sdk.net.socket.life;

import com.elveza.android.lib.job.jobs.LoopJob;

import java.lang.reflect.Method;

/**
 * 交易时段任务控制
 * <p>
 * 由{@link Condition}的实现提供交易时段判断
 */
public class MarketHoursLife extends LoopJob.Life {
    public interface Condition {
        boolean isMet();
    }

    /**
     * 通过反射调用TimeManager的交易时段判断方法
     * <p>
     * 没有TimeManager或调用失败时，视为处于交易时段
     */
    private static class TimeManagerInvoker {
        /**
         * Set once in the static block; stays null if the class cannot be loaded, and then every
         * findMethod call throws inside its try and returns null.
         */
        static Class<?> timeManagerClass;
        /**
         * Each starts null and is filled on its first lookup; a lookup that returned null is tried
         * again on the next call because the null check runs again.
         */
        static Method runningByNameMethod,
                usRunningMethod, commRunningMethod,
                runningMethod, gzqhRunningMethod;

        static {
            try {
                timeManagerClass = Class.forName("com.elveza.android.util.TimeManager");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * getDeclaredMethod finds only methods declared on the class itself, including non-public
         * ones, which is why setAccessible is needed; any exception yields null.
         */
        static Method findMethod(String name, Class<?>... parameters) {
            try {
                Method method = timeManagerClass.getDeclaredMethod(name, parameters);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * 美股交易时段判断
         *
         * @param names 如USA_PRE(美股盘前), NYSE, USA_POST(美股盘后)
         */
        public static boolean isAnyUsRunning(String... names) {
            if (usRunningMethod == null) {
                usRunningMethod = findMethod("isUsRunning", String[].class);
            }
            try {
                // The cast to Object passes the array as the single String[] argument instead of
                // spreading it as invoke's varargs, so {"USA_PRE","NYSE","USA_POST"} reaches
                // isUsRunning as one array.
                return (boolean) usRunningMethod.invoke(null, (Object) names);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the method could not be found (invoke on null throws and is caught) or
            // when the call throws; either case reports the session as open.
            return true;
        }

        /**
         * 指定市场的交易时段判断
         *
         * @param name 如HK, NYSE, ALLDAY, USAANDHK, USAANDHZ
         */
        public static boolean isRunningFor(String name) {
            if (runningByNameMethod == null) {
                runningByNameMethod = findMethod("isRunning", String.class);
            }
            try {
                // A null receiver, because the target methods are static.
                return (boolean) runningByNameMethod.invoke(null, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /** 商品期货交易时段判断 */
        public static boolean isCommRunning() {
            if (commRunningMethod == null) {
                commRunningMethod = findMethod("isCommRunning");
            }
            try {
                return (boolean) commRunningMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /** 无参isRunning()的交易时段判断 */
        public static boolean isRunning() {
            if (runningMethod == null) {
                runningMethod = findMethod("isRunning");
            }
            try {
                return (boolean) runningMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /** 股指期货交易时段判断 */
        public static boolean isGzqhRunning() {
            if (gzqhRunningMethod == null) {
                gzqhRunningMethod = findMethod("isGZQHRunning");
            }
            try {
                return (boolean) gzqhRunningMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /** 交易时段: HK */
    public static final LoopJob.Life hk = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            // All the constants share the invoker's static cache, so hk, nyse, allDay, usaAndHk
            // and usaAndHz all reuse the one isRunning(String) lookup.
            return TimeManagerInvoker.isRunningFor("HK");
        }
    });
    /** 交易时段: NYSE */
    public static final LoopJob.Life nyse = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            return TimeManagerInvoker.isRunningFor("NYSE");
        }
    });
    /** 美股交易时段: 美股盘前 */
    public static final LoopJob.Life usaPre = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            return TimeManagerInvoker.isAnyUsRunning("USA_PRE");
        }
    });
    /** 美股交易时段: 美股盘后 */
    public static final LoopJob.Life usaPost = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            return TimeManagerInvoker.isAnyUsRunning("USA_POST");
        }
    });
    /** 美股交易时段: 盘前、NYSE、盘后任一时段 */
    public static final LoopJob.Life usaPreNysePost = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            return TimeManagerInvoker.isAnyUsRunning("USA_PRE", "NYSE", "USA_POST");
        }
    });
    /** 交易时段: ALLDAY */
    public static final LoopJob.Life allDay = new MarketHoursLife(new Condition() {
        public boolean isMet() {
            return TimeManagerInvoker.isRunningFor("ALLDAY");
        }
    });
    /** 交易时段: USAANDHK */
    public static final LoopJob.Life usaAndHk = new MarketHoursLife(new Condition() {
        public boolean isMet() {
            return TimeManagerInvoker.isRunningFor("USAANDHK");
        }
    });
    /** 交易时段: USAANDHZ */
    public static final LoopJob.Life usaAndHz = new MarketHoursLife(new Condition() {
        public boolean isMet() {
            return TimeManagerInvoker.isRunningFor("USAANDHZ");
        }
    });
    /** 商品期货交易时段判断 */
    public static final LoopJob.Life commMarket = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            return TimeManagerInvoker.isCommRunning();
        }
    });
    /** 无参isRunning()的交易时段判断 */
    public static final LoopJob.Life usMarket = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            return TimeManagerInvoker.isRunning();
        }
    });
    /**
     * Calls isGZQHRunning on TimeManager; the lookup name is case-sensitive and differs from the
     * wrapper's name.
     */
    public static final LoopJob.Life gzqhMarket = new MarketHoursLife(new Condition() {
        @Override
        public boolean isMet() {
            return TimeManagerInvoker.isGzqhRunning();
        }
    });
    /** Shanghai/Shenzhen hours (the session of the no-argument isRunning()), the default life. */
    public static final LoopJob.Life DEFAULT = usMarket;
    // -------------------------------------------------------------------------

    private Condition condition;

    /**
     * The condition is consulted only when sleeping is enabled, so a job whose root disables
     * sleeping never calls isMet.
     */
    public MarketHoursLife(Condition condition) {
        this.condition = condition;
    }

    @Override
    public State getState(LoopJob job) {
        // The sleep setting is read from the job returned by getRootJob, not from the job passed
        // in.
        final LoopJob loopJob = job.getRootJob();
        // Short-circuit order: with sleeping disabled the job is alive whatever the hours. With
        // sleeping enabled and the session closed (isMet false), it sleeps.
        if (loopJob.getConfig().isSleepEnabled() && !condition.isMet()) {
            return State.STATE_SLEEPING;
        }
        return State.STATE_ALIVE;
    }

    @Override
    protected void onBegin(LoopJob job) {
    }

    @Override
    protected void onEnd(LoopJob job) {
    }
}
