/*
 * Tests starred messages from a chat screen built directly for brian, with no chat server login
 * opened. Messages are sent, selected by long click and starred, and then the starred list is
 * opened from the chat home. There it is searched, opened, copied, unstarred and deleted with an
 * undo. Rows are laid out on demand by row(), and action-mode items and the snackbar are found in
 * the window's decor view. The second test checks that a single starred message shows the list and
 * hides the empty text.
 */
package galtenix.org.hrmselfservice.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ActivityStarredMessages;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarredMessagesTest extends ChatSideTestSupport {
    /**
     * Reads the same database the app writes, so stars and deletions can be checked directly.
     */
    private final DBHandler db = new DBHandler(app);

    @Test
    public void starredInAChatShowAreSearchedOpenedUnstarredAndDeletedWithUndo() throws Exception {
        signedInAs("alice", "alice123");
        // The chat screen is built with the extras it reads: name, jid, status and rsa_key.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("name", "brian")
                .putExtra("jid", "brian@chat.example").putExtra("status", "Online").putExtra("rsa_key", "null")).setup().get();
        for (String text : new String[]{"Budget is due Friday", "ok", "Lunch at one?"}) {
            ((EditText) chat.findViewById(R.id.et_message)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
        }
        RecyclerView conversation = (RecyclerView) chat.findViewById(R.id.rv_chat);
        // rows 0 and 1 are the chat's two notices
        row(conversation, 2).performLongClick();
        // With the two notices at rows 0 and 1, rows 2 and 4 are the first and third sent
        // messages. That stars "Budget is due Friday" and "Lunch at one?" but not "ok".
        row(conversation, 4).performLongClick();
        shadowOf(chat).clickMenuItem(R.id.action_star);
        assertEquals(2, db.getStarredMessages().size());

        ActivityStarredMessages starred = openStarred();
        RecyclerView list = (RecyclerView) starred.findViewById(R.id.rv_starred_messages);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Idling lets the toolbar menu be inflated before its search view is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((android.support.v7.widget.Toolbar) starred.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The lower-case query "budget" must still match "Budget is due Friday".
        search.setQuery("budget", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Budget is due Friday", text(list, 0));
        // Clearing the query must bring back the full list for the next steps.
        search.setQuery("", false);

        row(list, 0).performClick();
        Intent opened = shadowOf(starred).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("brian@chat.example", opened.getStringExtra("jid"));
        // Opening a starred row carries the message's id, so the chat can be opened at that
        // message.
        assertEquals(db.getStarredMessages().get(0).getMessage_id(), opened.getStringExtra("message_id"));

        // The selected row is copied and the toast counts one message.
        row(list, 1).performLongClick();
        actionModeItem(starred, R.id.action_copy).performClick();
        assertEquals("1 message copied.", ShadowToast.getTextOfLatestToast());
        // Unstarring row 0 must leave "Budget is due Friday", so row 0 held "Lunch at one?".
        row(list, 0).performLongClick();
        actionModeItem(starred, R.id.action_favorite).performClick();
        idleUntil("unstarred", () -> db.getStarredMessages().size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("Budget is due Friday", text(list, 0));
        search.setQuery("lunch", false);
        // The unstarred message no longer matches any search.
        assertEquals(0, list.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(1, list.getAdapter().getItemCount());

        // The row is deleted, then 500 ms pass while the snackbar still shows, then undo is
        // tapped.
        deleteFirst(starred, list);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        clickSnackbarUndo(starred);
        // Resetting the query reloads the filtered list, so the restored row shows again.
        search.setQuery("", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.getStarredMessages().size());

        deleteFirst(starred, list);
        // Four seconds let the snackbar run out without an undo, so the deletion is carried out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idleUntil("deleted", () -> db.getStarredMessages().isEmpty());
        ArrayList<String> left = new ArrayList<>();
        for (ChatMessage cm : db.getChatMessages("brian@chat.example")) {
            if (!cm.isSectionHeader()) {
                left.add(cm.getMessage());
            }
        }
        // Deleting a starred message removes it from the chat as well, leaving the other two in
        // the order they were sent.
        assertEquals("[ok, Lunch at one?]", left.toString());
    }

    @Test
    public void aSingleStarredMessageIsListed() throws Exception {
        signedInAs("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("name", "brian")
                .putExtra("jid", "brian@chat.example").putExtra("status", "Online").putExtra("rsa_key", "null")).setup().get();
        ((EditText) chat.findViewById(R.id.et_message)).setText("Keep this");
        chat.findViewById(R.id.btn_send).performClick();
        // Row 2 is the sent message, after the chat's two notices.
        row((RecyclerView) chat.findViewById(R.id.rv_chat), 2).performLongClick();
        shadowOf(chat).clickMenuItem(R.id.action_star);

        ActivityStarredMessages starred = openStarred();
        assertEquals(View.VISIBLE, starred.findViewById(R.id.rv_starred_messages).getVisibility());
        // With one entry, the empty-list text must be hidden.
        assertEquals(View.GONE, starred.findViewById(R.id.tv_no_chats).getVisibility());
    }

    private ActivityStarredMessages openStarred() {
        // Only the home screen is built, to reach its starred messages menu item.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_starred_messages);
        return next(home, ActivityStarredMessages.class).get();
    }

    /**
     * Deletes row 0 through the action mode and confirms the dialog. The list must be empty at
     * once, before the undo period ends.
     */
    private void deleteFirst(ActivityStarredMessages starred, RecyclerView list) {
        row(list, 0).performLongClick();
        actionModeItem(starred, R.id.action_delete).performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Action-mode items live in the window's decor view, and the looper is idled first so the
     * action mode is shown.
     */
    private static View actionModeItem(ActivityStarredMessages starred, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return starred.getWindow().getDecorView().findViewById(id);
    }

    private static void clickSnackbarUndo(ActivityStarredMessages starred) {
        // The snackbar's action button is found by the design library's id.
        View undo = starred.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        undo.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring with zero specs leaves the size unspecified, and the 480x1600 layout makes
        // holders exist for the rows looked up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        // Reads the message text of a row in its current, possibly filtered, order.
        return ((TextView) row(list, position).findViewById(R.id.message_text)).getText().toString();
    }
}
