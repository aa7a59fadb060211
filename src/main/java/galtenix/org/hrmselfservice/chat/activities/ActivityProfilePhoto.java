/*
 * Shows the signed-in user's chat profile photo and lets them replace it with a camera shot
 * (passed through a cropper) or a gallery image, then share it. onResume derives the photo's file
 * name from the user's nickname and loads it, first from a fixed folder on external storage and
 * otherwise from the remote profile-photo URL via Glide. A new image goes through onActivityResult
 * to the compressImage task, which writes it into that folder and starts an upload through
 * TransferUtility. UploadListener reacts to completion by storing a timestamp and reloading the
 * avatar. The shared pDialog and the uploading flag tie these callbacks together.
 */
package galtenix.org.hrmselfservice.chat.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.cocosw.bottomsheet.BottomSheet;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;
import galtenix.org.hrmselfservice.chat.utils.ImageUtils;
import galtenix.org.hrmselfservice.utils.ShowToast;

public class ActivityProfilePhoto extends AppCompatActivity {

    private Context context;
    /**
     * Content URI the camera writes into; kept in a field because the camera result arrives in a
     * later onActivityResult call (request code 1), which hands it to the cropper.
     */
    private Uri outputFileUri;

    /**
     * nickname is the part of the stored JID before the first '@' (for example "user1@server"
     * gives "user1"). file_name is only assigned in onResume, so the menu and upload code rely on
     * onResume having run.
     */
    private String nickname = "", file_name;

    /**
     * One dialog shared by compressImage, beginUpload, UploadListener and loadUserAvatar. It opens
     * when compression starts and closes on a failure path or after the upload completes.
     */
    private ProgressDialog pDialog;
    private TransferUtility transferUtility;

    /**
     * Set by UploadListener when a transfer completes. loadUserAvatar then dismisses the dialog,
     * shows the success toast once and resets the flag.
     */
    private boolean uploading = false;

