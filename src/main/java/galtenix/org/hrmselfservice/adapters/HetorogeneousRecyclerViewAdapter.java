/*
 * Shows up to five notifications of mixed kinds in a RecyclerView, each kind with its own layout
 * and holder. getItemViewType maps each item's class to an int, onCreateViewHolder inflates the
 * layout for that int, and onBindViewHolder switches on the holder's type to cast the item and
 * copy its fields into the holder's views. LeaveNotification items get the leave layout,
 * taskNotification items the task layout, and any other item, including null, the welcome layout
 * filled from an Introduction. The items list is held by reference and never copied.
 */
package galtenix.org.hrmselfservice.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.notifications.Introduction;
import galtenix.org.hrmselfservice.models.notifications.LeaveNotification;
import galtenix.org.hrmselfservice.models.notifications.taskNotification;

public class HetorogeneousRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type ints share names with the model classes; Java reads such a name in a case
     * label as this constant and after instanceof or in a cast as the class, so both meanings live
     * side by side.
     */
    private final int LeaveNotification=0;
    private final int taskNotification=1;
    /**
     * getItemViewType never returns 2, so Introduction rows reach the welcome holder through the
     * default branches, which inflate and bind the same way.
     */
    private final int Introduction=2;

    /**
     * Cap on shown rows; getItemCount uses it, so a list of eight items shows only the first five.
     */
    private static final int MAX_ROW_DISPLAY = 5;

    private List<Object> items;

    public HetorogeneousRecyclerViewAdapter(List<Object> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only if no branch ran, which the default branch rules out.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case LeaveNotification:
                View v1 = layoutInflater.inflate(R.layout.heterogeneous_leave_recycler_item,parent,false);
                viewHolder = new LeaveRequestViewHolder(v1);
                break;
            case taskNotification:
                View v2 = layoutInflater.inflate(R.layout.heterogeneous_task_recycler_item,parent,false);
                viewHolder = new TaskViewHolder(v2);
                break;
            case Introduction:
                View v3 = layoutInflater.inflate(R.layout.heterogeneous_welcome_notification_recycler_item,parent,false);
                viewHolder = new WelcomeViewHolder(v3);
                break;
            default:
                View v4 = layoutInflater.inflate(R.layout.heterogeneous_welcome_notification_recycler_item,parent,false);
                viewHolder = new WelcomeViewHolder(v4);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The holder reports the type it was created with, so each cast below matches the holder
        // class that onCreateViewHolder built for that type.
        int viewType = viewHolder.getItemViewType();

        switch (viewType){
            case LeaveNotification:
                configureViewHolder1((LeaveRequestViewHolder)viewHolder,position);
                break;
            case taskNotification:
                configureViewHolder2((TaskViewHolder)viewHolder,position);
                break;
            case Introduction:
                configureDefaultViewHolder((WelcomeViewHolder) viewHolder,position);
                break;
            default:
                configureDefaultViewHolder((WelcomeViewHolder)viewHolder,position);
                break;
        }
    }

    private void configureDefaultViewHolder(WelcomeViewHolder v3, int position) {
        // Any item that is neither a leave nor a task notification lands here, so it must be an
        // Introduction or null; a null item casts without error and the recycled views keep their
        // previous content.
        Introduction introduction = (Introduction)items.get(position);

        if(introduction !=null){
            v3.getTv_welcome_header().setText(introduction.getWelcomeHeader());
            v3.getTv_welcome_content().setText(introduction.getWelcomeContent());
            // getWelcomeImage supplies an int drawable resource id, as setImageResource requires.
            v3.getIv_welcome().setImageResource(introduction.getWelcomeImage());
        }
    }

    private void configureViewHolder1(LeaveRequestViewHolder v1, int position) {
        // The instanceof test in getItemViewType means this position holds a LeaveNotification or
        // the holder would not be a LeaveRequestViewHolder.
        LeaveNotification leaveNotification = (LeaveNotification)items.get(position);

        if(leaveNotification !=null){
            v1.getTv_emp_name().setText(leaveNotification.getLeaveEmpName());
            v1.getTv_emp_department().setText(leaveNotification.getLeaveEmpDept());
            v1.getTv_emp_content().setText(leaveNotification.getLeaveEmpContent());
            v1.getTv_emp_timestamp().setText(leaveNotification.getLeaveEmptimeStamp());
            // The profile picture is an int drawable resource id, as setImageResource requires.
            v1.getIv_profile_pic().setImageResource(leaveNotification.getLeaveEmpProfilePicture());

        }
    }

    private void configureViewHolder2(TaskViewHolder v2, int position) {
        // From here on, taskNotification names this local item, so the getters below run on the
        // item rather than touching the int field.
        taskNotification taskNotification = (taskNotification)items.get(position);

        if(taskNotification !=null){
            v2.getTv_task_name().setText(taskNotification.getTaskName());
            v2.getTv_task_timestamp().setText(taskNotification.getTaskTimeStamp());
            v2.getTv_task_content().setText(taskNotification.getTaskContent());
            v2.getIvTask().setImageResource(taskNotification.getTaskImage());
        }
    }

    @Override
    public int getItemCount() {
        // A list of three gives three rows and an empty list none; only positions below the cap
        // are ever bound.
        return Math.min(MAX_ROW_DISPLAY, items.size());
    }

    @Override
    public int getItemViewType(int position) {

        // A null item passes neither instanceof test and falls through to -1.
        if(items.get(position) instanceof LeaveNotification){
            return LeaveNotification;
        } else if(items.get(position) instanceof taskNotification){
            return taskNotification;
        }
        return -1;
    }

    /**
     * Holds the leave layout's four text views and profile image, found once per inflated row so
     * binding does no lookups.
     */
    public class LeaveRequestViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_emp_name;
        private TextView tv_emp_department;
        private TextView tv_emp_timestamp;
        private TextView tv_emp_content;
        private ImageView iv_profile_pic;

        public LeaveRequestViewHolder(View itemView) {
            super(itemView);
            tv_emp_name = (TextView)itemView.findViewById(R.id.tv_heterogeneous_leave_emp_name);
            tv_emp_department = (TextView)itemView.findViewById(R.id.tv_heterogeneous_leave_emp_department);
            tv_emp_timestamp = (TextView)itemView.findViewById(R.id.tv_heterogeneous_leave_emp_timestamp);
            tv_emp_content = (TextView)itemView.findViewById(R.id.tv_heterogeneous_leave_emp_content);
            iv_profile_pic = (ImageView)itemView.findViewById(R.id.iv_leave_pic);
        }

        public ImageView getIv_profile_pic() {
            return iv_profile_pic;
        }

        /**
         * Setters only replace the stored reference; the view inside itemView is untouched, and
         * later binds write to whatever view was set instead.
         */
        public void setIv_profile_pic(ImageView iv_profile_pic) {
            this.iv_profile_pic = iv_profile_pic;
        }

        public TextView getTv_emp_name() {
            return tv_emp_name;
        }

        public void setTv_emp_name(TextView tv_emp_name) {
            this.tv_emp_name = tv_emp_name;
        }

        public TextView getTv_emp_department() {
            return tv_emp_department;
        }

        public void setTv_emp_department(TextView tv_emp_department) {
            this.tv_emp_department = tv_emp_department;
        }

        public TextView getTv_emp_timestamp() {
            return tv_emp_timestamp;
        }

        public void setTv_emp_timestamp(TextView tv_emp_timestamp) {
            this.tv_emp_timestamp = tv_emp_timestamp;
        }

        public TextView getTv_emp_content() {
            return tv_emp_content;
        }

        public void setTv_emp_content(TextView tv_emp_content) {
            this.tv_emp_content = tv_emp_content;
        }
    }

    /**
     * Holds the task layout's name, content and timestamp text views and its image, found once per
     * inflated row.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_task_name;
        private TextView tv_task_content;
        private TextView tv_task_timestamp;
        private ImageView ivTask;

        public TaskViewHolder(View itemView) {
            super(itemView);

            tv_task_name = (TextView)itemView.findViewById(R.id.tv_heterogeneous_task_name);
            tv_task_content = (TextView)itemView.findViewById(R.id.tv_heterogeneous_task_content);
            tv_task_timestamp = (TextView)itemView.findViewById(R.id.tv_heterogeneous_task_timestamp);
            ivTask=(ImageView)itemView.findViewById(R.id.iv_task);
        }

        public ImageView getIvTask() {
            return ivTask;
        }

        public void setIvTask(ImageView ivTask) {
            this.ivTask = ivTask;
        }

        public TextView getTv_task_name() {
            return tv_task_name;
        }

        public void setTv_task_name(TextView tv_task_name) {
            this.tv_task_name = tv_task_name;
        }

        public TextView getTv_task_content() {
            return tv_task_content;
        }

        public void setTv_task_content(TextView tv_task_content) {
            this.tv_task_content = tv_task_content;
        }

        public TextView getTv_task_timestamp() {
            return tv_task_timestamp;
        }

        public void setTv_task_timestamp(TextView tv_task_timestamp) {
            this.tv_task_timestamp = tv_task_timestamp;
        }
    }

    /**
     * Holder for the welcome layout, used for Introduction items and for every item with no layout
     * of its own.
     */
    public class WelcomeViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_welcome_content;
        private TextView tv_welcome_header;
        private ImageView iv_welcome;

        public WelcomeViewHolder(View itemView) {
            super(itemView);
            tv_welcome_content = (TextView)itemView.findViewById(R.id.tv_welcome_content);
            tv_welcome_header = (TextView)itemView.findViewById(R.id.tv_welcome_header);
            iv_welcome = (ImageView)itemView.findViewById(R.id.iv_welcome);
        }

        public TextView getTv_welcome_content() {
            return tv_welcome_content;
        }

        public void setTv_welcome_content(TextView tv_welcome_content) {
            this.tv_welcome_content = tv_welcome_content;
        }

        public TextView getTv_welcome_header() {
            return tv_welcome_header;
        }

        public void setTv_welcome_header(TextView tv_welcome_header) {
            this.tv_welcome_header = tv_welcome_header;
        }

        public ImageView getIv_welcome() {
            return iv_welcome;
        }

        public void setIv_welcome(ImageView iv_welcome) {
            this.iv_welcome = iv_welcome;
        }
    }
}
