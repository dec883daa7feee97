/*
 * Starts IMService again when a scheduled job runs, IMService is not running and a user id is
 * stored. onCreate schedules job 8888 on this same service, so the job is scheduled again each
 * time the service is created.
 */
package im.norlerix.com.imlib.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.utils.AppUtils;
import im.norlerix.com.imlib.utils.IMTools;

public class KeepAliveService extends JobService {
    @Override
    public void onCreate() {
        super.onCreate();
        getJobInfo();
        LogUtils.i("KeepAliveService", "GuardJobService--onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("KeepAliveService", "GuardJobService--onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.i("KeepAliveService", "GuardJobService--onStartJob");
        boolean isLocalServiceWork = AppUtils.isServiceRunning(this, IMService.IMServiceName);
        if (!isLocalServiceWork&&!StringUtils.isEmpty(IMTools.getUserId())) {
            Intent sevice = new Intent(this, IMService.class);
            // Greater than 25 is API 26 and later, where starting a service from the background
            // needs startForegroundService.
            if (Build.VERSION.SDK_INT > 25) {
                startForegroundService(sevice);
            } else {
                startService(sevice);
            }
        }
        // Returning false tells JobScheduler that the job's work is already done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks JobScheduler not to reschedule the stopped job.
        LogUtils.i("KeepAliveService", "GuardJobService--onStopJob");
        return false;
    }

    /**
     * From Android N the job runs once, 30 seconds after scheduling; before N it repeats every 30
     * seconds. Any network and charging are required in both cases. A persisted job survives
     * reboot only when the app holds RECEIVE_BOOT_COMPLETED, and scheduling the same id again
     * replaces the pending job.
     */
    public void getJobInfo() {
        int JOB_ID = 8888;
        JobScheduler jobScheduler;
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(getPackageName(), KeepAliveService.class.getName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上延迟30s执行
            builder.setMinimumLatency(30 * 1000);
            //最迟30s执行
            builder.setOverrideDeadline(30 * 1000);
            builder.setMinimumLatency(30 * 1000);
            builder.setBackoffCriteria(30 * 1000, 0);
        } else {
            //每隔30s执行一次job
            builder.setPeriodic(30 * 1000);
        }
        builder.setPersisted(true);
        //需要任意网络连接
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        //在插入充电器之后才执行任务
        builder.setRequiresCharging(true);
        JobInfo info = builder.build();
        jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        int ret = jobScheduler.schedule(info);
        LogUtils.i("service", "KeepAliveService--getJobInfo -- ret::" + ret);
    }
}
