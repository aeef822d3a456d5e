package com.elveza.android.lib.job.jobs;

import android.util.Log;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.SimpleJobListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of background work. {@link #start()} runs {@link #onExecute()} on a worker thread after the
 * start delay; the returned {@link State} decides which callbacks run. A job that answers
 * {@link State#waiting()} finishes later through {@link #finish(State)}, for example when a
 * network reply arrives. {@link #loop()} wraps the job in a {@link LoopJob} that repeats it.
 */
public abstract class Job {

    private static final String TAG = "Job";

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    static final ScheduledExecutorService EXECUTOR = new ScheduledThreadPoolExecutor(8, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "job-" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The stage of a job. A job is runnable only while idle; {@link #reset()} brings it back there
     * before each pass of a loop.
     */
    public enum State {
        IDLE, WAITING, SUCCESS, FAILURE, CANCELED;

        public static State idle() {
            return IDLE;
        }

        public static State waiting() {
            return WAITING;
        }

        public static State success() {
            return SUCCESS;
        }

        public static State failure() {
            return FAILURE;
        }

        public static State canceled() {
            return CANCELED;
        }

        public boolean isRunnable() {
            return this == IDLE;
        }

        /** True once the job has ended: succeeded, failed or canceled. */
        public boolean isFinished() {
            return this == SUCCESS || this == FAILURE || this == CANCELED;
        }
    }

    private String name;
    private Object tag;
    private volatile State state = State.IDLE;
    volatile boolean canceled;
    private volatile boolean scheduled;
    private volatile DataBundle response;
    private long startDelay;
    private final List<JobCallback> successCallbacks = new CopyOnWriteArrayList<>();
    private final List<JobCallback> failCallbacks = new CopyOnWriteArrayList<>();
    private final List<SimpleJobListener> listeners = new CopyOnWriteArrayList<>();
    /** The loop that repeats this job at present, or null. */
    volatile LoopJob owner;

    public Job() {
        this(null);
    }

    public Job(String name) {
        this.name = name == null ? getClass().getSimpleName() : name;
    }

    /** The work itself, run on a worker thread; a job that does not override it has nothing to do. */
    protected State onExecute() {
        return State.success();
    }

    /** Brings the job back to idle before it runs again, dropping the previous response. */
    protected void reset() {
        state = State.IDLE;
        response = null;
    }

    /** Runs the job on a worker thread after its start delay. */
    public Job start() {
        canceled = false;
        scheduled = true;
        EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                scheduled = false;
                runOnce();
            }
        }, startDelay, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Starts the job unless it is already waiting to run. */
    public Job execute() {
        if (!scheduled) {
            start();
        }
        return this;
    }

    /** Cancels the job: it does not run again, and a loop around it ends. */
    public void cancel() {
        canceled = true;
        if (!state.isFinished()) {
            finish(State.CANCELED);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Runs the job on the calling thread and settles its state. */
    void runOnce() {
        if (canceled) {
            return;
        }
        State result;
        try {
            result = onExecute();
        } catch (Exception e) {
            Log.e(TAG, name + " failed", e);
            result = State.FAILURE;
        }
        if (result == null) {
            result = State.SUCCESS;
        }
        if (result.isFinished()) {
            finish(result);
        } else {
            state = result;
        }
    }

    /**
     * Ends the job with the given state and runs its callbacks: the success callbacks for
     * {@link State#SUCCESS}, the failure callbacks for {@link State#FAILURE}, and the listeners in
     * every case.
     */
    protected void finish(State result) {
        if (canceled && (result != State.CANCELED || state.isFinished())) {
            return;
        }
        state = result;
        List<JobCallback> callbacks = result == State.SUCCESS ? successCallbacks
                : result == State.FAILURE ? failCallbacks : null;
        if (callbacks != null) {
            for (JobCallback callback : callbacks) {
                try {
                    callback.run(this);
                } catch (Exception e) {
                    Log.e(TAG, name + " callback failed", e);
                }
            }
        }
        for (SimpleJobListener listener : listeners) {
            listener.onJobFinished(this);
        }
    }

    public State getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public Job named(String name) {
        this.name = name;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Job setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public Job setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public Job onSuccess(JobCallback callback) {
        successCallbacks.add(callback);
        return this;
    }

    public Job onFail(JobCallback callback) {
        failCallbacks.add(callback);
        return this;
    }

    public Job addListener(SimpleJobListener listener) {
        listeners.add(listener);
        return this;
    }

    protected void setResponse(DataBundle response) {
        this.response = response;
    }

    /** The data the job produced, or null before it has any. */
    public DataBundle getResponse() {
        return response;
    }




    /** A loop that repeats this job; see {@link LoopJob}. */
    public LoopJob loop() {
        return new LoopJob(this);
    }

    /**
     * One job that starts all the given jobs together and ends when each of them has ended; it
     * succeeds only when all of them succeeded. A loop (as a socket job builder) takes part with
     * one pass of the job it repeats.
     */
    public static Job batch(final Job... given) {
        final Job[] jobs = new Job[given.length];
        for (int i = 0; i < given.length; i++) {
            jobs[i] = given[i] instanceof LoopJob ? ((LoopJob) given[i]).job : given[i];
        }
        return new Job("batch") {
            @Override
            protected State onExecute() {
                final CountDownLatch latch = new CountDownLatch(jobs.length);
                SimpleJobListener counter = new SimpleJobListener() {
                    @Override
                    public void onJobFinished(Job job) {
                        latch.countDown();
                    }
                };
                for (Job job : jobs) {
                    job.reset();
                    job.addListener(counter);
                    job.canceled = false;
                }
                for (Job job : jobs) {
                    job.runOnce();
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return State.CANCELED;
                } finally {
                    for (Job job : jobs) {
                        job.listeners.remove(counter);
                    }
                }
                for (Job job : jobs) {
                    if (job.getState() != State.SUCCESS) {
                        return State.FAILURE;
                    }
                }
                return State.SUCCESS;
            }

            @Override
            public void cancel() {
                for (Job job : jobs) {
                    job.cancel();
                }
                super.cancel();
            }
        };
    }

    @Override
    public String toString() {
        return "Job[" + name + ", " + state + "]";
    }
}
