// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase:firebase-jobdispatcher), which
// can't be had here: the tag of the job being run.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
