/*
 * Shows a searchable list of group contacts in a RecyclerView, one row per contact with a circular
 * profile photo loaded by Glide, the user name and an optional about line. Rows render from the
 * caller's list, which filter clears and refills in place from a snapshot taken at construction,
 * so the caller sees the filtered contents too. Row taps go back to the supplied item-click
 * listener with the adapter position.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.models.GroupContact;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    /**
     * The caller's list, held by reference; every filter call rewrites it, and binding and getItem
     * read the filtered contents.
     */
    private List<GroupContact> mContacts;
    /**
     * Copy of the contacts as passed to the constructor; filter always searches this, so entries
     * added to the caller's list afterwards never appear in results.
     */
    private List<GroupContact> original_list;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ContactAdapter(List<GroupContact> mContacts, AdapterView.OnItemClickListener onItemClickListener) {
        this.mContacts = mContacts;
        this.onItemClickListener = onItemClickListener;
        original_list = new ArrayList<>();
        original_list.addAll(mContacts);
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because holders pass it to Glide in bindContact; RecyclerView creates a
        // holder before binding it.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_contact, parent, false);
        return new ContactHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        holder.bindContact(mContacts.get(position));
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView civ_contact;
        private TextView contactName, contactId, contactStatus;

        private GroupContact mContact;

        private ContactHolder(View itemView) {
            super(itemView);
            civ_contact = (CircleImageView) itemView.findViewById(R.id.civ_contact);
            contactName = (TextView) itemView.findViewById(R.id.contact_name);
            contactId = (TextView) itemView.findViewById(R.id.contact_jid);
            contactStatus = (TextView) itemView.findViewById(R.id.contact_status);
            itemView.setOnClickListener(this);
        }

        private void bindContact(GroupContact contact) {
            mContact = contact;
            if (mContact == null) return;

            // Profile photo is looked up by user name
            String profile_photo_url = Util.getProfilePhotosUrl() + mContact.getUserName() + "_profile_photo.png";
            // Shows ic_no_image until the download arrives, and caches both the downloaded and the
            // cropped image on disk.
            Glide.with(context)
                    .load(profile_photo_url)
                    .placeholder(R.drawable.ic_no_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(civ_contact);

            contactName.setText(mContact.getUserName());
            contactId.setText(mContact.getAbout());
            // The literal text "null" stands for no about text and hides the line; the else branch
            // restores visibility on a recycled row that hid it.
            if (mContact.getAbout().equals("null")) contactId.setVisibility(View.GONE);
            else contactId.setVisibility(View.VISIBLE);

            contactStatus.setText("Offline");
            contactStatus.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // No AdapterView exists here, so null is passed as the parent and the row view's id as
            // the id argument; notifyDataSetChanged then rebinds every row.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }

    public GroupContact getItem(int position) {
        return mContacts.get(position);
    }

    /**
     * Case-insensitive substring match on user names in the default locale: the query "OPS"
     * becomes "ops" and keeps a contact named "Dev_Ops". An empty query restores every contact,
     * and clearing first keeps duplicates from building up across calls.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mContacts.clear();
        if (charText.length() == 0) {
            mContacts.addAll(original_list);
        } else {
            for (GroupContact wp : original_list) {
                if (charText.length() != 0 && wp.getUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mContacts.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
