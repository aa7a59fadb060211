/*
 * Walks the profile area under Robolectric with native graphics. It signs in, opens home's profile
 * tab, and follows cards to the profile, edit and important-numbers screens, building each started
 * activity from its recorded intent. One test feeds a generated picture through the gallery pick
 * and the crop library's activity. It then checks the saved avatar file and the shown image pixel
 * by pixel. A static field holds the server for the class, and a database handler reads back what
 * the screens stored.
 */
package galtenix.org.hrmselfservice.activities.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.BindException;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.ActivityEdit;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.important_numbers.ActivityImportantNumbers;
import galtenix.org.hrmselfservice.activities.important_numbers.EditImportantNumberActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import hrserver.HrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileFragmentTest extends ProfileTestSupport {

    private final HRMSDBHandler db = new HRMSDBHandler(RuntimeEnvironment.getApplication());
    private static HrServer ownServer;

    /**
     * Native graphics (real pixels for the crop) puts this class in a sandbox of its own, with its
     * own copy of the server class: it uses the server that another sandbox already runs on the
     * address, or runs one and stops it afterwards for the next sandbox.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        try {
            ownServer = HrServer.shared();
        } catch (BindException alreadyRunning) {
            ownServer = null;
        }
    }

    @AfterClass
    public static void stopServer() {
        if (ownServer != null) {
            ownServer.stop();
        }
    }

    /**
     * Reads a view's text from a whole activity; the inherited helpers work on views and dialogs
     * instead.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTabShowsSummaryAndProfileScreenTakesACroppedGalleryPhotoAsAvatar() throws Exception {
        signIn("alice", "alice123");
        // The profile row must reach the database before home reads it for the tab summary.
        idleUntil("first-login profile", () -> db.getUserProfile().size() == 1);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.navigation_profile).performClick();
        // The summary name is assembled from several profile fields, so the wait matches the whole
        // text.
        idleUntil("the summary", () -> "Ms. Alice W Njeri".equals(text(home, R.id.tv_profile_name)));
        assertEquals("alice.njeri@example.com", text(home, R.id.tv_profile_email));
        assertEquals("+254700111222", text(home, R.id.tv_phone));

        home.findViewById(R.id.cv_personal_details).performClick();
        final ActivityProfile profile = next(home, ActivityProfile.class);
        idleUntil("the profile", () -> "1990-04-12".equals(text(profile, R.id.tv_dob)));
        assertEquals("O+", text(profile, R.id.tv_blood_group));

        // A red 300x200 picture with a green 200x200 middle.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        // The clip covers x 50 to 250, leaving a 200x200 green middle between two 50-pixel red
        // bands.
        canvas.clipRect(50, 0, 250, 200);
        canvas.drawColor(Color.GREEN);
        File picked = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        profile.findViewById(R.id.civ_profile_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back a gallery result carrying the file URI; the profile screen answers by
        // starting the crop activity.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult toCrop = shadowOf(profile).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        View cropButton = null;
        // The crop screen's button is found by its "Crop" text among the touchable views; if
        // several match, the last one wins.
        for (View button : crop.getWindow().getDecorView().getTouchables()) {
            if (button instanceof Button && ((Button) button).getText().toString().equals("Crop")) {
                cropButton = button;
            }
        }
        cropButton.performClick();
        // The crop activity's result is passed back to the profile screen by hand, as Robolectric
        // does not deliver it.
        shadowOf(profile).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Bitmap avatar;
        try (FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(),
                "HRMS/App/alice_profile_photo.png"))) {
            avatar = BitmapFactory.decodeStream(in);
        }
        // A square avatar with green in both opposite corners shows that neither red band made it
        // into the saved crop.
        assertEquals(avatar.getWidth(), avatar.getHeight());
        assertEquals(Color.GREEN, avatar.getPixel(0, 0));
        assertEquals(Color.GREEN, avatar.getPixel(avatar.getWidth() - 1, avatar.getHeight() - 1));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.civ_profile_pic)).getDrawable()).getBitmap();
        // The image on screen is checked at its centre, which should also be green.
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Saving the avatar must not add a second profile row.
        assertEquals(1, db.getUserProfile().size());
    }

    @Test
    public void refreshOnTheProfileScreenStoresTheServersProfile() throws Exception {
        signIn("alice", "alice123");
        final ActivityProfile profile = openFromProfileTab(R.id.cv_personal_details, ActivityProfile.class).get();
        idleUntil("the profile", () -> "O+".equals(text(profile, R.id.tv_blood_group)));
        // Changes the stored value directly in SQLite, so only a refresh that writes the server's
        // profile can bring back "O+".
        db.getWritableDatabase().execSQL("UPDATE table_profile SET blood_group = 'changed here'");
        shadowOf(profile).clickMenuItem(R.id.action_refresh);
        idleUntil("the refresh", () -> "Profile refreshed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("O+", db.getUserProfile().get(0).getBlood_group());
    }

    @Test
    public void editScreenFromTheProfileShowsTheUsersDetails() throws Exception {
        signIn("alice", "alice123");
        final ActivityProfile profile = openFromProfileTab(R.id.cv_personal_details, ActivityProfile.class).get();
        profile.findViewById(R.id.fab).performClick();

        final ActivityEdit edit = next(profile, ActivityEdit.class);
        idleUntil("the details", () -> "Alice".equals(((EditText) edit.findViewById(R.id.et_first_name)).getText().toString()));
        // The edit screen is expected to show its profile section when opened from the profile
        // screen.
        assertTrue(edit.findViewById(R.id.ll_profile).isShown());
        assertEquals("Njeri", ((EditText) edit.findViewById(R.id.et_last_name)).getText().toString());
        assertEquals("29384756", ((EditText) edit.findViewById(R.id.et_national_id)).getText().toString());
        assertEquals("254700111222", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void importantNumbersShowTheKraPinAndTheEditScreenOpensWithThem() throws Exception {
        signIn("alice", "alice123");
        final ActivityImportantNumbers numbers = openFromProfileTab(R.id.cv_important_numbers, ActivityImportantNumbers.class).get();
        idleUntil("the numbers", () -> "A001234567Z".equals(text(numbers, R.id.tv_kra)));
        assertEquals("EMP-1001", text(numbers, R.id.tv_staff_no));
        assertEquals("29384756", text(numbers, R.id.tv_id_no));
        assertEquals("NHIF-1001", text(numbers, R.id.tv_nhif));

        numbers.findViewById(R.id.iv_edit_important_numbers).performClick();
        final EditImportantNumberActivity edit = next(numbers, EditImportantNumberActivity.class);
        idleUntil("the form", () -> "A001234567Z".equals(((EditText) edit.findViewById(R.id.et_kra_no)).getText().toString()));
        assertEquals("NSSF-1001", ((EditText) edit.findViewById(R.id.et_nssf_no)).getText().toString());
        // Opening these screens must leave exactly one profile row.
        assertEquals(1, db.getUserProfile().size());
    }
}
