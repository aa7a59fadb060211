package galtenix.org.hrmselfservice.activities.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

/** Signs in through the login screen and reads what the profile screens show. */
public abstract class ProfileTestSupport extends AppTestSupport {

    /** Logs in as the user through LoginActivity and waits until it opens home. */
    protected static void signIn(String username, String password) throws Exception {
        final LoginActivity login = start(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_company_code)).setText("GTX001");
        login.findViewById(R.id.btn_signIn).performClick();
        idleUntil("home", () -> started(login, HomeActivity.class));
    }

    /** Opens the profile tab of home, waits for the user's summary, and taps the card. */
    protected static <T extends Activity> ActivityController<T> openFromProfileTab(int card, Class<T> type) throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.navigation_profile).performClick();
        idleUntil("the profile summary", () -> !"-".equals(((TextView) home.findViewById(R.id.tv_profile_name)).getText().toString()));
        home.findViewById(card).performClick();
        return nextController(home, type);
    }

    /** Creates the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The message of the alert (not progress) dialog showing now, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
