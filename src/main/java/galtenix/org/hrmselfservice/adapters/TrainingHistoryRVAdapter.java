/*
 * Binds training history records to a RecyclerView using row_training_history, showing the period,
 * course name and reference number. Tapping a row builds and shows an expanded DialogPlus that
 * repeats that record's period and course name. The constructor copies the given items into its
 * own list. Nothing here changes that list afterwards, so later edits to the caller's list do not
 * show up in this adapter.
 */
package galtenix.org.hrmselfservice.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.TrainingHistory;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

public class TrainingHistoryRVAdapter extends RecyclerView.Adapter<TrainingHistoryRVAdapter.GroupInfor> {
    /**
     * Own copy, filled once by the constructor.
     */
    private ArrayList<TrainingHistory> trainingHistories = new ArrayList<>();
    Activity mActivity;

    public TrainingHistoryRVAdapter(Activity mActivity, ArrayList<TrainingHistory> list) {
        this.mActivity = mActivity;
        this.trainingHistories.addAll(list);
    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params. RecyclerView then attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_training_history, parent, false);
        return new GroupInfor(itemView);
    }

    @Override
    public void onBindViewHolder(GroupInfor viewHolder, final int i) {
        // Held in a final local so the click listener uses the record bound now, not whatever a
        // recycled holder shows later.
        final TrainingHistory list = trainingHistories.get(i);
        viewHolder.tv_start_date.setText(list.getProbable_period_from());
        viewHolder.tv_end_date.setText(list.getProbable_period_to());
        viewHolder.tv_course.setText(list.getCourse_name());
        viewHolder.tv_ref_no.setText(list.getReference_no());

        // Logs the course name on every bind, including rebinds while scrolling.
        ShowLogToast.ShowLog("list.getCourse_name()--->" + list.getCourse_name());

        // Each bind sets a new listener, replacing the one from the holder's previous record.
        viewHolder.ll_training_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is created on every tap. Its own click handler is empty, and the
                // cancel button wired below dismisses it.
                final DialogPlus TrainingHistorydialog = DialogPlus.newDialog(mActivity)
                        .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.trainining_details))
                        .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                            }
                        })
                        .setExpanded(true)
                        .create();
                final TextView tv_start_date, tv_end_date, tv_course_name;
                Button btn_cancel;
                // These lookups go through the created dialog, so create() must run before them.
                tv_start_date = (TextView) TrainingHistorydialog.findViewById(R.id.tv_training_start_date);
                tv_end_date = (TextView) TrainingHistorydialog.findViewById(R.id.tv_training_end_date);
                tv_course_name = (TextView) TrainingHistorydialog.findViewById(R.id.tv_course);
                btn_cancel = (Button) TrainingHistorydialog.findViewById(R.id.iv_cancel);

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrainingHistorydialog.dismiss();
                    }
                });

                // Each value is written after a " : " prefix.
                tv_start_date.setText(" : " + list.getProbable_period_from());
                tv_end_date.setText(" : " + list.getProbable_period_to());
                tv_course_name.setText(" : " + list.getCourse_name());
                TrainingHistorydialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty or null list reports zero rows.
        return (trainingHistories == null) ? 0 : trainingHistories.size();
    }

    /**
     * Caches the row's views once per inflated item. The layout must contain ll_training_history
     * as a LinearLayout for the cast to succeed, and tv_sn_no is not looked up, so no serial
     * number is shown here.
     */
    public static class GroupInfor extends RecyclerView.ViewHolder {
        private TextView tv_start_date, tv_end_date, tv_course, tv_ref_no;
        LinearLayout ll_training_history;

        public GroupInfor(View v) {
            super(v);
            tv_start_date = (TextView) v.findViewById(R.id.tv_start_date);
            tv_end_date = (TextView) v.findViewById(R.id.tv_end_date);
            tv_course = (TextView) v.findViewById(R.id.tv_course);
            tv_ref_no = (TextView) v.findViewById(R.id.tv_ref_no);
            ll_training_history = (LinearLayout) v.findViewById(R.id.ll_training_history);

        }
    }
}
