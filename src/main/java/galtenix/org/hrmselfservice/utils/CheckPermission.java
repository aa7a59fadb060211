package galtenix.org.hrmselfservice.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import galtenix.org.hrmselfservice.httprequest.PermissionList;

/**
 * Asks for a permission, named by its code in PermissionList, when it isn't granted yet; the answer
 * comes back to the activity's onRequestPermissionsResult with that code.
 */
public class CheckPermission {

    public static void CheckDefaultPermission(Activity activity, int code) {
        String permission;
        switch (code) {
            case PermissionList.READ_EXTERNAL_STORAGE:
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case PermissionList.WRITE_EXTERNAL_STORAGE:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            default:
                return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
    }
}
