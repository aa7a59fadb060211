/*
 * Plays the other user in chat tests as a plain Smack client. On connect it logs in over required
 * TLS, turns on automatic delivery receipts, and joins any room it is invited to. It generates a
 * fresh AES key and publishes it in its vCard. sendText and sendGroupText serialise a ChatMessage
 * with Gson, encrypt it and Base64-encode it into the message body. nextChat reverses that on
 * bodies collected by the async stanza listener. The group methods need an invitation first,
 * because invitedRoom stays null until the invitation listener sets it.
 */
package galtenix.org.hrmselfservice.chat;

import android.util.Base64;

import com.google.gson.Gson;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import chatserver.ProsodyServer;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;

/**
 * The other user of a chat test: a plain Smack client on the stand-in XMPP server that publishes
 * its key in its vCard, as the app does, and sends and reads messages in the app's wire format
 * (Gson JSON of a ChatMessage, AES, Base64).
 */
final class ChatPeer implements AutoCloseable {
    /**
     * Bare user name. It is used for the JID, the room nickname and the sender fields.
     */
    final String user;
    final XMPPTCPConnection connection;
    private final SecretKeySpec key;
    /**
     * Every message stanza the connection receives, queued by the async listener for nextChat to
     * poll.
     */
    final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
    /**
     * Set by the invitation listener once this peer joins a room. The group send methods need it
     * to be non-null.
     */
    MultiUserChat invitedRoom;

    ChatPeer(String user, String password) throws Exception {
        this.user = user;
        // TLS is required, so the client is refused if the server does not offer it.
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setXmppDomain(ProsodyServer.DOMAIN).setHost("127.0.0.1")
                .setPort(ProsodyServer.shared().port()).setResource("peer")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                // The cast holds because the listener is registered with the MESSAGE stanza
                // filter.
                received.add((Message) stanza);
            }
        }, StanzaTypeFilter.MESSAGE);
        connection.connect().login();
        // Receipts are sent for every received message, which is what moves the app's delivery
        // status to 1.
        DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        MultiUserChatManager.getInstanceFor(connection).addInvitationListener((conn, room, inviter, reason, password1, message, invitation) -> {
            try {
                // Joins under its own user name as nickname.
                room.join(Resourcepart.from(user));
                invitedRoom = room;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // A new 128-bit key per peer means bodies from earlier tests' peers fail to decrypt and
        // are skipped in nextChat.
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        key = new SecretKeySpec(generator.generateKey().getEncoded(), "AES");
        VCardManager vCards = VCardManager.getInstanceFor(connection);
        VCard vCard = vCards.loadVCard();
        // Publishes the raw key bytes in Base64 in the vCard field named rsa_public_key. keyOf
        // reads that same field from other users.
        vCard.setField("rsa_public_key", Base64.encodeToString(key.getEncoded(), Base64.DEFAULT));
        vCards.saveVCard(vCard);
    }

    /** A one-to-one text message to the user, encrypted with the key the user publishes. */
    void sendText(String to, String text) throws Exception {
        // Chat-type message to the user's bare JID, marked with the subject "sendMessage".
        Message message = new Message(JidCreate.entityBareFrom(to + "@" + ProsodyServer.DOMAIN), Message.Type.chat);
        message.setSubject("sendMessage");
        // Encrypted with the key the recipient published, so only the recipient can read it. Chat
        // type 1 is used for one-to-one messages.
        message.setBody(encrypt(chatMessage(to + "@" + ProsodyServer.DOMAIN, to, text, 1), keyOf(to)));
        connection.sendStanza(message);
    }

    /**
     * Sends only a chat-state extension with no body, so the app updates typing status without
     * storing a message.
     */
    void sendState(String to, ChatState state) throws Exception {
        Message message = new Message(JidCreate.entityBareFrom(to + "@" + ProsodyServer.DOMAIN), Message.Type.chat);
        message.addExtension(new ChatStateExtension(state));
        connection.sendStanza(message);
    }

    /** A text message to the room this peer was invited to, under this peer's own key. */
    void sendGroupText(String groupName, String text) throws Exception {
        Message message = invitedRoom.createMessage();
        // A group body is encrypted under this peer's own key and carries chat type 0.
        message.setBody(encrypt(chatMessage(invitedRoom.getRoom().toString(), groupName, text, 0), key));
        invitedRoom.sendMessage(message);
    }

    void sendGroupState(ChatState state) throws Exception {
        Message message = invitedRoom.createMessage();
        message.addExtension(new ChatStateExtension(state));
        invitedRoom.sendMessage(message);
    }

    /** The next message whose body decrypts under the key (this peer's or the named user's). */
    ChatMessage nextChat(String keyOwner) throws Exception {
        // A null key owner selects this peer's own key. Otherwise the named user's published key
        // is loaded.
        SecretKeySpec with = keyOwner == null ? key : keySpec(keyOf(keyOwner));
        // Polls in 200 ms slices for up to 15 seconds, then fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Message message = received.poll(200, TimeUnit.MILLISECONDS);
            // Skips bodiless stanzas such as receipts and chat states.
            if (message != null && message.getBody() != null && !message.getBody().isEmpty()) {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, with);
                try {
                    return new Gson().fromJson(new String(cipher.doFinal(Base64.decode(message.getBody(), Base64.DEFAULT))), ChatMessage.class);
                } catch (Exception notOurs) {
                    // a body under another key (an earlier test's): not the one awaited
                }
            }
        }
        throw new AssertionError(user + " received no chat message");
    }

    /**
     * Loads the other user's vCard from the server and returns the Base64 key published in it.
     */
    private String keyOf(String other) throws Exception {
        return VCardManager.getInstanceFor(connection).loadVCard(JidCreate.entityBareFrom(other + "@" + ProsodyServer.DOMAIN))
                .getField("rsa_public_key");
    }

    private static SecretKeySpec keySpec(String encoded) {
        return new SecretKeySpec(Base64.decode(encoded, Base64.DEFAULT), "AES");
    }

    private String encrypt(ChatMessage chat, Object with) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        // Accepts either a Base64 key string, as returned by keyOf, or a key spec object.
        cipher.init(Cipher.ENCRYPT_MODE, with instanceof String ? keySpec((String) with) : (SecretKeySpec) with);
        return Base64.encodeToString(cipher.doFinal(new Gson().toJson(chat).getBytes()), Base64.DEFAULT);
    }

    private ChatMessage chatMessage(String jid, String name, String text, int chatType) {
        ChatMessage cm = new ChatMessage();
        cm.set_jid(jid);
        cm.set_name(name);
        // The id joins the current milliseconds with the user name, so sends from different peers
        // do not collide.
        cm.setMessage_id(System.currentTimeMillis() + "-" + user);
        cm.setMessage(text);
        cm.setMessage_type("text");
        // A text message carries the literal string "null" in every file field.
        cm.setFile_name("null");
        cm.setFile_size("null");
        cm.setFile_thumbnail("null");
        cm.setFile_url("null");
        cm.setFile_duration("null");
        // Downloaded and uploaded are both "1", so the receiver treats the message as needing no
        // transfer.
        cm.setFile_downloaded("1");
        cm.setFile_uploaded("1");
        cm.setTime("12:00 PM");
        cm.setDate(System.currentTimeMillis());
        cm.setSender_id(user + "@" + ProsodyServer.DOMAIN);
        cm.setSender_name(user);
        cm.setFlag(1);
        cm.setChat_type(chatType);
        return cm;
    }

    @Override
    public void close() {
        // Disconnecting ends the session. The queued messages stay in received.
        connection.disconnect();
    }
}
