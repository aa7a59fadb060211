/*
 * Shows Selector items as rows of layout_selector_row, each row's text coming from getSelector().
 * ArrayAdapter stores the items, and getView recycles rows through a ViewHolder kept as the view's
 * tag.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.training.Selector;

public class SelectorAdapter extends ArrayAdapter<Selector> {
    Context context;

    public SelectorAdapter(Context context, int resourceId,
                           List<Selector> items) {
        // ArrayAdapter keeps resourceId for the views it builds itself, such as its default
        // drop-down rows, while getView below inflates layout_selector_row instead.
        super(context, resourceId, items);
        this.context = context;
    }

    private class ViewHolder {
        TextView tv_selector;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Selector selector = getItem(position);
        // The inflater is fetched on every call, even when a recycled view means nothing is
        // inflated.
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_selector_row, null);
            holder = new ViewHolder();
            holder.tv_selector = (TextView) convertView.findViewById(R.id.tv_selector);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The text is reset on each call because a recycled holder still shows an earlier item.
        holder.tv_selector.setText(selector.getSelector());

        return convertView;
    }
}
