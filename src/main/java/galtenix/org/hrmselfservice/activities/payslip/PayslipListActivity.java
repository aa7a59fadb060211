/*
 * Shows one month's payslip and the payslip PDFs already saved on the device. onCreate reads the
 * month and year from the intent, and initViews then runs in a fixed order: it lists the saved
 * PDFs newest first into payslipsList, fills the two date fields with that month's first and last
 * day, and posts those dates to the payslip history API. A successful reply keeps its HTML in
 * htmlStringdata and shows a card; tapping the card turns that HTML into a PDF named
 * year_month_payslip.pdf and opens it. List rows open their files, a contextual action mode
 * deletes or shares checked rows, and the search box filters the adapter.
 */
package galtenix.org.hrmselfservice.activities.payslip;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.tidy.Tidy;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.PayslipAdapter;
import galtenix.org.hrmselfservice.httprequest.ConnectionDetector;
import galtenix.org.hrmselfservice.httprequest.GetDataAsyncTask;
import galtenix.org.hrmselfservice.httprequest.Utils;
import galtenix.org.hrmselfservice.models.Payslips;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.CheckPermission;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;

/**
 * Activity holding the shared state that the network callbacks, list listeners and PDF helpers
 * read and write. The fields months, yearValue and htmlStringdata link the API reply to the file
 * name and content produced when the card is tapped.
 */
