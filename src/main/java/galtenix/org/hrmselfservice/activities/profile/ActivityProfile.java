package galtenix.org.hrmselfservice.activities.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.ActivityEdit;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class ActivityProfile extends BaseTimerActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private CircleImageView civ_profile_pic;
    /**
     * iv_test is looked up again by setToolBar into a local of the same name; this field is
     * assigned in initComponents, and setEvts hides it.
     */
    private ImageView civ_change_user_icon, iv_app_logo, iv_test;
    private Context context;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fab;
    /**
     * mRevealView is the panel holding the gallery, camera and cancel choices; setEvts starts it
     * INVISIBLE, which matches the initial value of hidden.
     */
    private LinearLayout mRevealView, ll_gallery, ll_camera, ll_cancel, ll_user_avatar;
    /**
     * True while the reveal panel is hidden. showReveal flips it to false when it shows the panel,
     * and every hide listener sets it back to true when its animation ends.
     */
    private Boolean hidden = true;
    /**
     * The hide animator for the reveal panel, rebuilt on every showReveal call. The three panel
     * choices add their own end listener to it and start it, so their action runs only after the
     * panel has closed.
     */
    private Animator animate;
    /**
     * Null until fromCamera runs; the camera result is sent to the crop screen only when this is
     * set.
     */
    private Uri outputFileUri;
    /**
     * Null until the app bar reports its first offset (it starts expanded). After that it is true
     * unless the bar is fully collapsed, and it picks the menu items in onCreateOptionsMenu.
     */
    private Boolean open;
    /**
     * Database helper built in initComponents. refreshDependents reads the first stored
     * credential's username from it and stores the fetched profile through it; fetchProfile reads
     * stored profiles from it.
     */
    private HRMSDBHandler handler;
    /**
     * Progress dialog whose message is set in setEvts. It is shown only before a user-started
     * refresh, and the paths that end such a refresh dismiss it before showing a toast or dialog.
     */
    private ProgressDialog pDialog;
    /**
     * One builder reused for every error dialog; showBasicBuilder sets the message and both
     * buttons again each time before showing it.
     */
    private AlertDialog.Builder builder;
    /**
     * Title used while the bar is expanded. Opening the reveal panel blanks the title, and each
     * hide path puts this value back.
     */
    private String my_name = "Profile";
    private TextView tv_alternate_name, tv_dob, tv_religion, tv_blood_group, tv_marital, tv_phone, tv_email;
    /**
     * refreshDependents clears this list and adds the fresh profile, and every display path reads
     * index 0.
     */
    private ArrayList<UserProfile> userProfiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Starts a fixed chain: setToolBar sets context, then calls initComponents, which calls
        // setEvts, which attaches the app bar listener. Later steps depend on context and the
        // views being set by earlier ones.
        setToolBar();
    }

    private void setToolBar() {
        // Set first because the dialogs, the database helper, the preference reads and the
        // listeners built later all use this field.
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);    /* enable toolbar customization */
            getSupportActionBar().setDisplayShowTitleEnabled(false);    /* disable toolbar title to enable custom view*/

            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so it gets its size only when the action bar attaches it as
            // the custom view.
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);

            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            ImageView iv_test = (ImageView) findViewById(R.id.iv_test);
            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            // Shows the initials stored by the last successful refresh, or "-" when none has been
            // stored yet.
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_test.getLayoutParams();
            // setMargins takes pixels, so these offsets are not scaled with screen density.
            params.setMargins(121, 47, 0, 0);
            iv_test.setLayoutParams(params);
            // The rotation starts here, but setEvts later sets this same view GONE.
            iv_test.startAnimation(rotation);
        }
        initComponents();
    }

    //-----------------------------------------initial settings-----------------------------------------------------

    private void initComponents() {
        // Runs after setContentView, so every findViewById here resolves against activity_profile
        // and the custom toolbar set in setToolBar.
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        civ_profile_pic = (CircleImageView) findViewById(R.id.civ_profile_pic);
        civ_change_user_icon = (ImageView) findViewById(R.id.civ_change_user_icon);
        iv_app_logo = (ImageView) findViewById(R.id.iv_app_logo);
        iv_test = (ImageView) findViewById(R.id.iv_test);

        tv_alternate_name = (TextView) findViewById(R.id.tv_alternate_name);
        tv_dob = (TextView) findViewById(R.id.tv_dob);
        tv_religion = (TextView) findViewById(R.id.tv_religion);
        tv_blood_group = (TextView) findViewById(R.id.tv_blood_group);
        tv_marital = (TextView) findViewById(R.id.tv_marital);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);

        mRevealView = (LinearLayout) findViewById(R.id.reveal_items);
        ll_gallery = (LinearLayout) findViewById(R.id.ll_gallery);
        ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_user_avatar = (LinearLayout) findViewById(R.id.ll_user_avatar);

        handler = new HRMSDBHandler(context);
        // The dialogs use a themed context so they take the MyCheckBox style rather than the
        // activity theme.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));
        pDialog = new ProgressDialog(context);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Listeners are wired only after every view and helper above exists, because the click and
        // offset callbacks use them.
        setEvts();
    }

    /**
     * Hooks up clicks, sets the starting visibilities, loads the saved avatar and attaches the
     * collapse listener that keeps the title, tint, menu and fab in step with the bar.
     */
    private void setEvts() {
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        civ_profile_pic.setOnClickListener(this);
        civ_change_user_icon.setOnClickListener(this);
        ll_gallery.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);

        // The panel and its choices start out of sight; only civ_change_user_icon reveals it
        // through showReveal.
        mRevealView.setVisibility(View.INVISIBLE);
        ll_user_avatar.setVisibility(View.GONE);
        iv_app_logo.setVisibility(View.GONE);
        iv_test.setVisibility(View.GONE);
        fab.setOnClickListener(this);

        // Set once here; both the refresh menu item and the retry button show this dialog.
        pDialog.setMessage("Refreshing...");

        // Loads the avatar that the crop result saved with Utils.saveAvatar, so a picked photo
        // survives a restart of the screen.
        Utils.loadAvatar(context, civ_profile_pic);
        appBarOnCollapse();
    }

    /**
     * Registers one offset listener that switches the bar between its collapsed look and its
     * expanded look, and records the state in `open` for the menu.
     */
    private void appBarOnCollapse() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks the range as not yet read; it is fetched on the first callback, once layout
            // has given the bar its size, and then kept for the listener's life.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 (expanded) to -totalScrollRange, so the sum is 0 only
                // when fully collapsed. Example: range 300, offset -300 gives 0. The bar reports on
                // every layout; only a change of state rebuilds the menu, which lays it out again.
                if (open != null && open == (scrollRange + verticalOffset != 0)) {
                    return;
                }
                // Collapsed branch: plain "Profile" title, up arrow tinted color_tab_1, logo on,
                // edit item shown, fab hidden. The else branch restores my_name, a white arrow,
                // the refresh item and the fab.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle("Profile");
                    Drawable up = toolbar.getNavigationIcon();
                    // mutate gives this drawable its own state, so the color filter does not tint
                    // other users of the same icon resource.
                    up.mutate();
                    up.setColorFilter(ContextCompat.getColor(context, R.color.color_tab_1), PorterDuff.Mode.SRC_ATOP);

                    getSupportActionBar().setDisplayUseLogoEnabled(true);
                    open = false;
                    // Makes onCreateOptionsMenu run again, which reads the `open` value just set
                    // to pick which item is visible.
                    invalidateOptionsMenu();
                    fab.setVisibility(View.GONE);
                } else {
                    collapsingToolbar.setTitle(my_name);
                    Drawable up = toolbar.getNavigationIcon();
                    up.mutate();
                    up.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);

                    getSupportActionBar().setDisplayUseLogoEnabled(false);
                    open = true;
                    invalidateOptionsMenu();
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //---------------------------------------------option menu------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt each time invalidateOptionsMenu runs; exactly one of the two items is visible,
        // chosen by `open`.
        getMenuInflater().inflate(R.menu.menu_profile_photo, menu);

        MenuItem item = menu.findItem(R.id.action_edit);
        MenuItem item1 = menu.findItem(R.id.action_refresh);
        // Null counts as expanded, because the bar starts expanded before the listener has
        // reported. Example: expanded shows refresh and hides edit; fully collapsed shows edit and
        // hides refresh.
        if (open == null || open) {
            item1.setVisible(true);
            item.setVisible(false);
        } else {
            item.setVisible(true);
            item1.setVisible(false);
        }

        // Only the edit icon is tinted; it is tinted even while hidden, so it is already white
        // when the bar collapses.
        Drawable icon = item.getIcon();
        icon.mutate().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        item.setIcon(icon);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed so it plays the same closing transition as
            // the back key.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.action_edit: {
                Intent intent = new Intent(this, ActivityEdit.class);
                // Same extra as the fab click, so both paths open the edit screen in the same
                // profile mode.
                intent.putExtra("value", "profile");

                // Scene transitions need API 16 or later; the fab is passed as the shared element
                // under the name "fab", and older devices start the activity with no transition.
                if (Build.VERSION.SDK_INT >= 16) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, fab, "fab");
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_refresh: {
                // The dialog is shown before the request, and 1 marks the refresh as user-started,
                // so its result is reported with a toast or a dialog.
                if (!pDialog.isShowing()) pDialog.show();
                refreshDependents(1);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so these animations replace the default exit transition of the
        // finishing activity.
        overridePendingTransition(R.anim.activity_back_in_from_bottom, R.anim.activity_back_out_from_bottom);
    }

    //-------------------------------------take/choose pictures---------------------------------------------

    @Override
    public void onClick(View v) {
        // The fade-in is loaded on every click and played on whichever view was tapped; views are
        // matched by identity against the fields.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        if (v == civ_profile_pic) {
            civ_profile_pic.startAnimation(myFadeInAnimation);
            // Tapping the avatar itself skips the reveal panel and opens the gallery directly.
            fromGallery();
        }
        if (v == civ_change_user_icon) {
            civ_change_user_icon.startAnimation(myFadeInAnimation);
            // The pencil icon toggles the reveal panel; showReveal also sets the `animate` field
            // that the three choices below use.
            showReveal();
        }

        if (v == ll_gallery) {
            ll_gallery.startAnimation(myFadeInAnimation);
            // The pick is started from the end listener, so the gallery opens only after the panel
            // has finished closing and its title is back.
            animate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    mRevealView.setVisibility(View.INVISIBLE);
                    hidden = true;
                    collapsingToolbar.setTitle(my_name);
                    fromGallery();
                }
            });
            animate.start();
        }

        if (v == ll_camera) {
            ll_camera.startAnimation(myFadeInAnimation);
            // Same pattern as the gallery choice, but the camera is launched once the panel has
            // closed.
            animate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    mRevealView.setVisibility(View.INVISIBLE);
                    hidden = true;
                    collapsingToolbar.setTitle(my_name);
                    fromCamera();
                }
            });
            animate.start();
        }

        if (v == ll_cancel) {
            ll_cancel.startAnimation(myFadeInAnimation);
            // Cancel only closes the panel and restores the title; nothing else is started.
            animate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    mRevealView.setVisibility(View.INVISIBLE);
                    hidden = true;
                    collapsingToolbar.setTitle(my_name);
                }
            });
            animate.start();
        }

        if (v == fab) {
            // Same launch as the edit menu item, so the fab and the collapsed menu lead to the
            // same screen.
            Intent intent = new Intent(this, ActivityEdit.class);
            intent.putExtra("value", "profile");
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, fab, "fab");
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Writes each capture to one fixed name in the public Pictures folder, so a new photo
     * overwrites the previous one.
     */
    private void fromCamera() {
        String fileName = "profile_img.jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        // Kept in a field because the camera writes to this path. onActivityResult reads the file
        // back from it rather than from the result intent.
        // A file:// address may not leave the app (Android 7 on); the FileProvider grants it.
        outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Request code 0 sends the result to the camera case of onActivityResult.
        startActivityForResult(intent, 0);
    }

    private void fromGallery() {
        // ACTION_PICK with an image type lets the user choose one picture; request code 1 sends
        // the result to the gallery case.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three sources arrive here: 0 is the camera, 1 is the gallery, and the crop library's
        // request code carries the cropped image.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The camera returns its picture in the file at outputFileUri, not in data, so
                    // only that saved address is passed to the crop screen.
                    if (outputFileUri != null) {
                        CropImage.activity(outputFileUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    // The decoded bitmap only checks that the picked address opens as an image;
                    // cropping is started from the address and the bitmap is discarded.
                    Bitmap bitmap = decodeSampledBitmapFromUri(selectedImageUri, civ_profile_pic.getWidth(), civ_profile_pic.getHeight());
                    if (bitmap != null) {
                        CropImage.activity(selectedImageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                    } else {
                        Log.e("bitmap", "null");
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Read before the result code is checked; only the OK branch uses the returned
                // address.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The crop becomes the avatar: kept where Utils.loadAvatar reads it, and shown.
                    Bitmap bitmap = decodeSampledBitmapFromUri(resultUri, civ_profile_pic.getWidth(), civ_profile_pic.getHeight());
                    if (bitmap != null) {
                        Utils.saveAvatar(context, bitmap);
                        civ_profile_pic.setImageBitmap(bitmap);
                    } else {
                        Log.e("CropImage", "bitmap null");
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Log.e("resultCode", "error");
                }
                break;
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, the second decodes at a reduced
     * scale chosen for the requested size. Returns null when the address cannot be read.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = CalculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            bmp = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException ex) {
            Log.e("decodeSampledBitmap", "" + ex);
        }
        return bmp;
    }

    /**
     * Picks the scale factor for the second decode pass from the size read in the first pass and
     * the target view size.
     */
    public int CalculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // An image that already fits inside the target is decoded at full size. Example: 150x100
        // into 200x200 gives 1.
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        // Ratio of the shorter side to its requested size
        return width > height ? Math.round((float) height / (float) reqHeight) : Math.round((float) width / (float) reqWidth);
    }

    /**
     * Builds a fresh show animator and a fresh hide animator on every call, then plays one of them
     * depending on hidden; the hide animator stays in `animate` for the panel choices.
     */
    private void showReveal() {
        // The center is taken from the panel's edges in its parent, while createCircularReveal
        // reads it in the panel's own coordinates. Example: left 0, right 1080 and top 500 give cx
        // 1080 and cy 300.
        int cx = (mRevealView.getLeft() + mRevealView.getRight());
        int cy = mRevealView.getTop() - 200;

        // The larger side is used as the full radius; circular reveal needs API 21, so older
        // devices fade alpha between 0 and 1 instead.
        int radius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
        android.animation.Animator animator = null;

        if (Build.VERSION.SDK_INT >= 21) {
            animator = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
        } else {
            animator = ObjectAnimator.ofFloat(mRevealView, "alpha", 0f, 1f);
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Only the show animator gets this interpolator and duration; the hide animator keeps its
        // defaults.
        animator.setDuration(400);

        int radius2 = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
        // Replacing the field drops the end listeners attached to the previous hide animator, so a
        // choice reacts only to the animator built for the current reveal.
        animate = null;

        if (Build.VERSION.SDK_INT >= 21) {
            animate = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, radius2, 0);
        } else {
            animate = ObjectAnimator.ofFloat(mRevealView, "alpha", 1f, 0f);
        }

        if (hidden) {
            // The panel must be visible before the reveal starts, or the animation would run on an
            // invisible view.
            mRevealView.setVisibility(View.VISIBLE);
            animator.start();
            hidden = false;
            // A single space blanks the collapsing title while the panel covers it.
            collapsingToolbar.setTitle(" ");
        } else {
            // Kept visible during the hide animation; the end listener sets it INVISIBLE and
            // restores hidden and the title.
            mRevealView.setVisibility(View.VISIBLE);
            animate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    mRevealView.setVisibility(View.INVISIBLE);
                    hidden = true;
                    collapsingToolbar.setTitle(my_name);
                }
            });
            animate.start();
        }
    }

    //method to refresh(collapse then expand) CollapsingToolBarView
    private void collapseThenExpand() {
        // The expand is posted to the main looper 1 ms later, so it runs after the collapse
        // request has been handled. The local Handler hides the database field of the same name.
        appBarLayout.setExpanded(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayout.setExpanded(true);
            }
        }, 1);
    }

    /**
     * Fetches the user's profile and fills the screen. i selects the mode: 1 for a user-started
     * refresh, which shows the dialogs, the toast and restarts the screen; 0 for the silent fetch
     * from onResume, which only stores and displays.
     */
    private void refreshDependents(final int i) {
        try {
            final HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            // The stored token is appended to the query; with no stored token the literal text
            // "null" is sent.
            String auth_token = Preferences.readAuthToken(context, "auth_token", "null");
            // GET with no body; Volley delivers both callbacks below on the main thread, so they
            // can update views directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + auth_token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        ShowLogToast.ShowLog("respone-->" + response);
                        // Success needs the string "1" and a data object; anything else goes to
                        // the no-profile branch.
                        String success = response.getString("success");
                        if (success.equals("1") && response.has("data")) {
                            JSONObject data = response.getJSONObject("data");
                            final UserProfile profile = new UserProfile();

                            // Each getString below throws JSONException when its key is absent,
                            // which skips the rest and lands in the catch, so these keys are all
                            // required.
                            profile.setParty_id(data.getString("party_id"));
                            profile.setSalutation(data.getString("salutation"));
                            profile.setFirst_name(data.getString("first_name"));
                            profile.setMiddle_name(data.getString("middle_name"));
                            profile.setLast_name(data.getString("last_name"));
                            profile.setPreferred_name(data.getString("preferred_name"));
                            profile.setGender(data.getString("gender"));
                            profile.setContact_person(data.getString("contact_person"));
                            profile.setDob(data.getString("dob"));
                            profile.setNational_id(data.getString("national_id"));
                            profile.setCompany_type(data.getString("company_type"));
                            profile.setEntity_id(data.getString("entity_id"));
                            profile.setPersonal_id(data.getString("personal_id"));
                            profile.setAlternate_name(data.getString("alternate_name"));
                            profile.setReligion(data.getString("religion"));
                            profile.setBlood_group(data.getString("blood_group"));
                            profile.setSubcaste(data.getString("subcaste"));
                            profile.setMarried(data.getString("married"));
                            profile.setSecondment(data.getString("secondment"));
                            profile.setSecondment_org_id(data.getString("secondment_org_id"));
                            profile.setService_initiation_id(data.getString("service_initiation_id"));
                            profile.setRecord_type(data.getString("record_type"));
                            profile.setService_type(data.getString("service_type"));
                            profile.setOrder_no(data.getString("order_no"));
                            profile.setOrder_date(data.getString("order_date"));
                            profile.setOrder_source(data.getString("order_source"));
                            profile.setOrder_sent_on(data.getString("order_sent_on"));
                            profile.setOrder_accepted_on(data.getString("order_accepted_on"));
                            profile.setAcknowledge_received_on(data.getString("acknowledge_received_on"));
                            profile.setDocument_no(data.getString("document_no"));
                            profile.setService_initiation_appoint_id(data.getString("service_initiation_appoint_id"));
                            profile.setOrder_reason(data.getString("order_reason"));
                            profile.setOrder_reason_type(data.getString("order_reason_type"));
                            profile.setService_effected_on(data.getString("service_effected_on"));
                            profile.setService_end_on(data.getString("service_end_on"));
                            profile.setService_status(data.getString("service_status"));
                            profile.setApproval_process_id(data.getString("approval_process_id"));
                            profile.setApproval_by(data.getString("approval_by"));
                            profile.setApproval_on(data.getString("approval_on"));
                            profile.setApproval_reference(data.getString("approval_reference"));
                            profile.setWef(data.getString("wef"));
                            profile.setWet(data.getString("wet"));
                            profile.setAppoint_id(data.getString("appoint_id"));
                            profile.setAppointment_type(data.getString("appointment_type"));
                            profile.setNature_of_employment(data.getString("nature_of_employment"));
                            profile.setProposed_joining_date(data.getString("proposed_joining_date"));
                            profile.setDate_of_join(data.getString("date_of_join"));
                            profile.setProposed_probation_end_date(data.getString("proposed_probation_end_date"));
                            profile.setRevised_probation_end_date(data.getString("revised_probation_end_date"));
                            profile.setProbation_end_date(data.getString("probation_end_date"));
                            profile.setConfirmation_on(data.getString("confirmation_on"));
                            profile.setEstimated_retirement_date(data.getString("estimated_retirement_date"));
                            profile.setRevised_retirement_date(data.getString("revised_retirement_date"));
                            profile.setEstimated_date_of_exit(data.getString("estimated_date_of_exit"));
                            profile.setDate_of_exit(data.getString("date_of_exit"));
                            profile.setExit_type(data.getString("exit_type"));
                            profile.setExit_reason(data.getString("exit_reason"));
                            profile.setJoining_position(data.getString("joining_position"));
                            profile.setJoining_entity_id(data.getString("joining_entity_id"));
                            profile.setJoining_entity_structure_id(data.getString("joining_entity_structure_id"));
                            profile.setJoining_sub_grade(data.getString("joining_sub_grade"));
                            profile.setCurrent_position(data.getString("current_position"));
                            profile.setCurrent_entity_structure_id(data.getString("current_entity_structure_id"));
                            profile.setCurrent_sub_grade(data.getString("current_sub_grade"));
                            profile.setRecruitment_id(data.getString("recruitment_id"));
                            profile.setFinal_settlement_status(data.getString("final_settlement_status"));
                            profile.setRemark(data.getString("remark"));
                            profile.setReappoint_id(data.getString("reappoint_id"));
                            profile.setService_id(data.getString("service_id"));
                            // These keys are optional and default to "-" when absent.
                            profile.setEmail(data.has("email") ? data.getString("email") : "-");
                            profile.setPhone_no(data.has("phone_no") ? data.getString("phone_no") : "-");
                            profile.setNssf(data.has("nssf") ? data.getString("nssf") : "-");
                            profile.setNhif(data.has("nhif") ? data.getString("nhif") : "-");
                            profile.setKra(data.has("kra_pin") ? data.getString("kra_pin") : "-");
                            profile.setGrade(data.has("grade") ? data.getString("grade") : "-");
                            profile.setDepartment(data.has("department") ? data.getString("department") : "-");


                            // Clearing first keeps the fresh profile at index 0, the index every
                            // display path reads.
                            userProfiles.clear();
                            userProfiles.add(profile);
                            // An empty first or last name adds no letter. Example: first "A..."
                            // and last "B..." give "AB".
                            String first = data.getString("first_name"), last = data.getString("last_name");
                            String initials = (first.isEmpty() ? "" : first.substring(0, 1)) + (last.isEmpty() ? "" : last.substring(0, 1));
                            Preferences.writeInitials(context, "initials", initials);
                            ShowLogToast.ShowLog("getPreferred_name-->" + userProfiles.get(0).getPreferred_name());
                            ShowLogToast.ShowLog("getDob-->" + userProfiles.get(0).getDob());
                            ShowLogToast.ShowLog("getReligion-->" + userProfiles.get(0).getReligion());
                            ShowLogToast.ShowLog("getBlood_group-->" + userProfiles.get(0).getBlood_group());
                            ShowLogToast.ShowLog("getMarried-->" + userProfiles.get(0).getMarried());
                            ShowLogToast.ShowLog("getPhone_no-->" + userProfiles.get(0).getPhone_no());
                            ShowLogToast.ShowLog("getEmail-->" + userProfiles.get(0).getEmail());

                            // A missing value, an empty one and the text "null", which getString
                            // returns for a JSON null, all show as "-".
                            tv_alternate_name.setText((userProfiles.get(0).getPreferred_name() != null && !userProfiles.get(0).getPreferred_name().equals("") && !userProfiles.get(0).getPreferred_name().equals("null")) ? userProfiles.get(0).getPreferred_name() : "-");
                            tv_dob.setText((userProfiles.get(0).getDob() != null && !userProfiles.get(0).getDob().equals("") && !userProfiles.get(0).getDob().equals("null")) ? userProfiles.get(0).getDob() : "-");
                            tv_religion.setText((userProfiles.get(0).getReligion() != null && !userProfiles.get(0).getReligion().equals("") && !userProfiles.get(0).getReligion().equals("null")) ? userProfiles.get(0).getReligion() : "-");
                            tv_blood_group.setText((userProfiles.get(0).getBlood_group() != null && !userProfiles.get(0).getBlood_group().equals("") && !userProfiles.get(0).getBlood_group().equals("null")) ? userProfiles.get(0).getBlood_group() : "-");
                            tv_marital.setText((userProfiles.get(0).getMarried() != null && !userProfiles.get(0).getMarried().equals("") && !userProfiles.get(0).getMarried().equals("null")) ? userProfiles.get(0).getMarried() : "-");
                            tv_phone.setText((userProfiles.get(0).getPhone_no() != null && !userProfiles.get(0).getPhone_no().equals("") && !userProfiles.get(0).getPhone_no().equals("null")) ? userProfiles.get(0).getPhone_no() : "-");
                            tv_email.setText((userProfiles.get(0).getEmail() != null && !userProfiles.get(0).getEmail().equals("") && !userProfiles.get(0).getEmail().equals("null")) ? userProfiles.get(0).getEmail() : "-");
                            // Logged before setUsername runs, so this shows whatever the new
                            // object holds before the username is set.
                            ShowLogToast.ShowLog("--" + userProfiles.get(0).getUsername());

                            // The username comes from the first stored credential row, not from
                            // the response.
                            profile.setUsername(handler.getAuthCredentials().get(0).getUsername());

                            // Only a positive result of a refresh the user started shows the
                            // toast and reloads the screen; a silent one (onResume) only stores,
                            // as the reloaded screen's onResume would reload it again. Otherwise
                            // the progress dialog just closes.
                            long refreshProfile = handler.refreshProfile(profile);
                            if (refreshProfile > 0 && i == 1) {
                                if (pDialog.isShowing()) pDialog.dismiss();
                                ShowToast.showSuccessMessage(context, "Profile refreshed.", Toast.LENGTH_SHORT);
                                refreshActivity();
                            } else {
                                if (pDialog.isShowing()) pDialog.dismiss();
                            }
                        } else {
                            if (i == 1) {
                                if (pDialog.isShowing()) pDialog.dismiss();
                                // The title is read only for a user-started refresh; if it is
                                // absent getString throws and the catch shows the technical-error
                                // dialog.
                                String title = response.getString("title");
                                Utils.showGeneralDialog(context, title, "No profile was found.");
                            }
                        }
                    } catch (JSONException e) {
                        // A silent refresh only logs the parse failure.
                        if (i == 1) showBasicBuilder("Request encountered a technical error.");
                        Log.e("refreshDependents", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Used for any error type not matched below.
                    String messageToShow = "Unable to establish internet connectivity.";
                    // NoConnectionError is a kind of NetworkError in Volley, so it must be tested
                    // before the NetworkError branch to be reported as a timeout.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        messageToShow = "Request timeout.";
                        Log.e("refreshDependents", "TimeoutError: " + error);
                    } else if (error instanceof AuthFailureError) {
                        messageToShow = "Unable to authenticate request.";
                        Log.e("refreshDependents", "AuthFailureError: " + error);
                    } else if (error instanceof ServerError) {
                        messageToShow = "Request encountered a technical error.";
                        Log.e("refreshDependents", "ServerError: " + error);
                    } else if (error instanceof NetworkError) {
                        messageToShow = "Unable to establish network.";
                        Log.e("refreshDependents", "NetworkError: " + error);
                    } else if (error instanceof ParseError) {
                        messageToShow = "Unable to fetch content.";
                        Log.e("refreshDependents", "ParseError: " + error);
                    }

                    // A silent refresh only logs; a user-started one gets a retry dialog with the
                    // chosen message.
                    if (i == 1) showBasicBuilder(messageToShow);
                }
            });
            // The retry policy comes from Utils, so timeouts and retry counts match the app's
            // other requests.
            request.setRetryPolicy(Utils.getRetryPolicy());
            // Queued on the shared request queue; this catch covers only building and queuing the
            // request, not the callbacks above.
            MySingleton.getInstance(this).addToRequestQueue(request);
        } catch (Exception e) {
            if (i == 1) showBasicBuilder("Unable to complete request.");
            Log.e("refreshDependents", "Exception: " + e);
        }
    }

    /**
     * Closes the progress dialog first so the error dialog is not stacked under it.
     */
    private void showBasicBuilder(String message) {
        if (pDialog.isShowing()) pDialog.dismiss();
        builder.setMessage(message)
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!pDialog.isShowing()) pDialog.show();
                        // Retry starts a new user-started refresh, which can end in this same
                        // dialog again if it fails.
                        refreshDependents(1);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; the screen keeps the values it already shows.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    /**
     * Starts a new instance and finishes this one; the new instance's onResume runs a silent fetch
     * and fills the fields again.
     */
    private void refreshActivity() {
        //refreshActivity
        startActivity(new Intent(getApplicationContext(), ActivityProfile.class));
        overridePendingTransition(R.anim.activity_back_in_from_bottom, R.anim.activity_back_out_from_bottom);
        finish();
    }

    /**
     * Reads stored profiles on a background thread into the shared list, then fills the text views
     * from index 0 on the main thread.
     */
    private class fetchProfile extends AsyncTask<Object, Object, ArrayList<UserProfile>> {

        @Override
        protected ArrayList<UserProfile> doInBackground(Object... params) {
            // Appends to the shared list without clearing it, so rows already present stay ahead
            // of the stored ones at index 0.
            userProfiles.addAll(handler.getUserProfile());
            return userProfiles;
        }

        @Override
        protected void onPostExecute(ArrayList<UserProfile> userProfiles) {
            super.onPostExecute(userProfiles);
            // An empty result leaves the views as they are.
            if (userProfiles.size() > 0) {
                tv_alternate_name.setText((userProfiles.get(0).getPreferred_name() != null && !userProfiles.get(0).getPreferred_name().equals("") && !userProfiles.get(0).getPreferred_name().equals("null")) ? userProfiles.get(0).getPreferred_name() : "-");
                tv_dob.setText((userProfiles.get(0).getDob() != null && !userProfiles.get(0).getDob().equals("") && !userProfiles.get(0).getDob().equals("null")) ? userProfiles.get(0).getDob() : "-");
                tv_religion.setText((userProfiles.get(0).getReligion() != null && !userProfiles.get(0).getReligion().equals("") && !userProfiles.get(0).getReligion().equals("null")) ? userProfiles.get(0).getReligion() : "-");
                tv_blood_group.setText((userProfiles.get(0).getBlood_group() != null && !userProfiles.get(0).getBlood_group().equals("") && !userProfiles.get(0).getBlood_group().equals("null")) ? userProfiles.get(0).getBlood_group() : "-");
                tv_marital.setText((userProfiles.get(0).getMarried() != null && !userProfiles.get(0).getMarried().equals("") && !userProfiles.get(0).getMarried().equals("null")) ? userProfiles.get(0).getMarried() : "-");
                tv_phone.setText((userProfiles.get(0).getPhone_no() != null && !userProfiles.get(0).getPhone_no().equals("") && !userProfiles.get(0).getPhone_no().equals("null")) ? userProfiles.get(0).getPhone_no() : "-");
                tv_email.setText((userProfiles.get(0).getEmail() != null && !userProfiles.get(0).getEmail().equals("") && !userProfiles.get(0).getEmail().equals("null")) ? userProfiles.get(0).getEmail() : "-");
            }
        }
    }

    //---------------------------------------------fab---------------------------------------------------
    private void showFab() {
        // Made visible before the animation starts so the scale-in can be seen.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_fab);
        fab.setVisibility(View.VISIBLE);
        fab.startAnimation(anim);
    }

    private void hideFab() {
        // The animation is started and the view set GONE at once; visibility changes right away
        // rather than when the animation ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_fab);
        fab.startAnimation(anim);
        fab.setVisibility(View.GONE);
    }

    //-------------------------------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Runs the silent fetch on every resume, including returns from the edit screen, the
        // camera, the gallery and the crop screen, so stored data and fields stay current.
        refreshDependents(0);
    }

}
