/*
 * Shows the payslip menu: twelve month tiles, a year label that opens a year-only date picker, a
 * card that opens the full payslip list and a card that opens the current month's PDF. The picked
 * year is kept in yearValue and sent to PayslipListActivity, along with a fixed 1-based month
 * number, by whichever tile is tapped. The view card looks in HRMS/App/Payslips on external
 * storage for a PDF named after the year and month when the activity was created. It creates that
 * folder on first use, then either opens the file in an external viewer or hands the sample
 * payslip URL to Download. Listeners are registered only through onCreate, then initWidgets, then
 * setEvts, because setEvts dereferences the fields initWidgets binds.
 */
package galtenix.org.hrmselfservice.activities.payslip;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.utils.Download;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Clicks on the two cards come to onClick(View) through this interface; the year label and the
 * month tiles get their own anonymous listeners in setEvts.
 */
public class PayslipActivity extends BaseTimerActivity implements View.OnClickListener {

    /**
     * Each tile sends its own hard-coded month number when tapped; the views are bound in
     * initWidgets.
     */
    LinearLayout ll_january, ll_february, ll_march, ll_april, ll_may, ll_june, ll_july, ll_august, ll_september, ll_october, ll_november, ll_december;
    private CardView cv_all_payslips, cv_view;
    /**
     * Captured once when the activity object is constructed and never changed. checkIfExists
     * therefore builds its file name from that moment's year and month, regardless of the year
     * picked in the dialog.
     */
    private Calendar calendar = Calendar.getInstance();
    TextView tv_select_year;
    /**
     * Set to this at the start of onCreate; the avatar loader, the date dialog, Download and the
     * toasts all use it, so it is null before then.
     */
    private Context context;
    /**
     * Sent with every month tile until a year is picked in the dialog; it starts as the current
     * year.
     */
    int yearValue=Calendar.getInstance().get(Calendar.YEAR);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip);
        // initWidgets is inside this try, after the toolbar block. An exception during toolbar
        // setup is only logged, and the tiles and cards are then left without listeners.
        try {
            context = this;
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The custom toolbar content, the rotating image and the status bar colour are applied
            // only when setSupportActionBar produced an action bar.
            if (getSupportActionBar() != null) {

                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
                getSupportActionBar().setCustomView(v);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                // iv_test is looked up in the activity's own layout, not in the inflated toolbar
                // view. Its params are cast to RelativeLayout.LayoutParams, so its parent must be
                // a RelativeLayout.
                ImageView iv_test = (ImageView) findViewById(R.id.iv_test);

                CircleImageView userImage = (CircleImageView) v.findViewById(R.id.iv_user_image);
                Utils.loadAvatar(context, userImage);
                TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
                tv_initials.setText(Preferences.readInitials(context, "initials", "-"));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        iv_test.getLayoutParams();
                // setMargins takes raw pixels (111 left, 47 top), so the offset is not scaled by
                // screen density.
                layoutParams.setMargins(111, 47, 0, 0);
                iv_test.setLayoutParams(layoutParams);
                iv_test.startAnimation(anim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    // setStatusBarColor only shows while the window draws system bar backgrounds,
                    // so the flag is added first. Both calls exist only from Lollipop on, hence
                    // the version check.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.hrms_color_3));
                }
            }
            initWidgets();
            // setVmPolicy installs a policy for the whole process, replacing whatever VM policy
            // was active before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= 18) {
                builder.detectFileUriExposure();
            }
        } catch (Exception e) {
            // Only the message is logged; the user sees nothing and the screen stays as far as
            // setup got.
            ShowLogToast.ShowLog("Payslip Activity error-->" + e.getMessage());
        }
    }

    /**
     * Binds every view from activity_payslip before setEvts runs. A null from findViewById here
     * would make setEvts throw inside onCreate's try.
     */
    private void initWidgets() {
        cv_all_payslips = (CardView) findViewById(R.id.cv_all_payslips);
        tv_select_year = (TextView) findViewById(R.id.tv_select_year);
        ll_january = (LinearLayout) findViewById(R.id.ll_january);
        ll_february = (LinearLayout) findViewById(R.id.ll_february);
        ll_march = (LinearLayout) findViewById(R.id.ll_march);
        ll_april = (LinearLayout) findViewById(R.id.ll_april);
        ll_may = (LinearLayout) findViewById(R.id.ll_may);
        ll_june = (LinearLayout) findViewById(R.id.ll_june);
        ll_july = (LinearLayout) findViewById(R.id.ll_july);
        ll_august = (LinearLayout) findViewById(R.id.ll_august);
        ll_september = (LinearLayout) findViewById(R.id.ll_september);
        ll_october = (LinearLayout) findViewById(R.id.ll_october);
        ll_november = (LinearLayout) findViewById(R.id.ll_november);
        ll_december = (LinearLayout) findViewById(R.id.ll_december);
        cv_view = (CardView) findViewById(R.id.cv_view);
        setEvts();
    }

    private void setEvts() {
        cv_all_payslips.setOnClickListener(this);
        cv_view.setOnClickListener(this);
        // A view holds a single click listener, so the anonymous listener set just below replaces
        // this one. Taps on the year label therefore never reach onClick(View).
        tv_select_year.setOnClickListener(this);


        tv_select_year.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on today's date. The setMaxDate call below caps it at the
                // current moment, so no year later than the current one can be chosen.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        tv_select_year.setText("" + year);
                        yearValue=year;
                        ShowLogToast.ShowLog("yearValue--"+yearValue);
                    }
                }, year, month, day);
                // Hide the day and month spinners so only the year can be picked

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                // The "day" and "month" ids are resolved by name from the platform's resources at
                // run time, because they are not public constants in the SDK.
                datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("month", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.show();
            }
        });

        // monthValue is 1-based, January 1 through December 12, unlike Calendar.MONTH, which
        // counts from 0. yearValue is read when the tile is tapped, so it reflects the most recent
        // pick.
        ll_january.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",1);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });


        ll_february.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",2);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);
            }
        });
        ll_march.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",3);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_april.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",4);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_may.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",5);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_june.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",6);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_july.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",7);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_august.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",8);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_september.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",9);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_october.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",10);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_november.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",11);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });
        ll_december.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payInt = new Intent(PayslipActivity.this, PayslipListActivity.class);
                payInt.putExtra("monthValue",12);
                payInt.putExtra("yearValue",yearValue);
                PayslipActivity.this.startActivity(payInt);

            }
        });

    }

    /**
     * Only the two cards reach this method. The checks are separate ifs, but any view matches at
     * most one of them.
     */
    @Override
    public void onClick(View view) {
        if (view == cv_view) {
            checkIfExists();
        }
        if (view == cv_all_payslips) {
            showAllMyPayslips();
        }

    }

    /**
     * Starts the list without monthValue or yearValue extras, unlike the month tiles.
     */
    private void showAllMyPayslips() {
        startActivity(new Intent(context, PayslipListActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate is handled exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes sure the payslip folder exists, then opens this month's PDF or starts fetching it.
     * When the folder is missing and mkdirs succeeds, the method calls itself once; that call
     * finds the folder, so the recursion is only one level deep. When mkdirs fails, a toast is the
     * only outcome.
     */
    private void checkIfExists() {
        File dir = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/");
        if (dir.exists()) {
            // Full month name as DateFormatter formats it, taken from the construction-time
            // calendar, not from yearValue.
            String monthStr = DateFormatter.dateFormatter("MMMM").format(calendar.getTime());
            // Joins the year, the full month name and a fixed suffix with underscores, as
            // PayslipListActivity names the PDFs it makes: March 2019 yields "2019_March_payslip.pdf".
            String fileName = calendar.get(Calendar.YEAR) + "_" + monthStr + "_payslip.pdf";
            File file = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/" + fileName);
            if (file.exists()) {
                openPayslip(file);
            } else {
                // The download always uses the sample payslip URL and writes to the file built
                // above. This method does not open the file afterwards.
                String fileURL = ApiConstants.SAMPLE_PAYSLIP_URL;
                Download.beginDownload(context, file, fileURL, ContextCompat.getColor(context, R.color.hrms_color_3));
            }
        } else {
            if (dir.mkdirs()) {
                checkIfExists();
            } else {
                ShowToast.showErrorMessage(context, "Failed to create payslips directory.", Toast.LENGTH_SHORT);
            }
        }
    }

    private void openPayslip(final File payslipFile) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Grant the viewer read access to the content URI
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".provider". getUriForFile needs a
                // provider declared with exactly that authority whose configured paths cover this
                // file, and throws IllegalArgumentException otherwise.
                Uri payslipUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", payslipFile);
                intent.setDataAndType(payslipUri, "application/pdf");
            } else {
                intent.setDataAndType(Uri.fromFile(payslipFile), "application/pdf");
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowToast.showErrorMessage(context, "No Application available to view your payslip. Install pdf viewer then try again.", Toast.LENGTH_SHORT);
        }

     
    }
}
