/*
 * Shows a picked image full-screen with a caption box and an emoji popup, then hands the caption
 * and file path back to the activity that started it. onCreate sets up the window and reads the
 * path from the launching Intent. It then binds the views, wires the emoji popup to the caption
 * field and loads the image with Glide; the path has to be read before that load. Tapping the send
 * button finishes with RESULT_OK and an Intent carrying "result" and "filepath" extras. The window
 * is marked secure, so its content is kept out of screenshots and non-secure displays.
 */
package galtenix.org.hrmselfservice.chat.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import galtenix.org.hrmselfservice.R;

public class SendMediaContentActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SendMediaContentActivity";
    private String file_name;
    private Context context;
    private Activity activity;
    private VideoView vvMediaContent;
    private ImageView ivMediacontent;
    private FloatingActionButton fab;
    private EmojiEditText caption_edittext;
    private ViewGroup rootView;
    private ImageButton emojiButton;
    /**
     * Built in setUpEmojiPopup at the end of initUI. The emoji button's click listener reads this
     * field only when tapped, so the popup can be built after the listener is attached.
     */
    private EmojiPopup emojiPopup;
    private Toolbar toolbar;
    /**
     * Path or URI string from the "filePath" extra. Glide loads it in setupViews, and onClick
     * returns it unchanged under the lowercase key "filepath".
     */
    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set before any content is attached, so no frame of this screen is
        // captured in screenshots or shown on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        activity=this;
        Window window = activity.getWindow();
        // setStatusBarColor exists from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on and
        // FLAG_TRANSLUCENT_STATUS off for the black colour to show.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.black));
        }
        // The order matters. The layout must be set before the findViewById calls in
        // setupActionBar and initUI, and getIntentData must fill filepath before setupViews hands
        // it to Glide.
        setContentView(R.layout.activity_send_media_content);
        context=this;
        setupActionBar();
        getIntentData();
        initUI();
        setupViews();
    }

    private void getIntentData() {
        Intent i=getIntent();
        // With no launching Intent, file_name and filepath stay null.
        if (i!=null){
            file_name=i.getStringExtra("filename");
            filepath=i.getStringExtra("filePath");
            Log.e(TAG,"filepath"+filepath);
        }
    }

    private void setupActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns null if no action bar was installed, so the display options
        // are set only when the toolbar took effect.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void initUI() {
        ivMediacontent=(ImageView)findViewById(R.id.iv_media_content);

        caption_edittext=(EmojiEditText)findViewById(R.id.captionEditText);
        // rootView is the view the emoji popup attaches to, and caption_edittext is where chosen
        // emoji are inserted. Both must be found before setUpEmojiPopup runs at the end of this
        // method.
        rootView = (ViewGroup) findViewById(R.id.caption_root_view);
        emojiButton = (ImageButton) findViewById(R.id.ibcaptionemoji);
        // SRC_IN recolours only the icon's opaque pixels with the divider colour.
        emojiButton.setColorFilter(ContextCompat.getColor(this, R.color.divider), PorterDuff.Mode.SRC_IN);

        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle();
            }
        });
        fab=(FloatingActionButton)findViewById(R.id.fab_send_media);
        fab.setOnClickListener(this);
        setUpEmojiPopup();

    }

    private void setupViews() {
        Glide.with(context).load(filepath)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivMediacontent);

    }
    private void setUpEmojiPopup() {
        // The backspace, emoji-click and keyboard listeners only log. The shown and dismiss
        // listeners swap the button icon, so it shows a keyboard while emoji are up and a smiley
        // while they are not.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
            @Override
            public void onEmojiBackspaceClick(final View v) {
                Log.d(TAG, "Clicked on Backspace");
            }
        }).setOnEmojiClickListener(new OnEmojiClickListener() {
            @Override
            public void onEmojiClick(@NonNull final EmojiImageView imageView, @NonNull final Emoji emoji) {
                Log.d(TAG, "Clicked on emoji");
            }
        }).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
                emojiButton.setImageResource(R.drawable.ic_keyboard);
            }
        }).setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
            @Override
            public void onKeyboardOpen(final int keyBoardHeight) {
                Log.d(TAG, "Opened soft keyboard");
            }
        }).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
            @Override
            public void onEmojiPopupDismiss() {
                emojiButton.setImageResource(R.drawable.emoji_ios_category_smileysandpeople);
            }
        }).setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
            @Override
            public void onKeyboardClose() {
                Log.d(TAG, "Closed soft keyboard");
            }
        }).build(caption_edittext);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy so its window does not outlive the
        // activity. The null check covers a destroy that happens before initUI has run.
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send_media, menu);
        MenuItem item = menu.findItem(R.id.action_rotate);
        MenuItem edit_media = menu.findItem(R.id.action_edit);
        Drawable icon_item = item.getIcon();
        Drawable icon_edit = edit_media.getIcon();
        // mutate gives each icon its own drawable state, so the white filter does not spread to
        // other places that use the same drawable resource.
        icon_item.mutate();
        icon_edit.mutate();
        icon_item.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        icon_edit.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        item.setIcon(icon_item);
        edit_media.setIcon(icon_edit);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves like Back. super is still called, and its return value is what this
            // method returns.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.fab_send_media){
            // An empty caption is sent as the literal text "null" under "result", not as a missing
            // extra, so the receiver has to compare against that string.
            if (caption_edittext.getText().length()<=0) {
                Log.e(TAG,caption_edittext.getText().toString());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result","null");
                returnIntent.putExtra("filepath",filepath);
                // Both branches set RESULT_OK with the same "filepath" extra. finish then returns
                // this Intent to the caller.
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            } else {
                Log.e(TAG,caption_edittext.getText().toString());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result",caption_edittext.getText().toString());
                returnIntent.putExtra("filepath",filepath);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        }
    }
}
