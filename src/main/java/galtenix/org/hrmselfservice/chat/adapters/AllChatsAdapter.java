/*
 * Binds a list of chat summaries to inbox rows and supports search and multi-select. current_list
 * is the same List the ArrayAdapter was built on, so changing it changes what the list view shows.
 * original_list is a separate copy that filter rebuilds current_list from. Selection is kept as
 * position keys in mSelection, with the chat names mirrored in names, and getView paints selected
 * rows with a translucent dark background. Each row shows a type-specific message preview, read
 * receipts or a sender name, a Glide-loaded avatar, a relative day label and an unread badge.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.chat.utils.ExtractString;
import galtenix.org.hrmselfservice.chat.utils.FileUtil;

public class AllChatsAdapter extends ArrayAdapter<ChatMessage>
{

    /**
     * Names of the selected chats, kept in step with mSelection by setNewSelection,
     * removeSelection and clearSelection. A position selected twice adds its name twice, while the
     * map keeps only one entry.
     */
    public  ArrayList<String> names=new ArrayList<>();
    private List<ChatMessage> current_list;
    private ArrayList<ChatMessage> original_list;
    /**
     * Maps a current_list position to its selection flag. getView and the background logic treat
     * any key that is present as selected, whatever its Boolean value.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    private Context context;
    private String user_name;



    /**
     * Positions index current_list as it is now. filter reorders that list and clears the
     * selection, so a stored position never points at a different chat.
     */
    public void setNewSelection(int position, boolean value) {
        mSelection.put(position, value);
        names.add(current_list.get(position).get_name());
        notifyDataSetChanged();
    }

    /**
     * A position with no entry counts as unchecked.
     */
    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    /**
     * Returns the map's live key set. clearSelection swaps in a new map, so a set fetched earlier
     * keeps the old keys.
     */
    public Set<Integer> getCurrentCheckedPosition() {
        return mSelection.keySet();
    }

    /**
     * Removes the entry by position, then removes the first equal name from names.
     */
    public void removeSelection(int position) {
        mSelection.remove(position);
        names.remove(current_list.get(position).get_name());
        notifyDataSetChanged();
    }

    public void clearSelection() {
        mSelection = new HashMap<Integer, Boolean>();
        names=new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Items added later through add() go into both current_list and original_list, so they
     * survive the next filter call.
     */
    public AllChatsAdapter(Context context, List<ChatMessage> users) {
        super(context, 0, users);
        this.context = context;
        this.current_list=users;
        // A separate copy is needed because filter clears current_list, which is both the caller's
        // list and the adapter's data, and must refill it from somewhere.
        this.original_list = new ArrayList<ChatMessage>();
        this.original_list.addAll(current_list);
    }

    private class ViewHolder {
        TextView tv_group_name, tv_group_jid, tv_message,tv_time,tv_sender_name,tv_unread;
        CircleImageView civ_group_thumbnail;
        ImageView iv_read_receipts,iv_image_message;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the parent's context for inflation, colours and Glide, replacing the one stored by
        // the constructor.
        context = parent.getContext();
        ViewHolder holder = null;
        ChatMessage users = current_list.get(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // New rows are inflated once and their child views cached in a ViewHolder tag. Recycled
        // rows reuse that holder and keep whatever an earlier chat set until it is overwritten
        // below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_groups, null);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tv_group_jid = (TextView)convertView.findViewById(R.id.tv_sender_name);
            holder.iv_read_receipts=(ImageView)convertView.findViewById(R.id.iv_read_receipts);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.iv_image_message = (ImageView) convertView.findViewById(R.id.iv_image_message);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_sender_name=(TextView)convertView.findViewById(R.id.tv_sender_name);
            holder.tv_unread=(TextView)convertView.findViewById(R.id.tv_unread);
            holder.civ_group_thumbnail = (CircleImageView) convertView.findViewById(R.id.civ_group_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_group_name.setText(users.get_name());
        holder.tv_message.setText(users.getMessage());
        // The preview depends on message_type. Text shows the message alone, and image replaces it
        // with "Photo". Document, video and audio keep the message and add an icon.
        if (users.getMessage_type().equals("text")){
            holder.tv_message.setText(users.getMessage());
            holder.iv_image_message.setVisibility(View.GONE);
        } else if (users.getMessage_type().equals("image")){
            holder.tv_message.setText("Photo");
            holder.iv_image_message.setImageResource(R.drawable.ic_camera);
            holder.iv_image_message.setVisibility(View.VISIBLE);
        } else
        if (users.getMessage_type().equals("document")){
            // The contains tests run in order, so "docx" is caught before "doc". "xlsx" reaches
            // its own branch only because it contains none of pdf, docx or doc. txt and xml must
            // match exactly, and a null extension falls to the pdf icon set below.
            String extensionlocal=FileUtil.getFileExt(users.getFile_name());
            if (extensionlocal!=null){
                if (extensionlocal.contains("pdf")){
                    holder.iv_image_message.setImageResource(R.drawable.ic_action_doc_pdf);

                }else
                if(extensionlocal.contains("docx")){
                    holder.iv_image_message.setImageResource(R.drawable.ic_action_doc_word);

                } else
                if(extensionlocal.contains("doc")){
                    holder.iv_image_message.setImageResource(R.drawable.ic_action_doc_word);

                }else
                if(extensionlocal.contains("xlsx")){
                    holder.iv_image_message.setImageResource(R.drawable.ic_action_file);
                }else
                if (extensionlocal.equals("txt") || extensionlocal.equals("xml")){
          holder.iv_image_message.setImageResource(R.drawable.ic_action_txt_file);
                }else {
                    holder.iv_image_message.setImageResource(R.drawable.ic_action_file);
                }
            }

            holder.tv_message.setText(users.getMessage());
            if (extensionlocal==null){
                holder.iv_image_message.setImageResource(R.drawable.ic_action_doc_pdf);
            }
            holder.iv_image_message.setVisibility(View.VISIBLE);

        } else if (users.getMessage_type().equals("video")){
            holder.tv_message.setText(users.getMessage());
            holder.iv_image_message.setImageResource(R.drawable.ic_videocam_white_24dp);
            holder.iv_image_message.setVisibility(View.VISIBLE);
        } else  if (users.getMessage_type().equals("audio")){
            holder.tv_message.setText(users.getMessage());
            holder.iv_image_message.setImageResource(R.drawable.ic_audio);
            holder.iv_image_message.setVisibility(View.VISIBLE);
        }

        // Flag 1 shows receipts in place of the sender name. A message not yet sent shows a grey
        // clock resized to item_height by item_width. One sent with a delivery_status other than 1
        // shows a grey single tick. A delivered one shows a double tick, blue once read and grey
        // otherwise.
        if (users.getFlag()==1){
            holder.tv_sender_name.setVisibility(View.GONE);
            holder.iv_read_receipts.setVisibility(View.VISIBLE);
            if (users.isMessage_sent()){
                if (users.getDelivery_status()==1){
                    if (users.isMessage_read()){
                        holder.iv_read_receipts.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);
                    } else
                        {
                         holder.iv_read_receipts.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

                    }
                    holder.iv_read_receipts.setImageResource(R.drawable.ic_done_all_black_24dp);

                } else {
                             holder.iv_read_receipts.setImageResource(R.drawable.ic_done_black_24dp);
                    holder.iv_read_receipts.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                }
                        } else {

                holder.iv_read_receipts.setImageResource(R.drawable.ic_access_time_black_24dp);
                holder.iv_read_receipts.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

                holder.iv_read_receipts.requestLayout();
                // then change the height to required value
                ViewGroup.LayoutParams layoutParams = holder.iv_read_receipts.getLayoutParams();
layoutParams.height = holder.iv_read_receipts.getResources().getDimensionPixelSize(R.dimen.item_height);
layoutParams.width = holder.iv_read_receipts.getResources().getDimensionPixelSize(R.dimen.item_width);
                holder.iv_read_receipts.setLayoutParams(layoutParams);
                }
            } else {
            holder.tv_sender_name.setVisibility(View.VISIBLE);
            holder.iv_read_receipts.setVisibility(View.GONE);

// Any other flag hides the receipts. With flag 0, only chat_type 0 shows the sender name with a
// trailing colon, and types 1 to 3 hide it again.
if (users.getFlag()==0){
    if (users.getChat_type()==0){
        holder.tv_sender_name.setText(users.getSender_name()+":");
        holder.tv_sender_name.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.message));
    } else
    if (users.getChat_type()==1){
        holder.tv_sender_name.setVisibility(View.GONE);
    }else
    if (users.getChat_type()==2){
        holder.tv_sender_name.setVisibility(View.GONE);
    }else
    if (users.getChat_type()==3){
        holder.tv_sender_name.setVisibility(View.GONE);
    }

}
        }

        // The avatar URL is the base from Util, then the name passed through
        // ExtractString.getOnlyStrings, then "_profile_photo.png". While it loads, the placeholder
        // shows a group icon for chat_type 0 and a person icon otherwise.
        String url_img = Util.getProfilePhotosUrl()+ExtractString.getOnlyStrings(users.get_name())+"_profile_photo.png";
        Glide.with(context).load(url_img)
                .placeholder((current_list.get(position).getChat_type()==0) ? R.drawable.ic_group_work_black_48dp : R.drawable.ic_account_circle_black_48dp)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.civ_group_thumbnail);


        // Category 0 shows the stored time string and 1 shows "Yesterday". Category 2 formats the
        // date millis with the pattern MMM d, yyyy.
        int days_category=convertSimpleDayFormat((current_list.get(position).getDate()));
        if (days_category==0){
            holder.tv_time.setText(current_list.get(position).getTime());
        } else if (days_category==1){
            holder.tv_time.setText("Yesterday");
        } else if (days_category==2){
            String outputPattern = "MMM d, yyyy";
            String dateStr = DateFormatter.dateFormatter(outputPattern).format(new Date(current_list.get(position).getDate()));
            holder.tv_time.setText(dateStr);
        }
        // Both cases set a background because a recycled row would otherwise keep the previous
        // row's highlight. The 0x29 alpha is about 16 percent black.
        if (mSelection.get(position) != null) {
            convertView.setBackgroundColor(Color.parseColor("#29000000"));// this is a selected position
        }
        if (mSelection.get(position) == null) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // A positive count shows the badge and tints the time with the primary colour. Zero or
        // less hides the badge.
        if (users.getNew_message_count()>0){
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(users.getNew_message_count()+"");
            holder.tv_time.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
        } else {
            holder.tv_unread.setVisibility(View.GONE);
            holder.tv_time.setTextColor(ContextCompat.getColor(context,R.color.message));
        }

        return convertView;
    }


    public void filter(String charText) {
        clearSelection();
        // Matching ignores case: the query, name and message are all lowercased with the default
        // locale. An empty query restores every chat. Otherwise a chat is kept if its name, or
        // failing that its message, contains the query, so each chat appears at most once and in
        // its original order. For example, "ann" keeps a chat named "Planning" and one whose
        // message is "Annual leave".
        charText = charText.toLowerCase(Locale.getDefault());
        current_list.clear();
        if (charText.length() == 0) {
            current_list.addAll(original_list);

        } else {
            for (ChatMessage wp : original_list) {
                if (charText.length() != 0 && wp.get_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    current_list.add(wp);
                } else if (charText.length() != 0 && wp.getMessage().toLowerCase(Locale.getDefault()).contains(charText)) {
                    current_list.add(wp);
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * At 10:00 on day D, 23:00 on D-1 gives 1, and exactly 00:00 on D gives 0. Anything up to
     * 00:00 on D-1 gives 2.
     */
    private int convertSimpleDayFormat(long time_stamp){
        // Both day starts come from a default Calendar, so they follow the device's time zone. A
        // timestamp in the future also gives 0.
        long today_start=clearTimes(Calendar.getInstance()).getTimeInMillis();
        // cal_tomorrow is moved back one day, so after clearTimes it holds yesterday's midnight.
        Calendar cal_tomorrow = Calendar.getInstance();
        cal_tomorrow.add(Calendar.DAY_OF_YEAR, -1);
        long yesterday_start=clearTimes(cal_tomorrow).getTimeInMillis();
        if (time_stamp>=today_start ){
            return 0;
        } else if (time_stamp>yesterday_start ){
            return 1;
        } else
        return 2;
    }

    /**
     * Moves the given Calendar to midnight of its own day, in place, and returns that same
     * instance.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }



    /**
     * Appends to current_list and original_list, then calls notifyDataSetChanged.
     */
    @Override
    public void add(ChatMessage object) {

        // current_list is the list passed to super, so adding to it grows the adapter without
        // going through super.add.
        current_list.add(object);
        original_list.add(object);
        notifyDataSetChanged();
    }
}
