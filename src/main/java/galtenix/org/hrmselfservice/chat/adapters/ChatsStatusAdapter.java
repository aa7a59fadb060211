/*
 * Shows a list of status strings, one per row, each in the tv_states text view.
 */
package galtenix.org.hrmselfservice.chat.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;

public class ChatsStatusAdapter extends ArrayAdapter<String> {

    private Context context;
    private ArrayList<String> mStatus;

    public ChatsStatusAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.layout_states_row, items);
        this.context = context;
        this.mStatus=items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row instead of reusing convertView. mStatus is the same list
        // given to super, so the row count and the text shown come from one list.
        View rowView = inflater.inflate(R.layout.layout_states_row, null, true);

        TextView status = (TextView) rowView.findViewById(R.id.tv_states);
        Log.e("mStatus.get(position)",""+mStatus.get(position));
        status.setText(mStatus.get(position));

        return rowView;
    }
}
