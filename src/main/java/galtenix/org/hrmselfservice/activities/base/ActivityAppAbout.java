/*
 * Runs the About screen on top of BaseTimerActivity. onCreate builds a custom toolbar with the
 * user's avatar, initials and a rotating image, then init finds the WebView and the section
 * layouts, and setEvts wires them. Each social icon checks connectivity. It then swaps the about,
 * contact and more-info sections for the WebView and loads that icon's page. MyWebViewClient keeps
 * link navigation inside the WebView and shows pDialog from page start until the page finishes or
 * fails. Scrolling down hides the accounts bar and scrolling up shows it. Back first leaves
 * WebView mode before closing the screen.
 */
package galtenix.org.hrmselfservice.activities.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.custom.ObservableWebView;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class ActivityAppAbout extends BaseTimerActivity {

    /**
     * Holds the activity itself, set in onCreate, which ProgressDialog needs as a window-capable
     * context.
     */
    private Context context;
    private ProgressDialog pDialog;
    private ObservableWebView webview;
    private WebSettings webSettings;
    private AlertDialog.Builder builder;
    /**
     * Shown as a short error toast whenever an icon is tapped without connectivity.
     */
    private static String message = "Could not establish internet connectivity!";

    /**
     * ll_webview visible means browsing mode, while about, contact and more-info visible means the
     * default view. The icon handlers and onBackPressed switch between the two.
     */
    private LinearLayout ll_accounts, ll_webview, ll_about, ll_contact, ll_more_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // All header setup sits inside this check, but init runs either way.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            //inflate custom_toolbar.xml as an action bar.

            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent means the layout's root parameters are dropped, and setCustomView
            // applies the action bar's defaults instead.
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            //used setCustomView method to set the custom action bar
            getSupportActionBar().setCustomView(v);
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate);
            // This view is looked up in the activity content, not the toolbar view. Its
            // LayoutParams cast requires a RelativeLayout parent.
            ImageView image = (ImageView) findViewById(R.id.iv_test);
            CircleImageView iv_user_image = (CircleImageView) v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, iv_user_image);
            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            String sp_initials = Preferences.readInitials(context, "initials", "-");
            tv_initials.setText(sp_initials);
            RelativeLayout.LayoutParams image_params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // setMargins takes raw pixels, not dp.
            image_params.setMargins(111, 47, 0, 0);
            image.setLayoutParams(image_params);
            image.startAnimation(hyperspaceJumpAnimation);

            // setStatusBarColor exists from Lollipop on, and it only takes effect with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.hrms_color_6));
            }
        }
        init();
    }

    private void init() {

        pDialog = new ProgressDialog(context);
        webview = (ObservableWebView) findViewById(R.id.webview1);
        webSettings = webview.getSettings();

        ll_accounts = (LinearLayout) findViewById(R.id.ll_accounts);
        ll_webview = (LinearLayout) findViewById(R.id.ll_webview);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        ll_more_info = (LinearLayout) findViewById(R.id.ll_more_info);

        // Runs after the lookups because it uses webSettings, webview and the section layouts.
        setEvts();

    }

    private void setEvts() {
        webSettings.setUseWideViewPort(true);
        // Wide viewport with overview mode lays a page out at its own width, then zooms out to fit
        // the screen. JavaScript is on for scripted pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // The client is set before any page loads, so every load goes through its dialog and error
        // handling.
        webview.setWebViewClient(new MyWebViewClient());
        // hide the accounts bar while scrolling down, show it again while scrolling up
        webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            public void onScroll(int l, int t, int oldl, int oldt) {
                // t is the new vertical offset and oldt the previous one, so t > oldt means the
                // content moved down. Equal offsets change nothing, and the isShown checks stop
                // the animation restarting on every scroll event.
                if (t > oldt) {
                    if (ll_accounts.isShown()) {
                        hideAccounts();
                    }
                } else if (t < oldt) {
                    if (!ll_accounts.isShown()) {
                        showAccounts();
                    }
                }
            }
        });

        findViewById(R.id.iv_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, only the toast appears and the layouts stay as they are.
                if (!Utils.isConnected(context)) {
                    ShowToast.showErrorMessage(context, message, Toast.LENGTH_SHORT);
                } else {
                    // The sections are swapped only from the default view. If the WebView is
                    // already showing, it stays and just loads the new page.
                    if (ll_about.isShown()) {
                        ll_about.setVisibility(View.GONE);
                        ll_contact.setVisibility(View.GONE);
                        ll_more_info.setVisibility(View.GONE);
                        ll_webview.setVisibility(View.VISIBLE);
                    }
                    // The message is set before loading, and onPageStarted then shows the dialog
                    // with it.
                    pDialog.setMessage("Loading Facebook...");
                    openURL("https://www.facebook.com/examplecompany");
                }
            }
        });

        // Same flow as the first icon, with its own message and page.
        findViewById(R.id.iv_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isConnected(context)) {
                    ShowToast.showErrorMessage(context, message, Toast.LENGTH_SHORT);
                } else {
                    if (ll_about.isShown()) {
                        ll_about.setVisibility(View.GONE);
                        ll_contact.setVisibility(View.GONE);
                        ll_more_info.setVisibility(View.GONE);
                        ll_webview.setVisibility(View.VISIBLE);
                    }
                    pDialog.setMessage("Loading Twitter...");
                    openURL("http://twitter.com/ExampleCompany");
                }
            }
        });

        // Same flow again, for the third social page.
        findViewById(R.id.iv_linkedin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isConnected(context)) {
                    ShowToast.showErrorMessage(context, message, Toast.LENGTH_SHORT);
                } else {
                    if (ll_about.isShown()) {
                        ll_about.setVisibility(View.GONE);
                        ll_contact.setVisibility(View.GONE);
                        ll_more_info.setVisibility(View.GONE);
                        ll_webview.setVisibility(View.VISIBLE);
                    }
                    pDialog.setMessage("Loading Linkedin...");
                    openURL("https://www.linkedin.com/in/example-company/");
                }
            }
        });

    }

    private void openURL(String url) {
        // Focus moves to the WebView so it receives key and scroll input for the new page.
        webview.loadUrl(url);
        webview.requestFocus();

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the URL here and returning true keeps followed links inside this WebView
            // rather than handing them to another app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The isShowing check keeps redirects, which start several pages, from calling show
            // repeatedly.
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The dialog is closed so the spinner does not stay up after a failure, and the error
            // description is toasted.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            ShowToast.showErrorMessage(context, "WebView Error " + description, Toast.LENGTH_SHORT);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAccounts() {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.view_show);
        // Visibility is set before the animation starts so the bar is drawn while it slides in.
        ll_accounts.setVisibility(View.VISIBLE);
        ll_accounts.startAnimation(a);
    }

    private void hideAccounts() {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.view_hide);
        ll_accounts.startAnimation(a);
        ll_accounts.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // In browsing mode, back restores the three sections and the accounts bar and hides the
        // WebView without leaving the screen. A second back reaches super and closes the activity.
        if (ll_webview.isShown()) {
            ll_about.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            ll_more_info.setVisibility(View.VISIBLE);
            ll_accounts.setVisibility(View.VISIBLE);
            ll_webview.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
