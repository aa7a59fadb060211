/*
 * JobDispatcher job service whose only work is a debug log line.
 */
package galtenix.org.hrmselfservice.chat.firebase;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {


    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // Returning false tells the dispatcher the job finished synchronously, so nothing keeps
        // running after this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the dispatcher not to reschedule a job stopped early.
        return false;
    }
}
