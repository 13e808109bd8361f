/*
 * Job that restarts the running service while the RecordManager still reports a started session.
 * The job finishes at once: jobFinished is called without rescheduling before onStartJob returns
 * true. onStopJob also declines rescheduling.
 */
package co.evterix.app.running.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.utils.LogUtils;

public class RunningDaemonJobSchedulerService extends JobService {
    private static final String TAG = RunningDaemonJobSchedulerService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.d(TAG, "RunningDaemonJobSchedulerService ===> onStartJob " + toString());
        if (RecordManagerImpl.getManager(this).isStart()) {
            ServiceUtils.startRunningService(this);
        }
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.d(TAG, "RunningDaemonJobSchedulerService ===> onStopJob");
        return false;
    }
}
