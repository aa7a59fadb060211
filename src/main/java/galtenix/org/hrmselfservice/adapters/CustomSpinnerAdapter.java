/*
 * Feeds a Spinner with rows that each pair an icon and a leave-type label, taken from two parallel
 * arrays at the same index. Because BaseAdapter's drop-down view falls back to getView, the open
 * list uses the same spinner_item layout as the closed spinner.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galtenix.org.hrmselfservice.R;

//custom adapter for personalized spinner with icons
public class CustomSpinnerAdapter extends BaseAdapter{
    Context context;
    private String[] leave_types;
    private LayoutInflater inflater;
    int[] leave_icons;

    //setting the icons and types for spinner
    public CustomSpinnerAdapter(Context context, int[] leave_icons, String[] leave_types, LayoutInflater inflater) {
        this.context = context;
        this.leave_icons = leave_icons;
        this.leave_types = leave_types;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // The row count comes from the icon array alone, so leave_types must hold at least as many
        // entries as leave_icons.
        return leave_icons.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A fresh spinner_item layout is inflated on every call, and the view passed in for reuse
        // is not used.
        final View layout = inflater.inflate(R.layout.spinner_item, null);
        ImageView icon = (ImageView) layout.findViewById(R.id.imageView);
        TextView text = (TextView) layout.findViewById(R.id.textView);
        icon.setImageResource(leave_icons[i]);
        text.setText(leave_types[i]);
        return layout;
    }
}
