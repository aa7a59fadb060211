package galtenix.org.hrmselfservice.activities.loans;

import android.widget.EditText;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;

/**
 * Signs the seeded user in through the login screen, as the payroll screens need its token and the
 * folders a first login makes.
 */
public abstract class PayrollTestSupport extends AppTestSupport {

    protected static void signIn() throws Exception {
        final LoginActivity login = start(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        ((EditText) login.findViewById(R.id.et_company_code)).setText("GTX001");
        login.findViewById(R.id.btn_signIn).performClick();
        idleUntil("home", () -> started(login, HomeActivity.class));
    }
}
