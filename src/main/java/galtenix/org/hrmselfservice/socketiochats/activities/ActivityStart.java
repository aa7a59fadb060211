/*
 * Runs a screen that opens a Socket.IO connection when it is created and, when the floating button
 * is tapped, checks the user's chat login over HTTP before sending the result on the socket. The
 * GET goes to the chat authentication endpoint with the stored auth token appended. A response
 * with success equal to 1 is emitted as a whole on the "message" event; any other result shows a
 * dialog. One progress dialog and one dialog builder are shared by the click handler, the request
 * callbacks and the retry dialog. Setup runs as a chain, onCreate to setToolbar to initComponents
 * to addEvts, so context and the views exist before any listener uses them.
 */
package galtenix.org.hrmselfservice.socketiochats.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.util.Arrays;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class ActivityStart extends BaseTimerActivity {

    /**
     * Assigned in setToolbar before initComponents, which needs it to build both dialogs.
     */
    private Context context;
    /**
     * Created in onCreate and used later by the connect listener, the emit helpers and onDestroy.
     */
    private Socket mSocket;
    private FloatingActionButton fab;

    /**
     * Shared by every request path; each show and dismiss is guarded by isShowing, so repeated
     * calls neither stack nor fail on an already closed dialog.
     */
    private ProgressDialog pDialog;
    /**
     * Reused on every failure: setMessage and the button setters overwrite the previous values,
     * then show builds a new dialog from them.
     */
    private AlertDialog.Builder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_start);
        setToolbar();


        try{

            // Uses the platform's default SSL context and turns reconnection on, with 1000 ms as
            // the reconnection delay.
            IO.Options options = new IO.Options();
            options.sslContext = SSLContext.getDefault();
            options.reconnection=true;
            options.reconnectionDelay=1000;
            mSocket = IO.socket(ApiConstants.SOCKETIO_URL,options);

            // connect starts the connection in the background, so the log below only means an
            // attempt began, not that the socket is connected.
            mSocket.connect();

            Log.e("Socket","connected");


        } catch(Exception e){
            Log.e("Socket exception",e+"");
        }


        // The manager fires "transport" for each transport it creates, for example polling and
        // then a websocket upgrade, so an error listener is attached to every one.
        mSocket.io().on("transport", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                Log.e("EVENT_TRANSPORT"," transport "+args[0]);


                Transport transport = (Transport)args[0];
                transport.on("error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // Transport errors carry an Exception; its cause is printed as well
                        // because the underlying I/O failure is often wrapped.
                        Exception e = (Exception)args[0];
                        Log.e("EVENT_TRANSPORT"," transport ");
                        Log.e("EVENT_TRANSPORT"," transport "+args[0]);
                        e.printStackTrace();
                        if (e.getCause() != null) {
                            e.getCause().printStackTrace();
                        }

                    }
                });
            }
        });
        // Runs each time the socket connects, and sends a fixed text on the "message" event.
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("EVENT_CONNECT"," conn ");
                // the connect event may arrive without arguments
                Log.e("EVENT_CONNECT"," conn "+(args.length > 0 ? args[0] : ""));

                mSocket.emit("message", "android to server from event message");
            }
        });
        mSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("EVENT_CONNECT_ERROR"," err length  "+args.length);
                Log.e("EVENT_CONNECT_ERROR"," err   "+args[0]);
            }
        });

        // Socket callbacks run on the client's own thread rather than the UI thread, so this
        // handler only logs.
        mSocket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("EVENT_MESSAGE","socket event message");
                Log.e("EVENT_MESSAGE","socket event message"+Arrays.toString(args));
            }
        });




    }


    /**
     * Besides the toolbar, this stores the context and then starts initComponents, so it must run
     * after setContentView.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // setStatusBarColor exists only from API 21, hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.hrms_color_6));
            }
        }

        initComponents();
    }


    private void initComponents() {

        fab = (FloatingActionButton) findViewById(R.id.fab);
        pDialog = new ProgressDialog(context);
        // The ContextThemeWrapper applies the MyCheckBox style to every dialog built from this
        // builder.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));


        addEvts();
    }

    private void addEvts() {
        // The click shows the progress dialog at once; authenticateChat checks isShowing again, so
        // it is not shown twice.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
                authenticateChat();

            }
        });
        // Set once, before any click, so the dialog always has this text when shown.
        pDialog.setMessage("Please wait...");
    }


    /**
     * Sends one authentication request; each outcome handled below, whether success, refusal, bad
     * JSON, a Volley error or an exception while building the request, ends by closing the
     * progress dialog.
     */
    private void authenticateChat() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }


        try {
            // Without a stored token the literal text "null" is appended. With token abc, the URL
            // is the CHAT_AUTHENTICATE_API value followed directly by abc.
            final String URL_UPDATE_LEAVE_REQUEST = ApiConstants.CHAT_AUTHENTICATE_API + Preferences.readAuthToken(context, "auth_token", "null");

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    URL_UPDATE_LEAVE_REQUEST, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.e("authenticateChat", "response: " + response);

                                // getInt throws JSONException when "success" is missing or not
                                // numeric, which falls into the retry dialog in the catch below.
                                if(response.getInt("success") == 1){

                                    //emit credentials
                                    emitCredentials(response);

                                    // These keys are read after the credentials have been emitted,
                                    // so a missing key shows the retry dialog even though the emit
                                    // already happened.
                                    Log.e("authenticateChat", "status: " + response.getString("status"));
                                    Log.e("authenticateChat", "handle: " + response.getString("handle"));
                                    Log.e("authenticateChat", "title: " + response.getString("title"));
                                } else {

                                    if(pDialog.isShowing()){
                                        pDialog.dismiss();
                                    }

                                    // The server's own title and message explain the refusal, and
                                    // no retry is offered here.
                                    Utils.showGeneralDialog(context, response.getString("title"), response.getString("message"));

                                }


                            } catch (JSONException e) {

                                showBasicBuilder("Request encountered a technical error.");
                                Log.e("authenticateChat", "JSONException: " + e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String message;
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it must be
                    // tested before the NetworkError branch or it would get the network message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("authenticateChat", "TimeoutError: " + error);
                        message = "Request timeout.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e("authenticateChat", "AuthFailureError: " + error);
                        message = "Unable to authenticate request.";
                    } else if (error instanceof ServerError) {
                        Log.e("authenticateChat", "ServerError: " + error);
                        message = "Request encountered a technical error.";
                    } else if (error instanceof NetworkError) {
                        Log.e("authenticateChat", "NetworkError: " + error);
                        message = "Unable to establish network.";
                    } else if (error instanceof ParseError) {
                        Log.e("authenticateChat", "ParseError: " + error);
                        message = "Unable to fetch content.";
                    } else {
                        // Reached for any VolleyError not matched above, including the base class
                        // itself.
                        message = "Unable to establish internet connectivity.";
                    }

                    showBasicBuilder(message);

                }
            });

            // Adding request to request queue
            jsonObjReq.setRetryPolicy(Utils.getRetryPolicy());
            // Volley's default delivery posts both listeners to the main thread, which is why they
            // touch the dialogs and the builder directly.
            MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
        } catch (Exception e) {

            // Catches failures while building or queuing the request, such as reading the token or
            // building the retry policy.
            showBasicBuilder("Unable to complete request.");
            Log.e("authenticateChat", "Exception: " + e);
        }
    }



    /**
     * Swaps the progress dialog for a message with RETRY, which re-runs authenticateChat, and
     * CANCEL, which only closes the dialog.
     */
    private void showBasicBuilder(String message) {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        builder.setMessage(message)
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!pDialog.isShowing()) {
                            pDialog.show();
                        }
                        authenticateChat();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .show();
    }

    private void emitCredentials(JSONObject response) {
        try {
            // The whole JSONObject from the server is sent as the event payload; the client
            // library serializes it.
            mSocket.emit("message", response);

            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            // The emit has already been queued when this runs, so a missing "message" key only
            // changes which toast appears.
            ShowToast.showSuccessMessage(context, response.getString("message"),0);
            Log.e("emitCredentials", "emitted and event listeners called");


        } catch (JSONException e) {
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            Log.e("emitCredentials", "emitCredentials: " + e);

            ShowToast.showSuccessMessage(context, "Unable to emit credentials",0);

        }
    }

    private void sentPrivateMessage(){
        // Sends a fixed text on the "private message" event.
        mSocket.emit("private message", "message");
    }


    private void sentGroupMessage(){

        // Sends a fixed text on the "group message" event.
        mSocket.emit("group message", "message");

    }


    /**
     * Logs on the socket thread, then posts a second log to the UI thread with runOnUiThread, the
     * step any UI update from a socket event would need.
     */
    private Emitter.Listener handle = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e("handle", "called");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("handle", "called1");
                }
            });
        }
    };

    /**
     * Uses the same two-step pattern, first a log on the socket thread and then one posted to the
     * UI thread.
     */
    private Emitter.Listener handles = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e("handles", "called");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("handles", "called");
                }
            });
        }
    };


    /**
     * Uses the same two-step pattern, first a log on the socket thread and then one posted to the
     * UI thread.
     */
    private Emitter.Listener friends = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e("friends", "called");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("friends", "called1");
                }
            });
        }
    };


    /**
     * Uses the same two-step pattern, first a log on the socket thread and then one posted to the
     * UI thread.
     */
    private Emitter.Listener groups = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e("groups", "called");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("groups", "called1");
                }
            });
        }
    };


    /**
     * Uses the same two-step pattern, first a log on the socket thread and then one posted to the
     * UI thread.
     */
    private Emitter.Listener privateMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e("groups", "called");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("groups", "called1");
                }
            });
        }
    };


    /**
     * Uses the same two-step pattern, first a log on the socket thread and then one posted to the
     * UI thread.
     */
    private Emitter.Listener groupMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e("groups", "called");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("groups", "called1");
                }
            });
        }
    };



    @Override
    protected void onDestroy() {
        // Disconnecting and then removing all listeners stops reconnection attempts and stops
        // callbacks from reaching this destroyed activity.
        mSocket.disconnect();
        mSocket.off();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow turned on in setToolbar acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
