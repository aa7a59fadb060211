/*
 * Fills a settings list in which each row pairs the label in items with the icon resource in image
 * at the same position.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galtenix.org.hrmselfservice.R;

public class ChatsSettingsAdapter extends ArrayAdapter<String>{

    private Context context;
    private final String[] itemname;
    private final Integer[] image;

    public ChatsSettingsAdapter(Context context, String[] items,Integer[] image) {
        super(context, R.layout.row_chats_settings, items);
        this.context = context;
        this.image=image;
        this.itemname=items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored. image must be at least
        // as long as items, or binding the later rows indexes past its end.
        View rowView = inflater.inflate(R.layout.row_chats_settings, null, true);

        ImageView icon = (ImageView) rowView.findViewById(R.id.iv_icon);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.tv_label);

        icon.setImageResource(image[position]);
        txtTitle.setText(itemname[position]);

        return rowView;
    }
}
