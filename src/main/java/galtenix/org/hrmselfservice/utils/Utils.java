/*
 * Static helpers with no shared state. loadAvatar and saveAvatar both build the photo path from
 * the "xmpp_jid" preference, the external storage root, Constants.ROOT_APP_DIR and
 * Constants.PROFILE_PHOTO, so the file one writes is the file the other reads. The remaining
 * helpers stand alone: a Volley retry policy, an alert dialog with only an OK button, the time
 * zone id, a network check, an API level check and the toolbar height.
 */
package galtenix.org.hrmselfservice.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import de.hdodenhof.circleimageview.CircleImageView;
import galtenix.org.hrmselfservice.chat.config.Constants;

/**
 * Helpers shared by the screens: Volley retry policy, dialogs, avatar, network and time zone.
 */
public class Utils {
    private static final int TIMEOUT_MS = 30000;

    public static RetryPolicy getRetryPolicy() {
        // A 30000 ms timeout with 0 retries, so a request that times out fails once and is not
        // sent again. The backoff multiplier only matters when there are retries.
        return new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static void showGeneralDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the user's stored profile photo, HRMS/App/&lt;user&gt;_profile_photo.png, when there is one.
     */
    public static void loadAvatar(Context context, CircleImageView imageView) {
        // Only the part before @ names the file. For example, the jid "bob@host" gives "bob"
        // followed by PROFILE_PHOTO. With no stored jid, the default is used and split gives an
        // empty prefix.
        String jid = PreferenceManager.getDefaultSharedPreferences(context).getString("xmpp_jid", "");
        File photo = new File(Environment.getExternalStorageDirectory() + Constants.ROOT_APP_DIR
                + jid.split("@")[0] + Constants.PROFILE_PHOTO);
        // When there is no file, the view is left untouched and keeps whatever image it already
        // had.
        if (photo.exists()) {
            Glide.with(context).load(photo).into(imageView);
        }
    }

    /**
     * Keeps the bitmap as the user's profile photo, where loadAvatar reads it.
     */
    public static boolean saveAvatar(Context context, Bitmap bitmap) {
        String jid = PreferenceManager.getDefaultSharedPreferences(context).getString("xmpp_jid", "");
        File photo = new File(Environment.getExternalStorageDirectory() + Constants.ROOT_APP_DIR
                + jid.split("@")[0] + Constants.PROFILE_PHOTO);
        // Creates the folder on the first save. If the file still cannot be opened,
        // FileOutputStream throws and the method returns false.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality of 100 has no effect. The method returns compress's
            // own success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getTimeZone(boolean utc) {
        // true gives the literal "UTC", and false gives the device zone's id.
        return utc ? "UTC" : TimeZone.getDefault().getID();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, the same as a network that exists
        // but is not connected.
        return info != null && info.isConnected();
    }

    /**
     * Runtime permissions exist from Marshmallow on.
     */
    public static boolean laterThanLollipop() {
        // True from API 23 on, because LOLLIPOP_MR1 is 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        // The TypedArray must be recycled after reading. The dimension is truncated to whole
        // pixels, and it is 0 when the theme has no actionBarSize.
        styledAttributes.recycle();
        return toolbarHeight;
    }
}
