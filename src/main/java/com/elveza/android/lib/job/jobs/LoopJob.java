package com.elveza.android.lib.job.jobs;

import android.app.ActivityManager;
import android.util.Log;

import com.elveza.android.data.DataBundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Repeats a job every interval for as long as its {@link Life}s allow: each pass asks every life
 * for its state; one dead life ends the loop, one sleeping life skips the pass, and the job runs
 * only when all are alive. A loop without lives runs until it is canceled.
 */
public class LoopJob extends Job {

    private static final String TAG = "LoopJob";

    /** Settings of a loop: the time between passes and whether lives may put it to sleep. */
    public static class Config {
        private final long interval;
        private final boolean sleepEnabled;

        public Config(long interval, boolean sleepEnabled) {
            this.interval = interval;
            this.sleepEnabled = sleepEnabled;
        }

        public long getInterval() {
            return interval;
        }

        public boolean isSleepEnabled() {
            return sleepEnabled;
        }
    }

    /** Three seconds between passes, sleeping outside the lives' hours. */
    public static final Config DEFAULT_LOOP = new Config(3000L, true);
    /** Three seconds between passes, never sleeping. */
    public static final Config LOOP_FOREVER = new Config(3000L, false);

    /**
     * Decides, before every pass, whether a loop goes on ({@link State#STATE_ALIVE}), skips the
     * pass ({@link State#STATE_SLEEPING}) or ends ({@link State#STATE_DEAD}); the first pass runs
     * whatever they say. Subclasses override
     * {@link #getState} and may watch the loop's start and end.
     */
    public abstract static class Life {

        public enum State {
            STATE_ALIVE, STATE_SLEEPING, STATE_DEAD
        }

        /** Alive unless a subclass says otherwise. */
        public State getState(LoopJob job) {
            return State.STATE_ALIVE;
        }

        /** Called once when the loop starts. */
        protected void onBegin(LoopJob job) {
        }

        /** Called once when the loop ends. */
        protected void onEnd(LoopJob job) {
        }
    }

    /** Always alive: the loop runs until it is canceled. */
    public static final Life ALWAYS_ALIVE = new Life() {
    };

    /** Alive for the first pass only, so the job runs once. */
    public static final Life ONCE = new Life() {
        @Override
        public State getState(LoopJob job) {
            return job.getLoopCount() == 0 ? State.STATE_ALIVE : State.STATE_DEAD;
        }
    };

    /** Alive while the app is in the foreground, sleeping while it is in the background. */
    public static final Life DEFAULT_LIFE = new Life() {
        @Override
        public State getState(LoopJob job) {
            try {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(info);
                if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return State.STATE_SLEEPING;
                }
            } catch (Exception e) {
                Log.w(TAG, "foreground check failed", e);
            }
            return State.STATE_ALIVE;
        }
    };

    final Job job;
    private final List<Life> lives = new CopyOnWriteArrayList<>();
    private Config config = DEFAULT_LOOP;
    private long interval = -1;
    private volatile int loopCount;
    private volatile boolean running;

    public LoopJob(Job job) {
        super(job.getName());
        this.job = job;
        setStartDelay(job.getStartDelay());
    }

    public Job getJob() {
        return job;
    }

    /** The outermost loop: a loop that repeats another loop answers for both. */
    public LoopJob getRootJob() {
        LoopJob root = this;
        while (root.owner != null) {
            root = root.owner;
        }
        return root;
    }

    public Config getConfig() {
        return config;
    }

    public LoopJob setConfig(Config config) {
        this.config = config;
        return this;
    }

    public long getInterval() {
        return interval >= 0 ? interval : config.getInterval();
    }

    public LoopJob setInterval(long interval) {
        this.interval = interval;
        return this;
    }


    public LoopJob addLives(Life... lives) {
        for (Life life : lives) {
            if (life != null) {
                this.lives.add(life);
            }
        }
        return this;
    }

    public LoopJob addLife(Life life) {
        return addLives(life);
    }

    /** How many times the job has run in this loop. */
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public LoopJob start() {
        job.owner = this;
        job.canceled = false;
        loopCount = 0;
        running = true;
        super.start();
        return this;
    }

    @Override
    protected State onExecute() {
        for (Life life : lives) {
            life.onBegin(this);
        }
        tick();
        return State.WAITING;
    }

    private void tick() {
        if (!running || isCanceled() || job.owner != this || job.isCanceled()) {
            end();
            return;
        }
        Life.State lifeState = Life.State.STATE_ALIVE;
        for (Life life : lives) {
            Life.State s = life.getState(this);
            if (s == Life.State.STATE_DEAD) {
                lifeState = s;
                break;
            }
            if (s == Life.State.STATE_SLEEPING && config.isSleepEnabled()) {
                lifeState = s;
            }
        }
        // the first pass loads the data; the lives (a market's hours, a page not yet shown) decide on the repeats
        boolean first = loopCount == 0;
        if (lifeState == Life.State.STATE_DEAD && !first) {
            end();
            return;
        }
        if (lifeState == Life.State.STATE_ALIVE || first) {
            job.reset();
            job.runOnce();
            loopCount++;
        }
        EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, getInterval(), TimeUnit.MILLISECONDS);
    }

    private void end() {
        if (!running) {
            return;
        }
        running = false;
        if (job.owner == this) {
            job.owner = null;
        }
        for (Life life : lives) {
            life.onEnd(this);
        }
        if (!getState().isFinished()) {
            finish(isCanceled() ? State.CANCELED : State.SUCCESS);
        }
    }

    @Override
    public void cancel() {
        job.cancel();
        super.cancel();
        end();
    }

    /** The response of the latest pass of the repeated job. */
    @Override
    public DataBundle getResponse() {
        return job.getResponse();
    }
}
