/*
 * Shows a horizontal strip of chat media in a RecyclerView, choosing an image, video or audio row
 * layout from each message's type string. getItemViewType maps a message to a view type, and
 * onCreateViewHolder inflates the matching layout and saves the parent's Context. onBindViewHolder
 * then hands off to a per-type configure method, which shows the Base64 thumbnail carried in the
 * message. For images and videos, that thumbnail is replaced by a Glide load of the local file
 * when one exists. Every row forwards clicks to the supplied AdapterView.OnItemClickListener and
 * then redraws the whole list.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.File;
import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;

public class MediaContentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, replaced by the constructor's argument; the positions passed to the bind and
     * lookup methods index into it directly.
     */
    private ArrayList<ChatMessage> mChatMessage = new ArrayList<>();
    private Context context;
    /**
     * View type codes returned by getItemViewType; any other message type yields -1, which falls
     * to the default branches in onCreateViewHolder and onBindViewHolder.
     */
    private final int image = 0, video = 1, audio = 2;
    private AdapterView.OnItemClickListener onItemClickListener;


    public MediaContentRecyclerAdapter(ArrayList<ChatMessage> horizontalList, AdapterView.OnItemClickListener onItemClickListener) {
        this.mChatMessage = horizontalList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Saved for Glide and decoder(), which run during binding and have no parent view at hand;
        // RecyclerView creates a holder before binding one, so it is set by then.
        context=parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case image:
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View v = layoutInflater.inflate(R.layout.media_content_image_recycler_item, parent, false);
                viewHolder = new ImageContentViewHolder(v);
                break;
            case video:
                View v_video = inflater.inflate(R.layout.media_content_video_recycler_item, parent, false);
                viewHolder = new VideoContentViewHolder(v_video);
                break;

            case audio:
                View v_audio = inflater.inflate(R.layout.media_content_audio_recycler_item, parent, false);
                viewHolder = new AudioContentViewHolder(v_audio);
                break;
            // Unmatched types reuse the audio layout but wrap it in the plain ViewHolder, so
            // onBindViewHolder's default branch can cast it back.
            default:
                View v_default = inflater.inflate(R.layout.media_content_audio_recycler_item, parent, false);
                viewHolder = new ViewHolder(v_default);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the value getItemViewType gave when it was created, so each
        // cast below matches the class built for that type in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case image:
                ImageContentViewHolder imageViewHolder = (ImageContentViewHolder) holder;
                configureViewHolderImageContent(imageViewHolder, position);
                break;
            case video:
                VideoContentViewHolder videoViewHolder = (VideoContentViewHolder) holder;
                configureViewHolderVideoContent(videoViewHolder, position);
                break;
            case audio:
                AudioContentViewHolder audioViewHolder = (AudioContentViewHolder) holder;
                configureViewHolderAudioContent(audioViewHolder, position);
                break;
            default:
                ViewHolder defaultHolder = (ViewHolder) holder;
                configureDefaultViewHolder(defaultHolder, position);
                break;
        }
    }

    private void configureDefaultViewHolder(ViewHolder defaultHolder, int position) {
        ChatMessage Chat = mChatMessage.get(position);
    }

    private void configureViewHolderImageContent(ImageContentViewHolder imageViewHolder, int position) {
        ChatMessage Chat = mChatMessage.get(position);
        if (Chat != null) {
            // The thumbnail is stored in the message as Base64 text; it is decoded to bytes, then
            // to a Bitmap, then scaled to 250 by 200 pixels to match the box Glide uses below.
            byte[] decodedString = Base64.decode(Chat.getFile_thumbnail(), Base64.DEFAULT);
            Bitmap src = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            Bitmap scaled_bit_png = Bitmap.createScaledBitmap(src, 250, 200, true);
            // Cancels any Glide request still pending on this recycled ImageView; without it, an
            // older row's load could finish later and overwrite the thumbnail just set.
            Glide.clear(imageViewHolder.IvMediaImage);
            imageViewHolder.IvMediaImage.setImageBitmap(scaled_bit_png);
            // Flag 1 reads the file from the sent-images folder. Flag 0 reads from the
            // received-images folder, but only once the message's downloaded marker equals "1". In
            // every case a missing file leaves the thumbnail in place.
            if (Chat.getFlag() == 1) {
                File root = new File("/sdcard/eBoard/Media/Images/Sent");
                File file = new File(root, Chat.getFile_name());
                if (file.exists()) {
                    // override(250, 200) with centerCrop fits the full image into the same box as
                    // the thumbnail, cropping rather than stretching.
                    Glide.with(context).load(file).override(250, 200).centerCrop().into(imageViewHolder.IvMediaImage);
                }
            } else if (Chat.getFlag() == 0 && Chat.getFile_downloaded().equals("1")) {
                File root = new File("/sdcard/eBoard/Media/Images/Received");
                File file = new File(root, Chat.getFile_name());
                if (file.exists()) {
                    Glide.with(context).load(file).override(250, 200).centerCrop().into(imageViewHolder.IvMediaImage);
                }
            }
        }
    }

    private void configureViewHolderVideoContent(VideoContentViewHolder videoViewHolder, int position) {
        ChatMessage Chat = mChatMessage.get(position);
        if (Chat != null) {
            byte[] decodedString = Base64.decode(Chat.getFile_thumbnail(), Base64.DEFAULT);
            Bitmap src = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            Bitmap scaled_bit_png = Bitmap.createScaledBitmap(src, 250, 200, true);
            // Duration text is taken straight from the message with no formatting.
            videoViewHolder.tvVideoDuration.setText(Chat.getFile_duration());
            // Stays null for any flag other than 1, and for flag 0 when the file is not
            // downloaded, which sends the code to the thumbnail branch.
            File file = null;
            if (Chat.getFlag() == 1) {
                File root = new File("/sdcard/eBoard/Media/Video/Sent");
                file = new File(root, Chat.getFile_name());

            } else if (Chat.getFlag() == 0 && Chat.getFile_downloaded().equals("1")) {
                File root = new File("/sdcard/eBoard/Media/Video/Received");
                file = new File(root, Chat.getFile_name());
            }
            if (file != null && file.exists()) {
                // Glide pulls a still frame from the local video through the decoder built by
                // decoder(), instead of using the stored thumbnail.
                Glide.with(context).load(file).asBitmap().videoDecoder(decoder())
                        .into(videoViewHolder.ivVideoContent);
            } else {
                // No local video file, so the scaled thumbnail stands in.
                videoViewHolder.ivVideoContent.setImageBitmap(scaled_bit_png);
            }
        }
    }

    /**
     * Looks up the message but sets no views, so audio rows show only their inflated layout.
     */
    private void configureViewHolderAudioContent(AudioContentViewHolder audioViewHolder, int position) {
        ChatMessage Chat = mChatMessage.get(position);

    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty so RecyclerView draws nothing.
        return ((mChatMessage == null) ? 0 : mChatMessage.size());
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage Chat = mChatMessage.get(position);
        // Matching is by substring, in this order: "image/jpeg" gives 0, "video/mp4" gives 1,
        // "audio/mpeg" gives 2, and a type containing none of the three words gives -1.
        if (Chat.getMessage_type().contains("image")) {
            return image;
        } else if (Chat.getMessage_type().contains("video")) {
            return video;
        } else if (Chat.getMessage_type().contains("audio")) {
            return audio;
        }
        return -1;
    }

    /**
     * Lets the click listener map the position it receives back to a message.
     */
    public ChatMessage getItem(int position) {
        return mChatMessage.get(position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView msg;
        LinearLayout layout, parent_layout;
        private ChatMessage mChat;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The AdapterView argument is null; the listener gets the clicked view, the adapter
            // position at click time, and that view's id as the id.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            // Rebinds every row after each click, not just the clicked one.
            notifyDataSetChanged();
        }
    }

    private class ImageContentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView IvMediaImage;

        public ImageContentViewHolder(View v) {
            super(v);
            IvMediaImage = (ImageView) v.findViewById(R.id.iv_media_content_image);
            // Both the image and the row root are registered, so the id passed to the listener
            // tells which of the two was tapped.
            IvMediaImage.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    private class VideoContentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView ivVideoContent;
        private TextView tvVideoDuration;

        public VideoContentViewHolder(View v) {
            super(v);
            ivVideoContent = (ImageView) v.findViewById(R.id.iv_media_content_video);
            tvVideoDuration = (TextView) v.findViewById(R.id.tv_media_content_video_time);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a Glide decoder that opens the video by file descriptor and takes the frame at
     * 1000000 microseconds through VideoBitmapDecoder. It reuses bitmaps from Glide's shared pool
     * and prefers ARGB_8888 output.
     */
    private FileDescriptorBitmapDecoder decoder() {
        BitmapPool pool = Glide.get(context).getBitmapPool();
        return new FileDescriptorBitmapDecoder(
                new VideoBitmapDecoder(1000000), pool, DecodeFormat.PREFER_ARGB_8888);
    }

    private class AudioContentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView msg;

        public AudioContentViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

}
