/*
 * Lists a group's members in a RecyclerView, each row showing name, about text, an admin label and
 * a circular profile photo loaded by Glide. A member whose user name is exactly "You" stands for
 * the device user. For that row the photo is looked up with the name part of the stored XMPP id,
 * and the about text comes from the first state saved in the local database when one exists.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.GroupContact;

public class GroupInforContactsAdapter extends RecyclerView.Adapter<GroupInforContactsAdapter.GroupInfor> {
    private List<GroupContact> mList = new ArrayList<>();
    private Context context;
    private String nick_name;
    private DBHandler handler;

    /**
     * Keeps the caller's list itself, not a copy; Glide uses the context given here, not the
     * parent's.
     */
    public GroupInforContactsAdapter(Context context, List<GroupContact> mList) {
        this.context = context;
        this.mList = new ArrayList<>();
        this.mList = mList;
    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int viewType) {
        // Re-read on every holder creation: the "xmpp_jid" preference, empty by default, is cut to
        // the text before its first "@", so a value of the form name@domain yields name.
        nick_name = PreferenceManager.getDefaultSharedPreferences(parent.getContext())
                .getString("xmpp_jid", "");
        handler = new DBHandler(parent.getContext());
        nick_name = (!nick_name.equals("")) ? nick_name.split("@")[0] : "";
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_group_info_contacts, parent, false);
        return new GroupInfor(view);
    }

    @Override
    public void onBindViewHolder(GroupInfor holder, int position) {
        GroupContact chat = mList.get(position);
        String jid, about;
        if (chat.getUserName().equals("You")) {
            jid = nick_name;
            if (handler.getStates().size() > 0)
                about = (String) handler.getStates().get(0);
            else
                about = chat.getAbout();
        } else {
            jid = chat.getUserName();
            about = chat.getAbout();
        }

        holder.tv_name.setText(chat.getUserName());
        // The literal text "null" in about or admin shows as an empty label; both branches set
        // text, so a recycled row never keeps old text.
        holder.tv_about.setText((about.equals("null")) ? "" : about);
        holder.tv_admin.setText((!chat.getAdmin().equals("null")) ? chat.getAdmin() : "");

        // The file name is the id plus "_profile_photo.png", appended to the base from Util; for
        // the "You" row the id is the stored nick name, not the displayed name.
        String profile_photo_url = Util.getProfilePhotosUrl() + jid + "_profile_photo.png";
        Glide.with(context)
                .load(profile_photo_url)
                .placeholder(R.drawable.ic_no_image)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.civ_contact_thumbnail);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mList == null) ? 0 : mList.size();
    }

    static class GroupInfor extends RecyclerView.ViewHolder {
        private CircleImageView civ_contact_thumbnail;
        private TextView tv_name, tv_about, tv_admin;

        GroupInfor(View itemView) {
            super(itemView);
            civ_contact_thumbnail = (CircleImageView) itemView.findViewById(R.id.civ_contact_thumbnail);
            tv_about = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_admin = (TextView) itemView.findViewById(R.id.tv_admin);
        }
    }


}
