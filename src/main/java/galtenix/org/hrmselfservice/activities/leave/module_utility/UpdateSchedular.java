/*
 * Runs one background thread that, every five seconds, posts a call to onReceveingUpdateEventTime
 * for each registered listener onto the main thread. Listeners are added and removed through
 * static methods and kept in a copy-on-write list, so the loop can walk the list while other
 * threads change it. init must be called to start the thread, and calling it again while the
 * thread is alive starts nothing new.
 */
package galtenix.org.hrmselfservice.activities.leave.module_utility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galtenix.org.hrmselfservice.activities.leave.encashment.contracts.UpdateSchedulerListener;

public class UpdateSchedular {
    /**
     * Each listener stays referenced until removeUpdateScedularListener takes it out.
     */
    private static List<UpdateSchedulerListener> updateSchedulerListeners = new CopyOnWriteArrayList<>();
    /**
     * The single worker thread, created by the first call to init and shared by all callers.
     */
    private static SchedularTasker schedularTasker;

    public static void addUpdateScedularListener(UpdateSchedulerListener updateListener) {
        updateSchedulerListeners.add(updateListener);
    }

    public static void removeUpdateScedularListener(UpdateSchedulerListener updateListener) {
        updateSchedulerListeners.remove(updateListener);
    }

    public static void init() {
        if ( schedularTasker == null ){
            schedularTasker = new SchedularTasker();
            schedularTasker.start();
        } else {
            if ( !schedularTasker.isAlive() ) {
                schedularTasker.start();
            }
        }
    }

    /**
     * The loop never ends; an interrupt only cuts the current sleep short and the next round
     * starts at once. Each round walks a snapshot of the copy-on-write list, so listeners added
     * mid-round are called from the next round.
     */
    static class SchedularTasker extends Thread {
        @Override
        public void run() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            while (true) {
                try {
                    for (final UpdateSchedulerListener updateListner : updateSchedulerListeners) {
                        // Posting through a Handler on the main looper runs each callback on the
                        // UI thread, so listeners may touch views.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateListner.onReceveingUpdateEventTime();
                            }
                        });
                    }
                    Thread.sleep(5000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        }
    }
}
