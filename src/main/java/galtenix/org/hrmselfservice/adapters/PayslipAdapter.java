/*
 * Lists Payslips rows showing name and size, and tracks which positions the user has selected,
 * highlighting them grey. The constructor keeps the caller's list as the displayed list and copies
 * its current contents into arraylist, the full snapshot that filter rebuilds from. Because the
 * displayed list is the caller's own object, filtering changes that object too. Selection lives in
 * a position-keyed map that setNewSelection, removeSelection and clearSelection edit, each then
 * calling notifyDataSetChanged so getView repaints the highlights. Selection is keyed by position
 * rather than by payslip, so after filtering a marked position highlights whatever item now sits
 * there.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.Payslips;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

public class PayslipAdapter extends BaseAdapter implements View.OnClickListener {
    List<Payslips> payslipsList;
    Context context;
    /**
     * The snapshot is taken once, at construction, so items added to the caller's list later are
     * absent after the next filter call.
     */
    ArrayList<Payslips> arraylist;
    /**
     * getView and isPositionChecked both read the stored value, so a position mapped to false
     * is not highlighted.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    private int lastPosition = -1;


    public PayslipAdapter(List<Payslips> payslipsList, Context context) {
        this.payslipsList = payslipsList;
        this.context = context;
        this.arraylist = new ArrayList<Payslips>();
        this.arraylist.addAll(payslipsList);

    }

    public void setNewSelection(int position, boolean value) {
        mSelection.put(position, value);
        notifyDataSetChanged();
    }

    /**
     * A position that was never set, or has been removed, reads as false.
     */
    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPosition() {
        // This is the map's live key view, so it includes positions stored with false.
        return mSelection.keySet();
    }

    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // The map is replaced rather than cleared, so a set returned earlier by
        // getCurrentCheckedPosition keeps the old keys.
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        Payslips p = (Payslips) getItem((Integer) v.getTag());
        v.getId();
    }

    @Override
    public int getCount() {
        // Counts the displayed, possibly filtered, list rather than the snapshot.
        return payslipsList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Holder class
    private class ViewHolder {
        TextView tv_name, tv_size;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (mView == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = mLayoutInflater.inflate(R.layout.payslip_listview_row, null);

            viewHolder = new ViewHolder();

            viewHolder.tv_name = (TextView) mView.findViewById(R.id.tv_name);
            viewHolder.tv_size = (TextView) mView.findViewById(R.id.tv_size);
            mView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) mView.getTag();
        // The highlight is decided on every bind, so a recycled view drops a highlight left over
        // from its former position.
        if (isPositionChecked(position)) {
            mView.setBackgroundColor(Color.rgb(238, 233, 233));// highlight a selected position
        } else {
            mView.setBackgroundColor(Color.TRANSPARENT);
        }
        lastPosition = position;
        // Appending "" turns name and size into strings, so a null value shows as the word null.
        viewHolder.tv_name.setText(payslipsList.get(position).getName() + "");
        viewHolder.tv_size.setText(payslipsList.get(position).getSize() + "");
        ShowLogToast.ShowLog("payslipsList--->" + payslipsList.get(position).getName());

        return mView;
    }

    // Filter Class
    public void filter(String charText) {
        // charText must not be null, and lowering both sides with the default locale makes the
        // match case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        payslipsList.clear();
        // Empty text restores every snapshot item in its original order.
        if (charText.length() == 0) {
            payslipsList.addAll(arraylist);
        } else {
            for (Payslips wp : arraylist) {
                // An item is kept when its name or its size contains the text, for example "pay"
                // matches the name "Payslip_March". The else-if adds an item only once even when
                // both fields match.
                if (charText.length() != 0 && wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    payslipsList.add(wp);
                } else if (charText.length() != 0 && wp.getSize().toLowerCase(Locale.getDefault()).contains(charText)) {
                    payslipsList.add(wp);
                }
            }
        }
        // Makes the list redraw from the rebuilt displayed list.
        notifyDataSetChanged();
    }
}