public class PayslipListActivity extends BaseTimerActivity implements Utils {
    /**
     * Loaded in onCreate only when a support action bar exists, then replayed on iv_test when the
     * search field's focus changes or a query is submitted.
     */
    private Animation startRotateAnimation;
    private ImageView iv_test;
    /**
     * Shown by initViews just before the request and dismissed by the 2xx, 4xx, 5xx and I/O error
     * callbacks; the 1xx and 3xx callbacks leave it showing.
     */
    private ProgressDialog pDialog;
    FloatingActionButton PayshipFubButton;
    EditText edt_from_date;
    EditText edt_to_date;
    /**
     * Hidden until a reply reports success 1; its click listener builds and opens the PDF from
     * htmlStringdata.
     */
    CardView cv_pdf_file;
    /**
     * Boolean checking whether the receiver is registered or not
     */
    boolean receiverRegistered = false;
    TextView tv_pdf_name;
    /**
     * PDF files in the payslip folder, sorted newest first by getValues; pdflist holds their names
     * at the same indexes.
     */
    private File[] imagelist;
    /**
     * Backing list of the adapter. getValues appends to it, so a refresh must clear it first, as
     * the delete path does, or rows would repeat. Checked positions from the adapter index into
     * this list.
     */
    private ArrayList<Payslips> payslipsList;
    private ListView listView;
    /**
     * The payslip folder under external storage. Delete and share resolve row names against it;
     * locals named pdfFile in other methods shadow it and point at single files.
     */
    private File pdfFile;
    private PayslipAdapter adapter;
    private String[] pdflist;
    private Toolbar toolbar;
    private FrameLayout fl_no_payslip;
    private Context context;
    /**
     * Month number 1 to 12 picked by setYearAndMonth; together with yearValue it sets the
     * requested range and the PDF file name.
     */
    int monthValue;
    int yearValue;
    /**
     * English month name used in file names; it stays null until setYearAndMonth matches a month.
     */
    String months;
    /**
     * The "data" string of the last successful reply. createPDFFile renders it as HTML and
     * beginDownload parses it as a URL; it is null until a success reply arrives.
     */
    String htmlStringdata;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Id returned by DownloadManager.enqueue, compared in onDownloadComplete to tell this
     * download's broadcast from others.
     */
    private long downloadID;
    /**
     * One builder reused for every delete confirmation; the theme wrapper styles the dialog with
     * AppTheme.
     */
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip_list);
        // Both extras default to 1 when absent, which yields January of year 1.
        monthValue = getIntent().getIntExtra("monthValue", 1);
        yearValue = getIntent().getIntExtra("yearValue", 1);
        ShowLogToast.ShowLog("yearValue--" + monthValue + "-" + yearValue);

        // Kept so anonymous listeners and helpers can reach the activity as a Context.
        context = this;
        //---------------Custom appbar-------------------------------------
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, so the null check below fails only when no
        // action bar could be set.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            // The default title is hidden because the inflated custom view replaces it, carrying
            // the avatar and initials.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(v);
            // enabling action bar app icon and behaving it as toggle button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

            iv_test = (ImageView) findViewById(R.id.iv_test);

            CircleImageView iv_user_image = (CircleImageView) v.findViewById(R.id.iv_user_image);
            // Avatar loading is delegated to the utils class by its full name, because the
            // imported Utils here is the interface this activity implements.
            galtenix.org.hrmselfservice.utils.Utils.loadAvatar(context, iv_user_image);

            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            // Falls back to "-" when no initials are stored.
            String getInitials = Preferences.readInitials(context, "initials", "-");
            tv_initials.setText(getInitials);

            // The cast requires iv_test's parent to be a RelativeLayout; the margins are raw
            // pixels, not dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_test.getLayoutParams();
            layoutParams.setMargins(55, 47, 0, 0);
            iv_test.setLayoutParams(layoutParams);
            iv_test.startAnimation(startRotateAnimation);
            // Status bar colouring needs API 21, so older devices keep the theme colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.hrms_color_3));
            }
        }
        //---------------Custom appbar-------------------------------------

        initViews();
    }

    /**
     * Binds views and then loads data. getValues needs listView bound because it attaches the
     * adapter; setYearAndMonth must run before fetchPayshipHistory because the request reads the
     * date fields it fills.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_payslips);
        edt_from_date = (EditText) findViewById(R.id.edt_from_date);
        edt_to_date = (EditText) findViewById(R.id.edt_to_date);
        cv_pdf_file = (CardView) findViewById(R.id.cv_pdf_file);
        tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
        PayshipFubButton =  (FloatingActionButton) findViewById(R.id.PayshipFubButton);

        // Describes the folder path only; creating the File object does not create the folder on
        // disk.
        pdfFile = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/");

        payslipsList = new ArrayList<>();
        builder = new AlertDialog.Builder(new ContextThemeWrapper(PayslipListActivity.this, R.style.AppTheme));

        fl_no_payslip = (FrameLayout) findViewById(R.id.fl_no_payslip);
        // Reads saved PDFs from disk first, so the list fills even when the network request later
        // fails.
        getValues();
        setYearAndMonth();


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Shown before the request starts so the user waits for the reply; the response callbacks
        // close it.
        pDialog.show();
        // setEvents, run inside getValues, already called this; calling it again replaces the same
        // listeners with fresh ones.
        setOnitemClick();
        fetchPayshipHistory();

    }

    /**
     * Fills the date range as day/month/year, without zero padding, and sets the month name used
     * in file names. For example, monthValue 4 gives "1/4/Y" to "30/4/Y" and "April". February
     * ends on the 29th in a leap year, else on the 28th. A monthValue outside 1..12 matches no
     * case, so the fields keep their layout text and months stays null, which concatenates as
     * "null" in file names.
     */
    void setYearAndMonth() {

        switch (monthValue){

            case 1:
                edt_from_date.setText("" + 1 + "/" + 1 + "/" + yearValue);
                edt_to_date.setText("" + 31 + "/" + 1 + "/" + yearValue);
                months = "January";
                break;
            case 2:
                edt_from_date.setText("" + 1 + "/" + 2 + "/" + yearValue);
                // GregorianCalendar decides February's length: 2024 gives 29, 2023 gives 28, and
                // 1900 gives 28 because century years count as leap only when divisible by 400.
                edt_to_date.setText("" + (new GregorianCalendar().isLeapYear(yearValue) ? 29 : 28) + "/" + 2 + "/" + yearValue);
                months = "February";
                break;
            case 3:
                edt_from_date.setText("" + 1 + "/" + 3 + "/" + yearValue);
                edt_to_date.setText("" + 31 + "/" + 3 + "/" + yearValue);
                months = "March";
                break;
            case 4:
                edt_from_date.setText("" + 1 + "/" + 4 + "/" + yearValue);
                edt_to_date.setText("" + 30 + "/" + 4 + "/" + yearValue);
                months = "April";
                break;
            case 5:
                edt_from_date.setText("" + 1 + "/" + 5 + "/" + yearValue);
                edt_to_date.setText("" + 31 + "/" + 5 + "/" + yearValue);
                months = "May";
                break;
            case 6:
                edt_from_date.setText("" + 1 + "/" + 6 + "/" + yearValue);
                edt_to_date.setText("" + 30 + "/" + 6 + "/" + yearValue);
                months = "June";
                break;
            case 7:
                edt_from_date.setText("" + 1 + "/" + 7 + "/" + yearValue);
                edt_to_date.setText("" + 31 + "/" + 7 + "/" + yearValue);
                months = "July";
                break;
            case 8:
                edt_from_date.setText("" + 1 + "/" + 8 + "/" + yearValue);
                edt_to_date.setText("" + 31 + "/" + 8 + "/" + yearValue);
                months = "August";
                break;
            case 9:
                edt_from_date.setText("" + 1 + "/" + 9 + "/" + yearValue);
                edt_to_date.setText("" + 30 + "/" + 9 + "/" + yearValue);
                months = "September";
                break;
            case 10:
                edt_from_date.setText("" + 1 + "/" + 10 + "/" + yearValue);
                edt_to_date.setText("" + 31 + "/" + 10 + "/" + yearValue);
                months = "October";
                break;
            case 11:
                edt_from_date.setText("" + 1 + "/" + 11 + "/" + yearValue);
                edt_to_date.setText("" + 30 + "/" + 11 + "/" + yearValue);
                months = "November";
                break;
            case 12:
                edt_from_date.setText("" + 1 + "/" + 12 + "/" + yearValue);
                edt_to_date.setText("" + 31 + "/" + 12 + "/" + yearValue);
                months = "December";
                break;
        }
    }

    /**
     * This is the stub where we put the data to be shown on the list
     */
    private void getValues() {
        // A missing folder shows an error and adds no rows, but setEvents below still attaches an
        // adapter to the unchanged list.
        if (!pdfFile.exists()) {
            ShowToast.showErrorMessage(context, "File does not exist.", Toast.LENGTH_SHORT);
        } else {
            /**
             * Getting all PDF files in the directory
             */
            imagelist = pdfFile.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // The suffix test is case-sensitive, so a file ending in ".PDF" is left out.
                    return name.endsWith(".pdf"); //Return files only with specific extension
                }
            });

            // Sorting the files to be shown in the latest first order
            Arrays.sort(imagelist, new Comparator<Object>() {
                // Orders by lastModified descending; a newer file returns -1 and so sorts first.
                // Arrays.sort on objects is stable, so files with equal times keep their listing
                // order.
                public int compare(Object o1, Object o2) {

                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });

            pdflist = new String[imagelist.length];

            for (int i = 0; i < imagelist.length; i++) {
                // Integer division truncates: 1500 bytes gives 1 and 900 bytes gives 0, shown as
                // "0 kb".
                long length = imagelist[i].length() / 1024; // Size in KB

                pdflist[i] = imagelist[i].getName();
                payslipsList.add(new Payslips("" + pdflist[i], length + " kb"));
            }

        }
        // Runs on both branches, so the list view gets an adapter even when the folder is missing.
        setEvents();
    }

    /**
     * Builds a fresh adapter over payslipsList each time getValues runs, so a rebuilt list also
     * drops the adapter's old selection and filter state.
     */
    private void setEvents() {
        adapter = new PayslipAdapter(payslipsList, context);
        listView.setAdapter(adapter);
        // Multiple modal choice lets a long press start the contextual action mode configured in
        // multiChoiceMode.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        setOnitemClick();
    }


    /**
     * Broadcast-based way of fetching payslips: a GetDataAsyncTask is started with the two dates,
     * and its result is expected on the "com.stenttracker.payslip" action handled by
     * loginReceiver. The JSON object is built only for the log line.
     */
    void showViews() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ApiConstants.FROM_DATE, edt_from_date.getText().toString().trim());
            jsonObject.put(ApiConstants.TO_DATE, edt_to_date.getText().toString().trim());
            ShowLogToast.ShowLog("jsonObject--->" + jsonObject + "--" + ApiConstants.PAYSLIP_HISTORY_API);

            // The flag keeps the same receiver from being registered twice when this method runs
            // again.
            if (receiverRegistered == false) {
                registerReceiver(loginReceiver, new IntentFilter("com.stenttracker.payslip"));
                receiverRegistered = true;
            }

            if (new ConnectionDetector().isOnline()) {
                // The second argument matches the filter registered above; the from and to dates
                // are passed as the task's parameters in that order.
                new GetDataAsyncTask("payslip?", "com.stenttracker.payslip").execute(edt_from_date.getText().toString().trim(), edt_to_date.getText().toString().trim());

            } else {
                /*Internet connection is not available*/
                ShowLogToast.ShowToast(context, "no internet connection", Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            ShowLogToast.ShowLog("payslip sent request JSONException--" + e.getMessage());
        }
    }

    /**
     * Handles the result broadcast by the async task.
     *
     * @param bundle contains the values passed as a bundle
     */

    void getAsyncResult(Bundle bundle) {
        // Status 1 carries a response body to parse; 0 and 2 only show their message, and other
        // codes are ignored.
        int status_code = bundle.getInt("status_code_async");
        String message = bundle.getString("message_async");
        String object = bundle.getString("object_async");
        // The type is read but not used for routing.
        bundle.getString("type_async");

        switch (status_code) {
            case 0:
                ShowLogToast.ShowToast(context, message, Toast.LENGTH_SHORT);
                break;
            case 1:
                getpayslipResponse(object, message);
                break;
            case 2:
                ShowLogToast.ShowToast(context, message, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Parses the payslip response returned by the async task.
     *
     * @param objectstr the response body as a JSON string
     */
    void getpayslipResponse(String objectstr, String message) {
        try {
            JSONObject jsonObject = new JSONObject(objectstr);
            int success = jsonObject.getInt("success");
            // Any success value other than 1 shows the empty panel instead of the card.
            if (success == 1) {

                htmlStringdata = jsonObject.getString("data");
                ShowLogToast.ShowLog("test-->" + htmlStringdata);

                cv_pdf_file.setVisibility(View.VISIBLE);
                fl_no_payslip.setVisibility(View.GONE);
                // Dismissed before the log lines, so slow logging does not keep the dialog up.
                pDialog.dismiss();

               ShowLogToast.ShowToast(context, "File download in phone storage.", Toast.LENGTH_LONG);

                // fromHtml is applied twice so that entity-escaped markup is first unescaped and
                // then stripped for the log. For example, "&lt;b&gt;x&lt;/b&gt;" becomes
                // "<b>x</b>" and then "x".
                ShowLogToast.ShowLog("htmlStringdata-->" + Html.fromHtml(Html.fromHtml(htmlStringdata).toString()));
                ShowLogToast.ShowLog("jsonObject1-->" + jsonObject);

            } else {
                fl_no_payslip.setVisibility(View.VISIBLE);
                pDialog.dismiss();

                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

        } catch (JSONException e) {
            ShowLogToast.ShowLog("payslip response JSONException--" + e.getMessage());
        }
    }

    /**
     * Posts the month's range as JSON to the payslip history endpoint. The auth token is read from
     * preferences, with the string "null" as fallback, and appended straight after TOKEN_KEY to
     * form the request target.
     */
    private void fetchPayshipHistory() {
        try {
            String authtoken = Preferences.readAuthToken(context, "auth_token", "null");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ApiConstants.FROM_DATE, edt_from_date.getText().toString().trim());
            jsonObject.put(ApiConstants.TO_DATE, edt_to_date.getText().toString().trim());

            ShowLogToast.ShowLog("jsonObject--->" + jsonObject + "--" + ApiConstants.PAYSLIP_HISTORY_API);

            // For example a token "abc" gives PAYSLIP_HISTORY_API + TOKEN_KEY + "abc"; the token
            // is appended as stored, with no encoding.
            String topic = ApiConstants.PAYSLIP_HISTORY_API + ApiConstants.TOKEN_KEY + authtoken;
            // Results are routed by HTTP status class. Only a 2xx response updates the views. A
            // 4xx, 5xx or failed request closes the progress dialog and says so; 1xx and 3xx only
            // log.
            NetworkConnection.makeAPostRequest(topic, jsonObject.toString(), null, new OnReceivingResult() {
                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);

                    ShowLogToast.ShowLog("100---" + remoteResponse.getMessage());
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);
                        // The body must be a JSON object whose "success" is an int; otherwise a
                        // JSONException is printed and none of the views below change.
                        JSONObject jsonObject = new JSONObject(remoteResponse.getMessage());
                        int success = jsonObject.getInt("success");
                        if (success == 1) {

                            // Kept for later: the PDF is built from this string only when the card
                            // is tapped.
                            htmlStringdata = jsonObject.getString("data");
                            ShowLogToast.ShowLog("test-->" + htmlStringdata);

                            cv_pdf_file.setVisibility(View.VISIBLE);
                            fl_no_payslip.setVisibility(View.GONE);
                            pDialog.dismiss();

                            // With yearValue 2023 and monthValue 3 the name is
                            // "2023_March_payslip.pdf"; the card's click handler builds the same
                            // name, so the label matches the file it writes.
                            String photo_name = (yearValue + "_" + months + "_" + "payslip.pdf");
                            tv_pdf_name.setText(photo_name);
                            File pdfFile = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/" + photo_name);

                            ShowLogToast.ShowLog("jsonObject1-->" + jsonObject);

                        } else {
                            // A reply with success other than 1 shows the empty panel and leaves
                            // the card hidden.
                            fl_no_payslip.setVisibility(View.VISIBLE);
                            pDialog.dismiss();

                            if (pDialog.isShowing())
                                pDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                    ShowLogToast.ShowLog("remoteResponse 400--->" + remoteResponse.toString());
                    // Client and server errors both close the dialog and show the same generic
                    // message; only the log tells them apart.
                    pDialog.dismiss();
                    ShowToast.showErrorMessage(context, "Request encountered a technical error.", Toast.LENGTH_SHORT);
                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);

                    ShowLogToast.ShowLog("remoteResponse 500--->" + remoteResponse.getMessage());
                    pDialog.dismiss();
                    ShowToast.showErrorMessage(context, "Request encountered a technical error.", Toast.LENGTH_SHORT);
                }

                @Override
                public void onErrorResult(IOException e) {
                    e.getStackTrace();
                    // A failed request without any HTTP status ends up here, so the message points
                    // at connectivity.
                    pDialog.dismiss();
                    ShowToast.showErrorMessage(context, "Unable to establish internet connectivity.", Toast.LENGTH_SHORT);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker preset to today, whatever the field already holds. Choosing a date only
     * rewrites the field's text.
     */
    private void showDatePickerDialog(final EditText control, final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence +1: picking 5 March 2024 delivers month
                // 2 and writes "5/3/2024", the same unpadded day/month/year form setYearAndMonth
                // uses.
                String selectedDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                control.setText(selectedDate);
            }
        }, year, month, day);
        datePickerDialog.show();
    }


    /**
     * Background download that writes the body at urls[0] into the payslip folder and reports
     * percent progress through notification id 0. createPDFFile starts it with the tidied HTML as
     * its argument.
     */
    private class BackTask extends AsyncTask<String, Integer, Void> {

        NotificationCompat.Builder mBuilder;
        NotificationManager mNotifyManager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the builder exists
            // before the first progress update.
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle("File Download").setContentText("Download in progress")
                    .setSmallIcon(R.drawable.ic_launcher);
        }

        protected Void doInBackground(String... urls) {

            try {
                // The argument must parse as a URL; text that does not throws
                // MalformedURLException into the outer catch, which only logs.
                URL url = new URL(urls[0]);
                try {
                    String photo_name = (yearValue + "_" + months + "_" + "payslip.pdf");
                    File OtherFile = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/" + photo_name);
                    Toast.makeText(context, "/HRMS/App/Payslips/" + photo_name, Toast.LENGTH_LONG).show();

                    // Downloads only when the year_month PDF already exists; otherwise it logs
                    // "Not found" and returns.
                    if (OtherFile.exists()) {
                        HttpURLConnection c = (HttpURLConnection) url.openConnection();
                        InputStream inputStream = c.getInputStream();


                        // getting file name
                        String path = url.getPath();
                        // Takes the last path segment as the file name: a path "/files/a/slip.pdf"
                        // gives "slip.pdf".
                        String result = path.substring(path.lastIndexOf('/') + 1);


                        // The name is joined under the path of OtherFile, so OtherFile is treated
                        // as a folder here.
                        String fileName = OtherFile + "/" + result;


                        FileOutputStream fos = new FileOutputStream(fileName);


                        int lengthOfFile = c.getContentLength();
                        // create a buffer...
                        byte[] buffer = new byte[1024];
                        int len1 = 0;
                        // total is a long so total * 100 cannot overflow int for large files.
                        long total = 0;

                        while ((len1 = inputStream.read(buffer)) != -1) {
                            total += len1;
                            // Percent from bytes read so far: 512 of 2048 bytes gives 51200 / 2048
                            // = 25.
                            publishProgress((int) ((total * 100) / lengthOfFile));
                            fos.write(buffer, 0, len1);
                        }
                        inputStream.close();
                        fos.flush();
                        fos.close();
                    } else {
                        String message = OtherFile.toString();
                        Log.e("Error", "Not found: " + message);
                    }
                } catch (Exception e) {
                    ShowLogToast.ShowLog("file Exception--" + e.getMessage());
                }
            } catch (Exception e) {
                ShowLogToast.ShowLog("notification Exception--" + e.getMessage());
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false);
            // Reusing id 0 updates the same notification in place instead of posting a new one per
            // chunk.
            mNotifyManager.notify(0, mBuilder.build());
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs even when doInBackground failed, because it swallows its exceptions;
            // setProgress(0, 0, false) removes the bar.
            mBuilder.setContentText("Download complete");
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(0, mBuilder.build());
        }
    }

    /**
     * Renders HTML into a Letter-size PDF at path. JTidy first rewrites the markup as XHTML so
     * that iText's XMLWorker can parse it. Returns true once the document is closed; any exception
     * deletes the partial file and returns false, so callers open the file only on true.
     */
    public boolean createPDFFile(String data, String path, File file) {

        try {
            Document document = new Document(PageSize.LETTER);
            // The output stream opens, and truncates any earlier file at path, before any parsing,
            // so a failure below leaves a file that the catch block removes.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();

            Tidy tidy = new Tidy();
            tidy.setXHTML(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            tidy.setCharEncoding(3); // UTF-8
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // encoding set on Tidy.
            tidy.parse(new ByteArrayInputStream(data.getBytes()), out);
            String htmlData = out.toString("UTF-8");

            // An empty Tidy result starts no background download; the PDF is still rendered from
            // it below.
            if (!htmlData.equals("")) {
                new BackTask().execute(htmlData);
            }
            Log.i("CHECKING", "JTidy Out: " + htmlData);
            InputStream is = new ByteArrayInputStream(htmlData.getBytes());
            // XMLWorker writes the parsed XHTML into the open document; the charset tells it how
            // to decode the bytes produced just above.
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, is, null, Charset.forName("UTF-8"));

            // Closing writes the PDF's trailing structures; without it the file at path would not
            // be readable.
            document.close();
            return true;
        } catch (Exception e) {
            File infoFile = new File(path);
            // A missing file here means the stream never opened, so there is nothing to remove.
            if (infoFile.exists()) {
                boolean isDeleted = infoFile.delete();
                Log.i("CHECKING", "PDF isDeleted: " + isDeleted);
            }
            ShowLogToast.ShowLog("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the whole body at fileURL into memory and writes it to the file given as directory. It
     * opens the URL twice, once for the length and once for the data; readFully throws
     * EOFException if fewer bytes than that length arrive, and any IOException is dropped.
     */
    private static void downloadFile(String fileURL, File directory) {
        try {
            URL url = new URL(fileURL);
            int lengthOfFile = url.openConnection().getContentLength();
            DataInputStream dis = new DataInputStream(url.openStream());

            byte[] fileData = new byte[lengthOfFile];
            dis.readFully(fileData);

            dis.close();

            DataOutputStream dos = new DataOutputStream(new FileOutputStream(directory));
            dos.write(fileData);
            dos.flush();
            dos.close();

        } catch (IOException ioe) {
        }
    }

    private void writeToFile(String data, Context context) {
        try {
            // openFileOutput writes to the app's private storage, and MODE_PRIVATE replaces
            // config.txt's contents on each call.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Attaches the click and touch listeners and then the multi-choice setup; calling it again
     * swaps in new listener objects, so no handler runs twice.
     */
    private void setOnitemClick() {
        PayshipFubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cv_pdf_file.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Request code 166 stands for read access and 196 for write access, the same codes
                // passed to requestPermissions below.
                CheckPermission.CheckDefaultPermission(PayslipListActivity.this, 166);

                CheckPermission.CheckDefaultPermission(PayslipListActivity.this, 196);

                // Read is checked before write: without read, only read is requested and nothing
                // is built, so a later tap is needed to reach the write check and the PDF.
                if (ContextCompat.checkSelfPermission(PayslipListActivity.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(PayslipListActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The same year_month name shown on the card; each tap rebuilds the file,
                        // overwriting the earlier one.
                        String photo_name = (yearValue + "_" + months + "_" + "payslip.pdf");
                        File pdfFile = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/" + photo_name);
                        // The viewer is launched only when rendering finished; a null
                        // htmlStringdata fails inside createPDFFile and nothing opens.
                        if (createPDFFile(htmlStringdata, pdfFile.getAbsolutePath(), pdfFile)) {
                            openPayslip(pdfFile);
                        }
                    } else {
                        ActivityCompat.requestPermissions(PayslipListActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 196);
                    }
                } else {
                    ActivityCompat.requestPermissions(PayslipListActivity.this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 166);
                }
            }
        });
        edt_from_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acting on ACTION_UP opens one picker per tap rather than one on press and
                // another on release.
                if (MotionEvent.ACTION_UP == motionEvent.getAction())
                    showDatePickerDialog(edt_from_date, false);

                // Returning false lets the EditText still handle the touch, such as taking focus.
                return false;
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening for the to-date field; the from-date
        // field is not given this input type.
        edt_to_date.setInputType(InputType.TYPE_NULL);

        edt_to_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction())
                    showDatePickerDialog(edt_to_date, false);

                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read from the row's own view rather than payslipsList, so after a
                // search filter the tap still opens the file the row displays.
                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                String filename = textView.getText().toString();
                File pdfFile = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/" + filename);
                openPayslip(pdfFile);
            }
        });
        multiChoiceMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException e) {
            // receiver was never registered
        }

    }

    /**
     * Receives the result broadcast by the async task.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // Handles only broadcasts whose "broadcast_type" is "ASYNC_TASK", passing their extras to
        // getAsyncResult.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                String type = bundle.getString("broadcast_type");
                switch (type) {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;
                }
            }
        }
    };

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the id extra is absent, which matches no id returned by enqueue.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // This toast appears for every broadcast this receiver gets; the one inside the check
            // repeats it only when the ids match.
            ShowLogToast.ShowToast(PayslipListActivity.this,"Download Completed",Toast.LENGTH_SHORT);

            if (downloadID == referenceId) {

                ShowLogToast.ShowToast(PayslipListActivity.this,"Download Completed",Toast.LENGTH_SHORT);

            }

        }
    };

    /**
     * Queues a DownloadManager request for the URL held in htmlStringdata, saved under
     * /HRMS5/Payslip with a time-stamped name; the returned id goes to downloadID.
     */
    private void beginDownload() {

        String rootDir = Environment.getExternalStorageDirectory()
                + "";
        // "ddMMyyhhmmss" uses 12-hour hours: 5 March 2024 at 14:07:09 gives "050324020709", so the
        // file is "HR5-050324020709.pdf".
        String stringdate = DateFormat.format("ddMMyyhhmmss", new Date().getTime()).toString();
        File file = new File(rootDir, "/HRMS5/Payslip");
        if (!file.exists()) {
            // Creates any missing parent folders so the destination URI below points into an
            // existing folder.
            file.mkdirs();
        }

        File pdfFile = new File(file, "HR5-" + stringdate + ".pdf");

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(htmlStringdata))
                .setTitle("HRMS5")
                .setDescription("Downloading Certificate")
                .setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(pdfFile))
                .setAllowedOverMetered(true).setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Keeping the id lets onDownloadComplete match the completion broadcast to this request.
        downloadID = manager.enqueue(request);
    }

    /**
     * Sets up the contextual bar: selectedCount drives the title and the singular or plural delete
     * wording, while the adapter tracks which positions are highlighted. Delete waits for the undo
     * snackbar to time out before touching files.
     */
    private void multiChoiceMode() {

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            private int selectedCount = 0;

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                // Checking two rows shows "2 selected"; unchecking one then shows "1 selected".
                if (checked) {
                    selectedCount++;
                    adapter.setNewSelection(position, checked);
                } else {
                    selectedCount--;
                    adapter.removeSelection(position);
                }
                actionMode.setTitle(selectedCount + " selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Reset because the listener object outlives one action mode and the count would
                // otherwise carry over.
                selectedCount = 0;
                getMenuInflater().inflate(R.menu.menu_payslip_contextual, menu);

                MenuItem action_delete = menu.findItem(R.id.action_delete);
                MenuItem action_share = menu.findItem(R.id.action_share);
                Drawable drawablrDelete = action_delete.getIcon();
                Drawable drawablrShare = action_share.getIcon();

                // Setting new color
                drawablrDelete.mutate().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
                drawablrShare.mutate().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
                action_delete.setIcon(drawablrDelete);
                action_share.setIcon(drawablrShare);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

                // false tells the framework the menu was not changed here.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clears the adapter's highlights however the mode ends, by Back, done or
                // mode.finish.
                adapter.clearSelection();
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
                int id = menuItem.getItemId();
                switch (id) {
                    case R.id.action_delete:
                        // One selection says "payslip", two or more say "payslips".
                        String word = (selectedCount < 2) ? "payslip" : "payslips";
                        builder.setTitle("Delete")
                                .setMessage("The selected " + word + " will be deleted")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The snackbar is anchored on the delete action's view
                                        // found in the activity.
                                        final Snackbar snackbar = Snackbar.make(findViewById(R.id.action_delete), "Deleted", Snackbar.LENGTH_LONG);
                                        snackbar.setAction("Undo", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                snackbar.dismiss();
                                                showUndone();
                                            }
                                        });
                                        snackbar.setActionTextColor(Color.WHITE);
                                        View sbView = snackbar.getView();
                                        sbView.setBackgroundColor(ContextCompat.getColor(PayslipListActivity.this, R.color.colorPrimary));
                                        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                                        textView.setTextColor(Color.WHITE);
                                        // Overrides LENGTH_LONG with an explicit duration; files
                                        // are deleted when it times out.
                                        snackbar.setDuration(4000); // 4 seconds

                                        snackbar.addCallback(new Snackbar.Callback() {
                                            @Override
                                            public void onDismissed(Snackbar transientBottomBar, int event) {

                                                // Only a timeout deletes the selected files, clears
                                                // the selection and ends the action mode. Dismissal by
                                                // Undo, a swipe or a new snackbar deletes nothing.
                                                switch (event) {
                                                    case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                                        // Each checked position's name is resolved against
                                                        // the payslip folder and deleted; positions refer to
                                                        // payslipsList, which is cleared only after this
                                                        // loop.
                                                        for (int position : adapter.getCurrentCheckedPosition()) {
                                                            new File(pdfFile, payslipsList.get(position).getName()).delete();
                                                        }
                                                        selectedCount = 0;
                                                        adapter.clearSelection();
                                                        mode.finish();
                                                        // Cleared before getValues so that rereading the
                                                        // folder does not append rows to the old ones;
                                                        // getValues also attaches a new adapter.
                                                        payslipsList.clear();
                                                        getValues();
                                                        // Shows the empty panel if the rebuilt list has no
                                                        // rows.
                                                        checkIfNoPayslips();
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onShown(Snackbar snackbar) {

                                            }
                                        });
                                        snackbar.show();

                                    }
                                })
                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        return true;
                    case R.id.action_share:
                        share();
                        return true;
                }
                // Other menu items are also reported as handled, with no action.
                return true;
            }


            // Confirms the undo to the user; nothing was deleted because deletion happens only on
            // timeout.
            void showUndone() {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.action_delete), "Undone", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(PayslipListActivity.this, R.color.colorPrimary));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.setDuration(3000); // 3 seconds
                snackbar.show();
            }

        });

        setOnitemLongClick();
    }

    private void openPayslip(File pdfFile) {
        Uri path = Uri.fromFile(pdfFile);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            ShowToast.showErrorMessage(context, "No Application available to view your payslip. Install pdf viewer then try again.", Toast.LENGTH_SHORT);
        }
    }

    private void share() {
        // Shares the first checked row's file.
        File file = new File(pdfFile, payslipsList.get(adapter.getCurrentCheckedPosition().iterator().next()).getName());
        Uri path = Uri.fromFile(file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        // The chooser lets the user pick the target app each time instead of using a default.
        startActivity(Intent.createChooser(shareIntent, "Share using:"));
    }

    /**
     * Returns the most recently modified entry in the payslip folder, of any file type, or null
     * with an error toast when the folder is missing, unreadable or empty.
     */
    private File getLatestFilefromDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Payslips/");
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            ShowToast.showErrorMessage(context, "File does not exist.", Toast.LENGTH_SHORT);
            return null;
        }

        File lastModifiedFile = files[0];
        // Linear scan keeping the newest file; on equal times the one listed first stays.
        for (int i = 1; i < files.length; i++) {
            if (lastModifiedFile.lastModified() < files[i].lastModified()) {
                lastModifiedFile = files[i];
            }
        }
        return lastModifiedFile;
    }

    private void setOnitemLongClick() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the row against the adapter's own record of checked positions rather
                // than the ListView's.
                listView.setItemChecked(position, !adapter.isPositionChecked(position));
                return false;
            }
        });
    }

    // Checks if there are no payslips
    private void checkIfNoPayslips() {
        // An empty list shows the "no payslip" panel and hides the list; otherwise the reverse.
        if (payslipsList.size() < 1) {
            fl_no_payslip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            fl_no_payslip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_all_my_payslips, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // MenuItemCompat fetches the SearchView from the support action view of the menu item.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                iv_test.startAnimation(startRotateAnimation);

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                iv_test.startAnimation(startRotateAnimation);
                // false lets the SearchView carry out its default submit handling after the
                // animation starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters as the user types; the query is trimmed so leading or trailing spaces do
                // not affect matching.
                adapter.filter(s.trim());
                // invalidate asks the list to redraw with the filtered rows.
                listView.invalidate();
                return true;
            }
        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the Back key.
                onBackPressed();
                return true;
            case R.id.action_search:
                // Reported as handled here, because the SearchView action view reacts to the tap
                // itself.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish after super makes sure the activity closes even if super.onBackPressed returns
        // without closing it.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, so the empty panel reflects the list loaded from disk; a later
        // successful reply hides the panel again.
        checkIfNoPayslips();
    }
}
