/*
 * Supplies rows for a ListView of notifications, each showing a header and body in the
 * notification_item_listview layout. getView reuses the recycled row when the list passes one and
 * inflates a new one otherwise, then fills both text views from the item at that position.
 */
package galtenix.org.hrmselfservice.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.notifications.Notifications;

public class NotificationAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<Notifications> notifications;

    public NotificationAdapter(LayoutInflater layoutInflater, List<Notifications> notifications) {
        this.layoutInflater = layoutInflater;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(layoutInflater == null){
            layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if(convertView == null){
            // Passing null as parent means the layout root's own layout parameters are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.notification_item_listview,null);
        }

        TextView nots_header = (TextView)convertView.findViewById(R.id.tv_notification_header);
        TextView nots_body = (TextView)convertView.findViewById(R.id.tv_notification_date);

        nots_header.setText(String.valueOf(notifications.get(position).getNot_header()));
        // The body text goes into the view with id tv_notification_date.
        nots_body.setText(notifications.get(position).getNot_body());

        return convertView;
    }
}
