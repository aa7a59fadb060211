/*
 * Shows a list of chat messages as RecyclerView rows of six kinds (text, audio, video, document,
 * contact, image), with multi-row selection, batch removal and restore, and text filtering.
 * getItemViewType maps each message's type string to a view-type code. onCreateViewHolder inflates
 * the matching layout, captures the Context and reads the signed-in user's id into sender.
 * onBindViewHolder then hands the row to a per-kind configure method. Four structures hold the
 * selection and are updated together: selectedItems, selected_positions, message_ids and
 * items_selected. Removal and restore edit both chatMessageList and the original_list snapshot
 * that filter rebuilds from, and every holder forwards clicks to the two listeners given to the
 * constructor.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.models.SelectedItems;
import galtenix.org.hrmselfservice.utils.DateFormatter;

public class StarredMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = StarredMessagesAdapter.class.getSimpleName();
    /**
     * Each holder calls this with a null parent, the clicked view, the holder's adapter position,
     * and the clicked view's id passed as the long id argument, so the listener can tell which
     * child view was tapped.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Called from each holder's onLongClick. Its boolean result is returned to Android, where true
     * consumes the long press so no click follows it.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * Assigned from the parent in onCreateViewHolder. RecyclerView always creates a holder before
     * binding it, so the configure methods and decoder() can rely on it being set.
     */
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's own list object rather than a
     * copy, so filter, removal and restore also change the list the caller holds.
     */
    private ArrayList<ChatMessage> chatMessageList = new ArrayList<>();
    /**
     * The view-type codes 0 to 5 must stay equal to the literals returned by getItemViewType,
     * because onCreateViewHolder and onBindViewHolder switch on these constants.
     */
    private final int textMessage = 0;
    private final int audio = 1;
    private final int video = 2;
    private final int document = 3;
    private final int contact = 4;
    private final int image = 5;
    /**
     * Keys are adapter positions of selected rows, and a key is only ever stored with true. Keys
     * are not shifted when rows are removed, inserted or filtered, so they describe positions as
     * they were at selection time.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Holds the part of the stored jid before its first '@', or the whole value when it has no
     * '@'. It stays empty until onCreateViewHolder finds the preference, and the bind methods
     * compare message names with it to show "You".
     */
    private String sender = "";
    /**
     * Snapshot of the list taken in the constructor; filter rebuilds chatMessageList from it. Rows
     * appended later through add() are appended to it as well.
     */
    private ArrayList<ChatMessage> original_list;

    /**
     * Keeps the caller's list as the displayed list and copies its current contents into
     * original_list, so a later filter can bring back rows that an earlier filter hid.
     */
    public StarredMessagesAdapter(ArrayList<ChatMessage> chatMessageList, AdapterView.OnItemClickListener onItemClickListener, AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.onItemLongClickListener = onItemLongClickListener;
        this.selectedItems = new SparseBooleanArray();
        this.chatMessageList = chatMessageList;
        original_list = new ArrayList<>();
        original_list.addAll(this.chatMessageList);
    }


    /**
     * Builds the full key list from selectedItems on each call, so the cost grows with the number
     * of selected rows. The int is autoboxed and matched with Integer.equals.
     */
    private boolean isSelected(int position) {
        return getSelectedItems().contains(position);

    }

    /**
     * Flips one row between selected and unselected and keeps all four selection structures in
     * step. For example, toggleSelection(3) on an unselected row puts 3 into selectedItems, adds
     * its message id, adds a SelectedItems holding 3 and the message, and appends 3 to
     * selected_positions. A second call undoes all four.
     */
    public void toggleSelection(int pos) {
        SelectedItems selectedItem = new SelectedItems();
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            // indexOf is needed first because remove(int) takes an index, so passing pos straight
            // to remove would drop whatever entry sits at that index rather than the value pos.
            selected_positions.remove(selected_positions.indexOf(pos));
            // Removes the first id equal to this row's message id. This uses remove(Object),
            // because the list holds Strings.
            message_ids.remove(chatMessageList.get(pos).getMessage_id());
            // Drops every SelectedItems entry recorded for this position, not just the first one.
            removeSelectedItem(pos);
        } else {
            selectedItems.put(pos, true);
            message_ids.add(chatMessageList.get(pos).getMessage_id());
            selectedItem.setPosition(pos);
            selectedItem.setChatMessage(chatMessageList.get(pos));
            items_selected.add(selectedItem);
            selected_positions.add(pos);
        }
        // Rebinds only this row, so its background switches between the highlight colour and
        // transparent.
        notifyItemChanged(pos);
    }

    /**
     * Removes the matching entries in two passes: it gathers them into temp, then calls removeAll.
     * Removing inside the for-each would throw ConcurrentModificationException. Any exception is
     * logged and swallowed, which leaves items_selected unchanged.
     */
    private void removeSelectedItem(int position) {
        try {
            List<SelectedItems> temp = new ArrayList<>(items_selected.size());
            for (SelectedItems item : items_selected) {
                if (item.getPosition() == position) {
                    temp.add(item);
                }
            }
            items_selected.removeAll(temp);
        } catch (Exception e) {
            Log.e(TAG, "trouble: " + e);
        }
    }


    /**
     * Takes the selected positions before clearing, because getSelectedItems reads selectedItems.
     * Clearing first would leave no rows to redraw, and the old highlight would stay on screen.
     */
    public void clearSelection() {
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        selected_positions.clear();
        message_ids.clear();
        items_selected.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * Counts selected rows from selectedItems, which holds one key per selected position.
     * selected_positions and message_ids are not consulted.
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns a new list of the selected positions. It comes out in ascending order because
     * SparseBooleanArray keeps its keys sorted, unlike selected_positions, which keeps selection
     * order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Removes the row from the displayed list and then removes that same message object from
     * original_list, so a later filter cannot bring it back. notifyItemRemoved animates just this
     * row.
     */
    private void removeItem(int position) {
        original_list.remove(chatMessageList.remove(position));
        notifyItemRemoved(position);

    }

    /**
     * Sorts the caller's list in place into descending order and consumes it until it is empty. It
     * removes each run of consecutive positions as one range. Working from the highest position
     * down means each removal never shifts a position still waiting to be removed. For example,
     * [2,5,3,4] becomes [5,4,3,2], one run of four, so removeRange(2,4) runs. [7,3] gives
     * removeItem(7) and then removeItem(3).
     */
    public void removeItems(List<Integer> positions) {
        // Subtraction is a valid comparator here because adapter positions are small non-negative
        // ints, so rhs - lhs cannot overflow.
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });

        while (!positions.isEmpty()) {
            // A lone remaining position needs no run detection, so it is removed and consumed
            // directly.
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // Extends the run while each next entry is exactly one less than the one before
                // it. The right side is autoboxed, so equals compares values; == on two Integer
                // objects would compare references.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                // A run of length one is removed through removeItem, which sends a single-item
                // notification instead of a range.
                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // In a descending run, the last entry of the run is its lowest position, so it
                    // is where the range starts.
                    removeRange(positions.get(count - 1), count);
                }

                // Drops the consumed run from the front of the list, so the next loop pass starts
                // at the following run.
                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    /**
     * Removes at the same index itemCount times, because each removal slides the following rows
     * down into positionStart. Each removed object is also taken out of original_list. One range
     * notification then covers the whole block.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
            original_list.remove(chatMessageList.remove(positionStart));
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Sorts the caller's list into descending order in place and empties it. It groups consecutive
     * positions the same way removeItems does and passes each run's lowest position and length to
     * addRange. For example, [4,9,5] becomes [9,5,4], which gives addRange(9,1) and then
     * addRange(4,2).
     */
    public void addItemsBack(List<Integer> positions) {
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });

        while (!positions.isEmpty()) {
            // A single remaining position is passed on as a run of length one.
            if (positions.size() == 1) {
                addRange(positions.get(0), 1);
                positions.remove(0);
            } else {
                int count = 1;
                // Run detection is the same as in removeItems: each next entry must be one less
                // than the entry before it.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                // positions.get(count - 1) is the lowest position of the descending run, so the
                // range starts there.
                addRange(positions.get(count - 1), count);

                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    private void addRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Puts every row recorded in items_selected back into the displayed list at its recorded
     * position and into original_list. It then clears items_selected. Each recorded position must
     * be no larger than the list size at the moment it is inserted, or add throws
     * IndexOutOfBoundsException.
     */
    public void addItems() {

        // Ascending order makes each insertion see the lower rows already restored. For example,
        // rows B at 1 and D at 3 removed from [A,B,C,D,E] leave [A,C,E]. Inserting B at 1 gives
        // [A,B,C,E], and D at 3 then gives [A,B,C,D,E]. In descending order, D would land at the
        // wrong place.
        Collections.sort(items_selected, new Comparator<SelectedItems>() {
            @Override
            public int compare(SelectedItems lhs, SelectedItems rhs) {
                return lhs.getPosition() - rhs.getPosition();
            }
        });

        for (int i = 0; i < items_selected.size(); i++) {
            chatMessageList.add(items_selected.get(i).getPosition(), items_selected.get(i).getChatMessage());
        }
        // Each row goes back into original_list before the row that now follows it, last first,
        // so that row is already there.
        for (int i = items_selected.size() - 1; i >= 0; i--) {
            int next = items_selected.get(i).getPosition() + 1;
            // When the restored row is now last, or the row after it is not in original_list,
            // indexOf gives -1 or is skipped, and the message is appended at the end of
            // original_list.
            int at = next < chatMessageList.size() ? original_list.indexOf(chatMessageList.get(next)) : -1;
            original_list.add(at < 0 ? original_list.size() : at, items_selected.get(i).getChatMessage());
        }
        // A full refresh, because several insertions at scattered positions have happened with no
        // per-row notifications.
        notifyDataSetChanged();
        // Only items_selected is reset here. selectedItems, selected_positions and message_ids
        // keep their entries.
        items_selected = new ArrayList<>();
    }

    /**
     * Message ids of the selected rows in the order they were selected. It is public so callers
     * can read it directly, and toggleSelection and clearSelection keep it in step.
     */
    public ArrayList<String> message_ids = new ArrayList<>();
    /**
     * Selected positions in selection order, which can differ from the ascending order of
     * getSelectedItems. Entries are removed by looking up their index first.
     */
    public ArrayList<Integer> selected_positions = new ArrayList<>();
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    /**
     * Pairs each selected position with its message, so addItems can reinsert rows after they have
     * been removed.
     */
    private ArrayList<SelectedItems> items_selected = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured on every holder creation. The bind methods use it for colours, drawables and
        // Glide, and decoder() uses it for the bitmap pool.
        context = parent.getContext();

        // The default shared preferences are read each time a holder is created, so a jid stored
        // later is picked up by holders created after that. With no stored value, sender keeps its
        // previous value.
        String jid = PreferenceManager.getDefaultSharedPreferences(context).getString("xmpp_jid", null);
        if (jid != null) {
            sender = jid.split("@")[0];
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        View v;
        // Creates the holder and layout for the code returned by getItemViewType. Any unknown
        // code, including -1 for an unmatched message type, takes the default branch.
        switch (viewType) {
            case textMessage:
                v = inflater.inflate(R.layout.row_starred_message, parent, false);
                viewHolder = new TextMessageViewHolder(v);
                break;
            case audio:
                v = inflater.inflate(R.layout.row_starred_audio, parent, false);
                viewHolder = new AudioViewHolder(v);
                break;
            case video:
                v = inflater.inflate(R.layout.row_starred_video, parent, false);
                viewHolder = new VideoViewHolder(v);
                break;
            case document:
                v = inflater.inflate(R.layout.row_starred_document, parent, false);
                viewHolder = new DocumentViewHolder(v);
                break;
            case contact:
                v = inflater.inflate(R.layout.row_starred_contact, parent, false);
                viewHolder = new ContactViewHolder(v);
                break;
            case image:
                v = inflater.inflate(R.layout.row_starred_image, parent, false);
                viewHolder = new ImageViewHolder(v);
                break;
            default:
                // The default holder reuses the text-row layout but looks up no child views, and
                // its bind method changes nothing, so such a row shows the layout as inflated.
                viewHolder = new ViewHolder(inflater.inflate(R.layout.row_starred_message, parent, false));

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, the one it was created with, so each cast
        // matches the holder class that onCreateViewHolder built for that code.
        switch (holder.getItemViewType()) {
            case textMessage:
                TextMessageViewHolder textMessageViewHolder = (TextMessageViewHolder) holder;
                configureViewHolderTextMessage(textMessageViewHolder, position);
                break;
            case audio:
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                configureViewHolderAudio(audioViewHolder, position);
                break;
            case video:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                configureViewHolderVideo(videoViewHolder, position);
                break;
            case document:
                DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
                configureViewHolderDocument(documentViewHolder, position);
                break;
            case contact:
                ContactViewHolder contactsViewHolder = (ContactViewHolder) holder;
                configureViewHolderContact(contactsViewHolder, position);
                break;
            case image:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                configureViewHolderImage(imageViewHolder, position);
                break;
            default:
                ViewHolder viewHolder = (ViewHolder) holder;
                configureDefaultViewHolder(viewHolder, position);
                break;
        }
    }

    private void configureDefaultViewHolder(ViewHolder viewHolder1, int position) {

    }

    /**
     * Tests substrings in a fixed order, and the first match wins. A type string containing both
     * "text" and "image" therefore yields 0. The literals returned must match the constants
     * textMessage to image. A type matching none of the six yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage currentObject = chatMessageList.get(position);
        if (currentObject.getMessage_type().contains("text")) {
            return 0;
        } else if (currentObject.getMessage_type().contains("audio")) {
            return 1;
        } else if (currentObject.getMessage_type().contains("video")) {
            return 2;
        } else if (currentObject.getMessage_type().contains("document")) {
            return 3;
        } else if (currentObject.getMessage_type().contains("contact")) {
            return 4;
        } else if (currentObject.getMessage_type().contains("image")) {
            return 5;
        }
        return -1;
    }

    /**
     * Appends to the displayed list and to original_list, then redraws everything.
     */
    public void add(ChatMessage object) {
        chatMessageList.add(object);
        original_list.add(object);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.chatMessageList.size();
    }

    /**
     * Reads from the displayed list, so positions given by the click listeners map to the filtered
     * rows.
     */
    public ChatMessage getItem(int position) {
        return chatMessageList.get(position);
    }

    /**
     * Fills a text row from the message at this position. Holders are reused across rows, so every
     * view state that varies is set on each bind rather than assumed from the layout.
     */
    private void configureViewHolderTextMessage(TextMessageViewHolder textMessageViewHolder, int position) {
        ChatMessage chatMessage = chatMessageList.get(position);
        // Set before the null check, so even a null entry clears a highlight left over from the
        // holder's previous row.
        textMessageViewHolder.ll_parent.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));

        if (chatMessage != null) {
            textMessageViewHolder.msg.setText(chatMessage.getMessage());
            textMessageViewHolder.tv_time.setText(chatMessage.getTime());
            // Shows "You" when the message's sender name equals the local user id in sender, and
            // otherwise shows the sender name.
            textMessageViewHolder.tv_sender.setText(chatMessage.getSender_name().equals(sender) ? "You" : chatMessage.getSender_name());

            // Shows "You" as receiver when the chat name equals the sender name or equals the
            // local user id. Otherwise it shows the chat name.
            if (chatMessage.get_name().equals(chatMessage.getSender_name()) || chatMessage.get_name().equals(sender)) {
                textMessageViewHolder.tv_receiver.setText("You");
            } else {
                textMessageViewHolder.tv_receiver.setText(chatMessage.get_name());
            }

            // convertSimpleDayFormat gives 0 for today, which shows the message time; 1 for
            // yesterday, which shows "Yesterday"; and 2 for anything earlier, which shows month
            // abbreviation, day and year per the pattern. The date is treated as epoch
            // milliseconds.
            switch (convertSimpleDayFormat(chatMessage.getDate())) {
                case 0:
                    textMessageViewHolder.tv_date.setText(chatMessage.getTime());
                    break;
                case 1:
                    textMessageViewHolder.tv_date.setText("Yesterday");
                    break;
                case 2:
                    textMessageViewHolder.tv_date.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(chatMessage.getDate())));
                    break;
            }

            // The avatar address is built from the sender name. Glide shows the placeholder until
            // the load finishes or fails, crops to fill the circle, and keeps the downloaded data
            // in its disk cache.
            String contact_profile_pic_url = "https://media.example/profile_pictures/" + chatMessage.getSender_name() + "_profile_photo.png";
            Glide
                    .with(context)
                    .load(contact_profile_pic_url)
                    .placeholder(R.drawable.ic_no_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(textMessageViewHolder.civ_contact_thumbnail);

            // Both outcomes of the ternary are START, so the bubble aligns to the start whatever
            // the flag is.
            textMessageViewHolder.parent_layout.setGravity(chatMessage.getFlag() == 1 ? Gravity.START : Gravity.START);
            // Both outcomes are GONE, so the per-message sender label is hidden on every text row.
            textMessageViewHolder.tv_sender_message_group.setVisibility(chatMessage.getFlag() == 1 ? View.GONE : View.GONE);

            // A flag of 1 shows the delivery icon on bubble3. Any other flag hides the icon and
            // uses bubble1.
            if (chatMessage.getFlag() == 1) {
                textMessageViewHolder.ivDeliveryState.setVisibility(View.VISIBLE);
                textMessageViewHolder.fl_message_layout.setBackgroundResource(R.drawable.bubble3);
            } else {
                textMessageViewHolder.ivDeliveryState.setVisibility(View.GONE);
                textMessageViewHolder.fl_message_layout.setBackgroundResource(R.drawable.bubble1);
            }


            // Picks the delivery icon. Not yet sent gives a grey clock resized to the item
            // dimensions. Sent with delivery status 1 gives a double tick, blue when read and grey
            // otherwise. Sent with any other status gives a grey single tick.
            if (chatMessage.isMessage_sent()) {
                if (chatMessage.getDelivery_status() == 1) {
                    if (chatMessage.isMessage_read()) {
                        textMessageViewHolder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        textMessageViewHolder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                    }
                    textMessageViewHolder.ivDeliveryState.setImageResource(R.drawable.ic_done_all_black_24dp);
                } else {
                    textMessageViewHolder.ivDeliveryState.setImageResource(R.drawable.ic_done_black_24dp);
                    textMessageViewHolder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                textMessageViewHolder.ivDeliveryState.setImageResource(R.drawable.ic_access_time_black_24dp);
                textMessageViewHolder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                textMessageViewHolder.ivDeliveryState.requestLayout();
                // The clock icon gets fixed pixel dimensions from resources. The params are
                // written back through setLayoutParams so the new size takes effect in the next
                // layout pass.
                ViewGroup.LayoutParams params = textMessageViewHolder.ivDeliveryState.getLayoutParams();
                params.height = textMessageViewHolder.ivDeliveryState.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = textMessageViewHolder.ivDeliveryState.getResources().getDimensionPixelSize(R.dimen.item_width);
                textMessageViewHolder.ivDeliveryState.setLayoutParams(params);
            }

            // The star icon follows the message's starred flag on each bind, because a reused
            // holder may have shown a starred row before.
            if (chatMessage.isMessage_starred()) {
                textMessageViewHolder.iv_star_text.setVisibility(View.VISIBLE);
            } else {
                textMessageViewHolder.iv_star_text.setVisibility(View.GONE);
            }

            // The text colour is forced to black on every bind, whatever the layout or a previous
            // row set.
            textMessageViewHolder.msg.setTextColor(Color.BLACK);
        }
    }

    /**
     * bind() runs first and sets times, background, gravity, group label, transfer state, ticks
     * and star. The code below then overwrites many of those views, so for those views the
     * adapter's values win. For example, bind gives flag-1 rows END gravity and bubble2, but the
     * lines below give them START and a tinted bubble1. The star is set only by bind.
     */
    private void configureViewHolderAudio(final AudioViewHolder audioViewHolder, int position) {
        final ChatMessage chatMessage = chatMessageList.get(position);
        audioViewHolder.bind(chatMessageList.get(position));
        // The highlight is set before the null check, so a reused holder never keeps the previous
        // row's selection colour.
        audioViewHolder.ll_parent.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));


        if (chatMessage != null) {
            audioViewHolder.tv_time_audio.setText(chatMessage.getTime());
            audioViewHolder.tv_size_audio.setText(chatMessage.getFile_size());
            audioViewHolder.tv_duration_audio.setText(chatMessage.getFile_duration());
            // The "You" checks for sender and receiver follow the same rules as in the text rows.
            audioViewHolder.tv_sender.setText(chatMessage.getSender_name().equals(sender) ? "You" : chatMessage.getSender_name());

            if (chatMessage.get_name().equals(chatMessage.getSender_name()) || chatMessage.get_name().equals(sender)) {
                audioViewHolder.tv_receiver.setText("You");
            } else {
                audioViewHolder.tv_receiver.setText(chatMessage.get_name());
            }

            // The same three-way date label as text rows: today's time, "Yesterday", or a
            // formatted date.
            switch (convertSimpleDayFormat(chatMessage.getDate())) {
                case 0:
                    audioViewHolder.tv_date.setText(chatMessage.getTime());
                    break;
                case 1:
                    audioViewHolder.tv_date.setText("Yesterday");
                    break;
                case 2:
                    audioViewHolder.tv_date.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(chatMessage.getDate())));
                    break;
            }

            String contact_profile_pic_url = "https://media.example/profile_pictures/" + chatMessage.getSender_name() + "_profile_photo.png";
            Glide
                    .with(context)
                    .load(contact_profile_pic_url)
                    .placeholder(R.drawable.ic_no_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(audioViewHolder.civ_contact_thumbnail);

            // Both outcomes are START, which replaces the END gravity that bind gave to flag-1
            // rows.
            audioViewHolder.parent_layout.setGravity(chatMessage.getFlag() == 1 ? Gravity.START : Gravity.START);
            audioViewHolder.tv_sender_audio_group.setVisibility(chatMessage.getFlag() == 1 ? View.GONE : View.GONE);

            // For flag 1, the bubble drawable is tinted. mutate() gives this drawable its own
            // state, so the colour filter does not spread to other rows that show bubble1 through
            // the shared constant state. Below API 16, setBackground is unavailable, so the
            // untinted resource is used instead.
            if (chatMessage.getFlag() == 1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bubble1);
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.color_tab_2), PorterDuff.Mode.SRC_ATOP);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    audioViewHolder.fl_audio_layout.setBackground(drawable);
                } else {
                    audioViewHolder.fl_audio_layout.setBackgroundResource(R.drawable.bubble1);
                }
                audioViewHolder.iv_sent_and_read_audio.setVisibility(View.VISIBLE);
                // The upload state is a string code. "0" shows the upload icon, "1" shows play,
                // and "2" shows the progress bar and hides the button. Any other value leaves
                // these two views as bind set them. A null value makes the String switch throw
                // NullPointerException.
                switch (chatMessage.getFile_uploaded()) {
                    case "0":
                        audioViewHolder.pb_audio_download_upload.setVisibility(View.GONE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_upload_black_36dp);
                        break;
                    case "1":
                        audioViewHolder.pb_audio_download_upload.setVisibility(View.GONE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        break;
                    case "2":
                        audioViewHolder.pb_audio_download_upload.setVisibility(View.VISIBLE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                        break;
                }
            } else if (chatMessage.getFlag() == 0) {
                audioViewHolder.fl_audio_layout.setBackgroundResource(R.drawable.bubble1);
                audioViewHolder.iv_sent_and_read_audio.setVisibility(View.GONE);
                // The download state uses the same codes as uploads, with a download icon for "0".
                switch (chatMessage.getFile_downloaded()) {
                    case "0":
                        audioViewHolder.pb_audio_download_upload.setVisibility(View.GONE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_download_white_24dp);
                        break;
                    case "1":
                        audioViewHolder.pb_audio_download_upload.setVisibility(View.GONE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        break;
                    case "2":
                        audioViewHolder.pb_audio_download_upload.setVisibility(View.VISIBLE);
                        audioViewHolder.iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                        break;
                }
            }

            // The tick logic matches the text rows: a resized grey clock when unsent, and grey or
            // blue ticks depending on delivery status and read state.
            if (chatMessage.isMessage_sent()) {
                if (chatMessage.getDelivery_status() == 1) {
                    if (chatMessage.isMessage_read()) {
                        audioViewHolder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        audioViewHolder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                    }
                    audioViewHolder.iv_sent_and_read_audio.setImageResource(R.drawable.ic_done_all_black_24dp);
                } else {
                    audioViewHolder.iv_sent_and_read_audio.setImageResource(R.drawable.ic_done_black_24dp);
                    audioViewHolder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                audioViewHolder.iv_sent_and_read_audio.setImageResource(R.drawable.ic_access_time_black_24dp);
                audioViewHolder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                audioViewHolder.iv_sent_and_read_audio.requestLayout();
                ViewGroup.LayoutParams params = audioViewHolder.iv_sent_and_read_audio.getLayoutParams();
                params.height = audioViewHolder.iv_sent_and_read_audio.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = audioViewHolder.iv_sent_and_read_audio.getResources().getDimensionPixelSize(R.dimen.item_width);
                audioViewHolder.iv_sent_and_read_audio.setLayoutParams(params);
            }
        }
    }

    /**
     * Fills a video row. The preview comes from the local file when it exists, and otherwise from
     * the thumbnail embedded in the message.
     */
    private void configureViewHolderVideo(VideoViewHolder videoViewHolder, int position) {
        final ChatMessage chatMessage = chatMessageList.get(position);
        videoViewHolder.ll_parent.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));


        if (chatMessage != null) {
            // The embedded thumbnail is decoded from Base64 with the default flags (0) and scaled
            // to 250x200 on every bind. This happens even when the local file is later used
            // instead.
            byte[] imgByte = Base64.decode(chatMessage.getFile_thumbnail(), 0);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length), 250, 200, true);
            videoViewHolder.tv_time_video.setText(chatMessage.getTime());
            videoViewHolder.tv_size_and_duration_video.setText(chatMessage.getFile_size());
            videoViewHolder.tv_sender.setText(chatMessage.getSender_name().equals(sender) ? "You" : chatMessage.getSender_name());

            if (chatMessage.get_name().equals(chatMessage.getSender_name()) || chatMessage.get_name().equals(sender)) {
                videoViewHolder.tv_receiver.setText("You");
            } else {
                videoViewHolder.tv_receiver.setText(chatMessage.get_name());
            }

            switch (convertSimpleDayFormat(chatMessage.getDate())) {
                case 0:
                    videoViewHolder.tv_date.setText(chatMessage.getTime());
                    break;
                case 1:
                    videoViewHolder.tv_date.setText("Yesterday");
                    break;
                case 2:
                    videoViewHolder.tv_date.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(chatMessage.getDate())));
                    break;
            }

            String contact_profile_pic_url = "https://media.example/profile_pictures/" + chatMessage.getSender_name() + "_profile_photo.png";
            Glide
                    .with(context)
                    .load(contact_profile_pic_url)
                    .placeholder(R.drawable.ic_no_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(videoViewHolder.civ_contact_thumbnail);

            // Both outcomes are START, and the group sender label on the next line is GONE in both
            // cases.
            videoViewHolder.parent_layout.setGravity(chatMessage.getFlag() == 1 ? Gravity.START : Gravity.START);
            videoViewHolder.tv_sender_video_group.setVisibility(chatMessage.getFlag() == 1 ? View.GONE : View.GONE);

            File videoFile;

            // The flag picks both the bubble style and the folder: a flag of 1 looks in the fixed
            // sent-videos folder, and any other flag looks in the received-videos folder. The
            // folder path is joined with the message's file name.
            if (chatMessage.getFlag() == 1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bubble1);
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.color_tab_2), PorterDuff.Mode.SRC_ATOP);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    videoViewHolder.fl_video_layout.setBackground(drawable);
                } else {
                    videoViewHolder.fl_video_layout.setBackgroundResource(R.drawable.bubble1);
                }

                videoViewHolder.iv_sent_and_read_video.setVisibility(View.VISIBLE);
                videoFile = new File(new File("/sdcard/eBoard/Media/Video/Sent"), chatMessage.getFile_name());

                // The upload codes match the audio rows, except that "1" shows the video type icon
                // instead of play.
                switch (chatMessage.getFile_uploaded()) {
                    case "0":
                        videoViewHolder.pb_download_video.setVisibility(View.GONE);
                        videoViewHolder.iv_type_video.setVisibility(View.VISIBLE);
                        videoViewHolder.iv_type_video.setImageResource(R.drawable.ic_file_upload_black_36dp);
                        break;
                    case "1":
                        videoViewHolder.pb_download_video.setVisibility(View.GONE);
                        videoViewHolder.iv_type_video.setVisibility(View.VISIBLE);
                        videoViewHolder.iv_type_video.setImageResource(R.drawable.ic_video);
                        break;
                    case "2":
                        videoViewHolder.pb_download_video.setVisibility(View.VISIBLE);
                        videoViewHolder.iv_type_video.setVisibility(View.GONE);
                        break;
                }
            } else {
                videoViewHolder.fl_video_layout.setBackgroundResource(R.drawable.bubble1);
                videoViewHolder.iv_sent_and_read_video.setVisibility(View.GONE);
                videoFile = new File(new File("/sdcard/eBoard/Media/Video/Received"), chatMessage.getFile_name());

                // For received videos, code "0" shows the download icon whether or not the file
                // already exists locally, because both checks set the same views. "1" shows the
                // video icon, and "2" shows progress.
                if (chatMessage.getFile_downloaded().equals("0") && !videoFile.exists()) {
                    videoViewHolder.pb_download_video.setVisibility(View.GONE);
                    videoViewHolder.iv_type_video.setVisibility(View.VISIBLE);
                    videoViewHolder.iv_type_video.setImageResource(R.drawable.ic_file_download_white_24dp);
                }
                if (chatMessage.getFile_downloaded().equals("0") && videoFile.exists()) {
                    videoViewHolder.pb_download_video.setVisibility(View.GONE);
                    videoViewHolder.iv_type_video.setVisibility(View.VISIBLE);
                    videoViewHolder.iv_type_video.setImageResource(R.drawable.ic_file_download_white_24dp);
                } else if (chatMessage.getFile_downloaded().equals("1")) {
                    videoViewHolder.pb_download_video.setVisibility(View.GONE);
                    videoViewHolder.iv_type_video.setVisibility(View.VISIBLE);
                    videoViewHolder.iv_type_video.setImageResource(R.drawable.ic_video);
                } else if (chatMessage.getFile_downloaded().equals("2")) {
                    videoViewHolder.pb_download_video.setVisibility(View.VISIBLE);
                    videoViewHolder.iv_type_video.setVisibility(View.GONE);
                }
            }


            // When the file exists, Glide decodes a frame from it through decoder() as a bitmap.
            // Otherwise the scaled embedded thumbnail is shown directly.
            if (videoFile.exists()) {
                Glide
                        .with(context)
                        .load(videoFile)
                        .asBitmap()
                        .videoDecoder(decoder())
                        .into(videoViewHolder.iv_image_video);
            } else {
                videoViewHolder.iv_image_video.setImageBitmap(scaledBitmap);
            }

            // The tick logic is the same as for text and audio rows.
            if (chatMessage.isMessage_sent()) {
                if (chatMessage.getDelivery_status() == 1) {
                    if (chatMessage.isMessage_read()) {
                        videoViewHolder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        videoViewHolder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                    }
                    videoViewHolder.iv_sent_and_read_video.setImageResource(R.drawable.ic_done_all_black_24dp);
                } else {
                    videoViewHolder.iv_sent_and_read_video.setImageResource(R.drawable.ic_done_black_24dp);
                    videoViewHolder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                videoViewHolder.iv_sent_and_read_video.setImageResource(R.drawable.ic_access_time_black_24dp);
                videoViewHolder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                videoViewHolder.iv_sent_and_read_video.requestLayout();
                ViewGroup.LayoutParams params = videoViewHolder.iv_sent_and_read_video.getLayoutParams();
                params.height = videoViewHolder.iv_sent_and_read_video.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = videoViewHolder.iv_sent_and_read_video.getResources().getDimensionPixelSize(R.dimen.item_width);
                videoViewHolder.iv_sent_and_read_video.setLayoutParams(params);
            }

            // The star visibility is reset on each bind, because the holder may be reused from
            // another row.
            if (chatMessage.isMessage_starred()) {
                videoViewHolder.iv_star_video.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.iv_star_video.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a document row: size, name, page count, who sent it and to whom, the date label,
     * avatar, bubble, transfer controls, ticks and star.
     */
    private void configureViewHolderDocument(DocumentViewHolder documentViewHolder, int position) {
        final ChatMessage chatMessage = chatMessageList.get(position);
        documentViewHolder.ll_parent.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));


        if (chatMessage != null) {
            documentViewHolder.tv_doc_size.setText(chatMessage.getFile_size());
            documentViewHolder.tv_doc_name_group.setText(chatMessage.getFile_name());
            // Uses "page" only when the count is exactly 1. For example, 1 gives "1 page", 3 gives
            // "3 pages" and 0 gives "0 pages".
            documentViewHolder.tv_pages.setText(String.valueOf(chatMessage.getPage_count() == 1 ? String.valueOf(chatMessage.getPage_count() + " page") : String.valueOf(chatMessage.getPage_count() + " pages")));
            documentViewHolder.tv_sender.setText(chatMessage.getSender_name().equals(sender) ? "You" : chatMessage.getSender_name());

            if (chatMessage.get_name().equals(chatMessage.getSender_name()) || chatMessage.get_name().equals(sender)) {
                documentViewHolder.tv_receiver.setText("You");
            } else {
                documentViewHolder.tv_receiver.setText(chatMessage.get_name());
            }

            switch (convertSimpleDayFormat(chatMessage.getDate())) {
                case 0:
                    documentViewHolder.tv_date.setText(chatMessage.getTime());
                    break;
                case 1:
                    documentViewHolder.tv_date.setText("Yesterday");
                    break;
                case 2:
                    documentViewHolder.tv_date.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(chatMessage.getDate())));
                    break;
            }

            String contact_profile_pic_url = "https://media.example/profile_pictures/" + chatMessage.getSender_name() + "_profile_photo.png";
            Glide
                    .with(context)
                    .load(contact_profile_pic_url)
                    .placeholder(R.drawable.ic_no_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(documentViewHolder.civ_contact_thumbnail);

            // Both outcomes are START, and on the next line both outcomes hide the group sender
            // label.
            documentViewHolder.parent_layout.setGravity(chatMessage.getFlag() == 1 ? Gravity.START : Gravity.START);
            documentViewHolder.tv_sender_document_group.setVisibility(chatMessage.getFlag() == 1 ? View.GONE : View.GONE);

            // The tinting matches the audio rows: a mutated bubble1 coloured color_tab_2 on API 16
            // and up, and the plain resource below that.
            if (chatMessage.getFlag() == 1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bubble1);
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.color_tab_2), PorterDuff.Mode.SRC_ATOP);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    documentViewHolder.fl_document_layout_group.setBackground(drawable);
                } else {
                    documentViewHolder.fl_document_layout_group.setBackgroundResource(R.drawable.bubble1);
                }
                documentViewHolder.iv_sent_and_read_doc.setVisibility(View.VISIBLE);

                // For sent documents, "0" shows the transfer box with an upload icon, "1" hides
                // the whole box, and "2" shows the box with progress and no icon. A "1" bind
                // leaves the progress bar's visibility unchanged inside the hidden box.
                switch (chatMessage.getFile_uploaded()) {
                    case "0":
                        documentViewHolder.pb_download_pdf.setVisibility(View.GONE);
                        documentViewHolder.ll_download_pdf.setVisibility(View.VISIBLE);
                        documentViewHolder.iv_download_doc.setVisibility(View.VISIBLE);
                        documentViewHolder.iv_download_doc.setImageResource(R.drawable.ic_file_upload_black_36dp);
                        break;
                    case "1":
                        documentViewHolder.ll_download_pdf.setVisibility(View.GONE);
                        break;
                    case "2":
                        documentViewHolder.pb_download_pdf.setVisibility(View.VISIBLE);
                        documentViewHolder.ll_download_pdf.setVisibility(View.VISIBLE);
                        documentViewHolder.iv_download_doc.setVisibility(View.GONE);
                        break;
                }
            } else {
                documentViewHolder.fl_document_layout_group.setBackgroundResource(R.drawable.bubble1);
                documentViewHolder.iv_sent_and_read_doc.setVisibility(View.GONE);
                // Received documents use the same codes, with a download icon for "0".
                switch (chatMessage.getFile_downloaded()) {
                    case "0":
                        documentViewHolder.pb_download_pdf.setVisibility(View.GONE);
                        documentViewHolder.ll_download_pdf.setVisibility(View.VISIBLE);
                        documentViewHolder.iv_download_doc.setVisibility(View.VISIBLE);
                        documentViewHolder.iv_download_doc.setImageResource(R.drawable.ic_file_download_white_24dp);
                        break;
                    case "1":
                        documentViewHolder.ll_download_pdf.setVisibility(View.GONE);
                        break;
                    case "2":
                        documentViewHolder.iv_download_doc.setVisibility(View.GONE);
                        documentViewHolder.pb_download_pdf.setVisibility(View.VISIBLE);
                        documentViewHolder.ll_download_pdf.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // The tick logic is the same as in the other row kinds.
            if (chatMessage.isMessage_sent()) {
                if (chatMessage.getDelivery_status() == 1) {
                    if (chatMessage.isMessage_read()) {
                        documentViewHolder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        documentViewHolder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                    }
                    documentViewHolder.iv_sent_and_read_doc.setImageResource(R.drawable.ic_done_all_black_24dp);
                } else {
                    documentViewHolder.iv_sent_and_read_doc.setImageResource(R.drawable.ic_done_black_24dp);
                    documentViewHolder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                documentViewHolder.iv_sent_and_read_doc.setImageResource(R.drawable.ic_access_time_black_24dp);
                documentViewHolder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                documentViewHolder.iv_sent_and_read_doc.requestLayout();
                ViewGroup.LayoutParams params = documentViewHolder.iv_sent_and_read_doc.getLayoutParams();
                params.height = documentViewHolder.iv_sent_and_read_doc.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = documentViewHolder.iv_sent_and_read_doc.getResources().getDimensionPixelSize(R.dimen.item_width);
                documentViewHolder.iv_sent_and_read_doc.setLayoutParams(params);
            }

            if (chatMessage.isMessage_starred()) {
                documentViewHolder.iv_star_document.setVisibility(View.VISIBLE);
            } else {
                documentViewHolder.iv_star_document.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Contact rows get only the selection highlight. Their other views stay as inflated or as a
     * previous bind of this holder left them.
     */
    private void configureViewHolderContact(ContactViewHolder contactViewHolder, int position) {
        final ChatMessage chatMessage = chatMessageList.get(position);
        contactViewHolder.ll_parent.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));
    }

    /**
     * Fills an image row. Like video rows, it prefers the local file and falls back to the
     * embedded thumbnail decoded at 250x200.
     */
    private void configureViewHolderImage(ImageViewHolder imageViewHolder, int position) {
        final ChatMessage chatMessage = chatMessageList.get(position);
        imageViewHolder.ll_parent.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));


        if (chatMessage != null) {
            byte[] imgByte = Base64.decode(chatMessage.getFile_thumbnail(), 0);
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length), 250, 200, true);
            imageViewHolder.tv_time_image.setText(chatMessage.getTime());
            imageViewHolder.tv_file_size_image.setText(chatMessage.getFile_size());
            imageViewHolder.tv_sender.setText(chatMessage.getSender_name().equals(sender) ? "You" : chatMessage.getSender_name());

            if (chatMessage.get_name().equals(chatMessage.getSender_name()) || chatMessage.get_name().equals(sender)) {
                imageViewHolder.tv_receiver.setText("You");
            } else {
                imageViewHolder.tv_receiver.setText(chatMessage.get_name());
            }

            switch (convertSimpleDayFormat(chatMessage.getDate())) {
                case 0:
                    imageViewHolder.tv_date.setText(chatMessage.getTime());
                    break;
                case 1:
                    imageViewHolder.tv_date.setText("Yesterday");
                    break;
                case 2:
                    imageViewHolder.tv_date.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(chatMessage.getDate())));
                    break;
            }

            String contact_profile_pic_url = "https://media.example/profile_pictures/" + chatMessage.getSender_name() + "_profile_photo.png";
            Glide
                    .with(context)
                    .load(contact_profile_pic_url)
                    .placeholder(R.drawable.ic_no_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewHolder.civ_contact_thumbnail);

            // Both outcomes are START, and on the next line both outcomes hide the group sender
            // label.
            imageViewHolder.parent_layout.setGravity(chatMessage.getFlag() == 1 ? Gravity.START : Gravity.START);
            imageViewHolder.tv_sender_image_group.setVisibility(chatMessage.getFlag() == 1 ? View.GONE : View.GONE);

            File imageFile;
            // A flag of 1 uses the tinted bubble and looks in the fixed sent-images folder. Other
            // flags use plain bubble1 and the received-images folder.
            if (chatMessage.getFlag() == 1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bubble1);
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.color_tab_2), PorterDuff.Mode.SRC_ATOP);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    imageViewHolder.fl_image_layout.setBackground(drawable);
                } else {
                    imageViewHolder.fl_image_layout.setBackgroundResource(R.drawable.bubble1);
                }
                imageViewHolder.iv_sent_and_read_image.setVisibility(View.VISIBLE);

                imageFile = new File(new File("/sdcard/eBoard/Media/Images/Sent"), chatMessage.getFile_name());

                // For sent images, "0" shows the transfer box with the upload icon. "1" hides both
                // the box and the progress bar. "2" shows only the progress bar.
                switch (chatMessage.getFile_uploaded()) {
                    case "0":
                        imageViewHolder.pb_image_download.setVisibility(View.GONE);
                        imageViewHolder.ll_image_download.setVisibility(View.VISIBLE);
                        imageViewHolder.iv_image_download_upload.setImageResource(R.drawable.ic_file_upload_black_36dp);
                        break;
                    case "1":
                        imageViewHolder.pb_image_download.setVisibility(View.GONE);
                        imageViewHolder.ll_image_download.setVisibility(View.GONE);
                        imageViewHolder.iv_image_download_upload.setImageResource(R.drawable.ic_file_upload_black_36dp);
                        break;
                    case "2":
                        imageViewHolder.pb_image_download.setVisibility(View.VISIBLE);
                        imageViewHolder.ll_image_download.setVisibility(View.GONE);
                        break;
                }
            } else {
                imageViewHolder.fl_image_layout.setBackgroundResource(R.drawable.bubble1);
                imageViewHolder.iv_sent_and_read_image.setVisibility(View.GONE);
                imageFile = new File(new File("/sdcard/eBoard/Media/Images/Received"), chatMessage.getFile_name());
                // For received images, "0" shows the download box only when the file is missing.
                // When the file is present, the second check hides it. "1" hides the box, and "2"
                // shows progress.
                if (chatMessage.getFile_downloaded().equals("0") && !imageFile.exists()) {
                    imageViewHolder.pb_image_download.setVisibility(View.GONE);
                    imageViewHolder.ll_image_download.setVisibility(View.VISIBLE);
                    imageViewHolder.iv_image_download_upload.setImageResource(R.drawable.ic_file_download_white_24dp);
                }
                if (chatMessage.getFile_downloaded().equals("0") && imageFile.exists()) {
                    imageViewHolder.pb_image_download.setVisibility(View.GONE);
                    imageViewHolder.ll_image_download.setVisibility(View.GONE);
                    imageViewHolder.iv_image_download_upload.setImageResource(R.drawable.ic_file_download_white_24dp);
                } else if (chatMessage.getFile_downloaded().equals("1")) {
                    imageViewHolder.pb_image_download.setVisibility(View.GONE);
                    imageViewHolder.ll_image_download.setVisibility(View.GONE);
                    imageViewHolder.iv_image_download_upload.setImageResource(R.drawable.ic_file_download_white_24dp);
                } else if (chatMessage.getFile_downloaded().equals("2")) {
                    imageViewHolder.pb_image_download.setVisibility(View.VISIBLE);
                    imageViewHolder.ll_image_download.setVisibility(View.GONE);
                }
            }

            // A local file is loaded by Glide at 250x200 with centre crop, the same size as the
            // thumbnail fallback, so rows keep one preview size either way.
            if (imageFile.exists()) {
                Glide.with(context)
                        .load(imageFile)
                        .override(250, 200)
                        .centerCrop()
                        .into(imageViewHolder.iv_image);
            } else {
                imageViewHolder.iv_image.setImageBitmap(bitmap);
            }

            // The tick logic is the same as in the other row kinds.
            if (chatMessage.isMessage_sent()) {
                if (chatMessage.getDelivery_status() == 1) {
                    if (chatMessage.isMessage_read()) {
                        imageViewHolder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        imageViewHolder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                    }
                    imageViewHolder.iv_sent_and_read_image.setImageResource(R.drawable.ic_done_all_black_24dp);
                } else {
                    imageViewHolder.iv_sent_and_read_image.setImageResource(R.drawable.ic_done_black_24dp);
                    imageViewHolder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                imageViewHolder.iv_sent_and_read_image.setImageResource(R.drawable.ic_access_time_black_24dp);
                imageViewHolder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                imageViewHolder.iv_sent_and_read_image.requestLayout();
                ViewGroup.LayoutParams params = imageViewHolder.iv_sent_and_read_image.getLayoutParams();
                params.height = imageViewHolder.iv_sent_and_read_image.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = imageViewHolder.iv_sent_and_read_image.getResources().getDimensionPixelSize(R.dimen.item_width);
                imageViewHolder.iv_sent_and_read_image.setLayoutParams(params);
            }

            if (chatMessage.isMessage_starred()) {
                imageViewHolder.iv_star_image.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.iv_star_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the MIME type for the text after the last '.', for example "report.pdf" gives the
     * type registered for "pdf". It returns null when there is no '.' or the extension is unknown
     * to MimeTypeMap. The last '.' is searched over the whole string, directory parts included.
     */
    public static String getFileExt(String url) {
        String mimeType = null;
        if (url.lastIndexOf(".") != -1) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Builds a Glide decoder that grabs the video frame at 1,000,000 microseconds, which is one
     * second in. It reuses bitmaps from Glide's pool and prefers ARGB_8888 output.
     */
    private FileDescriptorBitmapDecoder decoder() {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        return new FileDescriptorBitmapDecoder(
                new VideoBitmapDecoder(1000 * 1000),
                bitmapPool,
                DecodeFormat.PREFER_ARGB_8888
        );
    }

    /**
     * Classifies an epoch-millisecond timestamp against local midnights in the default time zone.
     * Later than today's midnight gives 0, later than yesterday's midnight gives 1, and anything
     * else gives 2. The comparisons are strict, so a message stamped exactly at today's midnight
     * counts as yesterday, and future timestamps count as today.
     */
    private int convertSimpleDayFormat(long date) {
        Calendar simpleTodayCalendar;
        Calendar simple1DayCalendar;

        simpleTodayCalendar = Calendar.getInstance();
        simpleTodayCalendar = clearTimes(simpleTodayCalendar);

        simple1DayCalendar = Calendar.getInstance();
        // Yesterday is found by stepping one day back before clearing the time. Calendar rolls
        // over month and year boundaries, so this also works on the first day of a year.
        simple1DayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        simple1DayCalendar = clearTimes(simple1DayCalendar);

        if (date > simpleTodayCalendar.getTimeInMillis()) {
            return 0;
        } else if (date > simple1DayCalendar.getTimeInMillis()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Zeroes the time-of-day fields in place and returns the same Calendar, so the caller's
     * instance now points at midnight.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Rebuilds the displayed list from original_list. Lower-casing both sides with the default
     * locale makes the match case-insensitive. An empty query restores every row. Otherwise a
     * message is kept when its chat name or its message text contains the query, and the else-if
     * adds each matching message only once.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the displayed list first; because this is the caller's list object, the caller
        // sees the filtered contents too.
        chatMessageList.clear();
        if (charText.length() == 0) {
            chatMessageList.addAll(original_list);
        } else {
            for (ChatMessage chatMessage : original_list) {
                if (charText.length() != 0 && chatMessage.get_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    chatMessageList.add(chatMessage);
                } else if (charText.length() != 0 && (chatMessage.getMessage().toLowerCase(Locale.getDefault()).contains(charText))) {
                    chatMessageList.add(chatMessage);
                }
            }
        }
        // A full refresh, because the row count and order may both have changed.
        notifyDataSetChanged();
    }


    /**
     * Fallback holder for unknown view types. It only forwards clicks and long clicks, because its
     * row is never filled.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout layout, parent_layout;
        private TextView msg;
        private ChatMessage mChat;

        private ViewHolder(View view) {
            super(view);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
            // pending. The listener then redraws every row, so any adapter change it made becomes
            // visible.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    /**
     * Looks up the text row's views once per holder, so each bind only sets values. Clicks
     * anywhere on the row reach the same listener.
     */
    private class TextMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout layout, ll_parent;
        TextView tv_time, msg, tv_sender_message_group;
        FrameLayout fl_message_layout;
        RelativeLayout parent_layout;
        ImageView ivDeliveryState, iv_star_text;
        TextView tv_sender, tv_receiver, tv_date;
        CircleImageView civ_contact_thumbnail;

        private TextMessageViewHolder(View view) {
            super(view);

            tv_time = (TextView) view.findViewById(R.id.tv_time);
            msg = (TextView) view.findViewById(R.id.message_text);
            fl_message_layout = (FrameLayout) view.findViewById(R.id.fl_message_layout);
            parent_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout_parent);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            ivDeliveryState = (ImageView) view.findViewById(R.id.iv_sent_and_read);
            iv_star_text = (ImageView) view.findViewById(R.id.iv_star_text);
            tv_sender_message_group = (TextView) view.findViewById(R.id.tv_sender_message_group);
            tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            civ_contact_thumbnail = (CircleImageView) view.findViewById(R.id.civ_contact_thumbnail);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item-click listener runs first, then every row is rebound. Any selection change
            // it made then shows on all rows.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }

    }

    /**
     * Holds the audio row's views and its own bind routine. The play/transfer button gets this
     * holder as its click listener, so taps on it reach onItemClick carrying that button's view
     * id, while taps elsewhere carry the row's id.
     */
    private class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout ll_parent;
        private TextView tv_sent_and_read_audio, tv_duration_audio, tv_size_audio, tv_time_audio, tv_sender_audio_group;
        RelativeLayout parent_layout;
        ImageView iv_sent_and_read_audio, iv_toggle_upload_download_audio_play, iv_star_audio;
        ProgressBar pb_audio_download_upload;
        SeekBar sb_audio_player;
        FrameLayout fl_audio_layout;
        private ChatMessage mChat;
        TextView tv_sender, tv_receiver, tv_date;
        CircleImageView civ_contact_thumbnail;

        private AudioViewHolder(View view) {
            super(view);
            tv_duration_audio = (TextView) view.findViewById(R.id.tv_duration_audio);
            tv_size_audio = (TextView) view.findViewById(R.id.tv_size_audio);
            tv_time_audio = (TextView) view.findViewById(R.id.tv_time_audio);
            iv_sent_and_read_audio = (ImageView) view.findViewById(R.id.iv_sent_and_read_audio);
            iv_toggle_upload_download_audio_play = (ImageView) view.findViewById(R.id.iv_toggle_upload_download_play);
            iv_star_audio = (ImageView) view.findViewById(R.id.iv_star_audio);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            pb_audio_download_upload = (ProgressBar) view.findViewById(R.id.audio_download_upload);
            sb_audio_player = (SeekBar) view.findViewById(R.id.sb_audio_player);
            fl_audio_layout = (FrameLayout) view.findViewById(R.id.fl_audio_layout);
            tv_sender_audio_group = (TextView) view.findViewById(R.id.tv_sender_audio_group);
            parent_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout_parent);
            iv_toggle_upload_download_audio_play.setOnClickListener(this);
            tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            civ_contact_thumbnail = (CircleImageView) view.findViewById(R.id.civ_contact_thumbnail);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }

        /**
         * Sets the row from the message. configureViewHolderAudio calls it first and then
         * overrides several of these views. A null message leaves the row unchanged.
         */
        private void bind(ChatMessage chatMessage) {
            if (chatMessage != null) {
                tv_time_audio.setText(chatMessage.getTime());
                tv_size_audio.setText(chatMessage.getFile_size());
                tv_duration_audio.setText(chatMessage.getFile_duration());

                // For flag 1, the row uses bubble2 aligned to END and shows the upload state.
                // Other flags use bubble1 at START and show the download state.
                if (chatMessage.getFlag() == 1) {
                    fl_audio_layout.setBackgroundResource(R.drawable.bubble2);
                    parent_layout.setGravity(Gravity.END);

                    iv_sent_and_read_audio.setVisibility(View.VISIBLE);

                    tv_sender_audio_group.setVisibility(View.GONE);

                    switch (chatMessage.getFile_uploaded()) {
                        case "0":
                            pb_audio_download_upload.setVisibility(View.GONE);
                            iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                            iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_upload_black_36dp);
                            break;
                        case "1":
                            pb_audio_download_upload.setVisibility(View.GONE);
                            iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                            iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            break;
                        case "2":
                            pb_audio_download_upload.setVisibility(View.VISIBLE);
                            iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    fl_audio_layout.setBackgroundResource(R.drawable.bubble1);
                    parent_layout.setGravity(Gravity.START);

                    iv_sent_and_read_audio.setVisibility(View.GONE);

                    // The sender label is shown only when chat type is 0. Otherwise its visibility
                    // is left as before, and the adapter hides it afterwards in either case.
                    if (chatMessage.getChat_type() == 0) {
                        tv_sender_audio_group.setVisibility(View.VISIBLE);
                        tv_sender_audio_group.setText(chatMessage.getSender_name());
                    }

                    switch (chatMessage.getFile_downloaded()) {
                        case "0":
                            pb_audio_download_upload.setVisibility(View.GONE);
                            iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                            iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_download_white_24dp);
                            break;
                        case "1":
                            pb_audio_download_upload.setVisibility(View.GONE);
                            iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                            iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            break;
                        case "2":
                            pb_audio_download_upload.setVisibility(View.VISIBLE);
                            iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                            break;
                    }
                }

                // The same tick rules as the adapter-level code, applied to this holder's delivery
                // icon.
                if (chatMessage.isMessage_sent()) {
                    if (chatMessage.getDelivery_status() == 1) {
                        if (chatMessage.isMessage_read()) {
                            iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                        }
                        iv_sent_and_read_audio.setImageResource(R.drawable.ic_done_all_black_24dp);
                    } else {
                        iv_sent_and_read_audio.setImageResource(R.drawable.ic_done_black_24dp);
                        iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    iv_sent_and_read_audio.setImageResource(R.drawable.ic_access_time_black_24dp);
                    iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                    iv_sent_and_read_audio.requestLayout();
                    ViewGroup.LayoutParams params = iv_sent_and_read_audio.getLayoutParams();
                    params.height = iv_sent_and_read_audio.getResources().getDimensionPixelSize(R.dimen.item_height);
                    params.width = iv_sent_and_read_audio.getResources().getDimensionPixelSize(R.dimen.item_width);
                    iv_sent_and_read_audio.setLayoutParams(params);
                }

                if (chatMessage.isMessage_starred()) {
                    iv_star_audio.setVisibility(View.VISIBLE);
                } else {
                    iv_star_audio.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the video row's views. The preview image has its own click registration, so a tap on
     * it reaches the listener with the preview's id rather than the row's.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout ll_parent;
        FrameLayout fl_video_layout;
        ImageView iv_image_video, iv_type_video, iv_sent_and_read_video, iv_star_video;
        RelativeLayout parent_layout;
        TextView tv_time_video, tv_size_and_duration_video, tv_sender_video_group;
        ProgressBar pb_download_video;
        private ChatMessage mChat;
        TextView tv_sender, tv_receiver, tv_date;
        CircleImageView civ_contact_thumbnail;

        private VideoViewHolder(View view) {
            super(view);
            fl_video_layout = (FrameLayout) view.findViewById(R.id.fl_video_layout);
            tv_sender_video_group = (TextView) view.findViewById(R.id.tv_sender_video_group);
            iv_image_video = (ImageView) view.findViewById(R.id.iv_image_video);
            iv_type_video = (ImageView) view.findViewById(R.id.iv_type_video);
            iv_sent_and_read_video = (ImageView) view.findViewById(R.id.iv_sent_and_read_video);
            iv_star_video = (ImageView) view.findViewById(R.id.iv_star_video);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            tv_time_video = (TextView) view.findViewById(R.id.tv_time_video);
            tv_size_and_duration_video = (TextView) view.findViewById(R.id.tv_size_and_duration_video);
            pb_download_video = (ProgressBar) view.findViewById(R.id.pb_download_video);
            parent_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout_parent);
            tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            civ_contact_thumbnail = (CircleImageView) view.findViewById(R.id.civ_contact_thumbnail);
            iv_image_video.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    /**
     * Holds the document row's views. The bubble, the transfer box and the whole row each forward
     * clicks with their own view id, letting the listener tell an open tap from a download tap.
     */
    private class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout ll_parent;
        private TextView tv_sender_document_group, tv_doc_name_group, tv_pages, tv_doc_size, tv_time_doc;
        ImageView iv_sent_and_read_doc, iv_download_doc, iv_star_document;
        RelativeLayout ll_download_pdf, parent_layout;
        ProgressBar pb_download_pdf;
        FrameLayout fl_document_layout_group;
        TextView tv_sender, tv_receiver, tv_date;
        CircleImageView civ_contact_thumbnail;

        private DocumentViewHolder(View view) {
            super(view);
            tv_sender_document_group = (TextView) view.findViewById(R.id.tv_sender_document_group);
            tv_doc_name_group = (TextView) view.findViewById(R.id.tv_doc_name_group);
            tv_pages = (TextView) view.findViewById(R.id.tv_pages);
            tv_doc_size = (TextView) view.findViewById(R.id.tv_doc_size);
            tv_time_doc = (TextView) view.findViewById(R.id.tv_time_doc);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            iv_sent_and_read_doc = (ImageView) view.findViewById(R.id.iv_sent_and_read_doc);
            iv_download_doc = (ImageView) view.findViewById(R.id.iv_download_pdf);
            iv_star_document = (ImageView) view.findViewById(R.id.iv_star_document);
            pb_download_pdf = (ProgressBar) view.findViewById(R.id.pb_download_pdf);
            fl_document_layout_group = (FrameLayout) view.findViewById(R.id.fl_document_layout_group);
            ll_download_pdf = (RelativeLayout) view.findViewById(R.id.ll_download_pdf);
            parent_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout_parent);
            tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            civ_contact_thumbnail = (CircleImageView) view.findViewById(R.id.civ_contact_thumbnail);
            fl_document_layout_group.setOnClickListener(this);
            ll_download_pdf.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    /**
     * Holds only the sender, receiver, date, avatar and highlight views for contact rows. The
     * other fields are never looked up.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout layout, parent_layout, ll_parent;
        private TextView msg;
        private ChatMessage mChat;
        TextView tv_sender, tv_receiver, tv_date;
        CircleImageView civ_contact_thumbnail;

        private ContactViewHolder(View view) {
            super(view);
            tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            civ_contact_thumbnail = (CircleImageView) view.findViewById(R.id.civ_contact_thumbnail);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    /**
     * Holds the image row's views. The download box, the bubble, the image and the row each
     * forward clicks with their own id.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout layout, ll_parent, ll_image_download;
        private TextView msg;
        private ChatMessage mChat;
        FrameLayout fl_image_layout;
        ImageView iv_image, iv_sent_and_read_image, iv_image_download_upload, iv_star_image;
        TextView tv_sender_image_group, tv_time_image, tv_file_size_image;
        ProgressBar pb_image_download;
        RelativeLayout parent_layout;
        TextView tv_sender, tv_receiver, tv_date;
        CircleImageView civ_contact_thumbnail;

        private ImageViewHolder(View view) {
            super(view);
            fl_image_layout = (FrameLayout) view.findViewById(R.id.fl_group_image_layout);
            iv_image = (ImageView) view.findViewById(R.id.iv_image_group);
            iv_image_download_upload = (ImageView) view.findViewById(R.id.iv_group_image_download_upload);
            iv_sent_and_read_image = (ImageView) view.findViewById(R.id.iv_receipt_image_group);
            iv_star_image = (ImageView) view.findViewById(R.id.iv_star_image);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            tv_sender_image_group = (TextView) view.findViewById(R.id.tv_sender_image_group);
            tv_time_image = (TextView) view.findViewById(R.id.tv_time_image_group);
            tv_file_size_image = (TextView) view.findViewById(R.id.tv_file_size_image_group);
            ll_image_download = (LinearLayout) view.findViewById(R.id.ll_download_image);
            pb_image_download = (ProgressBar) view.findViewById(R.id.pb_download_image_group);
            parent_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout_parent);
            tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            civ_contact_thumbnail = (CircleImageView) view.findViewById(R.id.civ_contact_thumbnail);
            ll_image_download.setOnClickListener(this);
            fl_image_layout.setOnClickListener(this);
            iv_image.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }
    }
}
