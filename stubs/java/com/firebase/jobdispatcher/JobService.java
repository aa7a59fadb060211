// Stand-in for Firebase JobDispatcher's JobService, which can't be had here: a Service whose
// subclass says how to start and stop a job. No dispatcher runs here to schedule it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