    private ImageView iv_profile_photo;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_profile_photo);

        setActionBar();
        initComponents();
        setEvents();
    }

    private void setActionBar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Profile Photo");
        }
    }

    private void initComponents(){
        // context must be assigned before the preference and dialog lookups below use it.
        context = this;

        iv_profile_photo = (ImageView)findViewById(R.id.iv_profile_photo);

        transferUtility = Util.getTransferUtility(this);
        // Requires the "xmpp_jid" preference to be present; only the text before the first '@' is
        // kept.
        nickname = PreferenceManager.getDefaultSharedPreferences(context).getString("xmpp_jid",null).split("@")[0];

        pDialog = new ProgressDialog(context);
    }

    private void setEvents(){
        pDialog.setMessage("Please wait...");
    }

    private void loadUserAvatar(){
        // The local copy takes priority; this path must match the one compressImage writes to.
        File file = new File (new File(Environment.getExternalStorageDirectory(), "/HRMS/Chats/Media/Chat Profile Photos"), file_name);
        if(file.exists()){
            Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());
            iv_profile_photo.setImageBitmap(photo);
        }else{
            // The last-upload timestamp is the Glide cache signature, so each new upload changes
            // the key and forces a fresh fetch. "null" is the default until the first upload.
            String last_updated = Preferences.readUpdatedTime(context,"updated_date","null");
            // Built the same way as the upload key: base URL plus nickname + "_profile_photo.png",
            // which equals file_name.
            String cloud_wall_photo_url = Util.getProfilePhotosUrl()+nickname+"_profile_photo.png";

            Glide.with(context)
                    .load(cloud_wall_photo_url)
                    .signature(new StringSignature(last_updated))
                    .placeholder(R.drawable.ic_no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_profile_photo);
        }
        // Runs only on the reload triggered by a completed upload, ending the progress dialog that
        // compressImage opened.
        if(uploading){
            pDialog.dismiss();
            Toast.makeText(this,"Profile photo updated.",Toast.LENGTH_LONG).show();
            uploading=false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_edit:
                showPickerMethods();
                return true;

            case R.id.action_share:
                // Only the local copy can be shared; a photo shown only from the remote URL gives
                // the "does not exist" message.
                File file = new File (new File(Environment.getExternalStorageDirectory(), "/HRMS/Chats/Media/Chat Profile Photos"), file_name);
                if(file.exists()){
                    shareProfilePhoto(file);
                }else{
                    ShowToast.showMessage("File does not exist.", context);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showPickerMethods(){
        new BottomSheet.Builder(this).title("Profile photo").sheet(R.menu.image_picker_methods).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item id from R.menu.image_picker_methods, not a position.
                switch (which){
                    case R.id.camera:
                        imageFromCamera();
                        break;
                    case R.id.gallery:
                        imageFromGallery();
                        break;
                    case R.id.remove:
                        ShowToast.showMessage("Coming soon!",context);
                        break;
                }
            }
        }).show();
    }

    private void imageFromGallery(){

        Intent gallery_intent = new Intent(Intent.ACTION_PICK);
        gallery_intent.setType("image/*");

        // Request code 0 routes the pick to the gallery branch of onActivityResult.
        startActivityForResult(gallery_intent, 0);
    }

    private void imageFromCamera(){

        // With an empty nickname the camera is not launched and nothing is shown.
        if(!nickname.equals("")){
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //Directory where the captured profile photo will reside
            File root_dir = new File(Environment.getExternalStorageDirectory(), "/HRMS/Chats/Media/Chat Profile Photos");
            // Any earlier photo at this path is removed first.
            File file = new File(new File(root_dir, file_name).getAbsolutePath());
            // The old photo is removed so the camera writes a fresh file; a failed delete is only
            // logged.
            if (file.exists()) {
                if (!file.delete()) {
                    Log.e("imageFromCamera", "file exists, problem deleting it.");
                }
            }

            //get the Uri for the file which will hold the captured image
            outputFileUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,outputFileUri);

            // Request code 1 sends the capture to the crop step in onActivityResult.
            startActivityForResult(camera_intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_photo, menu);

        MenuItem edit_item = menu.findItem(R.id.action_edit);
        MenuItem share_item = menu.findItem(R.id.action_share);

        Drawable drawable = edit_item.getIcon();
        Drawable drawable2 = share_item.getIcon();

        // mutate gives each icon its own drawable state, so the white tint does not spread to
        // other users of the same resource.
        drawable.mutate();
        drawable2.mutate();

        drawable.setColorFilter(ContextCompat.getColor(context, R.color.white),PorterDuff.Mode.SRC_IN);
        drawable2.setColorFilter(ContextCompat.getColor(context, R.color.white),PorterDuff.Mode.SRC_IN);

        edit_item.setIcon(drawable);
        share_item.setIcon(drawable2);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent){
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Uri gallery_image_uri = imageReturnedIntent.getData();

                    // The gallery URI is resolved to a filesystem path through the DATA column,
                    // because compressImage works from a path.
                    String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(gallery_image_uri, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String gallery_image_path = cursor.getString(columnIndex);
                    // A null path means the provider exposes no file for the image; the dialog's
                    // OK reopens the gallery.
                    if(gallery_image_path != null){
                        new compressImage().execute(gallery_image_path);
                    }else{
                        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                                .setTitle("Failed")
                                .setMessage("Unsupported image format. Please pick another image.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        imageFromGallery();
                                    }
                                }).show();
                    }
                    // Closed on both branches, after the path has been read.
                    cursor.close();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    if(outputFileUri != null){
                        // Capture results are never compressed directly; the cropper returns under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE, handled below.
                        CropImage.activity(outputFileUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                if (resultCode == RESULT_OK) {
                    try {
                        // The cropper returns a file URI, so getPath gives a usable filesystem
                        // path.
                        File file = new File(result.getUri().getPath());

                        if(file.exists()){
                            new compressImage().execute(file.getAbsolutePath());
                        }else{
                            new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                                    .setTitle("Failed")
                                    .setMessage("The image does not exist. Please take another image.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            imageFromCamera();
                                        }
                                    }).show();
                        }

                    }catch (Exception e){
                        Log.e("CROP_IMAGE: ", e+"");
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // On a crop error, OK restarts the camera flow rather than the gallery,
                    // whichever source was used.
                    Exception error = result.getError();

                    new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                            .setTitle("Failed")
                            .setMessage("Unable to crop this image. "+error+"\nPlease take another image.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    imageFromCamera();
                                }
                            }).show();
                }
                break;
        }
    }

    //Async class that compresses the chosen image, saves it as the profile photo
    //and uploads it
    private class compressImage extends AsyncTask<String ,Integer ,byte[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.show();
            // Fixing the orientation stops a rotation from recreating the activity while the task
            // runs; onPostExecute unlocks it on every path.
            lockScreenOrientation();
        }

        @Override
        protected byte[] doInBackground(String... uri) {
            byte[] imageBytes = null;

            // A missing or null path returns null, which onPostExecute treats as failure.
            if((uri.length == 0) || (uri[0] == null)){
                return imageBytes;
            }else{
                // ImageUtils does the compression off the UI thread; its result is passed to
                // onPostExecute.
                imageBytes = ImageUtils.compressImage(uri[0]);
            }
            return imageBytes;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(byte[] imageBytes) {
            super.onPostExecute(imageBytes);

            File directory = new File(Environment.getExternalStorageDirectory(), "/HRMS/Chats/Media/Chat Profile Photos");

            // Needs bytes, an existing directory (it is not created here) and a successful clean.
            // Cleaning deletes every file in the folder, so only the new photo remains.
            if((imageBytes != null) && (directory.exists()) && (deletePhotos(directory))){
                FileOutputStream fo = null;
                File file = new File(new File(Environment.getExternalStorageDirectory(), "/HRMS/Chats/Media/Chat Profile Photos"), file_name);

                try{
                    if(!file.exists()){
                        file.createNewFile();
                    }
                    // The stream is written and closed before the upload starts, so the uploaded
                    // file is complete.
                    fo = new FileOutputStream(file);
                    fo.write(imageBytes);
                    fo.close();

                    // On success the dialog stays open through the upload; UploadListener or
                    // loadUserAvatar closes it.
                    beginUpload(file);
                } catch (Exception e){
                    if(fo != null){
                        try{
                            fo.close();
                        } catch (IOException ignored){
                        }
                    }
                    pDialog.dismiss();
                    Log.e("imageBytes error: ", e+"");
                }
            }else{
                pDialog.dismiss();
                Log.e("imageBytes: ", "null");
            }
            // Reached on success and on both failure paths, so the orientation lock never outlives
            // the task.
            unlockScreenOrientation();

        }
    }

    private void lockScreenOrientation(){
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void unlockScreenOrientation(){
        // SENSOR lets the orientation follow the device again after the lock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void shareProfilePhoto(File file){
        Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
        Intent shareIntent = new Intent();
        // Grants the receiving app read access to the FileProvider URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try{
            startActivity(Intent.createChooser(shareIntent, "Share using:"));
        }catch (ActivityNotFoundException e){
            Toast.makeText(ActivityProfilePhoto.this,"No application available to share.",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume, before loadUserAvatar and any later menu action use it.
        file_name = nickname+"_profile_photo.png";
        loadUserAvatar();
    }

    private boolean deletePhotos(File dir){
        // Returns true when the directory is missing or not a directory; false only when
        // cleanDirectory throws.
        if (dir.exists() && dir.isDirectory()){
            try{
                FileUtils.cleanDirectory(dir);
            } catch(IOException e){
                Log.e("deleteDir error: ",e+"");
                return false;
            }
        }
        return true;
    }

    private String beginUpload(File file){
        String img_url = "";
        if (file.exists()){
            // The object key is the file name under Util.PROFILE_PHOTOS, so the remote URL below
            // matches what loadUserAvatar requests.
            TransferObserver observer = transferUtility.upload(Util.PROFILE_PHOTOS,file.getName(),file);
            img_url = Util.getProfilePhotosUrl()+file.getName();
            observer.setTransferListener(new UploadListener());
        } else {
            // With no file, the dialog is closed here because no listener will ever fire.
            pDialog.dismiss();
            Toast.makeText(this,"Could not find the filepath of the selected file",Toast.LENGTH_LONG).show();
        }
        return  img_url;
    }

    private class UploadListener implements TransferListener{

        // Logs transfer events and refreshes the avatar once the upload completes.
        @Override
        public void onError(int id, Exception e){
            Log.e("UPLOAD ERROR", "Error during upload: "+id, e);
            // Only the dialog is closed; uploading stays false, so no success toast appears.
            pDialog.dismiss();
        }

        @Override
        public void onProgressChanged(int id,long current, long total){
            Log.d("UPLOAD PROGRESS",String.format("onProgressChanged: %d, total: %d, current: %d",id, total, current));
        }

        @Override
        public void onStateChanged(int id, TransferState state){
            Log.d("UPLOAD STATE","onStateChanged: " +id +", " +state);
            // Matches the state by its name, so only COMPLETED triggers the refresh.
            if(state.toString().equals("COMPLETED")){
                Date currentTime = Calendar.getInstance().getTime();
                // The new timestamp becomes the Glide signature, so later remote loads skip the
                // cached older image.
                Preferences.writeUpdatedTime(context,"updated_date",currentTime.toString());

                uploading = true;

                // The local file now exists, so the avatar comes from disk, and the uploading flag
                // makes this call close the dialog and show the toast.
                loadUserAvatar();
            }
        }
    }
}
