/*
 * Tests the chat profile photo flow: picking an image, uploading it to a local s3rver, and sharing
 * it. The server process is started once and reused by every test while it stays alive, and it is
 * stopped after the class. Before each test, the photo folder is made and alice is signed in.
 * pickPhoto walks from the chat home to the photo screen and answers its gallery pick with a
 * generated image that the nested Gallery provider serves. The tests then start the
 * TransferService instances the app asks for and check the result through raw HTTP calls made by
 * request.
 */
package galtenix.org.hrmselfservice.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ActivityChatProfile;
import galtenix.org.hrmselfservice.chat.activities.ActivityChatsSettings;
import galtenix.org.hrmselfservice.chat.activities.ActivityProfilePhoto;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat profile photo, picked from the gallery, compressed and uploaded through the
 * AWS SDK's TransferUtility to npm's s3rver (stubs/s3, started here with node on the port of the
 * chat.s3.endpoint setting, with the bucket "example-bucket").
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest extends ChatSideTestSupport {
    /**
     * The object key, appended to the endpoint by request, where the upload is expected to land.
     */
    private static final String PHOTO_URL = "/example-bucket/profile_pictures/alice_profile_photo.png";
    /**
     * Static, so one node process is shared by the tests of this class.
     */
    private static Process s3;

    @Before
    public void startS3() throws Exception {
        // A new server is started only if none has started yet or the last one has exited.
        if (s3 == null || !s3.isAlive()) {
            // The port is taken from the app's own endpoint, so the server listens where the app
            // uploads.
            URI endpoint = URI.create(Util.getEndpoint());
            File data = new File("target/s3rver").getAbsoluteFile();
            data.mkdirs();
            // The flags set the data folder, bind to the loopback address on the endpoint's port,
            // accept requests whose signatures do not match, and create the bucket at start.
            // Output goes to a log file rather than the test's console.
            s3 = new ProcessBuilder("node", "node_modules/s3rver/bin/s3rver.js", "-d", data.getPath(), "-a", "127.0.0.1",
                    "-p", String.valueOf(endpoint.getPort()), "--allow-mismatched-signatures", "--configure-bucket", "example-bucket")
                    .directory(new File("stubs/s3")).redirectErrorStream(true)
                    .redirectOutput(new File("target/s3rver.log")).start();
            // Polls until a TCP connection to the port succeeds. The label names the setup needed
            // if node or the package is missing.
            waitUntil("s3rver (npm ci in stubs/s3)", () -> {
                try (Socket socket = new Socket("127.0.0.1", endpoint.getPort())) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        // The folder LoginActivity makes at the first sign-in.
        new File(Environment.getExternalStorageDirectory(), "HRMS/Chats/Media/Chat Profile Photos").mkdirs();
        // Signing in happens after the folder exists, on every test.
        signedInAs("alice", "alice123");
    }

    @AfterClass
    public static void stopS3() throws Exception {
        if (s3 != null) {
            s3.destroy();
            s3.waitFor();
        }
    }

    @Test
    public void pickedPhotoIsCompressedUploadedAndShared() throws Exception {
        // The bucket is created again in case the other test deleted it. The null returned when
        // the bucket already exists is ignored.
        request("PUT", "/example-bucket");
        ActivityProfilePhoto photo = pickPhoto();
        waitUntil("upload", () -> {
            // Robolectric does not create services the app starts, so each poll creates the
            // TransferService instances started so far until the success toast shows.
            runStartedServices(TransferService.class);
            return "Profile photo updated.".equals(ShadowToast.getTextOfLatestToast());
        });
        File local = new File(Environment.getExternalStorageDirectory(), "HRMS/Chats/Media/Chat Profile Photos/alice_profile_photo.png");
        // The uploaded object must be byte for byte the file stored locally.
        assertArrayEquals(Files.readAllBytes(local.toPath()), request("GET", PHOTO_URL));
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(local.getPath(), size);
        // Only the header is decoded, to read the size. The 1600-pixel-wide source must be stored
        // 400 pixels wide.
        assertEquals(400, size.outWidth);
        // The preference defaults to "null", so any other value means an update time was recorded.
        assertFalse("null".equals(Preferences.readUpdatedTime(app, "updated_date", "null")));

        shadowOf(photo).clickMenuItem(R.id.action_share);
        // The started activity is a chooser, and the real send Intent is inside its EXTRA_INTENT.
        Intent share = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream must be a FileProvider URI with the authority package name +
        // ".provider" for the local file.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", local), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void refusedUploadClosesTheProgressAndKeepsTheOldPhotoDate() throws Exception {
        // The object is deleted before the bucket, because S3 refuses to delete a bucket that is
        // not empty. With no bucket, the upload fails.
        request("DELETE", PHOTO_URL);
        request("DELETE", "/example-bucket");
        pickPhoto();
        waitUntil("refusal", () -> {
            runStartedServices(TransferService.class);
            // The latest dialog existing but no longer showing means the upload's progress dialog
            // was opened and then closed.
            return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
        });
        // The photo date keeps its default because the failed upload records none.
        assertEquals("null", Preferences.readUpdatedTime(app, "updated_date", "null"));
    }

    /** From the chat home's settings to the profile photo, then a photo picked from the gallery. */
    private ActivityProfilePhoto pickPhoto() throws Exception {
        // Only the home screen is built, with no chat service started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_chats_settings);
        ActivityChatsSettings settings = next(home, ActivityChatsSettings.class).get();
        settings.findViewById(R.id.civ_contact_thumbnail).performClick();
        ActivityChatProfile profile = next(settings, ActivityChatProfile.class).get();
        profile.findViewById(R.id.civ_contact_thumbnail).performClick();
        ActivityProfilePhoto photo = next(profile, ActivityProfilePhoto.class).get();

        shadowOf(photo).clickMenuItem(R.id.action_edit);
        // The bottom sheet's items are looked up in its grid view, and the looper is idled so the
        // sheet is filled before it is read.
        AbsListView sheet = (AbsListView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            Object item = sheet.getAdapter().getItem(i);
            // The gallery entry is found by its menu id, not by its position.
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == R.id.gallery) {
                sheet.performItemClick(null, i, i);
            }
        }
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 1600x1200 solid-colour PNG is written to the app's external DCIM folder to act as the
        // picked photo.
        Bitmap shot = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(0, 120, 200));
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "shot.png");
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Gallery.path = file.getAbsolutePath();
        // Delivers the pick's result as the gallery would, with a content URI the app then queries
        // for the file path.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return photo;
    }

    /** The gallery's part: the picked image's file, in the column the app reads. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static, because the provider instance is created by Robolectric. It must be set before
         * the result is delivered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row holding the path in the DATA column, whatever the
            // URI, projection or selection.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static byte[] request(String method, String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Util.getEndpoint() + path).openConnection();
        http.setRequestMethod(method);
        // Any response of 300 or above returns null without reading a body.
        if (http.getResponseCode() >= 300) {
            return null;
        }
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies the whole response body into memory.
            in.transferTo(bytes);
            return bytes.toByteArray();
        }
    }
}
