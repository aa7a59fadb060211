/*
 * Shows qualification records in a RecyclerView, with a number, description, record type, year,
 * institute and grade, and provides a search filter over them. The constructor copies the caller's
 * entries into qList, the displayed list, and again into old_qList, the full set that filter
 * rebuilds qList from. Neither list is the caller's list object. onBindViewHolder blanks out
 * missing values and wires an edit icon that opens EditQulificationActivity with the record's ids
 * and raw fields as extras. Binding, counting and filtering all work on qList, so the view shows
 * the result of the last filter call.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.qualifications.EditQulificationActivity;
import galtenix.org.hrmselfservice.models.Qualifications;

public class QualificationsAdapter extends RecyclerView.Adapter<QualificationsAdapter.GroupInfor> {
    private ArrayList<Qualifications> qList = new ArrayList<>();
    private ArrayList<Qualifications> old_qList = new ArrayList<>();
    private Context context;

    public QualificationsAdapter(Context context, ArrayList<Qualifications> qList) {
        this.context = context;
        this.qList.addAll(qList);
        // old_qList is filled from qList, which holds the same items at this point, and nothing
        // below changes it again, so it is the baseline every filter starts from.
        this.old_qList.addAll(this.qList);
    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_qualifications, parent, false);
        return new GroupInfor(view);
    }

    @Override
    public void onBindViewHolder(GroupInfor holder, int position) {
        // data is final so the edit listener captures this row's record.
        final Qualifications data = qList.get(position);
        // Each field falls back to empty text when its value is null, empty, or the literal text
        // "null".
        String description = "";
        if (data.getDescription() != null && !data.getDescription().equals("") && !data.getDescription().equals("null"))
            description = data.getDescription();
        // The number comes from the record's own count rather than the position, so it stays the
        // same after filtering. A count of 3 shows "3. ".
        holder.tv_sn.setText(data.getCount() + ". ");
        holder.tv_name.setText(description);
        String record_type = "";
        if (data.getRecord_type() != null && !data.getRecord_type().equals("") && !data.getRecord_type().equals("null"))
            record_type = data.getRecord_type();
        holder.tv_ype.setText(record_type);
        String year_of_passing = "";
        if (data.getYear_of_passing() != null && !data.getYear_of_passing().equals("") && !data.getYear_of_passing().equals("null"))
            year_of_passing = data.getYear_of_passing();
        holder.tv_year.setText(year_of_passing);
        String institute = "";
        if (data.getInstitute() != null && !data.getInstitute().equals("") && !data.getInstitute().equals("null"))
            institute = data.getInstitute();
        holder.tv_institute.setText(institute);
        String grade_obtained = "";
        if (data.getGrade_obtained() != null && !data.getGrade_obtained().equals("") && !data.getGrade_obtained().equals("null"))
            grade_obtained = data.getGrade_obtained();
        holder.tv_grade.setText(grade_obtained);

        // The listener is replaced on each bind, so the icon edits the record that is currently
        // bound.
        holder.iv_edit_qulification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditQulificationActivity.class);
                // The extras carry the raw getter values, so year, institute and grade can be null
                // or the text "null" even though the row shows them blank.
                intent.putExtra("id", data.getId());
                intent.putExtra("qualification_id", data.getQualification_id());
                intent.putExtra("year", data.getYear_of_passing());
                intent.putExtra("institute", data.getInstitute());
                intent.putExtra("grade", data.getGrade_obtained());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return qList == null ? 0 : qList.size();
    }

    // Filter Class
    public void filter(String charText) {
        // charText must not be null, and lowercasing both sides with the default locale makes the
        // match case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        qList.clear();
        // Empty text restores every item of old_qList in its original order.
        if (charText.length() == 0) {
            qList.addAll(old_qList);
        } else {
            for (Qualifications q : old_qList) {
                // The search covers description, record type and year. It reads the raw getters
                // without the binding defaults, so a null field is skipped. The
                // else-if chain adds each item once.
                if (charText.length() != 0 && q.getDescription() != null && q.getDescription().toLowerCase(Locale.getDefault()).contains(charText)) {
                    qList.add(q);
                } else if (charText.length() != 0 && q.getRecord_type() != null && q.getRecord_type().toLowerCase(Locale.getDefault()).contains(charText)) {
                    qList.add(q);
                } else if (charText.length() != 0 && q.getYear_of_passing() != null && q.getYear_of_passing().toLowerCase(Locale.getDefault()).contains(charText)) {
                    qList.add(q);
                }
            }
        }
        // A refresh is needed because qList was edited in place. For example, typing "20" keeps a
        // record whose year is "2015" even when its description and type lack "20".
        notifyDataSetChanged();
    }

    /**
     * The holder finds its seven views once, at creation, and binding only sets their contents.
     */
    public static class GroupInfor extends RecyclerView.ViewHolder {
        private TextView tv_sn, tv_name, tv_ype, tv_year, tv_institute, tv_grade;
        ImageView iv_edit_qulification;

        public GroupInfor(View view) {
            super(view);
            tv_sn = view.findViewById(R.id.tv_sn);
            tv_name = view.findViewById(R.id.tv_name);
            tv_ype = view.findViewById(R.id.tv_ype);
            tv_year = view.findViewById(R.id.tv_year);
            tv_institute = view.findViewById(R.id.tv_institute);
            tv_grade = view.findViewById(R.id.tv_grade);
            iv_edit_qulification = view.findViewById(R.id.iv_edit_qulification);
        }
    }
}
