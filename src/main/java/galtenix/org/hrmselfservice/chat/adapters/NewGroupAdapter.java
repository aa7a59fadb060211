/*
 * Lists contacts with a checkbox each for picking group members, with a text filter over the list.
 * The adapter keeps two lists: original_list, a snapshot taken in the constructor, and
 * current_list, the caller's own list, which filter clears and refills from the snapshot. Checked
 * states are stored per snapshot index, so they survive filtering. Every checkbox change
 * broadcasts the new selection count to receivers in the app's package, and getCheckedUserNames
 * and getCheckedNames read the selection back from the snapshot.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.models.GroupContact;

public class NewGroupAdapter extends RecyclerView.Adapter<NewGroupAdapter.GroupContacts> {

    /**
     * The list the caller passed in, not a copy; filter changes its contents, so the caller sees
     * the filtered rows.
     */
    private List<GroupContact> current_list;
    /**
     * Checked state keyed by the contact's index in original_list, so it survives filter().
     */
    private SparseBooleanArray mSparseBooleanArray;
    private Context context;
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    /**
     * Copied once at construction; contacts added to the caller's list afterwards are never seen
     * by filter or the checked-name lookups.
     */
    private ArrayList<GroupContact> original_list;

    public NewGroupAdapter(Context context, List<GroupContact> list) {
        this.context = context;
        this.current_list = list;
        this.original_list = new ArrayList<>();
        this.original_list.addAll(this.current_list);
        mSparseBooleanArray = new SparseBooleanArray();
        this.mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The tag is the contact's original_list index set in onBindViewHolder.
                mSparseBooleanArray.put((Integer) compoundButton.getTag(), b);
                // Recounts by scanning the whole snapshot rather than keeping a running total, so
                // unchecking a box lowers the count as well.
                int count = getCheckedUserNames().size();
                // The count is sent as a String extra named "count" on an intent with action
                // "selection", limited to this app's package.
                Intent intent = new Intent("selection");
                intent.setPackage(NewGroupAdapter.this.context.getPackageName());
                intent.putExtra("count", "" + count);
                // FLAG_RECEIVER_FOREGROUND exists from API 16 on, so older devices send the
                // broadcast without it.
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                NewGroupAdapter.this.context.sendBroadcast(intent);
            }
        };
    }

    /**
     * Collects user names of checked contacts, read from the full, unfiltered list.
     */
    public ArrayList<String> getCheckedUserNames() {
        ArrayList<String> mTempArry = new ArrayList<String>();
        for (int i = 0; i < original_list.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(original_list.get(i).getUserName());
            }
        }
        return mTempArry;
    }

    /**
     * Gives the same result as getCheckedUserNames: user names of checked contacts, in snapshot
     * order.
     */
    public ArrayList<String> getCheckedNames() {
        ArrayList<String> mTempArry = new ArrayList<String>();
        for (int i = 0; i < original_list.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(original_list.get(i).getUserName());
            }
        }
        return mTempArry;
    }

    @Override
    public int getItemCount() {
        return current_list.size();
    }

    @Override
    public GroupContacts onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_group_contacts, parent, false);
        return new GroupContacts(view);
    }

    @Override
    public void onBindViewHolder(GroupContacts holder, int position) {
        GroupContact entry = current_list.get(position);
        holder.tv_contact_name.setText(entry.getUserName());
        // The presence text is always "Offline"; no status is read from the contact.
        holder.tv_contact_state.setText("Offline");
        // The picture address is built by inserting the user name into a fixed pattern. Glide
        // shows the placeholder until the picture loads and caches both the source and the resized
        // image on disk.
        String url = "https://profile-media.example/profile_pictures/" + entry.getUserName() + "_profile_photo.png";
        Glide.with(context).load(url)
                .placeholder(R.drawable.ic_no_image).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.civ_contact_thumbnail);
        // The tag must be updated before setChecked. On a recycled row the listener is still
        // attached, and setChecked may fire it, which has to write to the new contact.
        int key = original_list.indexOf(entry);
        // indexOf matches by equals and returns the first hit, so two equal contacts share one key
        // and one checked state.
        holder.cb_select.setTag(key);
        holder.cb_select.setChecked(mSparseBooleanArray.get(key));
        holder.cb_select.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    /**
     * Matches case-insensitively by lowercasing both sides in the default locale; for example "an"
     * keeps "Dana" and "ANNA" but drops "Bob". An empty key restores the full snapshot, and a null
     * key throws on toLowerCase.
     */
    public void filter(String search_key) {
        search_key = search_key.toLowerCase(Locale.getDefault());
        current_list.clear();
        if (search_key.length() == 0) {
            current_list.addAll(original_list);
        } else {
            for (GroupContact uk : original_list) {
                if (search_key.length() == 0) {
                    break;
                } else {
                    if (uk.getUserName().toLowerCase(Locale.getDefault()).contains(search_key)) {
                        current_list.add(uk);
                    }
                }
            }
        }

        // Full refresh, since rows can vanish or reappear at any position.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so after filtering the same id can refer to a different
        // contact.
        return position;
    }


    /**
     * Looks up the row's views once per inflated row, and onBindViewHolder fills them for each
     * contact.
     */
    static class GroupContacts extends RecyclerView.ViewHolder {

        private CircleImageView civ_contact_thumbnail;
        private TextView tv_contact_name, tv_contact_state;
        private CheckBox cb_select;

        GroupContacts(View view) {
            super(view);
            civ_contact_thumbnail = (CircleImageView) view.findViewById(R.id.civ_contact_thumbnail);
            tv_contact_name = (TextView) view.findViewById(R.id.tv_contact_name);
            tv_contact_state = (TextView) view.findViewById(R.id.tv_contact_state);
            cb_select = (CheckBox) view.findViewById(R.id.cb_select);
        }
    }
}
