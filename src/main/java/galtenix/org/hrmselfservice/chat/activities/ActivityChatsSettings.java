/*
 * Shows the chat settings screen: the signed-in user's nickname, avatar and latest status above a
 * list of setting sections. onCreate builds the views and listeners once. Every onResume then
 * reloads the avatar, from a local file if one exists and otherwise from a remote URL through
 * Glide, and reloads the status. The status comes from the newest row of a local table; if that
 * table is empty, it is fetched from the user's vCard on a background thread, stored, and shown on
 * the UI thread. Tapping any part of the profile header opens the profile screen, and tapping the
 * list row "Chats" opens chat configuration.
 */
package galtenix.org.hrmselfservice.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.adapters.ChatsSettingsAdapter;
import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatStates;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;
import galtenix.org.hrmselfservice.chat.utils.DateAsTimeStamp;
import galtenix.org.hrmselfservice.utils.ShowToast;

/**
 * Acts as the click listener for every profile header view, so onClick must compare identities to
 * tell which view was tapped.
 */
public class ActivityChatsSettings extends AppCompatActivity implements View.OnClickListener
{
    private CircleImageView civ_contact_thumbnail;
    private TextView tv_nickname, tv_status;
    private ListView lv_chats_settings;
    private ChatsSettingsAdapter adapter;

    /**
     * Parallel to images: entry i here labels row i and is paired with images[i], so both arrays
     * must keep the same length and order.
     */
    private String[] labels =
            {
                    "Account",
                    "Chats",
                    "Notifications",
                    "Data usage",
                    "Contacts",
                    "Help",
            };

    private Integer[] images =
            {
                    R.drawable.ic_account,
                    R.drawable.ic_chat,
                    R.drawable.ic_notifications,
                    R.drawable.ic_data_usage,
                    R.drawable.ic_contacts,
                    R.drawable.ic_help,
            };

