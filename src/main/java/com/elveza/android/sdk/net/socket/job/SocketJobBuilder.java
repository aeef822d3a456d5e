package com.elveza.android.sdk.net.socket.job;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.SimpleJobListener;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.sdk.net.socket.builder.SocketCallbacks;
import com.elveza.android.sdk.net.socket.builder.callback.BundleCallback;
import com.elveza.android.sdk.net.socket.job.callback.ParamSetter;
import com.elveza.android.sdk.net.socket.job.filter.ServerChecker;
import com.elveza.android.sdk.net.socket.life.ActivityLife;
import com.elveza.android.sdk.net.socket.life.FragmentLife;
import com.elveza.android.sdk.net.socket.life.ViewLife;

/**
 * Sets up a {@link SocketJob} and is the job that runs it: started as it is, the request is sent
 * once; once it is given a life, a loop setting or a repeat, it is the {@link LoopJob} that sends
 * the request again every interval for as long as its lives allow. Its owner (a fragment, view or
 * activity) adds the life of that owner, so the loop ends with it. The callers name the steps in
 * many ways; the names of one step do the same.
 *
 * @param <B> the builder type its steps return
 */
@SuppressWarnings("unchecked")
public class SocketJobBuilder<B extends SocketJobBuilder<B>> extends LoopJob {

    private final SocketJob job;
    private volatile boolean looping;
    private volatile boolean started;

    protected SocketJobBuilder(SocketCodec codec, String name) {
        this(new SocketJob(codec, name));
    }

    private SocketJobBuilder(final SocketJob job) {
        super(job);
        this.job = job;
        // a push job's subscription ends with its loop
        addListener(new SimpleJobListener() {
            @Override
            public void onJobFinished(Job loop) {
                job.unsubscribe();
            }
        });
    }

    public static SocketJobBuilder create(SocketCodec codec, String name) {
        return new SocketJobBuilder(codec, name);
    }

    private B self() {
        return (B) this;
    }

    /** The job itself, ready to start; the builder is the job. */
    public B build() {
        return self();
    }

    public SocketJob getSocketJob() {
        return job;
    }

    // ---- the request -------------------------------------------------------------------------

    /** The request the protocol encodes, usually a {@link DataBundle} of its fields. */
    public B request(Object request) {
        job.request = request;
        return self();
    }

    /** Runs right before each time the request is sent. */
    public B setRequestUpdater(SocketJob.RequestUpdater updater) {
        job.updaters.add(updater);
        return self();
    }

    public B beforeRequest(final com.elveza.android.sdk.net.socket.job.callback.RequestUpdater updater) {
        return setRequestUpdater(new SocketJob.RequestUpdater() {
            @Override
            public void update(DataBundle request) {
                updater.update(request);
            }
        });
    }

    public B requestUpdater(final SocketCallbacks.RequestUpdater updater) {
        return setRequestUpdater(new SocketJob.RequestUpdater() {
            @Override
            public void update(DataBundle request) {
                updater.updateRequest(request);
            }
        });
    }

    public B paramSetter(final ParamSetter setter) {
        return setRequestUpdater(new SocketJob.RequestUpdater() {
            @Override
            public void update(DataBundle request) {
                setter.apply(request);
            }
        });
    }

    /** Checks the connection before the request is sent on it; see {@link ServerChecker}. */
    public B serverChecker(ServerChecker checker) {
        job.serverChecker = checker;
        return self();
    }

    // ---- the callbacks ------------------------------------------------------------------------

    /** Runs with the job each time an answer has come. */
    @Override
    public B onSuccess(JobCallback callback) {
        job.onSuccess(callback);
        return self();
    }

    /** Runs with the answer bundle each time an answer has come. */
    public B onBundle(final BundleCallback callback) {
        return onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                callback.onCallback(job.getResponse());
            }
        });
    }

    /** Runs with the job when the request failed. */
    @Override
    public B onFail(JobCallback callback) {
        job.onFail(callback);
        return self();
    }

    // ---- owner, lives and loop ----------------------------------------------------------------

    /**
     * Ties the job to an owner: a fragment, view or activity adds its life (see
     * {@link FragmentLife}, {@link ViewLife}, {@link ActivityLife}), a life is added as it is.
     */
    public B bindTo(Object owner) {
        if (owner instanceof LoopJob.Life) {
            addLives((LoopJob.Life) owner);
        } else if (owner instanceof Fragment) {
            addLives(new FragmentLife((Fragment) owner));
        } else if (owner instanceof View) {
            addLives(new ViewLife((View) owner));
        } else if (owner instanceof Activity) {
            addLives(ActivityLife.getInstance());
        }
        return self();
    }

    /**
     * Makes the job a loop: a {@link LoopJob.Life} (such as a market's trading hours) is added to
     * its lives, a {@link LoopJob.Config} becomes its loop setting, and an owner is bound.
     */
    public B life(Object life) {
        looping = true;
        if (life instanceof LoopJob.Config) {
            setConfig((LoopJob.Config) life);
            return self();
        }
        return bindTo(life);
    }

    @Override
    public B addLife(LoopJob.Life life) {
        return life(life);
    }

    /** Repeats the request every interval while the lives allow. */
    @Override
    public B loop() {
        looping = true;
        return self();
    }

    /** Sends the request once, on the first pass its lives allow. */
    public B setOnce() {
        return life(LoopJob.ONCE);
    }

    /** The time between two passes of the loop. */
    public B setPeriod(long millis) {
        setInterval(millis);
        return self();
    }

    /** How long an answer may take before the request fails. */
    public B withTimeout(long millis) {
        job.timeoutMillis = millis;
        return self();
    }

    /** Keeps taking the updates the server pushes after the answer, until the job is canceled. */
    public B push() {
        job.push = true;
        return self();
    }

    /** Sends a failed request once more before it fails. */
    public B enableRetry() {
        job.retry = true;
        return self();
    }

    // ---- running ------------------------------------------------------------------------------

    /** Sends the request once, or starts the loop when the job is one. */
    @Override
    public B start() {
        started = true;
        if (looping) {
            super.start();
        } else {
            job.start();
        }
        return self();
    }

    /** Starts the job unless it has been started already. */
    @Override
    public B execute() {
        if (!started) {
            start();
        }
        return self();
    }
}
