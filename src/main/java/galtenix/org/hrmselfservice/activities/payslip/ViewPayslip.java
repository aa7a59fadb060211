/*
 * Opens the current month's payslip PDF as soon as the activity starts. It looks for
 * year_month_payslip.pdf in a "payslips" folder at the external storage root. If the file is
 * absent, an AsyncTask downloads the sample payslip URL there and opens the file in an external
 * viewer when the task reports success. A second path, loadPdf, shows the same URL through a
 * document viewer URL in a hidden WebView with a FragmentDialog, and MyWebViewClient reveals the
 * WebView and download button when a page finishes. The calendar and month_format fields tie every
 * file name to the moment the activity was constructed.
 */
package galtenix.org.hrmselfservice.activities.payslip;

import android.app.DownloadManager;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.fragments.dialogs.FragmentDialog;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.FileDownloader;

public class ViewPayslip extends BaseTimerActivity {
    FloatingActionButton fa_details;
    FragmentDialog dialog;
    FragmentManager manager;
    /**
     * Captured at construction and never updated; every file name in this class uses its year and
     * month.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Abbreviated month in the default locale. For March 2019 this gives "2019_Mar_payslip.pdf",
     * unlike the full month name and HRMS/App/Payslips folder that PayslipActivity uses.
     */
    SimpleDateFormat month_format = new SimpleDateFormat("MMM");
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_payslip);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is dereferenced without a check, so the layout's toolbar must be set
        // as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("My payslip");
        manager = getFragmentManager();
        dialog = new FragmentDialog();
        wv = (WebView) findViewById(R.id.wv_payslip_pdf);
        // JavaScript, plugins and file access are enabled before anything is loaded. The view then
        // stays hidden until MyWebViewClient.onPageFinished shows it.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(true);
        wv.setVisibility(View.GONE);

        fa_details = (FloatingActionButton) findViewById(R.id.fa_details);
        fa_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String fileName = calendar.get(Calendar.YEAR) + "_" + month_format.format(calendar.getTime()) + "_payslip.pdf";
                    // execute returns as soon as the task is queued. The snackbar below therefore
                    // appears without waiting for the result, and the catch only sees errors
                    // raised while queuing, not a failed download.
                    new DownloadFile().execute(ApiConstants.SAMPLE_PAYSLIP_URL, fileName);
                    Snackbar snackbar = Snackbar.make(view, "Download complete", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception ex) {
                    Toast.makeText(ViewPayslip.this, "Download failed.\nCheck your internet connection and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden until a page finishes loading in the WebView.
        fa_details.setVisibility(View.GONE);
        checkIfExists();
    }

    /**
     * Shows the progress dialog first so onPageFinished can dismiss it. The viewer address is
     * built by plain string concatenation of the two constants, with no encoding.
     */
    void loadPdf() {
        dialog.show(manager, "dialog");
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // Any download the page starts goes to the system DownloadManager and is saved
                // into the public Downloads folder under the fixed name "download", whatever the
                // original file name was.
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "download");
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });
        wv.setWebViewClient(new MyWebViewClient());
        String url = ApiConstants.DOCUMENT_VIEWER_URL + ApiConstants.SAMPLE_PAYSLIP_URL;
        wv.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewPayslip.this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the file straight away if it exists. Otherwise it downloads the file and opens it in
     * onPostExecute, which runs on the main thread, only when the task returns true.
     */
    void checkIfExists() {
        String fileName = calendar.get(Calendar.YEAR) + "_" + month_format.format(calendar.getTime()) + "_payslip.pdf";
        final File file = new File(Environment.getExternalStorageDirectory(), "payslips/" + fileName);
        if (file.exists()) {
            openPayslip(file);
        } else if (!file.exists()) {
            try {
                // This anonymous subclass adds the open-or-toast step; the plain DownloadFile
                // started by the button has no onPostExecute.
                new DownloadFile() {
                    @Override
                    protected void onPostExecute(Boolean downloaded) {
                        if (downloaded) {
                            openPayslip(file);
                        } else {
                            Toast.makeText(ViewPayslip.this, "Download failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(ApiConstants.SAMPLE_PAYSLIP_URL, fileName);
            } catch (Exception ex) {
                Toast.makeText(this, "Download failed.\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    void openPayslip(File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ViewPayslip.this, "No Application available to view your payslip. \nPlease install any pdf viewer then try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Argument [0] is the URL and [1] the file name inside the external "payslips" folder. Fewer
     * than two arguments throws ArrayIndexOutOfBoundsException on the worker thread. The result
     * is whether the whole file arrived.
     */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorage = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorage, "payslips");
            // The result of mkdir is not checked. If the folder is still missing, createNewFile
            // below throws, the error is only printed, and FileDownloader is still called.
            if (!folder.exists()) {
                folder.mkdir();
            }
            File file = new File(folder, fileName);
            try {
                // From here on an empty file exists at this path, before FileDownloader writes any
                // bytes. An exists() check therefore cannot tell a finished download from one just
                // started; a failed download (Download.fetch) removes the file again.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Whatever FileDownloader reports for this file becomes the task's result, which
            // onPostExecute receives.
            return FileDownloader.downloadFile(fileUrl, file);
        }
    }

    /**
     * Keeps every navigation inside this WebView and ties the progress dialog to page loads.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView this code has handled the URL itself. The dialog is
            // shown again for each navigation if it is not already showing.
            view.loadUrl(url);
            if (!dialog.getDialog().isShowing()) {
                dialog.show(manager, "dialog");
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // The WebView and download button are revealed; the dialog is dismissed only
                // while the progress dialog is still showing.
                if (dialog.getDialog().isShowing()) {
                    wv.setVisibility(View.VISIBLE);
                    fa_details.setVisibility(View.VISIBLE);
                    dialog.getDialog().dismiss();
                } else {
                    wv.setVisibility(View.VISIBLE);
                    fa_details.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // Any failure while switching views or dismissing the dialog is logged and
                // reported in a toast instead of propagating.
                ex.printStackTrace();
                Log.e("WebView Error", ex.getMessage());
                Toast.makeText(getApplicationContext(), "Error Loading page" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