    private Context context;
    /**
     * Set in onResume before loadUserAvatar reads it; it is null until the first resume.
     */
    private String file_name;
    /**
     * The part of the stored JID before "@", used for display and to build the avatar file name
     * and URL.
     */
    private String nickname;
    private LinearLayout ll_profile, ll_profile1;
    /**
     * Created in initViews and shared by getStates and the background status update.
     */
    private DBHandler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots of this window and its display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_chats_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_chats_settings);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Settings");
        }

        // initViews must run before setEvents, because setEvents attaches listeners to the views
        // and the adapter that initViews creates.
        initViews();
        setEvents();
    }

    private void initViews()
    {
        context = this;

        civ_contact_thumbnail = (CircleImageView) findViewById(R.id.civ_contact_thumbnail);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_status = (TextView) findViewById(R.id.tv_status);
        lv_chats_settings = (ListView) findViewById(R.id.lv_chats_settings);
        ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
        ll_profile1 = (LinearLayout) findViewById(R.id.ll_profile1);

        // The adapter receives the same arrays that displayView indexes, which keeps each row's
        // position tied to its label.
        adapter = new ChatsSettingsAdapter(context, labels, images);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Requires "xmpp_jid" to be stored before this screen opens; for example, "alice@host"
        // gives the nickname "alice".
        nickname = preferences.getString("xmpp_jid", null).split("@")[0];

        handler = new DBHandler(context);
    }

    private void setEvents()
    {
        civ_contact_thumbnail.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        ll_profile1.setOnClickListener(this);

        lv_chats_settings.setAdapter(adapter);
        lv_chats_settings.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The row position indexes straight into labels, so this relies on the list
                // showing the array in order.
                displayView(labels[i], view);
            }
        });

        tv_nickname.setText(nickname);
    }

    private void displayView(String name, View view)
    {
        // The branch is chosen by label text, so renaming "Chats" in labels would send that row to
        // the toast branch.
        if (name.equals("Chats"))
        {
            Intent intent = new Intent(getApplicationContext(), ChatConfigurationSetup.class);
            startActivity(intent);
        }
        else
        {
            ShowToast.showMessage(name, context);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the system back action.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v)
    {
        // All five header views lead to the same profile screen.
        if (v == civ_contact_thumbnail || v == tv_nickname || v == tv_status || v == ll_profile || v == ll_profile1)
        {
            Intent intent = new Intent(context, ActivityChatProfile.class);

            // On newer versions, the thumbnail is handed to the profile screen as a shared element
            // under its own transition name. Older versions use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                // Apply activity transition
                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, civ_contact_thumbnail,
                        ViewCompat.getTransitionName(civ_contact_thumbnail)).toBundle());
            }
            else
            {
                startActivity(intent);
            }
        }
    }

    private void loadUserAvatar()
    {
        // Path on external storage where a local copy of the profile photo is looked for.
        File myDir = new File(Environment.getExternalStorageDirectory(), "/HRMS/Chats/Media/Chat Profile Photos");

        File file = new File(myDir, file_name);

        // A local copy wins; the network is used only when no file exists under that name.
        if (file.exists())
        {
            // The decoded bitmap is shown as is, with no resizing.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            civ_contact_thumbnail.setImageBitmap(bitmap);

        }
        else
        {
            // Defaults to the text "null" when no update time is stored.
            final String lastUpdateDate = Preferences.readUpdatedTime(context, "updated_date", "null");

            String s3ProfilePicUrl = Util.getProfilePhotosUrl();
            // The file name matches the local one, for example the base URL followed by
            // "alice_profile_photo.png".
            String url = s3ProfilePicUrl + nickname + "_profile_photo.png";
            // The signature is part of Glide's cache key, so a new stored update time forces a
            // fresh download instead of reusing the disk-cached image.
            Glide.with(context)
                    .load(url)
                    .signature(new StringSignature(lastUpdateDate))
                    .placeholder(R.drawable.ic_no_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(civ_contact_thumbnail);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Rebuilt on every resume so loadUserAvatar always has a name to look up.
        file_name = nickname + "_profile_photo.png";

        loadUserAvatar();
        // Status is refreshed on each resume, which picks up changes made on other screens.
        getStates();
    }

    private void getStates()
    {
        try
        {
            SQLiteDatabase db = handler.getReadableDatabase();
            // Only the newest status matters: rows are sorted by date, newest first, and cut to
            // one.
            final Cursor cursor = db.rawQuery("SELECT * FROM table_chat_states ORDER BY date DESC LIMIT 1", null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                tv_status.setText(cursor.getString(cursor.getColumnIndex("status")));
            }
            else
            {
                // An empty table means no status is known locally, so it is fetched from the
                // server instead.
                updateStatus();
            }
            cursor.close();
            db.close();
        }
        catch (Exception e)
        {
            // On any error, the status text keeps whatever it showed before.
            Log.e("states Db Error: ", e.toString());
        }
    }

    private void updateStatus()
    {
        // Without a live, authenticated connection nothing is fetched, and the status view keeps
        // its current text.
        if (SmackConnection.connection != null && SmackConnection.connection.isConnected() && SmackConnection.connection.isAuthenticated())
        {
            // The vCard round trips run off the UI thread; only the text is set back on it.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String vstatus = null;
                    try
                    {
                        // The time is taken before the network calls and saved as the row's date,
                        // which is the column getStates sorts by.
                        long ts = DateAsTimeStamp.timeStamp();
                        VCardManager vCardManager = VCardManager.getInstanceFor(SmackConnection.connection);
                        VCard vCard = vCardManager.loadVCard();
                        vstatus = vCard.getField("about");
                        vCardManager.saveVCard(vCard);

                        ChatStates states = new ChatStates();
                        // A null or empty "about" field is neither stored nor shown.
                        if (vstatus != null && !vstatus.equals(""))
                        {
                            states.setStatus(vstatus);
                            states.setDate(ts);
                            // Once stored, the next getStates finds this row and skips the
                            // network.
                            handler.insertOrUpdateState(states);
                            // Copied into a final local so the inner Runnable can capture it.
                            final String shown = vstatus;
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Views may only be changed on the UI thread, hence the post
                                    // back from the worker thread.
                                    tv_status.setText(shown);
                                }
                            });
                        }
                    }
                    catch (Exception e)
                    {
                        // Network or vCard errors are only logged, and no status row is written.
                        Log.e("updateStatus", "" + e);
                    }
                }
            }).start();
        }
    }
}
