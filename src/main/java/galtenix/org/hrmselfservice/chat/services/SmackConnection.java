/*
 * Keeps one XMPP connection for the chat feature and runs one-to-one and group (MUC) messaging
 * over it. Messages and contacts are stored through DBHandler, and the UI learns of changes from
 * broadcasts limited to this app's package. The constructor reads the account from preferences.
 * initialiseConnection then connects, logs in (registering the account if login fails) and enables
 * receipts, pings and reconnection. On authentication, XMPPConnectionListener wires the managers,
 * loads or creates the AES key, syncs roster groups into rooms and starts a two-second roster
 * refresh. Bodies travel as AES-encrypted, Base64-encoded ChatMessage JSON.
 */
package galtenix.org.hrmselfservice.chat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.EmptyResultIQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.listeners.NotificationListener;
import galtenix.org.hrmselfservice.chat.methods.CommonMethods;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.models.GroupContact;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;
import galtenix.org.hrmselfservice.chat.utils.DateAsTimeStamp;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.chat.utils.ExtractString;
import galtenix.org.hrmselfservice.chat.utils.Groups;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Registered as its own roster listener in initialRoster and rebuildRoster, and as the
 * ping-failure listener in initialiseConnection, so roster changes and failed pings call back into
 * this same instance.
 */
public class SmackConnection implements PingFailedListener, RosterListener {
    /**
     * Shared by every instance and read by callers outside the class. Each initialiseConnection
     * replaces it and disconnect sets it to null, so methods that check it for null skip their
     * work after a disconnect.
     */
    public static XMPPTCPConnection connection;
    public static boolean isconnecting = false;
    /**
     * Holds the one-to-one Chat most recently created by sendFileState, sendMessage or one of the
     * chat-state senders; each of those calls overwrites it with a new Chat to its target JID.
     */
    public Chat Mychat;
    private static final String TAG = "SmackConnection";
    /**
     * Set true once connect returns and again by the connected callback; cleared by
     * connectionClosed, connectionClosedOnError and reconnectionFailed.
     */
    private static boolean connected = false;
    /**
     * Gates the toasts and main-thread log posts in XMPPConnectionListener; nothing in this class
     * changes it from true.
     */
    private static boolean isToasted = true;
    private MMessageListener mMessageListener;
    private ChatManagerListenerImpl mChatManagerListener;
    private boolean loggedin = false;
    /**
     * Assigned in the authenticated callback. joinChatRooms, both createChatRoom overloads,
     * leaveRoom and the invitation listener all use it, so they only work once authentication has
     * happened.
     */
    private static MultiUserChatManager multiUserChatManager;
    private Context mApplicationContext;
    /**
     * mUser, mName and mStatus are parallel lists rebuilt by rebuildRoster: index i of each
     * describes the same roster entry (JID, display name, presence text).
     */
    private ArrayList<String> mUser;
    private ArrayList<String> mName;
    private ArrayList<String> mStatus;
    /**
     * Group names known locally, loaded from the database in initialRoster and extended with
     * roster groups not yet stored; joinChatRooms walks this list to decide which rooms to enter.
     */
    private ArrayList<String> mGroupName;
    private TransferUtility transferUtility;
    private ArrayList<String> mGroupEntries;
    private String mServiceName;
    private String mPassword;
    private String mUsername;
    private String mHost;
    private String jid;
    private String server;
    private Collection<RosterGroup> rGroup;
    /**
     * The room last targeted by createChatRoom or leaveRoom. inviteAMemberToChatRoom invites into
     * whatever room it holds at that moment, so its value depends on the order of those calls.
     */
    private static MultiUserChat muc;
    private BroadcastReceiver uiThreadMessageReceiver;
    private DBHandler dbHandler;
    private Gson gson;
    private ChatStateManager chatStateManager;
    /**
     * The user's own AES key, built from the rsa_key preference during authentication. While it is
     * null, incoming direct messages with subject sendMessage are logged and dropped.
     */
    private SecretKeySpec my_secret_key = null;
    /**
     * Created on the first authentication only, which also starts the roster refresh loop; the
     * null check keeps later authentications from starting a second loop.
     */
    private Handler mHandler;

    static {
        try {
            // Forces ReconnectionManager to load so its static initialiser runs before the first
            // connection is built; if the class is missing, the error is only logged.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (ClassNotFoundException ex) {
            // problem loading reconnection manager
            Log.e("ReconnectionManager:", "" + ex);
        }
    }

    /**
     * Reads the XMPP credentials and host, then calls init. It does not connect;
     * initialiseConnection does that later.
     */
    public SmackConnection(Context context) {
        try {
            Log.e("SmackConnection called", "1");
            // Keeps the application context rather than the caller's, so this long-lived object
            // does not hold on to an Activity.
            mApplicationContext = context.getApplicationContext();
            server = "chat.example";
            // Both the password and the JID come from default shared preferences and are null when
            // their keys are absent.
            mPassword = PreferenceManager.getDefaultSharedPreferences(mApplicationContext)
                    .getString("xmpp_password", null);
            jid = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString("xmpp_jid", null);
            // Splits the stored JID at '@': for user@domain, mServiceName is domain and mUsername
            // is user. If xmpp_jid is missing, split throws, the catch logs it and init never
            // runs, so gson, dbHandler and the listeners stay null.
            mServiceName = jid.split("@")[1];
            mUsername = jid.split("@")[0];
            // The host comes from the chat.xmpp.host system property and falls back to localhost
            // when it is unset.
            mHost = System.getProperty("chat.xmpp.host", "localhost");
            init();
        } catch (Exception e) {
            ShowLogToast.ShowLog("Smack error-->" + e.getMessage());
        }
    }

    /**
     * Creates the helpers that the callbacks use: the receipt, message, roster and invitation
     * handlers all touch dbHandler or gson. It must therefore run before any connection is opened.
     */
    private void init() {
        Log.e("SmackConnection", "init called");
        gson = new Gson();
        dbHandler = new DBHandler(mApplicationContext);
        // The context passed to MMessageListener is ignored by its constructor; the listener uses
        // mApplicationContext from the outer instance.
        mMessageListener = new MMessageListener(mApplicationContext);
        mChatManagerListener = new ChatManagerListenerImpl();
        // transferUtility is only used later by beginUploadRSAKey to upload the key file.
        transferUtility = Util.getTransferUtility(mApplicationContext);
    }

