/*
 * Lists a person's dependants in a RecyclerView and narrows them by a search string. The
 * constructor copies the given rows into two lists: old_dList keeps the full set and dList holds
 * what is on screen. filter rebuilds dList from old_dList and redraws, while onBindViewHolder and
 * getItemCount read only dList.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.Dependants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

public class DependantsAdapter extends RecyclerView.Adapter<DependantsAdapter.GroupInfor> {

    /**
     * Rows currently displayed; filter clears and refills this list.
     */
    private ArrayList<Dependants> dList = new ArrayList<Dependants>();
    /**
     * Full copy kept so that a shorter or empty query can bring back rows an earlier query
     * removed.
     */
    private ArrayList<Dependants> old_dList = new ArrayList<Dependants>();

    private Context context;

    public DependantsAdapter(Context context, ArrayList<Dependants> dList) {
        this.context = context;
        // Copying, rather than keeping the caller's list, means later changes to that list do not
        // reach the adapter.
        this.dList.addAll(dList);
        this.old_dList.addAll(this.dList);

    }

    public static class GroupInfor extends RecyclerView.ViewHolder {

        private TextView tv_sn_no, tv_full_name, tv_blood_relation, tv_gender, tv_dob;

        public GroupInfor(View v) {
            super(v);

            tv_sn_no = v.findViewById(R.id.tv_sn_no);
            tv_full_name = v.findViewById(R.id.tv_full_name);
            tv_blood_relation = v.findViewById(R.id.tv_blood_relation);
            tv_gender = v.findViewById(R.id.tv_gender);
            tv_dob = v.findViewById(R.id.tv_dob);

        }

    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dependants, parent, false);
        GroupInfor gv = new GroupInfor(view);
        return gv;
    }

    @Override
    public void onBindViewHolder(GroupInfor holder, int position) {

        Dependants dependants = dList.get(position);

        // Serial numbers come from the row position, so after filtering they restart at 1 and stay
        // in sequence; the second match shows 2.
        holder.tv_sn_no.setText(String.valueOf(position + 1));

        // Each field shows a placeholder when its value is null, empty or the literal text "null";
        // a dependant whose gender is "null" shows "Gender" instead.
        holder.tv_full_name.setText(dependants.getFull_name() != null && !dependants.getFull_name().equals("") && !dependants.getFull_name().equals("null") ? dependants.getFull_name() : "Full Name");
        holder.tv_blood_relation.setText(dependants.getBlood_relation() != null && !dependants.getBlood_relation().equals("") && !dependants.getBlood_relation().equals("null") ? dependants.getBlood_relation() : "Relation");
        holder.tv_gender.setText(dependants.getGender() != null && !dependants.getGender().equals("") && !dependants.getGender().equals("null") ? dependants.getGender() : "Gender");
        holder.tv_dob.setText(dependants.getDob() != null && !dependants.getDob().equals("") && !dependants.getDob().equals("null") ? dependants.getDob() : "DOB");

        ShowLogToast.ShowLog("list--" + dependants.getDob());
        holder.tv_full_name.setSelected(true);
    }

    @Override
    public int getItemCount() {
        return dList == null ? 0 : dList.size();
    }


    // Filters the list by full name or blood relation
    public void filter(String charText) {
        // The query is lowercased with the default locale, as each name and relation is below, so
        // "SON" matches a relation of "Son".
        charText = charText.toLowerCase(Locale.getDefault());
        dList.clear();
        // An empty query restores every row from old_dList in its original order.
        if (charText.length() == 0) {
            dList.addAll(old_dList);
        } else {
            for (Dependants wp : old_dList) {
                // A row is added at most once, because a name match skips the relation test. Full
                // name or blood relation that is null never matches.
                if (charText.length() != 0 && wp.getFull_name() != null && wp.getFull_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dList.add(wp);
                } else if (charText.length() != 0 && wp.getBlood_relation() != null && wp.getBlood_relation().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dList.add(wp);
                }
            }
        }
        // Redraws all rows because any number of them may have come or gone.
        notifyDataSetChanged();
    }

}
