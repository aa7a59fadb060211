/*
 * Tests the one-to-one chat screen against the chat server, with a ChatPeer playing the contact.
 * The ChatTestSupport helpers sign the user in and open the chat. The first test follows a text
 * message out and a reply back. It checks the local delivery flag, the peer's decryption, the
 * typing subtitle, and the star and delete actions of the long-press menu. pickAndSend runs the
 * attach flow through the media preview. The second test uses it once with a plain file URI and
 * once with a FileProvider content URI.
 */
package galtenix.org.hrmselfservice.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;
import galtenix.org.hrmselfservice.chat.activities.SendMediaContentActivity;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatActivityTest extends ChatTestSupport {

    @Test
    public void sentTextReachesPeerEncryptedAndReplyReceiptTypingStarAndDeleteShow() throws Exception {
        signedInAs("alice", "alice123");
        ChatPeer brian = peer("brian", "brian123");
        final ChatActivity chat = openChatWithContact(openChatHome());
        final DBHandler db = new DBHandler(app);
        ((EditText) chat.findViewById(R.id.et_message)).setText("Hello Brian");
        chat.findViewById(R.id.btn_send).performClick();

        // The delivery status reaches 1 only after the peer's automatic receipt comes back, so
        // this wait covers both the send and the receipt.
        waitUntil("sent and delivered", () -> {
            List<ChatMessage> rows = stored(db, "brian@chat.example");
            return rows.size() == 1 && rows.get(0).isMessage_sent() && rows.get(0).getDelivery_status() == 1;
        });
        // A null key owner decrypts under the peer's own key, which the app used because the peer
        // publishes it.
        ChatMessage got = brian.nextChat(null);
        assertEquals("Hello Brian", got.getMessage());
        assertEquals("alice", got.getSender_name());

        brian.sendState("alice", ChatState.composing);
        // A composing chat state from the peer shows as the toolbar subtitle.
        waitUntil("typing", () -> "typing...".equals(chat.getSupportActionBar().getSubtitle()));
        brian.sendText("alice", "Hi Alice");
        final RecyclerView rows = (RecyclerView) chat.findViewById(R.id.rv_chat);
        // The adapter shows four items while only two messages are stored, so it holds two items
        // besides the messages.
        waitUntil("reply", () -> rows.getAdapter().getItemCount() == 4);
        assertEquals("Hi Alice", stored(db, "brian@chat.example").get(1).getMessage());

        // RecyclerView creates view holders only after layout, and
        // findViewHolderForAdapterPosition needs them.
        layOut(rows);
        // Adapter position 3 is the reply, which is stored row 1.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.fl_message_layout).performLongClick();
        shadowOf(chat).clickMenuItem(R.id.action_star);
        assertTrue(stored(db, "brian@chat.example").get(1).isMessage_starred());
        layOut(rows);
        // Adapter position 2 is the sent message. Deleting it leaves three adapter items and only
        // the reply in storage.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_message_layout).performLongClick();
        shadowOf(chat).clickMenuItem(R.id.action_delete);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(1, stored(db, "brian@chat.example").size());
        assertEquals("Hi Alice", stored(db, "brian@chat.example").get(0).getMessage());
    }

    /** Taps attach, returns the picked file from the picker, writes the caption in the preview and sends it. */
    private static void pickAndSend(ChatActivity chat, Uri picked, String caption) {
        // The attach button launches a picker for a result. Its intent is taken from the shadow
        // rather than run.
        chat.findViewById(R.id.btn_attach).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Answering with the picked URI makes the chat start SendMediaContentActivity for a
        // result.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        SendMediaContentActivity send = Robolectric.buildActivity(SendMediaContentActivity.class, preview).setup().get();
        ((EditText) send.findViewById(R.id.captionEditText)).setText(caption);
        send.findViewById(R.id.fab_send_media).performClick();
        // The preview's own result code and intent are passed back to the chat, which then sends
        // the media.
        shadowOf(chat).receiveResult(preview, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
    }

    @Test
    public void pickedPictureGoesThroughPreviewWithCaptionAndReachesPeer() throws Exception {
        signedInAs("alice", "alice123");
        ChatPeer brian = peer("brian", "brian123");
        ChatActivity chat = openChatWithContact(openChatHome());
        File picture = new File(app.getCacheDir(), "team.png");
        // Writes a real 40 by 20 PNG, so the app can read the file and decode it as an image.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));

        pickAndSend(chat, Uri.fromFile(picture), "Team photo");
        waitUntil("sent", () -> stored(new DBHandler(app), "brian@chat.example").get(0).isMessage_sent());

        ChatMessage got = brian.nextChat(null);
        assertEquals("image", got.getMessage_type());
        assertEquals("team.png", got.getFile_name());
        assertEquals("Team photo", got.getMessage());
        // The size is sent as the file's byte length in decimal text.
        assertEquals(String.valueOf(picture.length()), got.getFile_size());

        // A picker that answers with a content URI, as the system's does
        File shared = new File(Environment.getExternalStorageDirectory(), "Pictures/office.png");
        // The Pictures folder may not exist yet in the test's external storage.
        shared.getParentFile().mkdirs();
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shared));
        // The authority must match the app's FileProvider, so the chat has to resolve a content
        // URI rather than a file path.
        pickAndSend(chat, FileProvider.getUriForFile(app, "galtenix.org.hrmselfservice.provider", shared), "Office");
        waitUntil("sent", () -> stored(new DBHandler(app), "brian@chat.example").get(1).isMessage_sent());
        got = brian.nextChat(null);
        assertEquals("office.png", got.getFile_name());
        assertEquals(String.valueOf(shared.length()), got.getFile_size());
        // A thumbnail is sent for the content-URI picture as well.
        assertNotNull(got.getFile_thumbnail());
    }
}
