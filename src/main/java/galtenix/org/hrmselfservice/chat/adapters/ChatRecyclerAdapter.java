/*
 * Feeds a RecyclerView with chat messages: getItemViewType picks one of eight row kinds from each
 * message's flags and message_type text, onCreateViewHolder inflates the matching holder and keeps
 * the parent's Context, and onBindViewHolder passes the holder to a per-kind configure method. The
 * configure methods set the bubble side, sender label, upload or download controls, delivery ticks
 * and star icon. A multi-select mode is tracked in four structures that toggleSelection updates
 * together, and removeItems and addItems take selected rows out of and back into the displayed
 * list. filter rebuilds the displayed list from a snapshot taken in the constructor. Most holders
 * forward clicks and long clicks to the two AdapterView listeners given to the constructor.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ImageSpan;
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
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.models.SelectedItems;
import galtenix.org.hrmselfservice.chat.utils.RoundedCornersTransformation;

/**
 * Binds ChatMessage rows to eight holder kinds and keeps selection, removal and filter state over
 * the same list that the RecyclerView displays.
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Message ids of the selected rows, in the order they were selected; toggleSelection adds one
     * per selection and removes the first equal id on deselection.
     */
    public ArrayList<String> message_ids;
    /**
     * Positions of the selected rows, in selection order, kept in step with selectedItems by
     * toggleSelection and emptied by clearSelection.
     */
    public ArrayList<Integer> selected_positions;
    private static final String TAG = "ChatRecyclerAdapter";
    private Context context;
    private ArrayList<ChatMessage> chatMessageList = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType and matched by the switches in
     * onCreateViewHolder and onBindViewHolder; they must stay distinct, and -1, used for unknown
     * types, must not be one of them.
     */
    private final int textMessage = 0;
    private final int audio = 1;
    private final int video = 2;
    private final int document = 3;
    private final int contact = 4;
    private final int image = 5;
    private final int header = 6;
    private final int notification = 7;
    /**
     * Receivers for every forwarded click and long click; the holders call them with a null
     * AdapterView, the row's adapter position and the clicked view's id.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * Position to true for each selected row; its size is the selection count, and its keys are
     * the positions that are highlighted when bound.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Copy of the messages present at construction; filter always rebuilds the displayed list from
     * this copy and never changes it.
     */
    private ArrayList<ChatMessage> original_list;

    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    /**
     * Position and message pairs saved by toggleSelection so that addItems can reinsert the rows
     * after removeItems has taken them out of the list.
     */
    private ArrayList<SelectedItems> items_selected = new ArrayList<>();

    /**
     * Keeps the caller's list as the displayed list and snapshots its contents for filter; both
     * listeners are called without a null check, so they must be non-null before any row is
     * clicked.
     */
    public ChatRecyclerAdapter(ArrayList<ChatMessage> chatMessageList, AdapterView.OnItemClickListener onItemClickListener, AdapterView.OnItemLongClickListener onItemLongClickListener) {
        message_ids = new ArrayList<>();
        selected_positions = new ArrayList<>();
        this.onItemClickListener = onItemClickListener;
        this.onItemLongClickListener = onItemLongClickListener;
        selectedItems = new SparseBooleanArray();
        // The reference itself is stored, so removals, insertions and filtering below change the
        // caller's list as well.
        this.chatMessageList = chatMessageList;
        original_list = new ArrayList<>();
        // Later add calls do not reach this snapshot, so a non-empty filter never returns messages
        // appended after construction, and an empty filter drops them.
        original_list.addAll(this.chatMessageList);
    }

    /**
     * Indicates if the item at position position is selected
     *
     * @param position Position of the item to check
     * @return true if the item is selected, false otherwise
     */
    private boolean isSelected(int position) {
        // Rebuilds the whole selected-position list on each call, so every bind costs time in
        // proportion to the selection size.
        return getSelectedItems().contains(position);
    }


    /**
     * Toggle the selection status of the item at a given position
     *
     * @param position Position of the item to toggle the selection status for
     */
    public void toggleSelection(int position) {

        // Filled in only on the select branch, where it records the row's position and message for
        // a later addItems.
        SelectedItems items = new SelectedItems();

        // A position already in selectedItems is deselected, and any other position is selected,
        // so calling twice with the same position leaves the selection as it was.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
            // indexOf returns an int, so this removes by index, taking out the one entry equal to
            // position rather than the element at index position.
            selected_positions.remove(selected_positions.indexOf(position));
            // Removes the first id equal to this message's id; if two selected rows share an id,
            // whichever comes first in the list goes.
            message_ids.remove(chatMessageList.get(position).getMessage_id());
            // Drops every saved pair for this position, so a deselected row is not reinserted by
            // addItems.
            removeSelectedItem(position);
        } else {
            selectedItems.put(position, true);
            message_ids.add(chatMessageList.get(position).getMessage_id());
            items.setPosition(position);
            items.setChatMessage(chatMessageList.get(position));
            items_selected.add(items);
            selected_positions.add(position);
        }

        // Rebinding only this row refreshes its translucent highlight, which the configure methods
        // derive from isSelected.
        notifyItemChanged(position);
    }

    /**
     * Matches are collected first and removed afterwards with removeAll, because removing from
     * items_selected inside the for-each loop would make the iterator throw.
     */
    private void removeSelectedItem(int position) {
        try {
            List<SelectedItems> toBeDeleted = new ArrayList<SelectedItems>(items_selected.size());
            for (SelectedItems data : items_selected) {
                if (data.getPosition() == position) {
                    toBeDeleted.add(data);
                }
            }
            items_selected.removeAll(toBeDeleted);
        } catch (Exception e) {
            Log.e(TAG, "trouble: " + e);
        }
    }

    /**
     * Clear the selection status for all items
     */
    public void clearSelection() {
        // Positions are copied before the array is cleared, so the loop below still knows which
        // rows must be rebound without their highlight.
        List<Integer> selection = getSelectedItems();
        // items_selected is left as it is here, so pairs saved before a clear are still reinserted
        // by a later addItems.
        selectedItems.clear();
        message_ids.clear();
        selected_positions.clear();
        // Each formerly selected row is rebound; after the clear, isSelected returns false for it
        // and its background turns transparent.
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * Count the selected items
     *
     * @return Selected items count
     */
    public int getSelectedItemCount() {
        // Counts the entries in selectedItems only; the list-based fields are not consulted.
        return selectedItems.size();
    }


    /**
     * Indicates the list of selected items
     *
     * @return List of selected item positions
     */
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys in ascending order, so the returned positions are
        // sorted, for example [2, 5, 6].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Deletes an item at a specified position along with its animation.
     * The animation is done by notifying that there was a item removed at
     * and specified position.
     *
     * @param position Position of the item that is going to be deleted.
     */
    private void removeItem(int position) {
        // Removes from the displayed list and reports a single removal, so the RecyclerView
        // animates only that row.
        chatMessageList.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Deletes a list of items that are previously selected with a
     * call to {@link #toggleSelection(int)} and it is across non contiguous positions.
     * The animations are handled by itself, notifying a RemoveRange call to the
     * Adapter every time it find a contiguous position sequence.
     *
     * @param selectedItems The non contiguous list of items that are already selected
     */
    public void removeItems(List<Integer> selectedItems) {
        // The sort runs largest first and reorders the caller's list in place; removing from high
        // to low keeps the lower positions still waiting to be removed valid.
        Collections.sort(selectedItems, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });
        // Each pass takes one run of consecutive positions off the front of the list until nothing
        // is left, so the caller's list ends empty.
        while (!selectedItems.isEmpty()) {
            if (selectedItems.size() == 1) {
                removeItem(selectedItems.get(0));
                selectedItems.remove(0);
            } else {
                int count = 1;
                // Extends the run while each next value is one less than the one before; for [7,
                // 6, 5, 2], count reaches 3 because 6 = 7 - 1 and 5 = 6 - 1, but 2 is not 4.
                while (selectedItems.size() > count && selectedItems.get(count).equals(selectedItems.get(count - 1) - 1)) {
                    ++count;
                }
                if (count == 1) {
                    removeItem(selectedItems.get(0));
                } else {
                    // The run's lowest position is its last element; for [7, 6, 5] this calls
                    // removeRange(5, 3), which removes positions 5, 6 and 7.
                    removeRange(selectedItems.get(count - 1), count);
                }
                // Discards the count positions just handled from the front, leaving the next run,
                // for example [2], at index 0.
                for (int i = 0; i < count; ++i) {
                    selectedItems.remove(0);
                }
            }
        }
    }

    private void removeRange(int positionStart, int itemCount) {
        // Removing at the same index count times works because each removal shifts the next item
        // down into positionStart.
        for (int i = 0; i < itemCount; ++i) {
            chatMessageList.remove(positionStart);
        }
        // One range notification covers the whole run, so the RecyclerView animates it as a block.
        notifyItemRangeRemoved(positionStart, itemCount);
    }


    /**
     * Groups the given positions into descending runs the same way removeItems does, and hands
     * each run to addRange; the caller's list is sorted and emptied in the process.
     */
    public void addItemsBack(List<Integer> selectedItems) {
        Collections.sort(selectedItems, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });
        while (!selectedItems.isEmpty()) {
            if (selectedItems.size() == 1) {
                addRange(selectedItems.get(0), 1);
                selectedItems.remove(0);
            } else {
                int count = 1;
                while (selectedItems.size() > count && selectedItems.get(count).equals(selectedItems.get(count - 1) - 1)) {
                    ++count;
                }
                // Passes the lowest position of the run and its length, for example addRange(5, 3)
                // for the run [7, 6, 5].
                addRange(selectedItems.get(count - 1), count);
                for (int i = 0; i < count; ++i) {
                    selectedItems.remove(0);
                }
            }
        }
    }

    /**
     * Makes no change to chatMessageList; it only reports itemCount rows from positionStart as
     * removed to the RecyclerView.
     */
    private void addRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void addItems() {

        // Ascending order matters: inserting the lowest saved position first means each later
        // insert lands at its recorded index.
        Collections.sort(items_selected, new Comparator<SelectedItems>() {
            @Override
            public int compare(SelectedItems lhs, SelectedItems rhs) {
                return lhs.getPosition() - rhs.getPosition();
            }
        });

        for (int i = 0; i < items_selected.size(); i++) {
            // For rows saved at positions 2 and 5 and then removed, inserting at 2 and then at 5
            // puts both messages back at their earlier indices; a position beyond the current list
            // size makes add throw.
            chatMessageList.add(items_selected.get(i).getPosition(), items_selected.get(i).getChatMessage());
        }
        // A full refresh follows because rows may have been inserted at many scattered positions.
        notifyDataSetChanged();
        // A fresh list is used so the same pairs are not reinserted by a second call.
        items_selected = new ArrayList<>();

    }

    @Override
    public int getItemViewType(int position) {

        // Type selection reads from the displayed list, which filter and the remove and add
        // methods change, so it always follows the current contents.
        ChatMessage chat = chatMessageList.get(position);

        // Order matters: notification rows win over section headers, and both win over the
        // message_type text, which is only read for ordinary messages.
        if (chat.isNotification()) {
            return notification;
        } else if (chat.isSectionHeader()) {
            return header;
        } else if (chat.getMessage_type().contains("text")) {
            return textMessage;
        } else if (chat.getMessage_type().contains("audio")) {
            return audio;
        } else if (chat.getMessage_type().contains("video")) {
            return video;
        } else if (chat.getMessage_type().contains("document")) {
            return document;
        } else if (chat.getMessage_type().contains("contact")) {
            return contact;
        } else if (chat.getMessage_type().contains("image")) {
            return image;
        } else {
            // No substring matched; onCreateViewHolder falls through to the plain ViewHolder,
            // which binds nothing.
            return -1;
        }
    }

    /**
     * Appends to the displayed list only; original_list is left unchanged, and the whole list is
     * refreshed rather than one inserted row.
     */
    public void add(ChatMessage chat_message) {
        chatMessageList.add(chat_message);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stored for the configure methods, Glide calls and decoder(); a holder is always created
        // before it is bound, so it is set by the time those run.
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case must build the holder class that the matching onBindViewHolder case casts to,
        // or the cast fails.
        switch (viewType) {
            case textMessage:
                View viewText = inflater.inflate(R.layout.view_holder_text_message, parent, false);
                viewHolder = new TextMessageViewHolder(viewText);
                break;

            case audio:
                View viewAudio = inflater.inflate(R.layout.view_holder_audio, parent, false);
                viewHolder = new AudioViewHolder(viewAudio);
                break;

            case video:
                View viewVideo = inflater.inflate(R.layout.view_holder_video, parent, false);
                viewHolder = new VideoViewHolder(viewVideo);
                break;

            case document:
                View viewDocument = inflater.inflate(R.layout.view_holder_document, parent, false);
                viewHolder = new DocumentViewHolder(viewDocument);
                break;

            case contact:
                View viewContact = inflater.inflate(R.layout.view_holder_contact, parent, false);
                viewHolder = new ContactViewHolder(viewContact);
                break;

            case image:
                View viewImage = inflater.inflate(R.layout.view_holder_image, parent, false);
                viewHolder = new ImageViewHolder(viewImage);
                break;

            case header:
                View viewSectionHeader = inflater.inflate(R.layout.layout_header, parent, false);
                viewHolder = new TextHeaderViewHolder(viewSectionHeader);
                break;

            case notification:
                View viewNotification = inflater.inflate(R.layout.layout_notification, parent, false);
                viewHolder = new TextNotificationViewHolder(viewNotification);
                break;

            // Unknown types get the text message layout but a ViewHolder that looks up no views,
            // so the row shows the layout without data.
            default:
                View view = inflater.inflate(R.layout.view_holder_text_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Dispatch uses the type recorded on the holder when it was created, which matches the
        // position's type because RecyclerView only binds holders of that type.
        switch (holder.getItemViewType()) {
            case textMessage:
                configureViewHolderTextMessage((TextMessageViewHolder) holder, position);
                break;

            case audio:
                configureViewHolderAudio((AudioViewHolder) holder, position);
                break;

            case video:
                configureViewHolderVideo((VideoViewHolder) holder, position);
                break;

            case document:
                configureViewHolderDocument((DocumentViewHolder) holder, position);
                break;

            case contact:
                configureViewHolderContact((ContactViewHolder) holder, position);
                break;

            case image:
                configureViewHolderImage((ImageViewHolder) holder, position);
                break;

            case header:
                configureViewHolderTextHeader((TextHeaderViewHolder) holder, position);
                break;
            case notification:
                configureViewHolderNotification((TextNotificationViewHolder) holder, position);
                break;
            // Covers the -1 type; configureDefaultViewHolder does nothing.
            default:
                configureDefaultViewHolder((ViewHolder) holder, position);
                break;
        }
    }

    /**
     * Notification rows show only the message text; there is no selection highlight and no click
     * handling for them.
     */
    private void configureViewHolderNotification(TextNotificationViewHolder holder, int position) {

        ChatMessage chatMessage = chatMessageList.get(position);

        if(chatMessage != null){

            holder.tv_notification.setText(chatMessage.getMessage());
        }
    }

    private void configureViewHolderTextHeader(TextHeaderViewHolder holder, int position) {

        ChatMessage chatMessage = chatMessageList.get(position);

        if (chatMessage != null) {

            // Flag 0 gives a lock-marked line on the encryption background, flag 1 plain text on
            // the warning background, and any other flag leaves the recycled view as it was.
            if (chatMessage.getFlag() == 0) {

                // Two spaces are added in front so the span below can replace the first one with
                // the lock image and the second keeps a gap before the text.
                String line = "  " + chatMessage.getMessage();
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_lock);
                SpannableString content = new SpannableString(line);
                // The span covers only index 0, turning the first space into the drawable; for
                // "Messages" the text becomes [lock] + " Messages".
                content.setSpan(imageSpan, 0, 1, 0);
                holder.tv_section_header.setText(content);
                holder.tv_section_header.setBackgroundResource(R.drawable.encryption_background);

            } else if (chatMessage.getFlag() == 1) {
                // Setting plain text clears any lock span a recycled holder had from an earlier
                // flag 0 row.
                holder.tv_section_header.setText(chatMessage.getMessage());
                holder.tv_section_header.setBackgroundResource(R.drawable.warning_backgroud);
            }
        }
    }

    /**
     * Bound for view type -1; the holder has no views looked up, so there is nothing to fill.
     */
    private void configureDefaultViewHolder(ViewHolder holder, int position) {
    }

    private void configureViewHolderTextMessage(final TextMessageViewHolder holder, int position) {

        ChatMessage chatMessage = chatMessageList.get(position);
        // The highlight color is reset on every bind, so a recycled holder never keeps an earlier
        // row's selection state.
        holder.parent_layout.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));

        if (chatMessage != null) {

            holder.msg.setText(chatMessage.getMessage());
            holder.tv_time.setText(chatMessage.getTime());

            // Flag 1 rows are drawn in bubble2 at the end edge with delivery ticks, and flag 0
            // rows in bubble1 at the start edge without them; other flags skip both blocks.
            if (chatMessage.getFlag() == 1) {

                holder.fl_message_layout.setBackgroundResource(R.drawable.bubble2);
                holder.parent_layout.setGravity(Gravity.END);

                holder.ivDeliveryState.setVisibility(View.VISIBLE);
                holder.tv_sender_message_group.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.VISIBLE);
                // Passing 0 removes any background from the text view so only the frame's bubble
                // drawable shows.
                holder.msg.setBackgroundResource(0);

            } else if (chatMessage.getFlag() == 0) {

                holder.fl_message_layout.setBackgroundResource(R.drawable.bubble1);
                holder.parent_layout.setGravity(Gravity.START);

                holder.ivDeliveryState.setVisibility(View.GONE);

                holder.tv_time.setVisibility(View.VISIBLE);
                holder.msg.setBackgroundResource(0);

                // For chat type 0 the sender's name is shown above the bubble, and for chat type 1
                // it is hidden; other values leave the label as the recycled view had it.
                if (chatMessage.getChat_type() == 0) {

                    holder.tv_sender_message_group.setVisibility(View.VISIBLE);
                    holder.tv_sender_message_group.setText(chatMessage.getSender_name());

                } else if (chatMessage.getChat_type() == 1) {

                    holder.tv_sender_message_group.setVisibility(View.GONE);
                }
            }

            // Tick state: not sent gives a gray clock, sent with delivery status 1 gives a double
            // tick that is blue when read and gray otherwise, and any other status gives a single
            // gray tick.
            if (chatMessage.isMessage_sent()) {

                if (chatMessage.getDelivery_status() == 1) {

                    // The color filter tints the tick in SRC_ATOP mode, so only the icon's drawn
                    // pixels take the color.
                    if (chatMessage.isMessage_read())
                        holder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    else
                        holder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

                    holder.ivDeliveryState.setImageResource(R.drawable.ic_done_all_black_24dp);

                } else {
                    holder.ivDeliveryState.setImageResource(R.drawable.ic_done_black_24dp);
                    holder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }

            } else {
                // The unsent case also resizes the icon to the item_height and item_width
                // dimensions; the sent branches leave the size as it was last set.
                holder.ivDeliveryState.setImageResource(R.drawable.ic_access_time_black_24dp);
                holder.ivDeliveryState.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                holder.ivDeliveryState.requestLayout();
                // The params object is changed in place and then set again with setLayoutParams,
                // which makes the view lay itself out with the new size.
                ViewGroup.LayoutParams params = holder.ivDeliveryState.getLayoutParams();
                params.height = holder.ivDeliveryState.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = holder.ivDeliveryState.getResources().getDimensionPixelSize(R.dimen.item_width);
                holder.ivDeliveryState.setLayoutParams(params);
            }

            // The star icon is set both ways on every bind, so a recycled holder does not keep
            // another message's star.
            if (chatMessage.isMessage_starred())
                holder.iv_star_text.setVisibility(View.VISIBLE);
            else
                holder.iv_star_text.setVisibility(View.GONE);

            // The text color is forced to black on every bind, whatever the layout defined.
            holder.msg.setTextColor(Color.BLACK);
        }
    }

    private void configureViewHolderImage(ImageViewHolder holder, int position) {

        ChatMessage chatMessage = chatMessageList.get(position);
        holder.parent_layout.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));

        if (chatMessage != null) {

            // The thumbnail is Base64 text decoded with flag 0, Base64.DEFAULT; if it does not
            // decode to an image, decodeByteArray returns null and the scaling below throws.
            byte[] decodedBytes = Base64.decode(chatMessage.getFile_thumbnail(), 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            // The thumbnail is always scaled to 250 by 200 pixels with filtering, the same size
            // Glide uses below, so both sources fill the same area.
            bitmap = Bitmap.createScaledBitmap(bitmap, 250, 200, true);

            holder.tv_time_image.setText(chatMessage.getTime());
            holder.tv_file_size_image.setText(chatMessage.getFile_size());

            // A caption equal to the literal string "null" hides the caption view; a real null is
            // not matched here and is passed to setText.
            if (chatMessage.getMessage() != null && chatMessage.getMessage().equals("null"))
                holder.emojiTextView.setVisibility(View.GONE);
            else {
                holder.emojiTextView.setVisibility(View.VISIBLE);
                holder.emojiTextView.setText(chatMessage.getMessage());
            }
            File file;

            // Flag 1 marks an outgoing image, looked up in the Sent folder, with upload state
            // shown; any other flag is treated as incoming, looked up in the Received folder, with
            // download state shown.
            if (chatMessage.getFlag() == 1) {

                holder.fl_image_layout.setBackgroundResource(R.drawable.bubble2);
                holder.parent_layout.setGravity(Gravity.END);
                holder.iv_sent_and_read_image.setVisibility(View.VISIBLE);
                holder.tv_sender_image_group.setVisibility(View.GONE);

                // The file's location comes from a fixed folder plus the message's file name;
                // whether that file exists decides between the full image and the thumbnail below.
                file = new File("/sdcard/eBoard/Media/Images/Sent", chatMessage.getFile_name());

                // Upload state "0" shows the upload button, "1" hides the whole control, and "2"
                // shows the spinner in place of the button.
                if (chatMessage.getFile_uploaded().equals("0")) {
                    holder.pb_image_download.setVisibility(View.GONE);
                    holder.ll_image_download.setVisibility(View.VISIBLE);
                    holder.iv_image_download_upload.setImageResource(R.drawable.ic_file_upload_black_36dp);

                } else if (chatMessage.getFile_uploaded().equals("1")) {
                    holder.pb_image_download.setVisibility(View.GONE);
                    holder.ll_image_download.setVisibility(View.GONE);
                    holder.iv_image_download_upload.setImageResource(R.drawable.ic_file_upload_black_36dp);

                } else if (chatMessage.getFile_uploaded().equals("2")) {
                    // The spinner case does not change the icon, so the upload image set by an
                    // earlier bind stays in the hidden control.
                    holder.pb_image_download.setVisibility(View.VISIBLE);
                    holder.ll_image_download.setVisibility(View.GONE);
                }

            } else {

                holder.fl_image_layout.setBackgroundResource(R.drawable.bubble1);
                holder.parent_layout.setGravity(Gravity.START);
                holder.iv_sent_and_read_image.setVisibility(View.GONE);

                if (chatMessage.getChat_type() == 0) {

                    holder.tv_sender_image_group.setVisibility(View.VISIBLE);
                    holder.tv_sender_image_group.setText(chatMessage.getSender_name());

                } else if (chatMessage.getChat_type() == 1) {

                    holder.tv_sender_image_group.setVisibility(View.GONE);
                }

                // Received images are looked up in their own folder, so the same file name can
                // exist in the Sent and the Received folders.
                file = new File("/sdcard/eBoard/Media/Images/Received", chatMessage.getFile_name());

                // State "0" with no local file shows the download button; the chain below then
                // matches nothing for this case, so the button stays visible.
                if (chatMessage.getFile_downloaded().equals("0") && !file.exists()) {

                    holder.pb_image_download.setVisibility(View.GONE);
                    holder.ll_image_download.setVisibility(View.VISIBLE);
                    holder.iv_image_download_upload.setImageResource(R.drawable.ic_file_download_white_24dp);
                }

                // State "0" with the file already on disk hides the control, because there is
                // nothing left to download.
                if (chatMessage.getFile_downloaded().equals("0") && file.exists()) {

                    holder.pb_image_download.setVisibility(View.GONE);
                    holder.ll_image_download.setVisibility(View.GONE);
                    holder.iv_image_download_upload.setImageResource(R.drawable.ic_file_download_white_24dp);

                } else if (chatMessage.getFile_downloaded().equals("1")) {

                    holder.pb_image_download.setVisibility(View.GONE);
                    holder.ll_image_download.setVisibility(View.GONE);
                    holder.iv_image_download_upload.setImageResource(R.drawable.ic_file_download_white_24dp);

                } else if (chatMessage.getFile_downloaded().equals("2")) {
                    holder.pb_image_download.setVisibility(View.VISIBLE);
                    holder.ll_image_download.setVisibility(View.GONE);
                }
            }

            // A local file takes priority: Glide loads it cropped to 250 by 200 with rounded
            // corners, otherwise the decoded thumbnail is shown.
            if (file.exists()) {
                // The Glide request is tied to the adapter's stored Context, and loading into
                // iv_image replaces whatever a recycled holder showed.
                Glide.with(context)
                        .load(file)
                        .override(250, 200)
                        .centerCrop()
                        .bitmapTransform(new RoundedCornersTransformation(context, 5, 5))
                        .into(holder.iv_image);

            } else {
                // The thumbnail is decoded and scaled on every bind even when the file exists and
                // this branch is skipped.
                holder.iv_image.setImageBitmap(bitmap);
            }

            // Same tick rules as text messages, applied to the image receipt icon, including the
            // resize in the unsent case.
            if (chatMessage.isMessage_sent()) {

                if (chatMessage.getDelivery_status() == 1) {

                    if (chatMessage.isMessage_read())
                        holder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    else
                        holder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

                    holder.iv_sent_and_read_image.setImageResource(R.drawable.ic_done_all_black_24dp);

                } else {
                    holder.iv_sent_and_read_image.setImageResource(R.drawable.ic_done_black_24dp);
                    holder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                holder.iv_sent_and_read_image.setImageResource(R.drawable.ic_access_time_black_24dp);
                holder.iv_sent_and_read_image.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                holder.iv_sent_and_read_image.requestLayout();
                ViewGroup.LayoutParams params = holder.iv_sent_and_read_image.getLayoutParams();
                params.height = holder.iv_sent_and_read_image.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = holder.iv_sent_and_read_image.getResources().getDimensionPixelSize(R.dimen.item_width);
                holder.iv_sent_and_read_image.setLayoutParams(params);
            }

            if (chatMessage.isMessage_starred())
                holder.iv_star_image.setVisibility(View.VISIBLE);
            else
                holder.iv_star_image.setVisibility(View.GONE);
        }
    }

    /**
     * Contact rows only get the selection highlight; no message fields are shown.
     */
    private void configureViewHolderContact(ContactViewHolder holder, int position) {

        ChatMessage chatMessage = chatMessageList.get(position);
        // ContactViewHolder declares parent_layout as a LinearLayout, so the layout's
        // bubble_layout_parent must be one for this row type.
        holder.parent_layout.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));
    }

    private void configureViewHolderDocument(DocumentViewHolder holder, int position) {

        ChatMessage chatMessage = chatMessageList.get(position);
        holder.parent_layout.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));

        if (chatMessage != null) {

            holder.tv_time_doc.setText(chatMessage.getTime());
            holder.tv_doc_size.setText(chatMessage.getFile_size());
            holder.tv_doc_name_group.setText(chatMessage.getFile_name());
            // The label is singular only for exactly one page: 1 gives "1 page", 3 gives "3 pages"
            // and 0 gives "0 pages".
            holder.tv_pages.setText(String.valueOf(chatMessage.getPage_count() == 1 ? chatMessage.getPage_count() + " page" : chatMessage.getPage_count() + " pages"));

            if (chatMessage.getFlag() == 1) {

                holder.fl_document_layout_group.setBackgroundResource(R.drawable.bubble2);
                holder.parent_layout.setGravity(Gravity.END);
                holder.iv_sent_and_read_doc.setVisibility(View.VISIBLE);
                holder.tv_sender_document_group.setVisibility(View.GONE);

                // Upload state "0" shows the control with the upload icon, "1" hides the control,
                // and "2" shows the spinner in the control with the icon hidden.
                if (chatMessage.getFile_uploaded().equals("0")) {
                    holder.pb_download_pdf.setVisibility(View.GONE);
                    holder.ll_download_pdf.setVisibility(View.VISIBLE);
                    holder.iv_download_doc.setVisibility(View.VISIBLE);
                    holder.iv_download_doc.setImageResource(R.drawable.ic_file_upload_black_36dp);

                } else if (chatMessage.getFile_uploaded().equals("1")) {
                    // Only the container is hidden here; the spinner and icon keep whatever
                    // visibility they had, out of sight inside it.
                    holder.ll_download_pdf.setVisibility(View.GONE);

                } else if (chatMessage.getFile_uploaded().equals("2")) {
                    holder.pb_download_pdf.setVisibility(View.VISIBLE);
                    holder.ll_download_pdf.setVisibility(View.VISIBLE);
                    holder.iv_download_doc.setVisibility(View.GONE);
                }

            } else {

                holder.fl_document_layout_group.setBackgroundResource(R.drawable.bubble1);
                holder.parent_layout.setGravity(Gravity.START);
                holder.iv_sent_and_read_doc.setVisibility(View.GONE);

                if (chatMessage.getChat_type() == 0) {

                    holder.tv_sender_document_group.setVisibility(View.VISIBLE);
                    holder.tv_sender_document_group.setText(chatMessage.getSender_name());

                } else if (chatMessage.getChat_type() == 1) {

                    holder.tv_sender_document_group.setVisibility(View.GONE);
                }

                // Incoming documents use the download state alone; unlike images and videos,
                // whether a local file exists is not checked.
                if (chatMessage.getFile_downloaded().equals("0")) {

                    holder.pb_download_pdf.setVisibility(View.GONE);
                    holder.ll_download_pdf.setVisibility(View.VISIBLE);
                    holder.iv_download_doc.setVisibility(View.VISIBLE);
                    holder.iv_download_doc.setImageResource(R.drawable.ic_file_download_white_24dp);

                } else if (chatMessage.getFile_downloaded().equals("1")) {
                    holder.ll_download_pdf.setVisibility(View.GONE);

                } else if (chatMessage.getFile_downloaded().equals("2")) {
                    holder.iv_download_doc.setVisibility(View.GONE);
                    holder.pb_download_pdf.setVisibility(View.VISIBLE);
                    holder.ll_download_pdf.setVisibility(View.VISIBLE);
                }
            }

            // Same tick rules as text messages, applied to the document receipt icon.
            if (chatMessage.isMessage_sent()) {

                if (chatMessage.getDelivery_status() == 1) {

                    if (chatMessage.isMessage_read())
                        holder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    else
                        holder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

                    holder.iv_sent_and_read_doc.setImageResource(R.drawable.ic_done_all_black_24dp);

                } else {
                    holder.iv_sent_and_read_doc.setImageResource(R.drawable.ic_done_black_24dp);
                    holder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                holder.iv_sent_and_read_doc.setImageResource(R.drawable.ic_access_time_black_24dp);
                holder.iv_sent_and_read_doc.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                holder.iv_sent_and_read_doc.requestLayout();
                ViewGroup.LayoutParams params = holder.iv_sent_and_read_doc.getLayoutParams();
                params.height = holder.iv_sent_and_read_doc.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = holder.iv_sent_and_read_doc.getResources().getDimensionPixelSize(R.dimen.item_width);
                holder.iv_sent_and_read_doc.setLayoutParams(params);
            }

            if (chatMessage.isMessage_starred())
                holder.iv_star_document.setVisibility(View.VISIBLE);
            else
                holder.iv_star_document.setVisibility(View.GONE);
        }
    }

    private void configureViewHolderVideo(VideoViewHolder holder, int position) {

        ChatMessage chatMessage = chatMessageList.get(position);

        holder.parent_layout.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));

        if (chatMessage != null) {

            byte[] decodedBytes = Base64.decode(chatMessage.getFile_thumbnail(), 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            bitmap = Bitmap.createScaledBitmap(bitmap, 250, 200, true);

            holder.tv_time_video.setText(chatMessage.getTime());
            holder.tv_size_and_duration_video.setText(chatMessage.getFile_size());

            File file;

            // Outgoing videos are looked up in the Sent video folder; the upload state picks what
            // the type icon shows.
            if (chatMessage.getFlag() == 1) {

                holder.fl_video_layout.setBackgroundResource(R.drawable.bubble2);
                holder.parent_layout.setGravity(Gravity.END);
                holder.iv_sent_and_read_video.setVisibility(View.VISIBLE);
                holder.tv_sender_video_group.setVisibility(View.GONE);
                file = new File("/sdcard/eBoard/Media/Video/Sent", chatMessage.getFile_name());

                // A switch on a String compares with equals, so "0" shows the upload icon, "1" the
                // video icon, "2" the spinner, and any other value changes nothing.
                switch (chatMessage.getFile_uploaded()) {

                    case "0":
                        holder.pb_download_video.setVisibility(View.GONE);
                        holder.iv_type_video.setVisibility(View.VISIBLE);
                        holder.iv_type_video.setImageResource(R.drawable.ic_file_upload_black_36dp);
                        break;

                    case "1":
                        holder.pb_download_video.setVisibility(View.GONE);
                        holder.iv_type_video.setVisibility(View.VISIBLE);
                        holder.iv_type_video.setImageResource(R.drawable.ic_video);
                        break;

                    case "2":
                        holder.pb_download_video.setVisibility(View.VISIBLE);
                        holder.iv_type_video.setVisibility(View.GONE);
                        break;
                }

            } else {
                holder.fl_video_layout.setBackgroundResource(R.drawable.bubble1);
                holder.parent_layout.setGravity(Gravity.START);
                holder.iv_sent_and_read_video.setVisibility(View.GONE);

                if (chatMessage.getChat_type() == 0) {

                    holder.tv_sender_video_group.setVisibility(View.VISIBLE);
                    holder.tv_sender_video_group.setText(chatMessage.getSender_name());

                } else if (chatMessage.getChat_type() == 1) {

                    holder.tv_sender_video_group.setVisibility(View.GONE);
                }

                // Incoming videos are looked up in the Received video folder.
                file = new File("/sdcard/eBoard/Media/Video/Received", chatMessage.getFile_name());

                // State "0" shows the download icon whether or not the file exists, because both
                // this check and the next set the same icon.
                if (chatMessage.getFile_downloaded().equals("0") && !file.exists()) {

                    holder.pb_download_video.setVisibility(View.GONE);
                    holder.iv_type_video.setVisibility(View.VISIBLE);
                    holder.iv_type_video.setImageResource(R.drawable.ic_file_download_white_24dp);
                }

                if (chatMessage.getFile_downloaded().equals("0") && file.exists()) {
                    holder.pb_download_video.setVisibility(View.GONE);
                    holder.iv_type_video.setVisibility(View.VISIBLE);
                    holder.iv_type_video.setImageResource(R.drawable.ic_file_download_white_24dp);

                } else if (chatMessage.getFile_downloaded().equals("1")) {
                    holder.pb_download_video.setVisibility(View.GONE);
                    holder.iv_type_video.setVisibility(View.VISIBLE);
                    holder.iv_type_video.setImageResource(R.drawable.ic_video);

                } else if (chatMessage.getFile_downloaded().equals("2")) {

                    holder.pb_download_video.setVisibility(View.VISIBLE);
                    holder.iv_type_video.setVisibility(View.GONE);
                }
            }

            // When the file exists Glide extracts a still frame with the decoder from decoder();
            // otherwise the decoded thumbnail is shown.
            if (file.exists()) {
                Glide.with(context)
                        .load(file)
                        .asBitmap()
                        .videoDecoder(decoder())
                        .into(holder.iv_image_video);
            } else {
                holder.iv_image_video.setImageBitmap(bitmap);
            }

            // Same tick rules as text messages, applied to the video receipt icon.
            if (chatMessage.isMessage_sent()) {

                if (chatMessage.getDelivery_status() == 1) {

                    if (chatMessage.isMessage_read())
                        holder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    else
                        holder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

                    holder.iv_sent_and_read_video.setImageResource(R.drawable.ic_done_all_black_24dp);

                } else {
                    holder.iv_sent_and_read_video.setImageResource(R.drawable.ic_done_black_24dp);
                    holder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }

            } else {
                holder.iv_sent_and_read_video.setImageResource(R.drawable.ic_access_time_black_24dp);
                holder.iv_sent_and_read_video.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                holder.iv_sent_and_read_video.requestLayout();
                ViewGroup.LayoutParams params = holder.iv_sent_and_read_video.getLayoutParams();
                params.height = holder.iv_sent_and_read_video.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = holder.iv_sent_and_read_video.getResources().getDimensionPixelSize(R.dimen.item_width);
                holder.iv_sent_and_read_video.setLayoutParams(params);
            }

            if (chatMessage.isMessage_starred())
                holder.iv_star_video.setVisibility(View.VISIBLE);
            else
                holder.iv_star_video.setVisibility(View.GONE);
        }
    }

    /**
     * The holder's bind method is called first with the same message, and the block below then
     * applies several of the same values again.
     */
    private void configureViewHolderAudio(final AudioViewHolder holder, int position) {

        final ChatMessage chatMessage = chatMessageList.get(position);
        // bind also sets the star icon, which the rest of this method does not touch.
        holder.bind(chatMessageList.get(position));

        holder.parent_layout.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(context, R.color.translucent_black) : ContextCompat.getColor(context, android.R.color.transparent));

        // Repeats bind's labels, bubble side, controls and ticks with the same message, so the
        // outcome is the same as bind alone for these views.
        if (chatMessage != null) {

            holder.tv_time_audio.setText(chatMessage.getTime());
            holder.tv_size_audio.setText(chatMessage.getFile_size());
            holder.tv_duration_audio.setText(chatMessage.getFile_duration());

            if (chatMessage.getFlag() == 1) {

                holder.fl_audio_layout.setBackgroundResource(R.drawable.bubble2);
                holder.parent_layout.setGravity(Gravity.END);
                holder.iv_sent_and_read_audio.setVisibility(View.VISIBLE);
                holder.tv_sender_audio_group.setVisibility(View.GONE);

                if (chatMessage.getFile_uploaded().equals("0")) {
                    holder.pb_audio_download_upload.setVisibility(View.GONE);
                    holder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                    holder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_upload_black_36dp);

                } else if (chatMessage.getFile_uploaded().equals("1")) {
                    holder.pb_audio_download_upload.setVisibility(View.GONE);
                    holder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                    holder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                } else if (chatMessage.getFile_uploaded().equals("2")) {

                    holder.pb_audio_download_upload.setVisibility(View.VISIBLE);
                    holder.iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                }

            } else {

                holder.fl_audio_layout.setBackgroundResource(R.drawable.bubble1);
                holder.parent_layout.setGravity(Gravity.START);
                holder.iv_sent_and_read_audio.setVisibility(View.GONE);

                // Only chat type 0 shows the sender name here; no branch hides it again for other
                // chat types.
                if (chatMessage.getChat_type() == 0) {

                    holder.tv_sender_audio_group.setVisibility(View.VISIBLE);
                    holder.tv_sender_audio_group.setText(chatMessage.getSender_name());
                }

                // Download state "0" shows the download icon, "1" the play icon, and "2" the
                // spinner with the icon hidden.
                if (chatMessage.getFile_downloaded().equals("0")) {

                    holder.pb_audio_download_upload.setVisibility(View.GONE);
                    holder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                    holder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_download_white_24dp);

                } else if (chatMessage.getFile_downloaded().equals("1")) {

                    holder.pb_audio_download_upload.setVisibility(View.GONE);
                    holder.iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                    holder.iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                } else if (chatMessage.getFile_downloaded().equals("2")) {
                    holder.pb_audio_download_upload.setVisibility(View.VISIBLE);
                    holder.iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                }
            }

            if (chatMessage.isMessage_sent()) {

                if (chatMessage.getDelivery_status() == 1) {

                    if (chatMessage.isMessage_read())
                        holder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    else
                        holder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

                    holder.iv_sent_and_read_audio.setImageResource(R.drawable.ic_done_all_black_24dp);

                } else {
                    holder.iv_sent_and_read_audio.setImageResource(R.drawable.ic_done_black_24dp);
                    holder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }

            } else {
                holder.iv_sent_and_read_audio.setImageResource(R.drawable.ic_access_time_black_24dp);
                holder.iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                holder.iv_sent_and_read_audio.requestLayout();
                ViewGroup.LayoutParams params = holder.iv_sent_and_read_audio.getLayoutParams();
                params.height = holder.iv_sent_and_read_audio.getResources().getDimensionPixelSize(R.dimen.item_height);
                params.width = holder.iv_sent_and_read_audio.getResources().getDimensionPixelSize(R.dimen.item_width);
                holder.iv_sent_and_read_audio.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the displayed list, so it shrinks after a filter or removeItems and
        // grows after add or addItems.
        return chatMessageList.size();
    }

    /**
     * Reads from the displayed list, so after filter or removeItems an index refers to the visible
     * rows, not the constructor's list.
     */
    public ChatMessage getItem(int index) {
        ChatMessage receivedMessage = chatMessageList.get(index);
        return receivedMessage;
    }

    /**
     * Maps the text after the last dot to a MIME type, for example "docs/report.pdf" gives "pdf"
     * and then "application/pdf".
     */
    public static String getFileExt(String url) {
        // With no dot at all the method returns null; an extension MimeTypeMap does not know also
        // gives null.
        if (url.lastIndexOf(".") != -1) {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension string is replaced by the MIME type, so the value returned is a type
            // such as "image/png", not the extension itself.
            ext = mime.getMimeTypeFromExtension(ext);
            return ext;
        } else return null;

    }

    /**
     * Builds a decoder that turns a video file into one bitmap frame, drawing buffers from Glide's
     * shared bitmap pool.
     */
    private FileDescriptorBitmapDecoder decoder() {

        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

        // VideoBitmapDecoder passes the number to MediaMetadataRetriever.getFrameAtTime, which
        // reads it as microseconds, so 1000 * 1000 asks for the frame at about one second;
        // ARGB_8888 is requested for full color.
        return new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(1000 * 1000), bitmapPool, DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Rebuilds the displayed list from original_list: an empty query restores all of it, otherwise
     * it keeps messages whose name or text contains the query.
     */
    public void filter(String text) {
        // Lower-casing with the default locale on both sides makes the match ignore case, so "hel"
        // matches "Hello".
        String charText = text.toLowerCase(Locale.getDefault());
        // The displayed list is emptied first and refilled; the selection structures are not
        // adjusted, so selected positions may point at different rows afterwards.
        chatMessageList.clear();
        if (charText.length() == 0) {
            chatMessageList.addAll(original_list);
        } else {
            for (ChatMessage chat : original_list) {
                // The else-if adds each message at most once even when both its name and its text
                // match; get_name and getMessage must be non-null here or lower-casing throws.
                if (charText.length() != 0 && chat.get_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    chatMessageList.add(chat);
                } else if (charText.length() != 0 && chat.getMessage().toLowerCase(Locale.getDefault()).contains(charText)) {
                    chatMessageList.add(chat);
                }
            }

        }
        // A full refresh is needed because the list may have been replaced entirely.
        notifyDataSetChanged();
    }

    /**
     * Text message row; clicks on the whole row, the parent layout and the bubble are all
     * forwarded, each reporting its own view.
     */
    private class TextMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout layout;
        TextView tv_time;
        TextView msg;
        FrameLayout fl_message_layout;
        RelativeLayout parent_layout;
        ImageView ivDeliveryState;
        ImageView iv_star_text;
        TextView tv_sender_message_group;

        private TextMessageViewHolder(View itemView) {

            super(itemView);

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            msg = (TextView) itemView.findViewById(R.id.message_text);
            fl_message_layout = (FrameLayout) itemView.findViewById(R.id.fl_message_layout);
            parent_layout = (RelativeLayout) itemView.findViewById(R.id.bubble_layout_parent);
            ivDeliveryState = (ImageView) itemView.findViewById(R.id.iv_sent_and_read);
            iv_star_text = (ImageView) itemView.findViewById(R.id.iv_star_text);
            tv_sender_message_group = (TextView) itemView.findViewById(R.id.tv_sender_message_group);

            // Both the row and some children get listeners, so the listener receives whichever
            // view was touched and can tell them apart by the id passed as the last argument.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);

            fl_message_layout.setOnLongClickListener(this);
            parent_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The view id is passed where AdapterView listeners expect a row id;
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            // A full rebind after every click lets the listener change the selection and see all
            // highlights redrawn.
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's return value is returned unchanged, which tells Android whether the
            // long click was consumed.
            return onItemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    /**
     * Audio row; the play, upload and download icon has its own click listener besides the whole
     * row.
     */
    private class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ChatMessage mChat;

        private TextView tv_sent_and_read_audio;
        private TextView tv_duration_audio;
        private TextView tv_size_audio;
        private TextView tv_time_audio;
        ImageView iv_sent_and_read_audio;
        ImageView iv_toggle_upload_download_audio_play;
        ImageView iv_star_audio;
        ProgressBar pb_audio_download_upload;
        SeekBar sb_audio_player;
        FrameLayout fl_audio_layout;
        private TextView tv_sender_audio_group;
        RelativeLayout parent_layout;

        public AudioViewHolder(View itemView) {
            super(itemView);

            tv_duration_audio = (TextView) itemView.findViewById(R.id.tv_duration_audio);
            tv_size_audio = (TextView) itemView.findViewById(R.id.tv_size_audio);
            tv_time_audio = (TextView) itemView.findViewById(R.id.tv_time_audio);
            iv_sent_and_read_audio = (ImageView) itemView.findViewById(R.id.iv_sent_and_read_audio);
            iv_toggle_upload_download_audio_play = (ImageView) itemView.findViewById(R.id.iv_toggle_upload_download_play);
            iv_star_audio = (ImageView) itemView.findViewById(R.id.iv_star_audio);
            pb_audio_download_upload = (ProgressBar) itemView.findViewById(R.id.audio_download_upload);
            sb_audio_player = (SeekBar) itemView.findViewById(R.id.sb_audio_player);
            fl_audio_layout = (FrameLayout) itemView.findViewById(R.id.fl_audio_layout);
            tv_sender_audio_group = (TextView) itemView.findViewById(R.id.tv_sender_audio_group);
            parent_layout = (RelativeLayout) itemView.findViewById(R.id.bubble_layout_parent);

            // Clicks on the toggle icon reach the listener with that icon as the view, so the
            // listener can act on it separately from a row click.
            iv_toggle_upload_download_audio_play.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);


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
         * Sets the labels, bubble side, control state, ticks and star for one message; it reads
         * the outer adapter's Context, so it must run after onCreateViewHolder has stored it.
         */
        private void bind(ChatMessage chatMessage) {

            if (chatMessage != null) {

                tv_time_audio.setText(chatMessage.getTime());
                tv_size_audio.setText(chatMessage.getFile_size());
                tv_duration_audio.setText(chatMessage.getFile_duration());

                // Flag 1 uses bubble2 at the end edge and the upload state; any other flag uses
                // bubble1 at the start edge and the download state.
                if (chatMessage.getFlag() == 1) {

                    fl_audio_layout.setBackgroundResource(R.drawable.bubble2);
                    parent_layout.setGravity(Gravity.END);

                    iv_sent_and_read_audio.setVisibility(View.VISIBLE);
                    tv_sender_audio_group.setVisibility(View.GONE);

                    // Upload state "0" shows the upload icon, "1" the play icon, "2" the spinner
                    // with the icon hidden.
                    if (chatMessage.getFile_uploaded().equals("0")) {
                        pb_audio_download_upload.setVisibility(View.GONE);
                        iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_upload_black_36dp);

                    } else if (chatMessage.getFile_uploaded().equals("1")) {
                        pb_audio_download_upload.setVisibility(View.GONE);
                        iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                    } else if (chatMessage.getFile_uploaded().equals("2")) {

                        pb_audio_download_upload.setVisibility(View.VISIBLE);
                        iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                    }

                } else {

                    fl_audio_layout.setBackgroundResource(R.drawable.bubble1);
                    parent_layout.setGravity(Gravity.START);

                    iv_sent_and_read_audio.setVisibility(View.GONE);

                    // The sender name is shown for chat type 0 and never hidden here, matching
                    // configureViewHolderAudio.
                    if (chatMessage.getChat_type() == 0) {

                        tv_sender_audio_group.setVisibility(View.VISIBLE);
                        tv_sender_audio_group.setText(chatMessage.getSender_name());
                    }

                    if (chatMessage.getFile_downloaded().equals("0")) {

                        pb_audio_download_upload.setVisibility(View.GONE);
                        iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_file_download_white_24dp);

                    } else if (chatMessage.getFile_downloaded().equals("1")) {

                        pb_audio_download_upload.setVisibility(View.GONE);
                        iv_toggle_upload_download_audio_play.setVisibility(View.VISIBLE);
                        iv_toggle_upload_download_audio_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                    } else if (chatMessage.getFile_downloaded().equals("2")) {
                        pb_audio_download_upload.setVisibility(View.VISIBLE);
                        iv_toggle_upload_download_audio_play.setVisibility(View.GONE);
                    }
                }

                // Same tick rules as text messages, applied to the audio receipt icon, with the
                // resize in the unsent case.
                if (chatMessage.isMessage_sent()) {

                    if (chatMessage.getDelivery_status() == 1) {

                        if (chatMessage.isMessage_read())
                            iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                        else
                            iv_sent_and_read_audio.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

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

                // Setting the star both ways on each bind keeps recycled audio rows from showing
                // another message's star.
                if (chatMessage.isMessage_starred())
                    iv_star_audio.setVisibility(View.VISIBLE);
                else
                    iv_star_audio.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Video row; the preview image and the whole row forward clicks, and long clicks are forwarded
     * from the row only.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ChatMessage mChat;
        FrameLayout fl_video_layout;
        TextView tv_sender_video_group;
        ImageView iv_image_video;
        ImageView iv_type_video;
        ImageView iv_sent_and_read_video;
        ImageView iv_star_video;
        TextView tv_time_video;
        TextView tv_size_and_duration_video;
        ProgressBar pb_download_video;
        RelativeLayout parent_layout;

        public VideoViewHolder(View itemView) {
            super(itemView);

            fl_video_layout = (FrameLayout) itemView.findViewById(R.id.fl_video_layout);
            tv_sender_video_group = (TextView) itemView.findViewById(R.id.tv_sender_video_group);
            iv_image_video = (ImageView) itemView.findViewById(R.id.iv_image_video);
            iv_type_video = (ImageView) itemView.findViewById(R.id.iv_type_video);
            iv_sent_and_read_video = (ImageView) itemView.findViewById(R.id.iv_sent_and_read_video);
            iv_star_video = (ImageView) itemView.findViewById(R.id.iv_star_video);
            tv_time_video = (TextView) itemView.findViewById(R.id.tv_time_video);
            tv_size_and_duration_video = (TextView) itemView.findViewById(R.id.tv_size_and_duration_video);
            pb_download_video = (ProgressBar) itemView.findViewById(R.id.pb_download_video);
            parent_layout = (RelativeLayout) itemView.findViewById(R.id.bubble_layout_parent);

            // A click on the preview reaches the listener with the preview view and its id,
            // separate from a click on the row.
            iv_image_video.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);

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
     * Document row; the bubble, the download box, the parent layout and the row forward clicks,
     * and the row and bubble forward long clicks.
     */
    private class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tv_sender_document_group;
        private TextView tv_doc_name_group;
        private TextView tv_pages;
        private TextView tv_doc_size;
        private TextView tv_time_doc;
        ImageView iv_sent_and_read_doc;
        ImageView iv_download_doc;
        ImageView iv_star_document;
        ProgressBar pb_download_pdf;
        FrameLayout fl_document_layout_group;
        RelativeLayout ll_download_pdf;
        RelativeLayout parent_layout;

        private DocumentViewHolder(View itemView) {

            super(itemView);

            tv_sender_document_group = (TextView) itemView.findViewById(R.id.tv_sender_document_group);
            tv_doc_name_group = (TextView) itemView.findViewById(R.id.tv_doc_name_group);
            tv_pages = (TextView) itemView.findViewById(R.id.tv_pages);
            tv_doc_size = (TextView) itemView.findViewById(R.id.tv_doc_size);
            tv_time_doc = (TextView) itemView.findViewById(R.id.tv_time_doc);
            iv_sent_and_read_doc = (ImageView) itemView.findViewById(R.id.iv_sent_and_read_doc);
            iv_download_doc = (ImageView) itemView.findViewById(R.id.iv_download_pdf);
            iv_star_document = (ImageView) itemView.findViewById(R.id.iv_star_document);
            pb_download_pdf = (ProgressBar) itemView.findViewById(R.id.pb_download_pdf);
            fl_document_layout_group = (FrameLayout) itemView.findViewById(R.id.fl_document_layout_group);
            ll_download_pdf = (RelativeLayout) itemView.findViewById(R.id.ll_download_pdf);
            parent_layout = (RelativeLayout) itemView.findViewById(R.id.bubble_layout_parent);

            // Several overlapping views share this holder as listener, so the id passed to the
            // listener tells whether the bubble, the download box or the parent was clicked.
            fl_document_layout_group.setOnClickListener(this);
            ll_download_pdf.setOnClickListener(this);

            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
            fl_document_layout_group.setOnLongClickListener(this);

            parent_layout.setOnClickListener(this);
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
     * Contact row; only the whole row forwards clicks and long clicks, and only the parent layout
     * is looked up.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout layout;
        private ChatMessage mChat;
        LinearLayout parent_layout;
        private TextView msg;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // The cast requires bubble_layout_parent in the contact layout to be a LinearLayout,
            // unlike the RelativeLayout cast used by the other rows.
            parent_layout = (LinearLayout) itemView.findViewById(R.id.bubble_layout_parent);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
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
     * Image row; the download box, the frame, the image and the row forward clicks, and the frame,
     * image and row forward long clicks.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout layout;
        private ChatMessage mChat;
        private TextView msg;
        FrameLayout fl_image_layout;
        ImageView iv_image;
        ImageView iv_image_download_upload;
        ImageView iv_sent_and_read_image;
        ImageView iv_star_image;
        TextView tv_sender_image_group;
        TextView tv_time_image;
        TextView tv_file_size_image;
        LinearLayout ll_image_download;
        ProgressBar pb_image_download;
        RelativeLayout parent_layout;
        private EmojiTextView emojiTextView;

        private ImageViewHolder(View itemView) {
            super(itemView);

            fl_image_layout = (FrameLayout) itemView.findViewById(R.id.fl_group_image_layout);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image_group);
            iv_image_download_upload = (ImageView) itemView.findViewById(R.id.iv_group_image_download_upload);
            iv_sent_and_read_image = (ImageView) itemView.findViewById(R.id.iv_receipt_image_group);
            iv_star_image = (ImageView) itemView.findViewById(R.id.iv_star_image);
            tv_sender_image_group = (TextView) itemView.findViewById(R.id.tv_sender_image_group);
            tv_time_image = (TextView) itemView.findViewById(R.id.tv_time_image_group);
            tv_file_size_image = (TextView) itemView.findViewById(R.id.tv_file_size_image_group);
            ll_image_download = (LinearLayout) itemView.findViewById(R.id.ll_download_image);
            pb_image_download = (ProgressBar) itemView.findViewById(R.id.pb_download_image_group);
            parent_layout = (RelativeLayout) itemView.findViewById(R.id.bubble_layout_parent);
            emojiTextView = (EmojiTextView) itemView.findViewById(R.id.etv_image_caption);

            // The download box, the frame and the image each report themselves as the clicked
            // view, so the listener can tell a download tap from an image tap by id.
            ll_image_download.setOnClickListener(this);
            fl_image_layout.setOnClickListener(this);

            fl_image_layout.setOnLongClickListener(this);

            iv_image.setOnClickListener(this);
            iv_image.setOnLongClickListener(this);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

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
     * Section header row; it forwards clicks from its header layout and the row, but has no
     * long-click handling, so headers cannot be long-pressed.
     */
    private class TextHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_section_header;
        LinearLayout ll_section_header;

        private TextHeaderViewHolder(View itemView) {
            super(itemView);

            tv_section_header = (TextView) itemView.findViewById(R.id.tv_section_header);
            ll_section_header = (LinearLayout) itemView.findViewById(R.id.ll_section_header);

            // Both the inner layout and the row report clicks, each with its own view id, followed
            // by a full rebind.
            ll_section_header.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Notification row with one text view and no listeners, so taps on it never reach the
     * adapter's listeners.
     */
    private class TextNotificationViewHolder extends RecyclerView.ViewHolder {

        TextView tv_notification;

        private TextNotificationViewHolder(View view) {
            super(view);
            tv_notification = (TextView) view.findViewById(R.id.tv_notification);
        }
    }

    /**
     * Fallback holder for unknown view types; it looks up no views but still forwards clicks and
     * long clicks from the whole row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout layout;
        private ChatMessage mChat;
        LinearLayout parent_layout;

        private TextView msg;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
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
