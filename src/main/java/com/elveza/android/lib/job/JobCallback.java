package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * A step run with a job once it has finished, for example with its response when it succeeded.
 * Called on the job's worker thread.
 */
public interface JobCallback {

    void run(Job job);
}
