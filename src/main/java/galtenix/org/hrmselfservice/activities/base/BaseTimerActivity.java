/*
 * Opens OverlayActivity once the user has not touched a subclass activity for a set time. The
 * delay is read as a millisecond string from the default shared preferences key
 * "screen_lock_timer", defaulting to "300000" (five minutes), into a static field shared by all
 * subclasses. Each interaction or resume restarts one delayed callback on a Handler, and onStop
 * cancels it.
 */
package galtenix.org.hrmselfservice.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;

import galtenix.org.hrmselfservice.activities.screenlock.OverlayActivity;

public abstract class BaseTimerActivity extends AppCompatActivity {

    /*Waktu untuk kunci screen*/
    public static long DISCONNECT_TIMEOUT;
    private Handler disconnectHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){

        }
    };

    /*Runnable untuk Handler*/
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(getApplicationContext(), OverlayActivity.class));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Long.parseLong throws NumberFormatException if the stored value is not a plain integer
        // string.
        DISCONNECT_TIMEOUT = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("screen_lock_timer", "300000"));
    }

    /**
     * Fungsi untuk suatu komponen mengaktifkan timer
     */
    public void resetDisconnectTimer(){
        // Removing first keeps at most one pending callback, so each call restarts the countdown.
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
    }

    /**
     * Fungsi suatu komponen bisa mematikan timer
     */
    public void stopDisconnectTimer(){
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    @Override
    public void onUserInteraction() {
        resetDisconnectTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read so a changed preference applies on return.
        DISCONNECT_TIMEOUT = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("screen_lock_timer", "300000"));
        resetDisconnectTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here stops the overlay from starting after the activity leaves view.
        stopDisconnectTimer();//Automatically panggil stopDisconnectTimer on onStop()
    }
}
