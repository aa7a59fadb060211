package galtenix.org.hrmselfservice.chat.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.database.DBHandler;

/**
 * The user's chat profile, opened from the chat settings' header: the avatar, which opens the
 * profile photo, the nickname, and the current status, which opens the statuses.
 */
public class ActivityChatProfile extends AppCompatActivity implements View.OnClickListener {
    private CircleImageView civ_contact_thumbnail;
    private TextView tv_status;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_profile);
        setTitle("Profile");
        nickname = PreferenceManager.getDefaultSharedPreferences(this).getString("xmpp_jid", "").split("@")[0];
        civ_contact_thumbnail = (CircleImageView) findViewById(R.id.civ_contact_thumbnail);
        tv_status = (TextView) findViewById(R.id.tv_status);
        ((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
        civ_contact_thumbnail.setOnClickListener(this);
        tv_status.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        File file = new File(new File(Environment.getExternalStorageDirectory(), "/HRMS/Chats/Media/Chat Profile Photos"),
                nickname + "_profile_photo.png");
        if (file.exists()) {
            civ_contact_thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        ArrayList<String> states = new DBHandler(this).getStates();
        tv_status.setText(states.isEmpty() ? getString(R.string.chatside_default_status) : states.get(0));
    }

    @Override
    public void onClick(View v) {
        if (v == civ_contact_thumbnail) {
            startActivity(new Intent(this, ActivityProfilePhoto.class));
        } else {
            startActivity(new Intent(this, ActivityStates.class));
        }
    }
}
