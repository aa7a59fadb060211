package galtenix.org.hrmselfservice.chat.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;

/**
 * The "Chats" settings: whether the company's HR users are imported as chat contacts when the
 * chat next signs in (the chat preference "read_users" that SmackConnection reads).
 */
public class ChatConfigurationSetup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_configuration);
        setTitle("Chats");
        CheckBox cb_read_users = (CheckBox) findViewById(R.id.cb_read_users);
        cb_read_users.setChecked(Preferences.readUsers(this, "read_users", true));
        cb_read_users.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.writeUsers(ChatConfigurationSetup.this, "read_users", isChecked);
            }
        });
    }
}