    /**
     * Builds a TLS-required TCP configuration, connects, enables delivery receipts, logs in, and
     * then sets up pings and automatic reconnection. It blocks on network I/O, so on Android it
     * has to run off the main thread.
     */
    public void initialiseConnection() throws InterruptedException,
            XMPPException, SmackException, IOException {
        Log.e("initialiseConnection", "called 1");
        DomainBareJid serviceName = null;
        try {
            Log.e("initialiseConnection", "called 2");
            // If the domain fails stringprep, the error is only logged and serviceName stays null
            // when it is passed to setXmppDomain.
            serviceName = JidCreate.domainBareFrom("chat.example");
        } catch (XmppStringprepException e) {
            Log.e("initialiseConnection", "" + e);
        }
        // Create the configuration for this new connection
        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder()
                .setKeystoreType(null);
        // With SecurityMode.required, connect fails unless TLS is negotiated with the server.
        configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        configBuilder.setHost(mHost);
        configBuilder.setXmppDomain(serviceName);
        // The port comes from the chat.xmpp.port system property and defaults to 5222 when the
        // property is unset.
        configBuilder.setPort(Integer.getInteger("chat.xmpp.port", 5222));
        configBuilder.setUsernameAndPassword(mUsername, mPassword);
        configBuilder.setCompressionEnabled(false);
        configBuilder.setDebuggerEnabled(true);
        configBuilder.build();
        Log.e("initialiseConnection", "called 3");
        // Stream management is switched on as the global default before the connection is
        // constructed, so this new connection picks it up.
        XMPPTCPConnection.setUseStreamManagementDefault(true);
        // Every call builds a new connection object and replaces the static field; the earlier
        // connection object is not closed here.
        connection = new XMPPTCPConnection(configBuilder.build());
        XMPPConnectionListener connectionListener = new XMPPConnectionListener();
        // The listener is added before connect so the connected and authenticated callbacks for
        // this connection are not missed.
        connection.addConnectionListener(connectionListener);
        connection.connect();
        Log.e("initialiseConnection", "called 4");
        DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(connection);
        // With AutoReceiptMode.always, incoming messages that request a receipt are answered with
        // one automatically.
        deliveryReceiptManager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        deliveryReceiptManager.addReceiptReceivedListener(new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(Jid fromJid, Jid toJid, String receiptId, Stanza receipt) {
                // The receipt id is the stanza id, which sendMessage and sendGroupMessage set to
                // the ChatMessage id, so it identifies the stored row. The UI is told only when at
                // least one row was updated.
                int rows = dbHandler.updateDeliveryStatus(receiptId);
                if (rows > 0) {
                    sendDeliveryReceipt(receiptId);
                }
            }
        });
        // Marked connected as soon as connect returns, before login is attempted.
        connected = true;
        Log.e("initialiseConnection", "called 5");
        try {
            Log.e("login called", "1");
            // Any login failure drops to the catch below, which tries to register the account and
            // then runs this whole method again.
            connection.login();
            Log.e("login called", "2");
            // Sends a subscribe presence addressed to the user's own bare JID on the server, then
            // an available presence to announce the user online.
            Presence presence = new Presence(Presence.Type.subscribe);
            Log.e("login called", "3");
            EntityBareJid entityBareJid = JidCreate.entityBareFrom(mUsername + "@" + server);
            Log.e("login called", "4");
            presence.setTo(entityBareJid);
            Log.e("login called", "5");
            connection.sendStanza(presence);
            Log.e("login called", "6");
            connection.sendStanza(new Presence(Presence.Type.available));
            Log.e("login called", "7");
        } catch (Exception e) {
            Log.e("login Exception", "" + e);
            // createAccount disconnects and calls initialiseConnection again, so a successful
            // registration re-enters this method and logs in with the same credentials.
            createAccount();
        }
        // Set the default ping interval
        PingManager.setDefaultPingInterval(10 * 60);
        PingManager pingManager = PingManager.getInstanceFor(connection);
        // Registers this instance so that pingFailed is called when a server ping gets no answer.
        pingManager.registerPingFailedListener(this);
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        // Automatic reconnection is enabled both as the default for new connections and for this
        // particular connection.
        ReconnectionManager.setEnabledPerDefault(true);
        reconnectionManager.enableAutomaticReconnection();
    }

    /**
     * Registers mUsername with mPassword using fixed profile attributes, then disconnects and
     * repeats initialiseConnection. Any failure, including the server refusing registration, is
     * only logged and leaves the connection as it was.
     */
    private void createAccount() {
        try {
            AccountManager accountManager = AccountManager.getInstance(connection);
            Map<String, String> attr = new HashMap<String, String>();
            attr.put("name", "New User Today");
            attr.put("first", "User");
            attr.put("last", "Today");
            attr.put("email", "new_user@mail.example");
            attr.put("city", "Nairobi");
            attr.put("state", "Kenya");
            attr.put("zip", "00100");
            attr.put("phone", "+10000000000");
            attr.put("url", "url.example");
            // The date attribute is today's date in dd/MM/yyyy form.
            attr.put("date", DateFormatter.dateFormatter("dd/MM/yyyy").format(new Date()));
            attr.put("misc", "New Account");
            attr.put("text", "Hit, leave no evidence");
            accountManager.sensitiveOperationOverInsecureConnection(true);
            accountManager.createAccount(Localpart.from(mUsername), mPassword, attr);
            connection.disconnect();
            initialiseConnection();
        } catch (Exception e) {
            Log.e("create account5", "" + e);
        }
    }

    /**
     * Sends an unencrypted chat message whose subject, sendFileState, makes the receiving
     * MMessageListener raise an inactive notification carrying the body. The message is always
     * built but only sent when connected and authenticated.
     */
    public void sendFileState(String message, String user) {
        try {
            Jid jid = JidCreate.from(user);
            // Each call replaces Mychat with a Chat to the bare form of the given JID and attaches
            // mMessageListener, so replies in that chat are handled.
            Mychat = ChatManager.getInstanceFor(connection).createChat(jid.asEntityBareJidIfPossible(), mMessageListener);
            Message mmsg = new Message();
            mmsg.setBody(message);
            mmsg.setTo(jid);
            mmsg.setType(Message.Type.chat);
            mmsg.setSubject("sendFileState");
            // The inactive chat state travels as an extension next to the body, which the receiver
            // reads as a file type.
            ChatStateExtension inactive = new ChatStateExtension(ChatState.inactive);
            mmsg.addExtension(inactive);
            if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                Mychat.sendMessage(mmsg);
                Log.e("sendFileState", "send");
            }
        } catch (Exception e) {
            Log.e("sendFileState", "" + e);
        }
    }

    /**
     * Serializes the ChatMessage to JSON, encrypts it with the given key and sends it as a chat
     * message with subject sendMessage, the subject the receiving MMessageListener decrypts. On
     * success it marks the row sent and broadcasts MESSAGE_SENT_NOTIFICATION. If encryption fails
     * or the connection is not authenticated, nothing is sent and the row is left unchanged.
     */
    public void sendMessage(ChatMessage message, String user, SecretKeySpec secretKeySpecSender) {
        try {
            Jid jid = JidCreate.from(user);
            Mychat = ChatManager.getInstanceFor(connection).createChat(jid.asEntityBareJidIfPossible(), mMessageListener);
            Gson gson = new Gson();
            String json = gson.toJson(message);
            // encryptChatMessage returns an empty string on any cipher error, which is the signal
            // checked next; a message that cannot be encrypted is never sent in plain text.
            String encodedBody = encryptChatMessage(json, secretKeySpecSender);
            if (encodedBody.equals("")) {
                Log.e("sendMessage", "null body");
                return;
            }
            Message mmsg = new Message();
            mmsg.setBody(encodedBody);
            mmsg.setTo(jid);
            mmsg.setSubject("sendMessage");
            DeliveryReceiptRequest.addTo(mmsg);
            // Using the message id as the stanza id lets the receipt listener set up in
            // initialiseConnection map a receipt back to this row.
            mmsg.setStanzaId(message.getMessage_id());
            DeliveryReceiptRequest.addTo(mmsg);
            mmsg.setType(Message.Type.chat);
            if (connection.isAuthenticated()) {
                Mychat.sendMessage(mmsg);
                // The sent broadcast is skipped when no stored row carries this message id.
                int rows = dbHandler.updateSentStatus(message.getMessage_id());
                if (rows > 0) {
                    sentNotification(message.getMessage_id());
                    Log.e("message", "sent");
                }
                XMPPException.XMPPErrorException.ifHasErrorThenThrow(new EmptyResultIQ());
            }
        } catch (Exception e) {
            Log.e("sendMessage", "" + e);
        }
    }

    /**
     * Encrypts with "AES" under the provider's default mode and padding, then Base64 encodes with
     * Android's DEFAULT flags, which wrap long output into lines. It returns "" instead of
     * throwing, so every caller must test for the empty string.
     */
    private String encryptChatMessage(String message, SecretKeySpec secretKeySpecSender) {
        String encodedMessage = "";
        try {
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, secretKeySpecSender);
            // getBytes uses the platform default charset; decryptChatMessage rebuilds the string
            // with the same default.
            byte[] encodedBytes = c.doFinal(message.getBytes());
            encodedMessage = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("encode", "AES encryption error: " + e);
        }
        return encodedMessage;
    }

    /**
     * Sends an encrypted groupchat message to the room named by the message, with from set to the
     * room plus the sender's name. Unlike sendMessage, it does not check authentication; a failure
     * while sending is caught and logged, leaving the row unsent.
     */
    public void sendGroupMessage(ChatMessage message, SecretKeySpec secretKeySpecSender) {
        try {
            // The room JID is built from the group name: if getOnlyStrings returns team, the JID
            // becomes team@conference.<server>. joinChatRooms and leaveRoom derive the same JID,
            // so the three stay in step.
            String groupName = ExtractString.getOnlyStrings(message.get_name().trim());
            String groupJID = groupName + "@conference." + server;
            EntityBareJid entityBareJidGroup = JidCreate.entityBareFrom(groupJID);
            EntityBareJid entityBareJidSender = JidCreate.entityBareFrom(groupJID + "/" + message.getSender_name());
            Message mmsg = new Message();
            Gson gson = new Gson();
            String json = gson.toJson(message);
            String encodedBody = encryptChatMessage(json, secretKeySpecSender);
            // An empty result means encryption failed, and the message is abandoned before
            // anything is sent.
            if (encodedBody.equals("")) {
                Log.e("sendGroupMessage", "null body");
                return;
            }
            mmsg.setBody(encodedBody);
            mmsg.setStanzaId(message.getMessage_id());
            DeliveryReceiptRequest.addTo(mmsg);
            mmsg.setTo(entityBareJidGroup);
            mmsg.setType(Message.Type.groupchat);
            mmsg.setFrom(entityBareJidSender);
            // Sent straight through the connection rather than through a MultiUserChat, so it does
            // not depend on the room object held in muc.
            connection.sendStanza(mmsg);
            Log.e("sendGroupMessage", "sent");
            // The row is marked sent only after sendStanza has returned without throwing.
            int rows = dbHandler.updateSentStatus(message.getMessage_id());
            if (rows > 0) {
                sentNotification(message.getMessage_id());
            }
        } catch (Exception e) {
            Log.e("sendGroupMessage", "" + e);
        }
    }

    /**
     * Runs the blocking disconnect on a new thread so a caller on the main thread is not blocked.
     * It then clears the static connection and unregisters uiThreadMessageReceiver if one is set.
     * If connection is already null, disconnect throws inside the try; the state is set to
     * DISCONNECTED and the cleanup still runs.
     */
    void disconnect() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    // The state is written here only when disconnect fails; on a normal close the
                    // connectionClosed callback sets DISCONNECTED.
                    SmackService.sConnectionState = ConnectionState.DISCONNECTED;
                    Log.e("disconnect", "" + ex);
                }
                // Cleared after the disconnect attempt, so later send methods that null-check
                // connection do nothing until initialiseConnection runs again.
                connection = null;
                // unregister connection specific receiver
                if (uiThreadMessageReceiver != null) {
                    mApplicationContext.unregisterReceiver(uiThreadMessageReceiver);
                    uiThreadMessageReceiver = null;
                }
            }
        });
        thread.start();

    }

    /**
     * Inverse of encryptChatMessage, taking bytes that have already been Base64-decoded. A wrong
     * key, bad padding or corrupt input yields "" rather than an exception, and callers drop the
     * message on "".
     */
    private String decryptChatMessage(byte[] encodedMessage, SecretKeySpec secretKeySpecSender) {
        String decodedMessage = "";
        try {
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.DECRYPT_MODE, secretKeySpecSender);
            byte[] decodedBytes = c.doFinal(encodedMessage);
            decodedMessage = new String(decodedBytes);
        } catch (Exception e) {
            Log.e(TAG, "AES decryption error: " + e);
        }
        return decodedMessage;
    }

    /**
     * Syncs roster groups into chat rooms and the local database. It collects the names of rooms
     * hosted on every MUC service and creates a room for each roster group not among them. For
     * each group not yet in the database it stores a welcome message plus a contact per member and
     * one for the user, then joins the rooms and broadcasts the group names. Any exception skips
     * the rest, including the join and the broadcast.
     */
    private void initialRoster() {
        try {
            ArrayList<String> listMucName = new ArrayList<String>();

            // Asks every MUC service domain the server advertises for its hosted rooms, and keys
            // the lists by domain.
            List<DomainBareJid> xmppServiceDomains = MultiUserChatManager.getInstanceFor(connection).getXMPPServiceDomains();
            Map<DomainBareJid, List<HostedRoom>> domainRooms = new HashMap<DomainBareJid, List<HostedRoom>>(xmppServiceDomains.size());
            for (DomainBareJid xmppServiceDomain : xmppServiceDomains) {
                List<HostedRoom> hostedRooms = MultiUserChatManager.getInstanceFor(connection).getHostedRooms(xmppServiceDomain);
                domainRooms.put(xmppServiceDomain, hostedRooms);
            }
            Iterator domainsIterator = domainRooms.values().iterator();
            while (domainsIterator.hasNext()) {
                List<HostedRoom> valueList = (List<HostedRoom>) domainsIterator.next();
                for (HostedRoom room : valueList) {
                    listMucName.add(room.getName());
                    room.getJid();
                }
            }
            mUser = new ArrayList<>();
            mName = new ArrayList<>();
            mStatus = new ArrayList<>();
            mGroupName = new ArrayList<>();
            // The fresh list is immediately replaced by the groups already stored, so new roster
            // groups are appended to what the database already knows.
            mGroupName = dbHandler.getAllGroups();
            mGroupEntries = new ArrayList<>();
            Roster roster = Roster.getInstanceFor(connection);
            // Registers this instance for roster changes; each change calls rebuildRoster.
            roster.addRosterListener(this);
            // Gets the groups
            rGroup = roster.getGroups();
            VCardManager vcardManager = VCardManager.getInstanceFor(connection);
            String date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
            for (RosterGroup group : rGroup) {
                // Whether a room exists is decided by comparing the roster group's name with
                // hosted room names; a match skips creation.
                if (!listMucName.contains(group.getName())) {
                    createChatRoom(group.getName());
                }
                // Only groups absent from the database get members stored, so the membership of a
                // group that is already known is not refreshed here.
                if (!mGroupName.contains(group.getName())) {
                    mGroupName.add(group.getName());
                    // saveGroups stores and broadcasts a welcome message for the new group before
                    // its members are added.
                    saveGroups(group.getName());
                    for (RosterEntry rosterEntry : group.getEntries()) {
                        GroupContact groupContact = new GroupContact();
                        groupContact.setGroupName(group.getName());
                        groupContact.setUserName(rosterEntry.getName());
                        // Each member JID keeps only its local part and is rebuilt on this server:
                        // an entry x@other becomes x@<server>.
                        groupContact.setJid(rosterEntry.getJid().toString().split("@")[0] + "@" + server);
                        // One blocking vCard request is made per member to fill in the about, date
                        // and key fields.
                        VCard vCard = vcardManager.loadVCard(JidCreate.entityBareFrom(rosterEntry.getJid().toString().split("@")[0] + "@" + server));
                        date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
                        // Missing or empty vCard fields are stored as the literal string "null",
                        // the marker that mucListener compares against when it looks up a sender's
                        // key.
                        groupContact.setAbout(vCard.getField("about") != null ? !vCard.getField("about").equals("") ? vCard.getField("about") : "null" : "null");
                        // date defaults to today in MMM d, yyyy form and is replaced by the
                        // vCard's date field when that field is present and non-empty.
                        if (vCard.getField("date") != null && !vCard.getField("date").equals("")) {
                            date = vCard.getField("date");
                        }
                        groupContact.setDate(date);
                        groupContact.setRsa_public_key(vCard.getField("rsa_public_key") != null ? !vCard.getField("rsa_public_key").equals("") ? vCard.getField("rsa_public_key") : "null" : "null");
                        groupContact.setAdmin("null");
                        dbHandler.addGroupContact(groupContact);
                    }
                    // After the members, the user is added to the group as one more contact, with
                    // admin set to "null" like the others.
                    GroupContact groupContact = new GroupContact();
                    date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
                    groupContact.setGroupName(group.getName());
                    groupContact.setUserName(mUsername);
                    groupContact.setJid(mUsername + "@" + server);
                    VCard vCard = vcardManager.loadVCard(JidCreate.entityBareFrom(mUsername + "@" + server));
                    groupContact.setAbout(vCard.getField("about") != null ? !vCard.getField("about").equals("") ? vCard.getField("about") : "null" : "null");
                    if (vCard.getField("date") != null && !vCard.getField("date").equals("")) {
                        date = vCard.getField("date");
                    }
                    groupContact.setDate(date);
                    groupContact.setRsa_public_key(vCard.getField("rsa_public_key") != null ? !vCard.getField("rsa_public_key").equals("") ? vCard.getField("rsa_public_key") : "null" : "null");
                    groupContact.setAdmin("null");
                    dbHandler.addGroupContact(groupContact);
                }
            }

            // Rooms are joined only when at least one group is known. joinChatRooms uses
            // multiUserChatManager, which the authenticated callback sets before calling this
            // method.
            if (mGroupName.size() > 0) {
                joinChatRooms();
            }

            // The broadcast is limited to this app's package and carries the full list of group
            // names, old and new.
            Intent groupIntent = new Intent("org.galtenix.eboardchat.newgrouproster");
            groupIntent.setPackage(mApplicationContext.getPackageName());
            groupIntent.putStringArrayListExtra("org.galtenix.eboardchat.bundle_groupname", mGroupName);
            // FLAG_RECEIVER_FOREGROUND exists from API 16 and gives the broadcast foreground
            // priority; older versions send it without the flag.
            if (Build.VERSION.SDK_INT >= 16)
                groupIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            mApplicationContext.sendBroadcast(groupIntent);
        } catch (Exception e) {
            Log.e("initialRoster", "" + e);
        }
    }

    /**
     * Requests the HR user list through Volley, with the stored auth token appended to the URL,
     * and passes the usernames to saveUsers. Errors, malformed JSON and empty lists leave
     * read_users unchanged, so the fetch is tried again on the next authentication.
     */
    private void fetchHRMSUsers() {
        try {
            JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET,
                    ApiConstants.CHAT_USERS_LIST + galtenix.org.hrmselfservice.preferences.Preferences
                            .readAuthToken(mApplicationContext, "auth_token", ""),
                    null,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                ArrayList<String> names_list = new ArrayList<>();
                                // Each element must be an object with a username field; one
                                // without it throws JSONException and the whole batch is dropped.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject userObject = response.getJSONObject(i);
                                    String username = userObject.getString("username");
                                    names_list.add(username);
                                }
                                // An empty list shows an error toast and stores nothing.
                                if (names_list.size() > 0) {
                                    saveUsers(names_list);
                                } else {
                                    ShowToast.showErrorMessage(mApplicationContext, "No HRMS users found.", Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException je) {
                                Log.e("fetchHRMSUsers", "JSONException: " + je);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchHRMSUsers", "VolleyError: " + error);
                }
            });
            // Retry and timeout come from the shared Utils policy, and the request runs on the
            // app-wide queue from MySingleton.
            jsObjRequest.setRetryPolicy(Utils.getRetryPolicy());
            MySingleton.getInstance(mApplicationContext).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Log.e("fetchHRMSUsers", "Exception: " + e);
        }
    }

    /**
     * Stores each listed user except the user's own name as a contact in one fixed organisation
     * group, filled from their vCards. It then adds the user to the same group and clears
     * read_users so later authentications skip the HR fetch. If it fails partway, contacts already
     * added stay and read_users stays set.
     */
    private void saveUsers(ArrayList<String> names_list) {
        try {
            VCardManager vcardManager = VCardManager.getInstanceFor(connection);
            String date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
            for (String userName : names_list) {
                // Only the incoming name is lowercased, so the user's own entry is skipped only
                // when mUsername is itself lower case: Admin is skipped for mUsername admin, but
                // not for mUsername Admin.
                if (!userName.toLowerCase().equals(mUsername)) {
                    GroupContact groupContact = new GroupContact();
                    groupContact.setGroupName("Example Company");
                    groupContact.setUserName(userName);
                    // JIDs are built from the lowercased name on this server, so the stored JID
                    // does not depend on the capitalisation the HR service returns.
                    groupContact.setJid(userName.toLowerCase() + "@" + server);
                    VCard vCard = vcardManager.loadVCard(JidCreate.entityBareFrom(userName.toLowerCase() + "@" + server));
                    date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
                    groupContact.setAbout(vCard.getField("about") != null ? !vCard.getField("about").equals("") ? vCard.getField("about") : "null" : "null");
                    if (vCard.getField("date") != null && !vCard.getField("date").equals("")) {
                        date = vCard.getField("date");
                    }
                    groupContact.setDate(date);
                    groupContact.setRsa_public_key(vCard.getField("rsa_public_key") != null ? !vCard.getField("rsa_public_key").equals("") ? vCard.getField("rsa_public_key") : "null" : "null");
                    groupContact.setAdmin("null");
                    dbHandler.addGroupContact(groupContact);
                }
            }
            // The user's own entry is added once after the loop, which keeps it present even
            // though the loop skipped it.
            GroupContact groupContact = new GroupContact();
            date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
            groupContact.setGroupName("Example Company");
            groupContact.setUserName(mUsername);
            groupContact.setJid(mUsername + "@" + server);
            VCard vCard = vcardManager.loadVCard(JidCreate.entityBareFrom(mUsername + "@" + server));
            groupContact.setAbout(vCard.getField("about") != null ? !vCard.getField("about").equals("") ? vCard.getField("about") : "null" : "null");
            if (vCard.getField("date") != null && !vCard.getField("date").equals("")) {
                date = vCard.getField("date");
            }
            groupContact.setDate(date);
            groupContact.setRsa_public_key(vCard.getField("rsa_public_key") != null ? !vCard.getField("rsa_public_key").equals("") ? vCard.getField("rsa_public_key") : "null" : "null");
            groupContact.setAdmin("null");
            dbHandler.addGroupContact(groupContact);
            // Written only after every contact has been stored; the authenticated callback reads
            // it to decide whether to call fetchHRMSUsers.
            Preferences.writeUsers(mApplicationContext,"read_users",false);
        } catch (Exception e) {
            Log.e("saveUsers", "" + e);
        }
    }

    /**
     * Stores a local welcome message for a newly found group. It is sent as Administrator with
     * flag 2 (the value saveChat gives to "left" notices), marked sent and read, then broadcast as
     * a new group message.
     */
    private void saveGroups(String name) {
        String message = "Welcome to " + "\"" + name + "\"";
        final Timestamp mTimeStampMessageId = new Timestamp(System.currentTimeMillis());
        Random randomGenerator = new Random();
        // The random suffix is always two digits: nextInt(100) returning 7 is formatted as 07, and
        // 42 stays 42.
        String randomNumber = String.format(Locale.US, "%02d", randomGenerator.nextInt(100));
        // This message id uses the Timestamp's string form, whereas createChatRoom and the
        // invitation listener use getTime() milliseconds, so ids from the two paths look
        // different.
        String message_id = mTimeStampMessageId + "-" + randomNumber;
        ChatMessage cmm = new ChatMessage();
        // The chat JID is the room JID, so the welcome line lands in the group's conversation.
        cmm.set_jid(ExtractString.getOnlyStrings(name) + "@conference." + server);
        cmm.set_name(name);
        cmm.setMessage_id(message_id);
        cmm.setMessage(message);
        cmm.setMessage_type("text");
        cmm.setFile_name("null");
        cmm.setFile_size("null");
        cmm.setFile_thumbnail("null");
        cmm.setFile_url("null");
        cmm.setFile_duration("null");
        cmm.setFile_downloaded("null");
        cmm.setFile_uploaded("null");
        cmm.setPage_count(0);
        cmm.setFlag(2);
        cmm.setTime(CommonMethods.getCurrentTime());
        cmm.setDate(DateAsTimeStamp.timeStamp());
        cmm.setDelivery_status(1);
        cmm.setSender_id("admin" + "@" + server);
        cmm.setSender_name("Administrator");
        cmm.setAudio_playing(false);
        cmm.setSeek_bar_progress(0);
        cmm.setChat_type(0);
        cmm.setMessage_sent(true);
        cmm.setMessage_read(true);
        cmm.setMessage_starred(false);
        cmm.setMessage_new(false);
        // Stored first and then broadcast, so a receiver that reloads from the database already
        // sees the row.
        dbHandler.addChats(cmm);
        newMucMessage(cmm);
    }

    /**
     * Schedules the next refresh tick 2000 ms ahead on mHandler, which must already exist; the
     * authenticated callback creates it before the first tick.
     */
    private void queueRunnable() {
        mHandler.postDelayed(updateRunnable, 2000);
    }

    /**
     * Reposts itself on every run, so once started it keeps ticking every two seconds. Only the
     * roster rebuild inside it depends on an authenticated connection.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Refresh the roster periodically while authenticated
            if (connection != null && connection.isAuthenticated()) {
                rebuildRoster();
            }
            queueRunnable();
        }
    };

    /**
     * Any roster add, update or delete, and any presence change below, triggers a full rebuild
     * rather than an incremental update.
     */
    @Override
    public void entriesAdded(Collection<Jid> addresses) {
        rebuildRoster();
    }

    @Override
    public void entriesUpdated(Collection<Jid> addresses) {
        rebuildRoster();
    }

    @Override
    public void entriesDeleted(Collection<Jid> addresses) {
        rebuildRoster();
    }

    @Override
    public void presenceChanged(Presence presence) {
        Log.e("presenceChanged", "from: " + presence.getFrom().toString() + "type: " + presence.getType().toString());
        rebuildRoster();
    }

    /**
     * Reloads the roster, classifies each entry's presence and broadcasts JIDs, names and statuses
     * as three parallel lists. It is called from the roster callbacks, the two-second refresh loop
     * and the authenticated callback. A failure in the reload or the loop is logged and no
     * broadcast is sent.
     */
    private void rebuildRoster() {
        mUser = new ArrayList<>();
        mName = new ArrayList<>();
        mStatus = new ArrayList<>();
        Roster roster = Roster.getInstanceFor(connection);
        roster.addRosterListener(this);
        Collection<RosterEntry> entries = roster.getEntries();
        try {
            // reloadAndWait blocks until the server returns the roster.
            roster.reloadAndWait();
            for (RosterEntry entry : entries) {
                String status = "";
                // Status is picked in this order: available gives Online, otherwise away gives
                // Away, otherwise Offline.
                if (roster.getPresence(entry.getJid()).isAvailable()) {
                    status = "Online";
                } else if (roster.getPresence(entry.getJid()).isAway()) {
                    status = "Away";
                } else {
                    status = "Offline";
                }
                // The three lists are appended together, so index i in each always refers to the
                // same entry, even when an entry's name is null.
                mUser.add(entry.getJid().toString());
                mName.add(entry.getName());
                mStatus.add(status);
            }
            Intent userIntent = new Intent("org.galtenix.eboardchat.newroster");
            userIntent.setPackage(mApplicationContext.getPackageName());
            userIntent.putStringArrayListExtra("org.galtenix.eboardchat.bundle_user", mUser);
            userIntent.putStringArrayListExtra("org.galtenix.eboardchat.bundle_name", mName);
            userIntent.putStringArrayListExtra("org.galtenix.eboardchat.bundle_status", mStatus);
            if (Build.VERSION.SDK_INT >= 16)
                userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            mApplicationContext.sendBroadcast(userIntent);
        } catch (Exception e) {
            Log.e("rebuild roster", "" + e);
        }
    }

    /**
     * Joins the room for each known group unless its room JID is in the exited-groups set, asking
     * for history since the last recorded disconnect. If one join throws, the loop ends, so the
     * remaining groups are not joined in that pass.
     */
    private void joinChatRooms() {
        Set<String> returnValue;
        // Read the blocked groups
        returnValue = Groups.getExitedGroups(mApplicationContext);
        try {
            for (int i = 0; i < mGroupName.size(); i++) {
                // The group name is lowercased and trimmed before getOnlyStrings, so display names
                // with capitals map to a lowercase room JID.
                String muc_name = ExtractString.getOnlyStrings(mGroupName.get(i).toLowerCase().trim());
                String mucJid = muc_name + "@conference." + server;
                // The exited-groups set holds room JIDs, so membership is tested against the full
                // JID, not the display name; a null set means nothing is excluded.
                if (returnValue != null && returnValue.contains(mucJid)) {
                    Log.e("joinChatRooms", "blocked_groups contains " + mucJid);
                } else {
                    EntityBareJid entityBareMucJid = JidCreate.entityBareFrom(mucJid);
                    MultiUserChat muc = multiUserChatManager.getMultiUserChat(entityBareMucJid);
                    // The nickname in every room is the user's local part, which mucListener
                    // relies on to recognise and skip the user's own echoed messages.
                    Resourcepart resourcepart = Resourcepart.from(mUsername);
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setTo(entityBareMucJid);
                    MucEnterConfiguration.Builder builder = muc.getEnterConfigurationBuilder(resourcepart);
                    builder.withPresence(presence);
                    // OfflineDate is written by connectionClosed and connectionClosedOnError. The
                    // default -1 (no disconnect recorded) requests no history; otherwise the room
                    // replays messages sent since that moment.
                    long offlineDate = Preferences.readOfflineDate(mApplicationContext, "OfflineDate", -1);
                    if (offlineDate == -1) {
                        builder.requestNoHistory();
                    } else {
                        Date lastReceivedDate = new Date(offlineDate);
                        builder.requestHistorySince(lastReceivedDate);
                        Log.e("offline_date", "" + lastReceivedDate);
                    }
                    MucEnterConfiguration configuration = builder.build();
                    muc.join(configuration);
                    // Attaches the message, status and participant listeners to each room that was
                    // joined.
                    mucListener(muc);
                }
            }
        } catch (Exception e) {
            Log.e("joinGroups", "" + e);
        }
    }

    /**
     * Tells the UI that authentication finished, via a package-limited broadcast with no extras;
     * it is sent after the roster and group sync have run.
     */
    private void notifyAuthentication() {
        Intent userIntent1 = new Intent("org.galtenix.eboardchat.uiauthenticated");
        userIntent1.setPackage(mApplicationContext.getPackageName());
        mApplicationContext.sendBroadcast(userIntent1);
    }

    /**
     * Creates a public, persistent room from a display name and configures it. It records the
     * creation notice and the membership locally, joins the room, then invites each member with
     * the full member list as the reason. It does nothing unless connected and authenticated; a
     * failure after that point broadcasts new_group with status failed.
     */
    public void createChatRoom(String roomName, String description, ArrayList<String> inviteMembers) {
        if (connection != null && connection.isConnected() &&
                connection.isAuthenticated()) {
            try {
                // getOnlyStrings is applied twice to the lowercased, trimmed name to produce the
                // room's local part.
                String muc_name = ExtractString.getOnlyStrings(ExtractString.getOnlyStrings(roomName.toLowerCase().trim()));
                String mucJid = muc_name + "@conference." + server;
                EntityBareJid entityBareMucJid = JidCreate.entityBareFrom(mucJid);
                // Stores the room in the static muc field. inviteAMemberToChatRoom reads that
                // field later in this method, so it must still point at this room when the
                // invitations go out.
                muc = multiUserChatManager.getMultiUserChat(entityBareMucJid);
                Resourcepart resourcepart = Resourcepart.from(mUsername);
                // Creates the room with the user's local part as nickname, before the
                // configuration form is fetched and submitted.
                muc.create(resourcepart);
                Form form = muc.getConfigurationForm();
                Form submitForm = form.createAnswerForm();
                // The answer form starts from the server's defaults for every non-hidden field
                // that has a variable, so fields not set below keep their server values.
                for (FormField formField : form.getFields()) {
                    if (!FormField.Type.hidden.name().equals(formField.getType().toString()) && formField.getVariable() != null) {
                        submitForm.setDefaultAnswer(formField.getVariable());
                    }
                }
                submitForm.setAnswer("FORM_TYPE", "http://jabber.org/protocol/muc#roomconfig");
                submitForm.setAnswer("muc#roomconfig_roomname", roomName);
                submitForm.setAnswer("muc#roomconfig_roomdesc", description);
                submitForm.setAnswer("muc#roomconfig_changesubject", true);
                List<String> maxUsers = new ArrayList<String>();
                maxUsers.add("250");
                // Maximum users and presence broadcast are list-valued fields, hence the lists;
                // 250 caps the room's occupancy.
                submitForm.setAnswer("muc#roomconfig_maxusers", maxUsers);
                List<String> whoIs = new ArrayList<String>();
                whoIs.add("moderator");
                whoIs.add("participant");
                whoIs.add("visitor");
                submitForm.setAnswer("muc#roomconfig_presencebroadcast", whoIs);
                submitForm.setAnswer("muc#roomconfig_publicroom", true);
                // Making the room public and persistent keeps it after everyone leaves, so
                // initialRoster's hosted-room scan later finds it and does not recreate it.
                submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
                submitForm.setAnswer("x-muc#roomconfig_registration", true);
                muc.sendConfigurationForm(submitForm);
                // A single local creation notice is queued; the loop would store any further
                // notices under the same id and timestamp.
                ArrayList inviteList = new ArrayList();
                String admin_message = "You created the group " + "\"" + roomName + "\"";
                inviteList.add(admin_message);
                final Timestamp mTimeStampMessageId = new Timestamp(System.currentTimeMillis());
                long timeStamp = DateAsTimeStamp.timeStamp();
                Random randomGenerator = new Random();
                String randomNumber = String.format(Locale.US, "%02d", randomGenerator.nextInt(100));
                // The id is epoch milliseconds, a dash and a two-digit random suffix; for example,
                // nextInt returning 42 gives <millis>-42.
                String message_id = mTimeStampMessageId.getTime() + "-" + randomNumber;
                String date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
                VCardManager vcardManager = VCardManager.getInstanceFor(connection);
                for (int i = 0; i < inviteList.size(); i++) {
                    ChatMessage cm = new ChatMessage();
                    cm.set_jid(mucJid);
                    cm.set_name(roomName);
                    cm.setMessage_id(message_id);
                    cm.setMessage((String) inviteList.get(i));
                    cm.setMessage_type("text");
                    cm.setFile_name("null");
                    cm.setFile_size("null");
                    cm.setFile_thumbnail("null");
                    cm.setFile_url("null");
                    cm.setFile_duration("null");
                    cm.setFile_downloaded("0");
                    cm.setFile_uploaded("0");
                    cm.setPage_count(0);
                    cm.setTime(CommonMethods.getCurrentTime());
                    cm.setDate(timeStamp);
                    cm.setSender_id("admin" + "@" + server);
                    cm.setSender_name("Administrator");
                    cm.setFlag(2);
                    cm.setDelivery_status(1);
                    cm.setChat_type(0);
                    cm.setMessage_sent(false);
                    cm.setMessage_read(false);
                    cm.setMessage_starred(false);
                    cm.setMessage_new(false);
                    // The creation notice is only stored, not broadcast; new_group at the end is
                    // what tells the UI.
                    dbHandler.addChats(cm);
                }
                // The creator is stored with admin set to "admin" and with the room JID as its
                // jid, unlike members, who get their own user JID.
                GroupContact groupContact = new GroupContact();
                groupContact.setGroupName(roomName);
                groupContact.setUserName(mUsername);
                groupContact.setJid(mucJid);
                VCard vCard = vcardManager.loadVCard(JidCreate.entityBareFrom(mUsername + "@" + server));
                groupContact.setAbout(vCard.getField("about") != null ? !vCard.getField("about").equals("") ? vCard.getField("about") : "null" : "null");
                if (vCard.getField("date") != null && !vCard.getField("date").equals("")) {
                    date = vCard.getField("date");
                }
                groupContact.setDate(date);
                groupContact.setRsa_public_key(vCard.getField("rsa_public_key") != null ? !vCard.getField("rsa_public_key").equals("") ? vCard.getField("rsa_public_key") : "null" : "null");
                groupContact.setAdmin("admin");
                dbHandler.addGroupContact(groupContact);
                // Every invitee except the creator is stored as a non-admin member on this server,
                // with a blocking vCard lookup each.
                for (String name : inviteMembers) {
                    if (!name.equals(mUsername)) {
                        GroupContact groupContact1 = new GroupContact();
                        groupContact1.setGroupName(roomName);
                        groupContact1.setUserName(name);
                        groupContact1.setJid(name + "@" + server);
                        VCard vCard1 = vcardManager.loadVCard(JidCreate.entityBareFrom(name + "@" + server));
                        groupContact1.setAbout(vCard1.getField("about") != null ? !vCard1.getField("about").equals("") ? vCard1.getField("about") : "null" : "null");
                        if (vCard1.getField("date") != null && !vCard1.getField("date").equals("")) {
                            date = vCard1.getField("date");
                        }
                        groupContact1.setDate(date);
                        groupContact1.setRsa_public_key(vCard1.getField("rsa_public_key") != null ? !vCard1.getField("rsa_public_key").equals("") ? vCard1.getField("rsa_public_key") : "null" : "null");
                        groupContact1.setAdmin("null");
                        dbHandler.addGroupContact(groupContact1);
                    }
                }
                EntityBareJid entityBareMucJidAdmin = JidCreate.entityBareFrom(mucJid);
                MultiUserChat muc12 = multiUserChatManager.getMultiUserChat(entityBareMucJid);
                Presence presence = new Presence(Presence.Type.available);
                presence.setTo(entityBareMucJidAdmin);
                MucEnterConfiguration.Builder builder = muc12.getEnterConfigurationBuilder(resourcepart);
                // History is disabled both by the zero-stanza limit and by requestNoHistory, so
                // entering the room replays nothing.
                builder.requestMaxStanzasHistory(0);
                builder.withPresence(presence);
                builder.requestNoHistory();
                MucEnterConfiguration configuration = builder.build();
                muc12.join(configuration);
                // Listeners are attached through mucListener once the room has been entered.
                mucListener(muc12);
                for (String name : inviteMembers) {
                    // Each invitation carries the whole inviteMembers list as JSON, which the
                    // invitee's invitationReceived parses to store the other members.
                    inviteAMemberToChatRoom(name, inviteMembers);
                }
                // success is broadcast only after every step above, including all invitations, has
                // returned.
                sendNewGroupCreation("success");
            } catch (Exception e) {
                // failed also covers errors after the room already exists on the server, so a room
                // may remain even when failed is reported.
                sendNewGroupCreation("failed");
                Log.e("create chatroom", "Failed: " + e);
            }
        }
    }

    /**
     * Invites name@server into the room held by the static muc field, with the member list
     * serialized by Gson as the reason. Failures are logged per member, so the remaining members
     * are still invited.
     */
    private void inviteAMemberToChatRoom(String name, ArrayList<String> inviteMembers) {
        try {
            EntityBareJid entityBareJidUser = JidCreate.entityBareFrom(name + "@" + server);
            String reason = gson.toJson(inviteMembers);
            muc.invite(entityBareJidUser, reason);
        } catch (Exception e) {
            Log.e("inviteAMemberToChatRoom", "" + e);
        }
    }

    /**
     * Leaves the room derived from the group name the same way joinChatRooms derives it. Returns
     * true on success and false on any exception, and also replaces the static muc field.
     */
    public boolean leaveRoom(String name) {
        try {
            String muc_name = ExtractString.getOnlyStrings(name.toLowerCase().trim());
            String mucJid = muc_name + "@conference." + server;
            EntityBareJid entityBareMucJid = JidCreate.entityBareFrom(mucJid);
            muc = multiUserChatManager.getMultiUserChat(entityBareMucJid);
            muc.leave();
            Log.e("leaveRoom", "left: " + name);
            return true;
        } catch (Exception e) {
            Log.e("leaveRoom", "" + e);
            return false;
        }
    }

    /**
     * Creates and configures the room for a roster group found in initialRoster, with the same
     * settings as the public overload but with no description, local messages or invitations.
     * Skipped unless connected and authenticated; failures are only logged.
     */
    private void createChatRoom(String name) {
        if (connection != null && connection.isConnected() &&
                connection.isAuthenticated()) {
            try {
                String muc_name = ExtractString.getOnlyStrings(name.toLowerCase().trim());
                String mucJid = muc_name + "@conference." + server;
                EntityBareJid entityBareMucJid = JidCreate.entityBareFrom(mucJid);
                muc = multiUserChatManager.getMultiUserChat(entityBareMucJid);
                ArrayList<String> invitedMembers = new ArrayList<>();
                invitedMembers.add(mUsername + "@" + server);
                Resourcepart resourcepart = Resourcepart.from(mUsername);
                muc.create(resourcepart);
                Form form = muc.getConfigurationForm();
                Form submitForm = form.createAnswerForm();
                for (FormField formField : form.getFields()) {
                    if (!FormField.Type.hidden.name().equals(formField.getType().toString()) && formField.getVariable() != null) {
                        submitForm.setDefaultAnswer(formField.getVariable());
                    }
                }
                submitForm.setAnswer("FORM_TYPE", "http://jabber.org/protocol/muc#roomconfig");
                submitForm.setAnswer("muc#roomconfig_roomname", name);
                submitForm.setAnswer("muc#roomconfig_changesubject", true);
                List<String> maxUsers = new ArrayList<String>();
                maxUsers.add("250");
                submitForm.setAnswer("muc#roomconfig_maxusers", maxUsers);
                List<String> whoIs = new ArrayList<String>();
                whoIs.add("moderator");
                whoIs.add("participant");
                whoIs.add("visitor");
                submitForm.setAnswer("muc#roomconfig_presencebroadcast", whoIs);
                submitForm.setAnswer("muc#roomconfig_publicroom", true);
                submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
                submitForm.setAnswer("x-muc#roomconfig_registration", true);
                // Submitting the form completes the room setup; the user is not joined here,
                // because joinChatRooms does that later for all known groups.
                muc.sendConfigurationForm(submitForm);
            } catch (Exception e) {
                Log.e("create chatroom", "Failed: " + e);
            }
        }
    }

    /**
     * Attaches listeners to a joined room. The message listener ignores stanzas without a nickname
     * and the user's own echoes, and turns chat-state markers into UI broadcasts. Other bodies are
     * decrypted with the sender's stored key or, if none is stored, the key from the sender's
     * vCard. The remaining listeners only log room events.
     */
    private void mucListener(MultiUserChat muc) {
        muc.addMessageListener(new MessageListener() {
            @Override
            public void processMessage(Message message) {
                String[] fromParts = message.getFrom().toString().split("/");
                if (fromParts.length < 2) {
                    return;
                }
                String nick = fromParts[1];
                gson = new Gson();
                // Messages the room echoes back from the user are skipped by comparing the
                // nickname with mUsername.
                if (!nick.equals(mUsername)) {
                    String xmlMessage = message.toXML().toString();
                    // States are found by searching the serialized XML for the state name, in the
                    // order composing, paused, active, gone; the first match wins.
                    if (xmlMessage.contains(ChatState.composing.toString())) {
                        String status = nick + " is typing...";
                        // The status text names the sender, e.g. nick is typing..., unlike the
                        // one-to-one path, which sends only typing....
                        sendComposingStatus(message, status);
                    } else if (xmlMessage.contains(ChatState.paused.toString())) {
                        sendComposingStatus(message, "paused");
                    } else if (xmlMessage.contains(ChatState.active.toString())) {
                        sendComeBackNotification(message);
                        sendReadNotification(message);
                    } else if (xmlMessage.contains(ChatState.gone.toString())) {
                        if (message.getBody() == null) {
                            sendGoneNotification(message);
                        } else {
                            sendInactiveNotification(message);
                        }
                    } else {
                        // The stored key for the nickname is the literal "null" when unknown; in
                        // that case refreshSecretKey fetches it from the sender's vCard and tries
                        // the decryption itself.
                        String userSecretKey = dbHandler.getSecretKey(nick);
                        if (!userSecretKey.equals("null")) {
                            Log.e("key", "for " + nick + " is not null");
                            // The body is Base64-decoded and then decrypted. An empty result means
                            // the key did not match or the body was not valid ciphertext, and the
                            // message is dropped without being stored.
                            byte[] bodyBytes = Base64.decode(message.getBody(), Base64.DEFAULT);
                            String decrypted_body = decryptChatMessage(bodyBytes, getSecretKey(userSecretKey));
                            if (decrypted_body.equals("")) {
                                Log.e("body", "for " + nick + " is null");
                                return;
                            }
                            saveChat(decrypted_body);
                        } else {
                            Log.e("key", "for " + nick + " is null");
                            refreshSecretKey(nick, message.getBody());
                        }
                    }
                }
            }
        });
        // User status events concern the user's own role in the room and are only logged.
        muc.addUserStatusListener(new UserStatusListener() {
            @Override
            public void kicked(Jid actor, String reason) {
                Log.e("muc", "kicked by: " + actor + " for: " + reason);
            }

            @Override
            public void voiceGranted() {
                Log.e("voice_invitation", "granted");
            }

            @Override
            public void voiceRevoked() {
                Log.e("voice_invitation", "revoked");
            }

            @Override
            public void banned(Jid actor, String reason) {
                Log.e("banned_invitation", "By: " + actor + " for: " + reason);
            }

            @Override
            public void membershipGranted() {
                Log.e("membership_invitation", "Granted");
            }

            @Override
            public void membershipRevoked() {
                Log.e("membership_invitation", "Revoked");
            }

            @Override
            public void moderatorGranted() {
                Log.e("moderator_invitation", "Granted");
            }

            @Override
            public void moderatorRevoked() {
                Log.e("moderator_invitation", "Revoked");
            }

            @Override
            public void ownershipGranted() {
                Log.e("ownership_invitation", "Granted");
            }

            @Override
            public void ownershipRevoked() {
                Log.e("ownership_invitation", "Revoked");
            }

            @Override
            public void adminGranted() {
                Log.e("admin_invitation", "Granted");
            }

            @Override
            public void adminRevoked() {
                Log.e("admin_invitation", "Revoked");
            }

            @Override
            public void roomDestroyed(MultiUserChat alternateMUC, String reason) {
            }
        });
        // Participant presences and status changes are only logged; the stored group membership is
        // not updated from them.
        muc.addParticipantListener(new PresenceListener() {
            @Override
            public void processPresence(Presence presence) {
                Log.e("new presence from", presence.getFrom().toString());
                Log.e("new presence type", presence.getType().toString());
            }
        });
        muc.addParticipantStatusListener(new ParticipantStatusListener() {

            @Override
            public void adminRevoked(EntityFullJid participant) {
                Log.e("adminRevoked", participant.toString());
            }

            @Override
            public void adminGranted(EntityFullJid participant) {
                Log.e("adminGranted", participant.toString());
            }

            @Override
            public void voiceGranted(EntityFullJid participant) {
                Log.e("voiceGranted", participant.toString());
            }

            @Override
            public void voiceRevoked(EntityFullJid participant) {
                Log.e("voiceRevoked", participant.toString());
            }

            @Override
            public void ownershipRevoked(EntityFullJid participant) {
                Log.e("ownershipRevoked", participant.toString());
            }

            @Override
            public void ownershipGranted(EntityFullJid participant) {
                Log.e("ownershipGranted", participant.toString());
            }

            @Override
            public void nicknameChanged(EntityFullJid participant, Resourcepart newNickname) {
                Log.e("nicknameChanged", participant.toString());
            }

            @Override
            public void moderatorRevoked(EntityFullJid participant) {
                Log.e("moderatorRevoked", participant.toString());
            }

            @Override
            public void moderatorGranted(EntityFullJid participant) {
                Log.e("moderatorGranted", participant.toString());
            }

            @Override
            public void membershipRevoked(EntityFullJid participant) {
                Log.e("membershipRevoked", participant.toString());
            }

            @Override
            public void membershipGranted(EntityFullJid participant) {
                Log.e("membershipGranted", participant.toString());
            }

            @Override
            public void left(EntityFullJid participant) {
                Log.e("left", participant.toString());
            }

            @Override
            public void kicked(EntityFullJid participant, Jid actor, String reason) {
                Log.e("kicked", participant.toString());
            }

            @Override
            public void banned(EntityFullJid participant, Jid actor, String reason) {
                Log.e("banned", participant.toString());
            }

            @Override
            public void joined(EntityFullJid participant) {
                Log.e("joined", participant.toString());
            }
        });
        // Subject changes and declined invitations are only logged.
        muc.addSubjectUpdatedListener(new SubjectUpdatedListener() {
            @Override
            public void subjectUpdated(String subject, EntityFullJid from) {
                Log.e("subject_invitation", "Updated to: " + subject + " by: " + from);
            }

        });
        muc.addInvitationRejectionListener(new InvitationRejectionListener() {
            @Override
            public void invitationDeclined(EntityBareJid invitee, String reason, Message message, MUCUser.Decline rejection) {
                Log.e("muc", "Declined by: " + invitee + " for: " + reason + " message: " + message + " rejection: " + rejection);
            }
        });
    }

    /**
     * Parses a decrypted group message and stores a copy marked as sent and new. It then
     * broadcasts the copy and starts NotificationListener with the room name, sender, JID, chat
     * type and text.
     */
    private void saveChat(String decrypted_body) {
        ChatMessage chatMessage;
        ChatMessage cmm;
        // The JSON must describe a ChatMessage as sendGroupMessage serialized it, and its message
        // text must be non-null, because equals is called on it below.
        chatMessage = gson.fromJson(decrypted_body, ChatMessage.class);
        cmm = new ChatMessage();
        cmm.set_jid(chatMessage.get_jid());
        cmm.set_name(chatMessage.get_name());
        cmm.setMessage_id(chatMessage.getMessage_id());
        // Empty text is rewritten as a leave notice: sender name S with text "" is stored as "S
        // left".
        cmm.setMessage(chatMessage.getMessage().equals("") ? chatMessage.getSender_name() + " left" : chatMessage.getMessage());
        cmm.setMessage_type(chatMessage.getMessage_type());
        cmm.setFile_thumbnail(chatMessage.getFile_thumbnail());
        cmm.setFile_url(chatMessage.getFile_url());
        cmm.setFile_name(chatMessage.getFile_name());
        cmm.setPage_count(chatMessage.getPage_count());
        cmm.setFile_size(chatMessage.getFile_size());
        cmm.setFile_duration(chatMessage.getFile_duration());
        cmm.setFile_downloaded(chatMessage.getFile_downloaded());
        cmm.setFile_uploaded(chatMessage.getFile_uploaded());
        cmm.setTime(chatMessage.getTime());
        cmm.setDate(chatMessage.getDate());
        cmm.setSender_id(chatMessage.getSender_id());
        cmm.setSender_name(chatMessage.getSender_name());
        cmm.setMessage_sent(true);
        // The same empty-text test sets the flag: 2 for the leave notice, 0 for an ordinary
        // message.
        cmm.setFlag(chatMessage.getMessage().equals("") ? 2 : 0);
        cmm.setDelivery_status(chatMessage.getDelivery_status());
        cmm.setMessage_starred(false);
        cmm.setMessage_new(true);
        dbHandler.addChats(cmm);
        newMucMessage(cmm);
        Intent notificationIntent = new Intent(mApplicationContext, NotificationListener.class);
        notificationIntent.putExtra("name", chatMessage.get_name());
        notificationIntent.putExtra("sender", chatMessage.getSender_name());
        notificationIntent.putExtra("jid", chatMessage.get_jid());
        notificationIntent.putExtra("chat_type", chatMessage.getChat_type());
        notificationIntent.putExtra("message", chatMessage.getMessage());
        // The notification service receives the original text, so for a leave notice it gets the
        // empty string rather than the rewritten line.
        mApplicationContext.startService(notificationIntent);
    }

    /**
     * Decodes a Base64 key string into an AES key of whatever length it decodes to. A 128-bit key
     * from generateMySecretKey is 16 bytes, which encode to 24 Base64 characters.
     */
    private SecretKeySpec getSecretKey(String encodedKey) {
        byte[] decodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
        return new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
    }

    /**
     * Fallback when a group sender's key is not stored. It reads the key field from the sender's
     * vCard, decrypts the body with it and, only if that works, saves the message and stores the
     * key under the nickname so later messages use the database path. Does nothing when not
     * authenticated or when the vCard has no key.
     */
    private void refreshSecretKey(String nick, String body) {
        if (connection != null && connection.isConnected() &&
                connection.isAuthenticated()) {
            try {
                VCardManager vcardManager = VCardManager.getInstanceFor(connection);
                EntityBareJid entityBareJid = JidCreate.entityBareFrom(nick + "@" + server);
                VCard vCard = vcardManager.loadVCard(entityBareJid);
                if (vCard.getField("rsa_public_key") != null) {
                    Log.e("vcard", "for " + entityBareJid + " is not null");
                    // Empty and absent values both become the literal "null", the same marker the
                    // database uses for an unknown key.
                    String secret_key = vCard.getField("rsa_public_key") != null ? vCard.getField("rsa_public_key").equals("") ? "null" : vCard.getField("rsa_public_key") : "null";
                    if (!secret_key.equals("null")) {
                        Log.e("vcard key", "for " + entityBareJid + " is not null");
                        byte[] bodyBytes = Base64.decode(body, Base64.DEFAULT);
                        String decrypted_body = decryptChatMessage(bodyBytes, getSecretKey(secret_key));
                        if (decrypted_body.equals("")) {
                            Log.e("vcard body", "for " + entityBareJid + " is not null");
                            return;
                        }
                        saveChat(decrypted_body);
                        // The key is stored only after saveChat, so a decryption failure never
                        // records a key.
                        int rows = dbHandler.updateSecretKey(nick, secret_key);
                        Log.e("refreshSecretKey", "rows: " + rows);
                    } else {
                        Log.e("vcard key", "for " + entityBareJid + " is null");
                    }
                }
            } catch (Exception e) {
                Log.e("refreshSecretKey", "" + e);
            }
        }
    }

    /**
     * Broadcasts a stored group message as JSON under new_group_message, with the group name as a
     * separate extra.
     */
    private void newMucMessage(ChatMessage cmm) {
        Intent smIntent1 = new Intent("new_group_message");
        String cmg = gson.toJson(cmm);
        smIntent1.setPackage(mApplicationContext.getPackageName());
        smIntent1.putExtra("group_name", cmm.get_name());
        smIntent1.putExtra("message", cmg);
        if (Build.VERSION.SDK_INT >= 16)
            smIntent1.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(smIntent1);
    }

    private void sendReadNotification(Message message) {
        Intent userIntent = new Intent("MESSAGE_READ_NOTIFICATION");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("COMPOSING_GROUP_NAME", message.getFrom().toString().split("@")[0]);
        userIntent.putExtra("bundle_read", message.getFrom().toString().split("/")[0]);
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * bundle_come_back is the part after the first '/', the nickname. A from without '/' throws
     * ArrayIndexOutOfBoundsException, which mucListener rules out with its length check.
     */
    private void sendComeBackNotification(Message message) {
        Intent userIntent = new Intent("MESSAGE_COME_BACK_NOTIFICATION");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("COMPOSING_GROUP_NAME", message.getFrom().toString().split("@")[0]);
        userIntent.putExtra("bundle_come_back", message.getFrom().toString().split("/")[1]);
        userIntent.putExtra("bundle_type", message.getType().toString());
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * Uses the same splits as the come-back notice. bundle_type is the stanza type: groupchat for
     * room messages and chat for one-to-one ones.
     */
    private void sendGoneNotification(Message message) {
        Intent userIntent = new Intent("MESSAGE_GONE_NOTIFICATION");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("COMPOSING_GROUP_NAME", message.getFrom().toString().split("@")[0]);
        userIntent.putExtra("bundle_gone", message.getFrom().toString().split("/")[1]);
        userIntent.putExtra("bundle_type", message.getType().toString());
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * Uses the same bundle_gone key as the gone notice, but adds the message body as
     * bundle_file_type. It is fed by sendMUCFileStatus in rooms and sendFileState in one-to-one
     * chats.
     */
    private void sendInactiveNotification(Message message) {
        Intent userIntent = new Intent("MESSAGE_INACTIVE_NOTIFICATION");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("COMPOSING_GROUP_NAME", message.getFrom().toString().split("@")[0]);
        userIntent.putExtra("bundle_gone", message.getFrom().toString().split("/")[1]);
        userIntent.putExtra("bundle_file_type", message.getBody());
        userIntent.putExtra("bundle_type", message.getType().toString());
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * COMPOSING_STATUS holds "nick is typing..." from rooms, "typing..." from one-to-one chats, or
     * "paused" from either.
     */
    private void sendComposingStatus(Message message, String status) {
        Intent userIntent = new Intent("group_composing_status");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("COMPOSING_GROUP_NAME", message.getFrom().toString().split("@")[0]);
        userIntent.putExtra("COMPOSING_STATUS", status);
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * Carries only the id of the message whose delivery status the receipt listener updated.
     */
    private void sendDeliveryReceipt(String message_id) {
        Intent userIntent = new Intent("MESSAGE_DELIVERY_RECEIPT");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("bundle_delivery", message_id);
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * Carries only the id of the message that sendMessage or sendGroupMessage marked as sent.
     */
    private void sentNotification(String message_id) {
        Intent userIntent = new Intent("MESSAGE_SENT_NOTIFICATION");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("bundle_sent", message_id);
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * Status is the string success or failed, as passed by createChatRoom.
     */
    private void sendNewGroupCreation(String status) {
        Intent userIntent = new Intent("new_group");
        userIntent.setPackage(mApplicationContext.getPackageName());
        userIntent.putExtra("bundle_new_group", status);
        if (Build.VERSION.SDK_INT >= 16)
            userIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mApplicationContext.sendBroadcast(userIntent);
    }

    /**
     * Nothing is done here when a ping goes unanswered.
     */
    @Override
    public void pingFailed() {
    }

    /**
     * Sends a groupchat stanza with no body, carrying only a chat-state extension, which
     * mucListener on other clients turns into composing, paused, active or gone broadcasts. Sent
     * only when connection is non-null; failures are logged.
     */
    public void sendMUCTypingStatus(String to, ChatState chatState) {
        try {
            to = ExtractString.getOnlyStrings(to.trim());
            String mucJid = to + "@conference." + server;
            EntityBareJid entityBareMucJid = JidCreate.entityBareFrom(mucJid);
            // The from is the room JID plus the user's nickname, the same form mucListener splits
            // on '/' to find the sender.
            EntityBareJid entityBareJid = JidCreate.entityBareFrom(mucJid + "/" + mUsername);
            Message msgobj = new Message();
            msgobj.setBody(null);
            msgobj.setType(Message.Type.groupchat);
            msgobj.setSubject(null);
            msgobj.setTo(entityBareMucJid);
            msgobj.setFrom(entityBareJid);
            ChatStateExtension chatStateExtension = new ChatStateExtension(chatState);
            msgobj.addExtension(chatStateExtension);
            if (connection != null)
                connection.sendStanza(msgobj);
        } catch (Exception ex) {
            Log.e("sendMUCTypingStatus", ex.getMessage());
        }
    }

    /**
     * Like sendMUCTypingStatus, but always sends gone with the file type as the body; mucListener
     * tells it apart from a real gone because the body is non-null.
     */
    public void sendMUCFileStatus(String to, String file_type) {
        try {
            to = ExtractString.getOnlyStrings(to.trim());
            String mucJid = to + "@conference." + server;
            EntityBareJid entityBareMucJid = JidCreate.entityBareFrom(mucJid);
            EntityBareJid entityBareJid = JidCreate.entityBareFrom(mucJid + "/" + mUsername);
            Message msgobj = new Message();
            msgobj.setBody(file_type);
            msgobj.setType(Message.Type.groupchat);
            msgobj.setSubject(null);
            msgobj.setTo(entityBareMucJid);
            msgobj.setFrom(entityBareJid);
            ChatStateExtension chatStateExtension = new ChatStateExtension(ChatState.gone);
            msgobj.addExtension(chatStateExtension);
            if (connection != null)
                connection.sendStanza(msgobj);
        } catch (Exception ex) {
            Log.e("sendMUCTypingStatus", ex.getMessage());
        }
    }

    /**
     * One-to-one chat states go through ChatStateManager on a new Chat to the given JID.
     * chatStateManager is set in the authenticated callback, so a call before that throws and is
     * only logged.
     */
    public void sendComposingState(String to) {
        if (ChatManager.getInstanceFor(connection) != null) {
            try {
                Jid jid = JidCreate.from(to);
                Mychat = ChatManager.getInstanceFor(connection).createChat(jid.asEntityBareJidIfPossible(), mMessageListener);
                chatStateManager.setCurrentState(ChatState.composing, Mychat);
            } catch (Exception e) {
                Log.e("ChatStateManager", e.getMessage());
            }
        }
    }

    /**
     * Same as sendComposingState, with paused; the receiver's stateChanged maps it to a "paused"
     * composing broadcast.
     */
    public void sendPausedState(String to) {
        if (ChatManager.getInstanceFor(connection) != null) {
            try {
                Jid jid = JidCreate.from(to);
                Mychat = ChatManager.getInstanceFor(connection).createChat(jid.asEntityBareJidIfPossible(), mMessageListener);
                chatStateManager.setCurrentState(ChatState.paused, Mychat);
            } catch (Exception e) {
                Log.e("ChatStateManager", e.getMessage());
            }
        }
    }

    /**
     * Same as sendComposingState, with active; the receiver's stateChanged maps it to come-back
     * and read broadcasts.
     */
    public void sendActiveState(String to) {
        if (ChatManager.getInstanceFor(connection) != null) {
            try {
                Jid jid = JidCreate.from(to);
                Mychat = ChatManager.getInstanceFor(connection).createChat(jid.asEntityBareJidIfPossible(), mMessageListener);
                chatStateManager.setCurrentState(ChatState.active, Mychat);
            } catch (Exception e) {
                Log.e("ChatStateManager", e.getMessage());
            }
        }
    }

    /**
     * Same as sendComposingState, with gone; the receiver's stateChanged maps it to a gone
     * broadcast.
     */
    public void sendGoneState(String to) {
        if (ChatManager.getInstanceFor(connection) != null) {
            try {
                Jid jid = JidCreate.from(to);
                Mychat = ChatManager.getInstanceFor(connection).createChat(jid.asEntityBareJidIfPossible(), mMessageListener);
                chatStateManager.setCurrentState(ChatState.gone, Mychat);
            } catch (Exception e) {
                Log.e("ChatStateManager", e.getMessage());
            }
        }
    }

    /**
     * Creates a new 128-bit AES key from SecureRandom and Base64-encodes it. It publishes the key
     * to the user's own vCard, writes and uploads it as a file, and returns the encoded form. On
     * any failure it returns "", which getMySecretKey still writes to rsa_key, leaving
     * my_secret_key null after authentication.
     */
    private String generateMySecretKey() {
        String encodedKey = "";
        try {
            SecureRandom random = new SecureRandom();
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, random);
            SecretKeySpec secretKeySpecSender = new SecretKeySpec(kgen.generateKey().getEncoded(), "AES");
            byte[] keyBytes = secretKeySpecSender.getEncoded();
            // The encoded form is the one stored everywhere: vCard, key file and the rsa_key
            // preference all hold Base64 text, and getSecretKey decodes it back.
            encodedKey = Base64.encodeToString(keyBytes, Base64.DEFAULT);
            updateSecretKey(encodedKey);
            writeRSAKey(encodedKey);
            Log.e("generateMySecretKey", "" + secretKeySpecSender);
        } catch (Exception e) {
            Log.e("generateMySecretKey", "AES secret key spec error: " + e);
        }
        return encodedKey;
    }

    /**
     * Writes the encoded key to <username>_key.txt in a fixed directory under external storage,
     * overwriting any earlier content, then starts its upload. The directory is not created here,
     * so if it is missing createNewFile throws and the key is neither written nor uploaded.
     */
    private void writeRSAKey(String encodedKey) {
        try {
            File direct = new File("/sdcard/eBoard/Media/Documents/Sent");
            File mediaFile;
            mediaFile = new File(direct, mUsername + "_" + "key" + ".txt");
            if (!mediaFile.exists()) {
                boolean result = mediaFile.createNewFile();
                if (!result) {
                    Log.e("new image file", "creation failed");
                }
            }
            FileWriter fw = new FileWriter(mediaFile);
            fw.write(encodedKey);
            fw.close();
            beginUploadRSAKey(mediaFile);
        } catch (Exception e) {
            Log.e("writeRSAKey", "" + e);
        }
    }

    /**
     * Uploads the file with its own name as the object key. Progress and state changes are only
     * logged, and nothing waits for the upload to finish.
     */
    private void beginUploadRSAKey(File file) {
        // Send the file
        if (file.exists()) {
            TransferObserver observer = transferUtility.upload(
                    "YOUR_S3_BUCKET_NAME",           // The name of bucket to upload to
                    file.getName(),   // Key (File Name) to use in bucket
                    file);                                                       // The file to upload
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception e) {
                    Log.e("beginUploadRSAKey", "upload error: " + e);
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.e("beginUploadRSAKey", "Progress: " + String.format("%d, total: %d, current: %d", id, bytesTotal, bytesCurrent));
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.e("beginUploadRSAKey", "Upload state: id: " + id + ", state: " + state);
                    // The state is matched by its name string; only COMPLETED gets an extra log
                    // line.
                    if (state.toString().equals("COMPLETED")) {
                        Log.e("beginUploadRSAKey", "Upload state complete: id: " + id + ", state: " + state);
                    }
                }
            });
        } else {
            Log.e("beginUploadRSAKey", "Could not find the file");
        }
    }

    /**
     * Loads the user's own vCard, sets the rsa_public_key field to the encoded key and saves the
     * vCard back. This is the field that refreshSecretKey, initialRoster and the other contact
     * builders read for other users.
     */
    private void updateSecretKey(String secret_key) {
        try {
            VCardManager vcardManager = VCardManager.getInstanceFor(connection);
            VCard vcard = vcardManager.loadVCard();
            vcard.setField("rsa_public_key", secret_key);
            vcardManager.saveVCard(vcard);
            Log.e("my_secret_key", "Updated");
        } catch (Exception e) {
            Log.e("updateSecretKey", "" + e);
        }
    }

    /**
     * Runs when the rsa_key preference is empty. It reuses a non-empty key from the user's vCard
     * (and rewrites the key file), or else generates and publishes a new one. Both paths store the
     * result in rsa_key, which the authenticated callback reads next.
     */
    private void getMySecretKey() {
        try {
            VCardManager vcardManager = VCardManager.getInstanceFor(connection);
            VCard vCard = vcardManager.loadVCard();
            if (vCard.getField("rsa_public_key") != null) {
                String secret_key = vCard.getField("rsa_public_key") != null ? vCard.getField("rsa_public_key").equals("") ? "null" : vCard.getField("rsa_public_key") : "null";
                if (!secret_key.equals("null")) {
                    Preferences.writeKey(mApplicationContext, "rsa_key", secret_key);
                    writeRSAKey(secret_key);
                } else {
                    Preferences.writeKey(mApplicationContext, "rsa_key", generateMySecretKey());
                }
                Log.e("getMySecretKey", "got key");
            } else {
                Preferences.writeKey(mApplicationContext, "rsa_key", generateMySecretKey());
            }
        } catch (Exception e) {
            Log.e("getMySecretKey", "" + e);
        }
    }

    /**
     * Queries the server's user search service at search.<service name> for the user's own
     * username and logs each returned jid; nothing is stored. A server without that service
     * throws, and the error is logged.
     */
    private void fetchAllUsers() {
        Log.e("fetchAllUsers", "called");
        try {
            Log.e("fetchAllUsers", "called1");
            DomainBareJid searchService = JidCreate.domainBareFrom("search." + connection.getServiceName());
            UserSearchManager userSearchManager = new UserSearchManager(connection);
            Form answerForm = userSearchManager.getSearchForm(searchService).createAnswerForm();
            // Username and search must be fields of the server's search form; if either is
            // missing, setAnswer throws and the search is abandoned.
            answerForm.setAnswer("Username", true);
            answerForm.setAnswer("search", mUsername);
            ReportedData data = userSearchManager.getSearchResults(answerForm, searchService);
            if (data.getRows() != null) {
                for (ReportedData.Row row : data.getRows()) {
                    Iterator searchIterator = row.getValues("jid").iterator();
                    while (searchIterator.hasNext()) {
                        Log.e("AllUsers", "" + (String) searchIterator.next());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("fetchAllUsers", "" + e);
        }
    }

    /**
     * The values written to SmackService.sConnectionState by the connection callbacks and by
     * disconnect.
     */
    public enum ConnectionState {
        CONNECTED, CONNECTING, AUTHENTICATED, RECONNECTING, DISCONNECTED
    }

    enum LoggedInState {
        LOGGED_IN, LOGGED_OUT
    }

    /**
     * Attaches mMessageListener only to chats started by the other side; chats created here
     * already get it through createChat.
     */
    private class ChatManagerListenerImpl implements ChatManagerListener {
        @Override
        public void chatCreated(final Chat chat, final boolean createdLocally) {
            if (!createdLocally)
                chat.addMessageListener(mMessageListener);
        }
    }

    /**
     * Handles one-to-one messages and chat states. Bodies with subject sendMessage are decrypted
     * with the user's own key and stored, sendFileState messages become inactive notifications,
     * and chat states become UI broadcasts.
     */
    private class MMessageListener implements ChatMessageListener, ChatStateListener {
        private MMessageListener(Context context) {
        }

        @Override
        public void processMessage(Chat chat, Message message) {
            // Routing depends on the subject the sender set, sendMessage or sendFileState; chat
            // messages with other subjects get no handling here.
            if (message.getType() == Message.Type.chat && message.getBody() != null && message.getSubject().equals("sendMessage")) {
                if (my_secret_key == null) {
                    Log.e("processMessage", "my_secret_key is null");
                } else {
                    gson = new Gson();
                    byte[] bodyBytes = Base64.decode(message.getBody(), Base64.DEFAULT);
                    // The user's own key, not a per-sender one, decrypts here, so a sender must
                    // have encrypted with this user's key for the message to be read.
                    String decrypted_body = decryptChatMessage(bodyBytes, my_secret_key);
                    if (decrypted_body.equals("")) {
                        Log.e("processMessage", "body is null");
                        return;
                    }
                    processMessage(gson.fromJson(decrypted_body, ChatMessage.class));
                }
            } else if (message.getType() == Message.Type.chat && message.getBody() != null && message.getSubject().equals("sendFileState")) {
                sendInactiveNotification(message);
            }
        }

        /**
         * Starts NotificationListener, then stores the message under the sender's JID as a
         * received one-to-one chat (chat_type 1, flag 0), marked read and new. Finally it
         * broadcasts newmessage with the sender, the text and the stored JSON.
         */
        private void processMessage(ChatMessage chatMessage) {
            Intent notificationIntent = new Intent(mApplicationContext, NotificationListener.class);
            notificationIntent.putExtra("name", chatMessage.getSender_name());
            notificationIntent.putExtra("jid", chatMessage.getSender_id());
            notificationIntent.putExtra("chat_type", chatMessage.getChat_type());
            notificationIntent.putExtra("message", chatMessage.getMessage());
            mApplicationContext.startService(notificationIntent);
            ChatMessage cmm = new ChatMessage();
            cmm.set_jid(chatMessage.getSender_id());
            cmm.set_name(chatMessage.getSender_name());
            cmm.setMessage_id(chatMessage.getMessage_id());
            cmm.setMessage(chatMessage.getMessage());
            cmm.setMessage_type(chatMessage.getMessage_type());
            cmm.setFile_name(chatMessage.getFile_name());
            cmm.setFile_thumbnail(chatMessage.getFile_thumbnail());
            cmm.setFile_url(chatMessage.getFile_url());
            cmm.setPage_count(chatMessage.getPage_count());
            cmm.setFile_size(chatMessage.getFile_size());
            cmm.setFile_duration(chatMessage.getFile_duration());
            cmm.setFile_downloaded(chatMessage.getFile_downloaded());
            cmm.setFile_uploaded(chatMessage.getFile_uploaded());
            cmm.setFlag(0);
            cmm.setMessage_sent(true);
            cmm.setTime(chatMessage.getTime());
            cmm.setDate(chatMessage.getDate());
            cmm.setChat_type(1);
            cmm.setDelivery_status(1);
            cmm.setSender_id(chatMessage.getSender_id());
            cmm.setSender_name(chatMessage.getSender_name());
            cmm.setMessage_sent(true);
            cmm.setMessage_read(true);
            cmm.setMessage_starred(false);
            cmm.setMessage_new(true);
            // Stored before the newmessage broadcast, so a receiver that reloads from the database
            // already sees the row.
            dbHandler.addChats(cmm);
            String chat = gson.toJson(cmm);
            Intent smIntent1 = new Intent("org.galtenix.eboardchat.newmessage");
            smIntent1.setPackage(mApplicationContext.getPackageName());
            smIntent1.putExtra("b_from", chatMessage.getSender_id());
            smIntent1.putExtra("b_body", chatMessage.getMessage());
            smIntent1.putExtra("chat", chat);
            if (Build.VERSION.SDK_INT >= 16)
                smIntent1.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            mApplicationContext.sendBroadcast(smIntent1);
        }

        /**
         * Maps one-to-one chat states onto the broadcasts that rooms use. The message's from must
         * carry a resource, because the come-back and gone notices read the part after '/'.
         */
        @Override
        public void stateChanged(Chat chat, ChatState state, Message message) {
            if (ChatState.composing.equals(state)) {
                String type = "typing...";
                sendComposingStatus(message, type);
            } else if (ChatState.paused.equals(state)) {
                String type = "paused";
                sendComposingStatus(message, type);
            } else if (ChatState.active.equals(state)) {
                sendComeBackNotification(message);
                sendReadNotification(message);
            } else if (ChatState.gone.equals(state)) {
                sendGoneNotification(message);
            }
        }
    }

    // Listen for connection events
    private class XMPPConnectionListener implements ConnectionListener {
        /**
         * Marks the connection as up and, when toasts are on, posts a toast to the main looper.
         */
        @Override
        public void connected(final XMPPConnection connection) {
            connected = true;
            SmackService.sConnectionState = ConnectionState.CONNECTED;
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mApplicationContext,
                                "Connected successfully!", Toast.LENGTH_SHORT).show();
                        SmackService.sConnectionState = ConnectionState.CONNECTED;
                    }
                });
            Log.e("XMPPConnectionListener", "connected");
        }

        /**
         * Records the close time as OfflineDate, so the next joinChatRooms asks each room for
         * history since then.
         */
        @Override
        public void connectionClosed() {
            SmackService.sConnectionState = ConnectionState.DISCONNECTED;
            //Connection closed normally
            connected = false;
            loggedin = false;
            Preferences.writeOfflineDate(mApplicationContext, "OfflineDate", System.currentTimeMillis());
            Log.e("XMPPConnectionListener", "closed");
        }

        /**
         * Same bookkeeping as a normal close, including OfflineDate; the main-thread post only
         * logs the error.
         */
        @Override
        public void connectionClosedOnError(final Exception exception) {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Log.e("Connection", "closed on error: " + exception);
                    }
                });
            SmackService.sConnectionState = ConnectionState.DISCONNECTED;
            connected = false;
            loggedin = false;
            Preferences.writeOfflineDate(mApplicationContext, "OfflineDate", System.currentTimeMillis());
            Log.e("XMPPConnectionListener", "closed with error " + exception);
        }

        /**
         * Only marks the state as RECONNECTING and logged out, and logs the countdown in seconds.
         */
        @Override
        public void reconnectingIn(final int seconds) {
            SmackService.sConnectionState = ConnectionState.RECONNECTING;
            loggedin = false;
            Log.e("XMPPConnectionListener", "reconnectin " + seconds);
        }

        /**
         * A failed reconnection marks the connection as down but, unlike a close, does not update
         * OfflineDate.
         */
        @Override
        public void reconnectionFailed(final Exception exception) {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Log.e("Reconnection failed", "" + exception);
                    }
                });
            SmackService.sConnectionState = ConnectionState.DISCONNECTED;
            connected = false;
            loggedin = false;
            Log.e("XMPPConnectionListener", "reconnectionFailed " + exception);
        }

        /**
         * loggedin stays false here; the authenticated callback sets it once login completes on
         * the reconnected stream.
         */
        @Override
        public void reconnectionSuccessful() {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(mApplicationContext, "Reconnected successfully!", Toast.LENGTH_SHORT).show();
                        SmackService.sConnectionState = ConnectionState.CONNECTED;
                    }
                });
            connected = true;
            loggedin = false;
            Log.e("XMPPConnectionListener", "reconnectionSuccessful");
        }

        /**
         * Runs after each successful login, including after reconnection, and sets up the session
         * in this order: chat listener, managers, refresh loop, own key, roster, group sync, UI
         * notice, user import, then the invitation listener. The managers must be set before
         * initialRoster, which creates and joins rooms through multiUserChatManager.
         */
        @Override
        public void authenticated(final XMPPConnection connection, final boolean resumed) {
            Log.e("XMPPConnectionListener", "authenticated");
            loggedin = true;
            ChatManager.getInstanceFor(SmackConnection.connection).addChatListener(mChatManagerListener);
            SmackService.sConnectionState = ConnectionState.AUTHENTICATED;
            multiUserChatManager = MultiUserChatManager.getInstanceFor(SmackConnection.connection);
            chatStateManager = ChatStateManager.getInstance(SmackConnection.connection);
            if (mHandler == null) {
                mHandler = new Handler();
                // The first refresh tick comes 2000 ms after the first authentication; after that,
                // updateRunnable keeps rescheduling itself.
                mHandler.postDelayed(updateRunnable, 2000);
            }
            // An empty rsa_key preference triggers getMySecretKey, which restores or creates the
            // key and writes the preference; it is read again afterwards to build my_secret_key.
            String secret_key = Preferences.readKey(mApplicationContext, "rsa_key", "");
            if (secret_key.equals("")) {
                getMySecretKey();
            }
            secret_key = Preferences.readKey(mApplicationContext, "rsa_key", "");
            // If the key is still empty, my_secret_key keeps its previous value and direct
            // messages cannot be decrypted until a key exists.
            if (!secret_key.equals("")) {
                byte[] keyBytes = Base64.decode(secret_key, Base64.DEFAULT);
                my_secret_key = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
            }
            rebuildRoster();
            initialRoster();
            notifyAuthentication();
            // read_users defaults to true, so the HR user import runs on each authentication until
            // saveUsers stores false.
            boolean read_users = Preferences.readUsers(mApplicationContext, "read_users", true);
            if (read_users) {
                fetchHRMSUsers();
            }
            // The search result is only logged, so this call does not affect stored contacts.
            fetchAllUsers();
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mApplicationContext,
                                "Aunthenticated successfully!", Toast.LENGTH_SHORT).show();
                        Log.e("Aunthenticated", "successfully");
                    }
                });
            // Accepts every invitation. It joins the room with no history, stores welcome, created
            // and added notices under one message id, records the inviter as admin and each listed
            // member, posts an added notice for each other member, and starts a notification. The
            // reason must be the JSON member list that inviteAMemberToChatRoom sends; anything
            // else aborts the handling with only a log.
            multiUserChatManager.addInvitationListener(new InvitationListener() {
                @Override
                public void invitationReceived(XMPPConnection conn, MultiUserChat room, EntityJid inviter,
                                               String reason, String password, Message message, MUCUser.Invite invitation) {
                    try {
                        // The TypeToken carries the generic type, so Gson builds an ArrayList of
                        // strings instead of a raw list.
                        Type stringStringMap = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        ArrayList<String> members = gson.fromJson(reason, stringStringMap);
                        Resourcepart resourcepart = Resourcepart.from(mUsername);
                        MultiUserChat muc1 = multiUserChatManager.getMultiUserChat(room.getRoom());
                        Presence presence = new Presence(Presence.Type.available);
                        presence.setTo(room.getRoom());
                        MucEnterConfiguration.Builder builder = muc1.getEnterConfigurationBuilder(resourcepart);
                        builder.requestMaxStanzasHistory(0);
                        builder.withPresence(presence);
                        builder.requestNoHistory();
                        MucEnterConfiguration configuration = builder.build();
                        muc1.join(configuration);
                        mucListener(muc1);
                        // Room info supplies the room's display name, which is used in the stored
                        // notices and contacts instead of the JID.
                        RoomInfo roomInfo = multiUserChatManager.getRoomInfo(muc1.getRoom());
                        VCardManager vcardManager = VCardManager.getInstanceFor(SmackConnection.connection);
                        // The inviter's nickname is the local part of their bare JID, e.g. x for
                        // x@<server>.
                        String nickname = inviter.asEntityBareJidString().split("@")[0];
                        ArrayList inviteList = new ArrayList();
                        String created_message = nickname + " created the group " + "\"" + roomInfo.getName() + "\"";
                        String you_added_message = nickname + " added you";
                        // Three notices, in this order: Welcome, <inviter> created the group
                        // "<name>", <inviter> added you. All share message_id and timestamp.
                        inviteList.add("Welcome");
                        inviteList.add(created_message);
                        inviteList.add(you_added_message);
                        final Timestamp mTimeStampMessageId = new Timestamp(System.currentTimeMillis());
                        long timeStamp = DateAsTimeStamp.timeStamp();
                        Random randomGenerator = new Random();
                        String randomNumber = String.format(Locale.US, "%02d", randomGenerator.nextInt(100));
                        String message_id = mTimeStampMessageId.getTime() + "-" + randomNumber;
                        String date = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
                        for (int i = 0; i < inviteList.size(); i++) {
                            ChatMessage cm = new ChatMessage();
                            cm.set_jid(muc1.getRoom().toString());
                            cm.set_name(roomInfo.getName());
                            cm.setMessage_id(message_id);
                            cm.setMessage((String) inviteList.get(i));
                            cm.setMessage_type("text");
                            cm.setFile_name("null");
                            cm.setFile_size("null");
                            cm.setFile_thumbnail("null");
                            cm.setFile_url("null");
                            cm.setFile_duration("null");
                            cm.setFile_downloaded("0");
                            cm.setFile_uploaded("0");
                            cm.setPage_count(0);
                            cm.setTime(CommonMethods.getCurrentTime());
                            cm.setDate(timeStamp);
                            cm.setSender_id("admin" + "@" + server);
                            cm.setSender_name("Administrator");
                            cm.setFlag(2);
                            cm.setDelivery_status(1);
                            cm.setChat_type(0);
                            cm.setMessage_sent(false);
                            cm.setMessage_read(false);
                            cm.setMessage_starred(false);
                            cm.setMessage_new(true);
                            dbHandler.addChats(cm);
                        }
                        GroupContact groupContact = new GroupContact();
                        groupContact.setGroupName(roomInfo.getName());
                        groupContact.setUserName(nickname);
                        // The inviter is stored as the group's admin, using their bare JID as
                        // given in the invitation.
                        groupContact.setJid(inviter.asEntityBareJidString());
                        VCard vCard = vcardManager.loadVCard(JidCreate.entityBareFrom(nickname + "@" + server));
                        groupContact.setAbout(vCard.getField("about") != null ? !vCard.getField("about").equals("") ? vCard.getField("about") : "null" : "null");
                        if (vCard.getField("date") != null && !vCard.getField("date").equals("")) {
                            date = vCard.getField("date");
                        }
                        groupContact.setDate(date);
                        groupContact.setRsa_public_key(vCard.getField("rsa_public_key") != null ? !vCard.getField("rsa_public_key").equals("") ? vCard.getField("rsa_public_key") : "null" : "null");
                        groupContact.setAdmin("admin");
                        dbHandler.addGroupContact(groupContact);
                        for (String name : members) {
                            // The user's own entry is built from mUsername and the other members
                            // from their names, all on this server and all non-admin.
                            if (name.equals(mUsername)) {
                                GroupContact groupContact1 = new GroupContact();
                                groupContact1.setGroupName(roomInfo.getName());
                                groupContact1.setUserName(mUsername);
                                groupContact1.setJid(mUsername + "@" + server);
                                VCard vCard1 = vcardManager.loadVCard(JidCreate.entityBareFrom(mUsername + "@" + server));
                                groupContact1.setAbout(vCard1.getField("about") != null ? !vCard1.getField("about").equals("") ? vCard1.getField("about") : "null" : "null");
                                if (vCard1.getField("date") != null && !vCard1.getField("date").equals("")) {
                                    date = vCard1.getField("date");
                                }
                                groupContact1.setDate(date);
                                groupContact1.setRsa_public_key(vCard1.getField("rsa_public_key") != null ? !vCard1.getField("rsa_public_key").equals("") ? vCard1.getField("rsa_public_key") : "null" : "null");
                                groupContact1.setAdmin("null");
                                dbHandler.addGroupContact(groupContact1);
                            } else {
                                GroupContact groupContact1 = new GroupContact();
                                groupContact1.setGroupName(roomInfo.getName());
                                groupContact1.setUserName(name);
                                groupContact1.setJid(name + "@" + server);
                                VCard vCard1 = vcardManager.loadVCard(JidCreate.entityBareFrom(name + "@" + server));
                                groupContact1.setAbout(vCard1.getField("about") != null ? !vCard1.getField("about").equals("") ? vCard1.getField("about") : "null" : "null");
                                if (vCard1.getField("date") != null && !vCard1.getField("date").equals("")) {
                                    date = vCard1.getField("date");
                                }
                                groupContact1.setDate(date);
                                groupContact1.setRsa_public_key(vCard1.getField("rsa_public_key") != null ? !vCard1.getField("rsa_public_key").equals("") ? vCard1.getField("rsa_public_key") : "null" : "null");
                                groupContact1.setAdmin("null");
                                dbHandler.addGroupContact(groupContact1);
                            }
                        }
                        // Record who the inviter added, sent in the inviter's name
                        for (String user : members) {
                            // Skips the user and the inviter, so for members [inviter, me, a, b]
                            // only added "a" and added "b" notices are stored and broadcast, all
                            // under the inviter's name.
                            if (!user.equals(mUsername) && !user.equals(nickname)) {
                                String user_added_message = nickname + " added " + "\"" + user + "\"";
                                ChatMessage addedMessage = new ChatMessage();
                                addedMessage.set_jid(muc1.getRoom().toString());
                                addedMessage.set_name(roomInfo.getName());
                                addedMessage.setMessage_id(message_id);
                                addedMessage.setMessage(user_added_message);
                                addedMessage.setMessage_type("text");
                                addedMessage.setFile_name("null");
                                addedMessage.setFile_size("null");
                                addedMessage.setFile_thumbnail("null");
                                addedMessage.setFile_url("null");
                                addedMessage.setFile_duration("null");
                                addedMessage.setFile_downloaded("0");
                                addedMessage.setFile_uploaded("0");
                                addedMessage.setPage_count(0);
                                addedMessage.setTime(CommonMethods.getCurrentTime());
                                addedMessage.setDate(timeStamp);
                                addedMessage.setSender_id(inviter.asEntityBareJidString());
                                addedMessage.setSender_name(nickname);
                                addedMessage.setFlag(2);
                                addedMessage.setDelivery_status(1);
                                addedMessage.setChat_type(0);
                                addedMessage.setMessage_sent(false);
                                addedMessage.setMessage_read(false);
                                addedMessage.setMessage_starred(false);
                                addedMessage.setMessage_new(true);
                                dbHandler.addChats(addedMessage);
                                newMucMessage(addedMessage);
                            }
                        }
                        // NotificationListener gets the inviter, the room JID and a creation line;
                        // unlike the message notifications, no chat_type extra is set.
                        Intent notificationIntent = new Intent(mApplicationContext, NotificationListener.class);
                        notificationIntent.putExtra("name", nickname);
                        notificationIntent.putExtra("jid", muc1.getRoom().toString());
                        notificationIntent.putExtra("message", nickname + " created the group " + roomInfo.getName());
                        mApplicationContext.startService(notificationIntent);
                    } catch (Exception e) {
                        Log.e("joinInvitedChatRoom", "" + e);
                    }
                }
            });
        }
    }
}
