/*
 * Renders group chat messages in a RecyclerView, choosing one of six row layouts by matching
 * keywords in each message's type string, with a plain holder for types that match none.
 * getItemViewType picks the code, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back and hands it with its position to a per-type configure
 * method. Text rows get their message, a bubble drawable and an alignment picked from the message
 * flag. Every holder forwards row taps to the shared item-click listener and then redraws the
 * whole list.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;

public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; an unmatched type yields -1, which reaches the default branches.
     */
    private final int textMessage = 0;
    private final int audio = 1;
    private final int video = 2;
    private final int document = 3;
    private final int contact = 4;
    private final int image = 5;
    /**
     * The caller's list, held by reference; add appends to it, so the caller sees new messages
     * too.
     */
    ArrayList<ChatMessage> chatMessageList;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Both references are kept as given; the listener is called from every holder's onClick, so it
     * has to be non-null before any row is tapped.
     */
    public GroupChatAdapter(ArrayList<ChatMessage> chatMessageList, AdapterView.OnItemClickListener onItemClickListener) {
        this.chatMessageList = chatMessageList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        RecyclerView.ViewHolder viewHolder;
        // Both switches must agree: the class built here for a code is the class onBindViewHolder
        // casts to for that same code, or the cast throws ClassCastException.
        switch (viewType) {
            case textMessage:
                itemView = inflater.inflate(R.layout.view_holder_text_message, parent, false);
                viewHolder = new TextMessageViewHolder(itemView);
                break;
            case audio:
                itemView = inflater.inflate(R.layout.view_holder_audio, parent, false);
                viewHolder = new AudioViewHolder(itemView);
                break;
            case video:
                itemView = inflater.inflate(R.layout.view_holder_video, parent, false);
                viewHolder = new VideoViewHolder(itemView);
                break;
            case document:
                itemView = inflater.inflate(R.layout.view_holder_document, parent, false);
                viewHolder = new DocumentViewHolder(itemView);
                break;
            case contact:
                itemView = inflater.inflate(R.layout.view_holder_contact, parent, false);
                viewHolder = new ContactViewHolder(itemView);
                break;
            case image:
                itemView = inflater.inflate(R.layout.view_holder_image, parent, false);
                viewHolder = new ImageViewHolder(itemView);
                break;
            // Code -1 gets the text layout, wrapped in the plain ViewHolder class rather than
            // TextMessageViewHolder.
            default:
                itemView = inflater.inflate(R.layout.view_holder_text_message, parent, false);
                viewHolder = new ViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, which RecyclerView recorded from getItemViewType
        // when the holder was created, so each cast matches the class built for that code.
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
                ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                configureViewHolderContact(contactViewHolder, position);
                break;
            case image:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                configureViewHolderImage(imageViewHolder, position);
                break;
            default:
                ViewHolder defaultViewHolder = (ViewHolder) holder;
                configureDefaultViewHolder(defaultViewHolder, position);
                break;
        }
    }

    private void configureDefaultViewHolder(ViewHolder holder, int position) {
        ChatMessage chat = chatMessageList.get(position);
    }

    /**
     * A null entry leaves the views as they were. Flag 1 gives the bubble_in background aligned to
     * the end of the row, and any other flag gives bubble_out aligned to the start. Both branches
     * set background and gravity, so a recycled holder never keeps the previous message's look.
     */
    private void configureViewHolderTextMessage(TextMessageViewHolder holder, int position) {
        ChatMessage chat = chatMessageList.get(position);
        if (chat != null) {
            holder.msg.setText(chat.getMessage());
            if (chat.getFlag() == 1) {
                holder.fl_message_layout.setBackgroundResource(R.drawable.bubble_in);
                holder.parent_layout.setGravity(Gravity.END);
            } else {
                holder.fl_message_layout.setBackgroundResource(R.drawable.bubble_out);
                holder.parent_layout.setGravity(Gravity.START);
            }
            holder.msg.setTextColor(Color.BLACK);
        }
    }
    private void configureViewHolderAudio(AudioViewHolder holder, int position) {
        ChatMessage chat = chatMessageList.get(position);

    }

    private void configureViewHolderVideo(VideoViewHolder holder, int position) {
        ChatMessage chat = chatMessageList.get(position);

    }

    private void configureViewHolderDocument(DocumentViewHolder holder, int position) {
        ChatMessage chat = chatMessageList.get(position);

    }

    private void configureViewHolderContact(ContactViewHolder holder, int position) {
        ChatMessage chat = chatMessageList.get(position);

    }

    private void configureViewHolderImage(ImageViewHolder holder, int position) {
        ChatMessage chat = chatMessageList.get(position);

    }

    /**
     * Tests the type string with contains in a fixed order, so the first keyword found wins: a
     * type such as "image_text" maps to textMessage because "text" is checked first. A type
     * matching none of the six keywords returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewItem = -1;
        ChatMessage chatMessage = chatMessageList.get(position);
        if (chatMessage.getMessage_type().contains("text")) viewItem = textMessage;
        else if (chatMessage.getMessage_type().contains("audio")) viewItem = audio;
        else if (chatMessage.getMessage_type().contains("video")) viewItem = video;
        else if (chatMessage.getMessage_type().contains("document")) viewItem = document;
        else if (chatMessage.getMessage_type().contains("contact")) viewItem = contact;
        else if (chatMessage.getMessage_type().contains("image")) viewItem = image;

        return viewItem;
    }

    /**
     * Appends to the shared list, then redraws every row rather than only the new one.
     */
    public void add(ChatMessage object) {
        chatMessageList.add(object);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so changes the caller makes to that list outside add
        // need their own notify call before they show.
        return this.chatMessageList.size();
    }

    /**
     * No bounds check of its own; an out-of-range position throws IndexOutOfBoundsException from
     * the list.
     */
    public ChatMessage getItem(int position) {
        ChatMessage item = chatMessageList.get(position);
        return item;
    }


    /**
     * Looks up the text, the bubble frame and the RelativeLayout parent once per holder;
     * configureViewHolderTextMessage sets the background on the frame and the gravity on the
     * parent.
     */
    private class TextMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        RelativeLayout parent_layout;
        FrameLayout fl_message_layout;
        TextView msg;


        private TextMessageViewHolder(View itemView) {
            super(itemView);
            msg = (TextView) itemView.findViewById(R.id.message_text);
            fl_message_layout = (FrameLayout) itemView.findViewById(R.id.fl_message_layout);
            parent_layout = (RelativeLayout) itemView.findViewById(R.id.bubble_layout_parent);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Passes null as the AdapterView, the holder's current adapter position and the row
            // view's id, then rebinds all rows; each holder below repeats this handler.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Holder created for the audio code; its constructor attaches the click listener to the whole
     * row, so a tap anywhere on it reaches onItemClickListener.
     */
    private class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        private ChatMessage mChat;
        private TextView msg;
        LinearLayout parent_layout;


        private AudioViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bindContact(ChatMessage chat) {
            mChat = chat;
            if (mChat == null) return;

            msg.setText(mChat.getMessage());
            if (mChat.getFlag() == 1) {
                layout.setBackgroundResource(R.drawable.bubble_in);
                parent_layout.setGravity(Gravity.RIGHT);
            } else {
                layout.setBackgroundResource(R.drawable.bubble_out);
                parent_layout.setGravity(Gravity.LEFT);
            }
            msg.setTextColor(Color.BLACK);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Holder created for the video code; its constructor only attaches the row click listener.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        private ChatMessage mChat;
        private TextView msg;
        LinearLayout parent_layout;


        private VideoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bindContact(ChatMessage chat) {
            mChat = chat;
            if (mChat == null) return;

            msg.setText(mChat.getMessage());
            if (mChat.getFlag() == 1) {
                layout.setBackgroundResource(R.drawable.bubble_in);
                parent_layout.setGravity(Gravity.RIGHT);
            } else {
                layout.setBackgroundResource(R.drawable.bubble_out);
                parent_layout.setGravity(Gravity.LEFT);
            }
            msg.setTextColor(Color.BLACK);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Holder created for the document code; it keeps no message and only attaches the row click
     * listener.
     */
    private class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        private TextView msg;
        LinearLayout parent_layout;


        private DocumentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Holder created for the contact code; its constructor only attaches the row click listener.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        private ChatMessage mChat;
        private TextView msg;
        LinearLayout parent_layout;


        private ContactViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Holder created for the image code; its constructor only attaches the row click listener.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        private ChatMessage mChat;
        private TextView msg;
        LinearLayout parent_layout;


        private ImageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for messages whose type matched no keyword; it is bound through
     * configureDefaultViewHolder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        private ChatMessage mChat;
        private TextView msg;
        LinearLayout parent_layout;


        private ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }
}
