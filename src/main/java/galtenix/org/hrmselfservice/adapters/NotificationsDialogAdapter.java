/*
 * Feeds a list widget with rows built from a list of NotificationsDialog items, each row showing a
 * title, a message and a time. getView is the only place rows are made. It inflates
 * row_notifications_dialog when no view is offered for reuse and caches the child views in a
 * ViewHolder stored as the view's tag. On every call it rebinds the text and the background from
 * the item at that position. The list is held by reference, so getView reads whatever the caller's
 * list holds at that moment.
 */
package galtenix.org.hrmselfservice.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.notifications.NotificationsDialog;

public class NotificationsDialogAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    List<NotificationsDialog> notificationsDialogList;
    public int count = 0;


    public NotificationsDialogAdapter(Activity activity, List<NotificationsDialog> notificationsDialogList) {
        this.activity = activity;
        this.notificationsDialogList = notificationsDialogList;
    }

    @Override
    public int getCount() {
        return notificationsDialogList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationsDialogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        ViewHolder holder;
        NotificationsDialog item = notificationsDialogList.get(position);

        // The inflater is looked up from the activity once, on the first getView, and reused for
        // every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mView == null) {
            // Inflating with a null parent means the row root's XML layout params are not resolved
            // against the list.
            mView = inflater.inflate(R.layout.row_notifications_dialog, null);
            holder = new ViewHolder();

            // Thumbnail image
            holder.cv_thumbnail = (CircleImageView) mView.findViewById(R.id.cv_thumbnail);
            // title
            holder.tv_title = (TextView) mView.findViewById(R.id.tv_title);
            // Message
            holder.tv_message = (TextView) mView.findViewById(R.id.tv_message);
            // Time
            holder.tv_time = (TextView) mView.findViewById(R.id.tv_time);

            // Storing the holder as the tag lets a recycled view skip the findViewById lookups in
            // the else branch below.
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }

        // Shade even rows
        if (position % 2 == 0) {
            // This runs on every call, so a reused view gets the background for its current position.
            mView.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            // Odd positions such as 1 and 3 are made transparent, while positions 0 and 2 get the
            // grey set above.
            mView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Text is set on every call because a recycled holder still shows the previous item's
        // values.
        holder.tv_title.setText(item.gettTitle());
        holder.tv_message.setText(item.getMessage());
        holder.tv_time.setText(item.getTime());

        return mView;
    }

    /**
     * Being static, a holder carries no hidden reference to the adapter, and one is created per
     * inflated row.
     */
    public static class ViewHolder {
        protected CircleImageView cv_thumbnail;
        protected TextView tv_title, tv_message, tv_time;
    }
}
