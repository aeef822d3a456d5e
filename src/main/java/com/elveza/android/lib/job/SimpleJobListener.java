package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * Listener told when a job has finished, whatever its result; subclasses override what they need.
 */
public class SimpleJobListener {

    /** Called on the job's worker thread after the job has succeeded, failed or been canceled. */
    public void onJobFinished(Job job) {
    }
}
