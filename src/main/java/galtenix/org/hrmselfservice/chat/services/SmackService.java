/*
 * Runs the XMPP connection on a private HandlerThread. The first onStartCommand creates that
 * thread, registers a receiver for the send-message, send-state and create-group broadcasts, and
 * queues initConnection. The receiver posts each request to the same thread, so requests run one
 * at a time in arrival order, behind the connection setup. sConnectionState is static and is set
 * here to CONNECTING at start and to DISCONNECTED if setup throws. onDestroy queues a disconnect
 * behind any pending work and then quits the thread.
 */
package galtenix.org.hrmselfservice.chat.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.impl.JidCreate;

import java.util.ArrayList;

import javax.crypto.spec.SecretKeySpec;

import galtenix.org.hrmselfservice.chat.models.ChatMessage;

/**
 * Runs the XMPP connection: SmackConnection logs in on this service's own thread (one with a
 * Looper), and the chat screens' requests (send a message, a chat state, create a group), sent as
 * broadcasts of this package, are carried out on that thread.
 */
public class SmackService extends Service {
    public static final String SEND_MESSAGE = "org.galtenix.eboardchat.sendmessage";
    public static final String SEND_STATE = "org.galtenix.eboardchat.sendstate";
    public static final String CREATE_GROUP = "org.galtenix.eboardchat.creategroup";
    private static final String TAG = "SmackService";

    /**
     * Static so other classes can read the state without binding to the service.
     */
    public static SmackConnection.ConnectionState sConnectionState;

    private HandlerThread mThread;
    private Handler mTHandler;
    private SmackConnection mConnection;

    /**
     * onReceive runs on the main thread. Posting to mTHandler moves the network work onto the
     * connection thread and keeps requests in order.
     */
    private final BroadcastReceiver mRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            mTHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleRequest(intent);
                }
            });
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check means repeated startService calls, such as the one in each
        // MainActivity.onCreate, never create a second thread, receiver or connection.
        if (mThread == null) {
            mThread = new HandlerThread(TAG);
            mThread.start();
            mTHandler = new Handler(mThread.getLooper());
            IntentFilter filter = new IntentFilter(SEND_MESSAGE);
            filter.addAction(SEND_STATE);
            filter.addAction(CREATE_GROUP);
            // From API 33, RECEIVER_NOT_EXPORTED stops the receiver from getting other apps'
            // broadcasts; older versions use the plain registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mRequestReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mRequestReceiver, filter);
            }
            // Set before the post so readers see CONNECTING at once, before the thread starts
            // connecting.
            sConnectionState = SmackConnection.ConnectionState.CONNECTING;
            mTHandler.post(new Runnable() {
                @Override
                public void run() {
                    initConnection();
                }
            });
        }
        // START_STICKY asks the system to restart the service after it is killed; the new instance
        // starts with mThread null and sets everything up again.
        return START_STICKY;
    }

    private void initConnection() {
        mConnection = new SmackConnection(this);
        try {
            mConnection.initialiseConnection();
        } catch (Exception e) {
            sConnectionState = SmackConnection.ConnectionState.DISCONNECTED;
            Log.e(TAG, "initialiseConnection: " + e);
        }
    }

    private void handleRequest(Intent intent) {
        if (mConnection == null) {
            return;
        }
        String action = intent.getAction();
        if (SEND_MESSAGE.equals(action)) {
            ChatMessage message = new Gson().fromJson(intent.getStringExtra("chat"), ChatMessage.class);
            String rsaKey = intent.getStringExtra("rsa_key");
            // Three forms mean no key: null, the string "null" and empty. In each case the key is
            // looked up in the recipient's vCard.
            if (rsaKey == null || rsaKey.equals("null") || rsaKey.isEmpty()) {
                rsaKey = peerKey(intent.getStringExtra("jid"));
            }
            if (rsaKey == null) {
                Log.e(TAG, "no key for " + intent.getStringExtra("jid"));
                return;
            }
            // The Base64 text is decoded and all of its bytes become the AES key. For example, 24
            // Base64 characters decode to 16 bytes, giving a 128-bit key.
            byte[] key = Base64.decode(rsaKey, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, "AES");
            // Chat type 0 sends to the group room; other types send to the jid extra.
            if (message.getChat_type() == 0) {
                mConnection.sendGroupMessage(message, keySpec);
            } else {
                mConnection.sendMessage(message, intent.getStringExtra("jid"), keySpec);
            }
        } else if (SEND_STATE.equals(action)) {
            String to = intent.getStringExtra("jid");
            // The extra must be a ChatState constant name such as "composing"; valueOf throws on
            // any other text.
            ChatState state = ChatState.valueOf(intent.getStringExtra("state"));
            // A missing chat_type counts as 1, so a one-to-one state is sent.
            if (intent.getIntExtra("chat_type", 1) == 0) {
                mConnection.sendMUCTypingStatus(to, state);
            } else if (state == ChatState.composing) {
                mConnection.sendComposingState(to);
            } else if (state == ChatState.paused) {
                mConnection.sendPausedState(to);
            } else if (state == ChatState.active) {
                mConnection.sendActiveState(to);
            } else {
                mConnection.sendGoneState(to);
            }
        } else if (CREATE_GROUP.equals(action)) {
            ArrayList<String> members = intent.getStringArrayListExtra("members");
            mConnection.createChatRoom(intent.getStringExtra("name"), intent.getStringExtra("description"), members);
        }
    }

    /** The key the peer publishes in its vCard field rsa_public_key, or null. */
    private String peerKey(String jid) {
        try {
            // Uses the connection SmackConnection holds statically. Any failure, or an empty or
            // missing field, returns null, which makes handleRequest log and drop the message.
            VCard vCard = VCardManager.getInstanceFor(SmackConnection.connection).loadVCard(JidCreate.entityBareFrom(jid));
            String key = vCard.getField("rsa_public_key");
            return key == null || key.isEmpty() ? null : key;
        } catch (Exception e) {
            Log.e(TAG, "peerKey: " + e);
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mThread is null if onStartCommand never ran, and then there is nothing to undo.
        if (mThread != null) {
            unregisterReceiver(mRequestReceiver);
            // The disconnect is posted rather than called, so it runs on the connection thread
            // after the requests already queued.
            mTHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnection != null) {
                        mConnection.disconnect();
                    }
                }
            });
            // quitSafely still runs the tasks already due, including the disconnect posted above,
            // before the looper stops.
            mThread.quitSafely();
            mThread = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }
}
