/*
 * Shows the messages the local database holds as starred, lets the user open one in its chat, and
 * lets them unstar or delete them singly or all at once. initComponents loads the list once from
 * DBHandler into the static chatlist and adapter. The click handlers, the action-mode callback and
 * the background tasks all read that shared list and adapter. A long press starts a contextual
 * action mode; while it is active, taps toggle selection instead of opening a chat, and ending the
 * mode clears the selection. Database writes run in AsyncTasks that lock screen orientation while
 * working and then update the list or show a toast.
 */
package galtenix.org.hrmselfservice.chat.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.adapters.StarredMessagesAdapter;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.utils.ScreenLock;
import galtenix.org.hrmselfservice.utils.ShowToast;

public class ActivityStarredMessages extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private Context context;
    private AlertDialog.Builder builder;
    private DBHandler dbHandler;
    private ProgressDialog pDialog;

    /**
     * Replaced by the database query in initComponents; every position the click and action
     * handlers receive is used as an index into this list.
     */
    public static ArrayList<ChatMessage> chatlist = new ArrayList<>();
    private RecyclerView rv_starred_messages;
    /**
     * Static, and read by the unStarSelectedChats field initializer when that task is constructed.
     */
    private static StarredMessagesAdapter chatRecyclerAdapter;
    private TextView tv_no_chats;
    /**
     * One callback instance serves every action mode this activity starts.
     */
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Non-null exactly while the contextual mode is running; onItemClick uses it to choose between
     * toggling selection and opening a chat, and onDestroyActionMode resets it to null.
     */
    private ActionMode actionMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_starred_messages);
        setActionBar();
        initComponents();
    }

    private void setActionBar() {
        /*Set tool bar to act as the action bar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so getSupportActionBar below can return it.
        setSupportActionBar(toolbar);

        // display toolbar with title and back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initComponents() {
        context = this;
        rv_starred_messages = (RecyclerView) findViewById(R.id.rv_starred_messages);
        tv_no_chats = (TextView) findViewById(R.id.tv_no_chats);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Stacking from the end lays the items out from the bottom, so a short list sits against
        // the lower edge.
        llm.setStackFromEnd(true);

        rv_starred_messages.setFitsSystemWindows(true);
        rv_starred_messages.setLayoutManager(llm);

        builder = new AlertDialog.Builder(new ContextThemeWrapper (this, R.style.Theme_AppCompat_DayNight_Dialog_Alert));
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        dbHandler = new DBHandler(this);
        // Each creation of the activity replaces the static list with a fresh query, and the
        // adapter below is given that same list instance.
        chatlist = dbHandler.getStarredMessages();
        chatRecyclerAdapter = new StarredMessagesAdapter(chatlist, this, this);
        rv_starred_messages.setAdapter(chatRecyclerAdapter);
        // Exactly one of tv_no_chats and the RecyclerView is left visible, depending on whether
        // any starred message exists.
        if (chatlist.size() > 0) {
            rv_starred_messages.scrollToPosition(0);
            rv_starred_messages.smoothScrollToPosition(0);

            tv_no_chats.setVisibility(View.GONE);
            rv_starred_messages.setVisibility(View.VISIBLE);
        } else {
            tv_no_chats.setVisibility(View.VISIBLE);
            rv_starred_messages.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // While selecting, a tap changes the selection rather than navigating.
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            // Chat type 0 opens the group chat screen with name and jid. Any other value opens
            // ChatActivity, which is also given status "Offline" and rsa_key as the four-letter
            // string "null", not a null reference.
            if (chatlist.get(position).getChat_type() == 0) {
                intent = new Intent(context, ActivityStartGroupChat.class);
                intent.putExtra("name", chatlist.get(position).get_name());
                intent.putExtra("jid", chatlist.get(position).get_jid());
            } else {
                intent = new Intent(context, ChatActivity.class);
                intent.putExtra("name", chatlist.get(position).get_name());
                intent.putExtra("jid", chatlist.get(position).get_jid());
                intent.putExtra("status", "Offline");
                intent.putExtra("rsa_key", "null");
            }
            // Added on both branches so the opened chat receives the id of the starred message.
            intent.putExtra("message_id", chatlist.get(position).getMessage_id());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first long press starts the mode; later long presses reuse it and just toggle
        // the item.
        if (actionMode == null) {
            actionMode = startActionMode(actionModeCallback);
        }
        toggleSelection(position);
        // Returning true marks the long press as consumed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:

                return true;
            case R.id.action_unstar_all:
                pDialog.show();
                // The task unstars through dbHandler.unStarStarredChats, and if the returned count
                // is positive it swaps the list for the empty message without reloading it.
                new unStarStarredChats().execute(chatRecyclerAdapter.message_ids);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_starred_messages, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Search is hidden when there are no starred messages to filter.
        if (chatlist.size() < 1) {
            searchItem.setVisible(false);
        } else {
            searchItem.setVisible(true);
        }
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke filters the adapter with the trimmed query; returning true marks
                // the change as handled.
                chatRecyclerAdapter.filter(query.trim());
                rv_starred_messages.invalidate();
                return true;
            }
        });

        return true;
    }

    /**
     * Toggle the selection state of an item.
     * <p/>
     * If the item was the last one in the selection and is unselected, the selection is stopped.
     * Note that the selection must already be started (actionMode must not be null).
     *
     * @param position Position of the item to toggle the selection state
     */
    private void toggleSelection(int position) {
        chatRecyclerAdapter.toggleSelection(position);
        // The count is read after the toggle, so it already includes or excludes this item.
        int count = chatRecyclerAdapter.getSelectedItemCount();

        // Finishing the mode runs onDestroyActionMode, which clears the selection and nulls
        // actionMode, so the next tap opens a chat again.
        if (count == 0) {
            actionMode.finish();
        } else {
            // The title shows the number selected, for example "3" after three items are toggled
            // on.
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
            // Reply is offered only for a single selection; with 2 selected it is hidden again.
            if (count == 1) {
                actionMode.getMenu().findItem(R.id.action_reply).setVisible(true);
            } else {
                actionMode.getMenu().findItem(R.id.action_reply).setVisible(false);
            }

        }
    }

    private class ActionModeCallback implements ActionMode.Callback {

        private final String TAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the shared chats action menu; reply starts hidden and toggleSelection shows
            // it once exactly one item is selected.
            mode.getMenuInflater().inflate(R.menu.menu_chats_action_mode, menu);

            MenuItem item_favorite = menu.findItem(R.id.action_favorite);
            MenuItem item_delete = menu.findItem(R.id.action_delete);
            MenuItem item_copy = menu.findItem(R.id.action_copy);
            MenuItem item_forward = menu.findItem(R.id.action_forward);
            MenuItem item_reply = menu.findItem(R.id.action_reply);
            item_reply.setVisible(false);

            Drawable drawable_delete = item_delete.getIcon();
            Drawable drawable_copy = item_copy.getIcon();
            Drawable drawable_forward = item_forward.getIcon();

            // mutate gives each icon its own drawable state, so the white tint does not spread to
            // other uses of the same drawable.
            drawable_delete.mutate().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
            drawable_copy.mutate().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
            drawable_forward.mutate().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);

            // The favourite item gets a half-star resource instead of a tinted copy of its icon.
            item_favorite.setIcon(R.drawable.ic_star_half);
            item_delete.setIcon(drawable_delete);
            item_copy.setIcon(drawable_copy);
            item_forward.setIcon(drawable_forward);

            item_favorite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item_delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item_copy.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item_forward.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            ArrayList<Integer> position_list = chatRecyclerAdapter.selected_positions;
            // Below 2 the word stays singular: 1 gives "1 message", 3 gives "3 messages", and 0
            // gives "0 message".
            String message = position_list.size() < 2 ? position_list.size() + " message" : position_list.size() + " messages";

            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Deletion has two stages: OK removes the items from the adapter at once and
                    // shows an Undo snackbar, and the database is changed only when that snackbar
                    // times out.
                    builder.setMessage("Delete " + message + "?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            chatRecyclerAdapter.removeItems(chatRecyclerAdapter.getSelectedItems());

                            final Snackbar snackBar = Snackbar.make(findViewById(R.id.action_delete), "Deleted", Snackbar.LENGTH_LONG);

                            snackBar.setAction("Undo", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Undo puts the items back through addItems, then ends the
                                    // selection; the database has not been touched, because
                                    // deleteChats starts only on timeout.
                                    chatRecyclerAdapter.addItems();
                                    snackBar.dismiss();
                                    chatRecyclerAdapter.clearSelection();
                                    mode.finish();
                                }
                            });

                            snackBar.setActionTextColor(Color.WHITE);
                            View sbView = snackBar.getView();
                            sbView.setBackgroundColor(ContextCompat.getColor(ActivityStarredMessages.this, R.color.colorPrimaryDark));
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            // The explicit 3000 ms duration replaces the LENGTH_LONG passed to
                            // make.
                            snackBar.setDuration(3000);
                            snackBar.addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    // Snackbar closed on its own
                                    if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {

                                        // Only a timeout deletes; an Undo tap, a swipe or a manual
                                        // dismiss leaves the rows in the database. A copy of the
                                        // ids is passed so the task works on a snapshot,
                                        // independent of later changes to the adapter's list.
                                        new deleteChats().execute(new ArrayList<>(chatRecyclerAdapter.message_ids));

                                        chatRecyclerAdapter.clearSelection();
                                        mode.finish();
                                    }
                                }

                                @Override
                                public void onShown(Snackbar snackbar) {

                                }
                            });
                            snackBar.show();
                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; the selection and the action mode stay as
                        // they were.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).show();
                    return true;
                case R.id.action_copy:
                    // Copy and forward only show a toast with the count, then clear the selection
                    // and end the mode.
                    ShowToast.showMessage(message + " copied.", context);
                    chatRecyclerAdapter.clearSelection();
                    mode.finish();
                    return true;
                case R.id.action_forward:
                    ShowToast.showMessage(message + " forwarded.", context);
                    chatRecyclerAdapter.clearSelection();
                    mode.finish();
                    return true;
                case R.id.action_favorite:
                    // Unstarring first clears the flag on each selected item in memory and
                    // redraws, then writes to the database; an empty selection skips the write.
                    if (position_list.size() > 0) {
                        for (int pos : position_list) {
                            chatlist.get(pos).setMessage_starred(false);
                        }
                        chatRecyclerAdapter.notifyDataSetChanged();
                        pDialog.show();
                        // The task's positions field is captured when it is constructed here,
                        // before clearSelection runs two lines below.
                        new unStarSelectedChats().execute(new ArrayList<>(chatRecyclerAdapter.message_ids));
                    }
                    // Runs whether or not anything was selected, so the mode always ends.
                    chatRecyclerAdapter.clearSelection();
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection however the mode ends (back, done or finish()) and nulls
            // actionMode so taps open chats again.
            chatRecyclerAdapter.clearSelection();
            actionMode = null;
        }
    }

    private class unStarStarredChats extends AsyncTask<ArrayList<String>, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Orientation stays locked until onPostExecute, which unlocks it on both outcomes.
            ScreenLock.lockScreenOrientation(ActivityStarredMessages.this);
        }

        @Override
        protected Integer doInBackground(ArrayList<String>... params) {
            int delete = 0;
            delete = dbHandler.unStarStarredChats();
            return delete;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer inserted) {
            super.onPostExecute(inserted);
            pDialog.dismiss();
            // The value is the count of rows unstarred; zero is reported as a failure.
            if (inserted > 0) {
                tv_no_chats.setVisibility(View.VISIBLE);
                rv_starred_messages.setVisibility(View.GONE);
            } else {
                ShowToast.showMessage("Could not unstar the chats. Please try again later.", context);
            }
            ScreenLock.unlockScreenOrientation(ActivityStarredMessages.this);
        }
    }

    private class unStarSelectedChats extends AsyncTask<ArrayList<String>, Integer, Integer> {
        // Taken when the task is made, before the selection is cleared.
        private final java.util.List<Integer> positions = chatRecyclerAdapter.getSelectedItems();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ScreenLock.lockScreenOrientation(ActivityStarredMessages.this);
        }

        @Override
        protected Integer doInBackground(ArrayList<String>... params) {
            int unstarred = 0;
            // params[0] is the copy of the selected message ids passed to execute.
            unstarred = dbHandler.unstarChatsBasedOnIds(params[0]);
            return unstarred;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer unstarred) {
            super.onPostExecute(unstarred);
            pDialog.dismiss();
            // On success the captured positions are removed from the adapter; otherwise the items
            // stay listed, although their in-memory starred flag was already set false.
            if (unstarred > 0) {
                chatRecyclerAdapter.removeItems(positions);
            } else {
                ShowToast.showMessage("Could not unstar the selected chats. Please try again later.", context);
            }
            ScreenLock.unlockScreenOrientation(ActivityStarredMessages.this);
        }
    }

    /**
     * deleting the selected chats from the db
     */
    private class deleteChats extends AsyncTask<ArrayList<String>, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ScreenLock.lockScreenOrientation(ActivityStarredMessages.this);
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {
            // The database call's result is not inspected; the task always returns "done", and
            // onPostExecute only unlocks orientation.
            dbHandler.deleteChatsBasedOnIds(params[0]);

            return "done";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String inserted) {
            super.onPostExecute(inserted);
            ScreenLock.unlockScreenOrientation(ActivityStarredMessages.this);
        }
    }
}
