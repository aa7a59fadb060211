/*
 * Shows a task's activity feed as a RecyclerView whose rows take different layouts depending on
 * the runtime class of each Comment. getItemViewType() maps TextComment to type 1, FileDetails to
 * type 0 and anything else to -1. onCreateViewHolder() inflates a layout and holder for that type,
 * and onBindViewHolder() switches on the holder's type to pick a configure method, which casts the
 * item back to its subclass. The type constants, both switches and getItemViewType() have to stay
 * in step, or a holder is cast to the wrong class. The list passed to the constructor is used
 * directly and is changed by add() and clear().
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Comment;
import galtenix.org.hrmselfservice.models.tasks.FileDetails;
import galtenix.org.hrmselfservice.models.tasks.TextComment;

public class CommentsHeterogeneousAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. getItemViewType() returns these constants, while both switches match the same
     * values written as the literals 0, 1 and 2.
     */
    private final int taskCreated = 0;
    private final int taskComment = 1;
    private final int taskobjective = 2;
    private List<Comment> commentList = new ArrayList<>();

    public CommentsHeterogeneousAdapter(List<Comment> commentList) {
        // Holds the caller's list itself, so add() and clear() also change the caller's list.
        this.commentList = commentList;
    }

    public void add(Comment comment) {
        commentList.add(comment);
        // Refreshes every row, not only the one just appended.
        notifyDataSetChanged();
    }

    public void clear() {
        // The size is read before clearing because afterwards it is 0, and the removal notice
        // would then cover no rows.
        int size = commentList.size();
        commentList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        // Any unmatched type, such as the -1 from getItemViewType(), gets the default layout but
        // still a CommentViewHolder, which is the class the bind switch's default branch casts to.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.task_heterogeneous_created_new_task, parent, false);
                holder = new TaskCreatedViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.task_heterogeneous_task_comment, parent, false);
                holder = new CommentViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.task_heterogeneous_task_objective, parent, false);
                holder = new ObjectiveViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.heterogeneous_welcome_notification_recycler_item, parent, false);
                holder = new CommentViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own type keeps each cast matched to the class that
        // onCreateViewHolder() created for that type.
        switch (holder.getItemViewType()) {
            case 0:
                TaskCreatedViewHolder vh1 = (TaskCreatedViewHolder) holder;
                configureViewHolder1(vh1, position);
                break;
            case 1:
                CommentViewHolder vh2 = (CommentViewHolder) holder;
                configureViewHolder2(vh2, position);
                break;
            case 2:
                ObjectiveViewHolder vh3 = (ObjectiveViewHolder) holder;
                configureViewHolder3(vh3, position);
                break;
            default:
                CommentViewHolder vh = (CommentViewHolder) holder;
                configureDefaultViewHolder(vh, position);
                break;
        }
    }

    private void configureDefaultViewHolder(CommentViewHolder holder, int position) {
        // Items that are neither TextComment nor FileDetails reach this method, null entries
        // included. A null item leaves the recycled row's old text in place.
        Comment c1 = commentList.get(position);
        if (c1 != null) {
            holder.getTv_comment_name().setText(c1.getCommentName());
            // The posted date is shown as String.valueOf of its raw value, with no date
            // formatting.
            holder.getTv_comment_date_posted().setText(String.valueOf(c1.getCommentDatePosted()));
        }
    }

    /**
     * Convert JSON to List
     */
    private List<Comment> getComments(String comment) {

        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic List<Comment> type at runtime so Gson
        // knows the element type. The parsed list replaces commentList and is also returned.
        Type collectionetype = new TypeToken<List<Comment>>() {
        }.getType();
        commentList = gson.fromJson(comment, collectionetype);
        return commentList;
    }


    private void configureViewHolder1(TaskCreatedViewHolder vh1, int position) {
        // The cast holds because getItemViewType() gives type 0 only to FileDetails items.
        FileDetails f1 = (FileDetails) commentList.get(position);
    }

    private void configureViewHolder2(CommentViewHolder holder, int position) {
        // Type 1 is given only to TextComment items, so this cast matches. The comment text, not a
        // name, goes into the name view.
        TextComment c1 = (TextComment) commentList.get(position);
        if (c1 != null) {
            holder.getTv_comment_name().setText(c1.getComment());
            holder.getTv_comment_date_posted().setText(String.valueOf(c1.getCommentDatePosted()));
        }
    }

    private void configureViewHolder3(ObjectiveViewHolder vh3, int position) {
        Comment o1 = commentList.get(position);
    }

    @Override
    public int getItemCount() {
        // The result always equals commentList.size(), because a size is never negative.
        return commentList.size() > 0 ? commentList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry fails both instanceof tests, so it gets -1 and the default layout.
        if (commentList.get(position) instanceof TextComment) {
            return taskComment;
        } else if (commentList.get(position) instanceof FileDetails) {
            return taskCreated;
        } else {
            return -1;
        }

    }

    /**
     * Moves the Calendar to midnight at the start of its day, in place, and returns the same
     * instance.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Used for type 1 rows and for the default layout, so both layouts are searched for the same
     * view ids. tvInitials must exist in each of them because it is used right away.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        
        private TextView tvCommentName;
        private TextView tvCommentDatePosted;
        private TextView tvCommentDetails;
        private TextView tvInitials;

        public CommentViewHolder(View itemView) {
            super(itemView);
            
            tvInitials = (TextView) itemView.findViewById(R.id.tvInitials);
            // circle_bg is set first so that getBackground() returns that drawable, which the cast
            // expects to be a GradientDrawable. Colouring it fills the circle red and gives it a
            // red outline 5 pixels wide.
            tvInitials.setBackgroundResource(R.drawable.circle_bg);
            GradientDrawable drawable = (GradientDrawable) tvInitials.getBackground();
            drawable.setColor(Color.RED);
            drawable.setStroke(5, Color.RED);
            // Every row made by this holder shows the same fixed initials.
            tvInitials.setText("WM");

            tvCommentName = (TextView) itemView.findViewById(R.id.tv_comment_name);
            tvCommentDatePosted = (TextView) itemView.findViewById(R.id.tv_task_comment_date);
            tvCommentDetails = (TextView) itemView.findViewById(R.id.tv_comment_details);
        }

        public TextView getTv_comment_name() {
            return tvCommentName;
        }

        public void setTv_comment_name(TextView tvCommentName) {
            this.tvCommentName = tvCommentName;
        }

        public TextView getTv_comment_date_posted() {
            return tvCommentDatePosted;
        }

        public void setTv_comment_date_posted(TextView setTv_comment_date_posted) {
            this.tvCommentDatePosted = setTv_comment_date_posted;
        }

        public TextView getTvCommentDetails() {
            return tvCommentDetails;
        }

        public void setTvCommentDetails(TextView tvCommentDetails) {
            this.tvCommentDetails = tvCommentDetails;
        }

        public TextView getTvInitials() {
            return tvInitials;
        }

        public void setTvInitials(TextView tvInitials) {
            this.tvInitials = tvInitials;
        }
    }

    /**
     * Created for type 0 rows, which hold FileDetails items.
     */
    public class TaskCreatedViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPersonName;
        private TextView tvtaskDateCreated;
        private TextView tvInitials;

        public TaskCreatedViewHolder(View itemView) {
            super(itemView);
            
            tvInitials = (TextView) itemView.findViewById(R.id.tvInitials);

            tvPersonName = (TextView) itemView.findViewById(R.id.tv_person_created);
            tvtaskDateCreated = (TextView) itemView.findViewById(R.id.tv_task_created_date);
        }

        public TextView getTvPersonName() {
            return tvPersonName;
        }

        public void setTvPersonName(TextView tvPersonName) {
            this.tvPersonName = tvPersonName;
        }

        public TextView getTvtaskDateCreated() {
            return tvtaskDateCreated;
        }

        public void setTvtaskDateCreated(TextView tvtaskDateCreated) {
            this.tvtaskDateCreated = tvtaskDateCreated;
        }


        public TextView getTvInitials() {
            return tvInitials;
        }

        public void setTvInitials(TextView tvInitials) {
            this.tvInitials = tvInitials;
        }
    }

    /**
     * Holder for the task_heterogeneous_task_objective layout, created when onCreateViewHolder()
     * receives type 2.
     */
    public class ObjectiveViewHolder extends RecyclerView.ViewHolder {


        private TextView tvObjectiveInitiator;
        private TextView tvObjectiveTitle;
        private TextView tvObjectiveDate;
        private TextView tvInitials;
        public ObjectiveViewHolder(View itemView) {
            super(itemView);
            tvInitials = (TextView) itemView.findViewById(R.id.tvInitials);

            tvObjectiveTitle = (TextView) itemView.findViewById(R.id.tv_task_objective_title);
            tvObjectiveInitiator = (TextView) itemView.findViewById(R.id.tvObjectiveInitiator);
            tvObjectiveDate = (TextView) itemView.findViewById(R.id.tv_task_objective_date);
        }

        public TextView getTvObjectiveTitle() {
            return tvObjectiveTitle;
        }

        public void setTvObjectiveTitle(TextView tvObjectiveTitle) {
            this.tvObjectiveTitle = tvObjectiveTitle;
        }

        public TextView getTvObjectiveInitiator() {
            return tvObjectiveInitiator;
        }

        public void setTvObjectiveInitiator(TextView tvObjectiveInitiator) {
            this.tvObjectiveInitiator = tvObjectiveInitiator;
        }

        public TextView getTvInitials() {
            return tvInitials;
        }

        public void setTvInitials(TextView tvInitials) {
            this.tvInitials = tvInitials;
        }

        public TextView getTvObjectiveDate() {
            return tvObjectiveDate;
        }

        public void setTvObjectiveDate(TextView tvObjectiveDate) {
            this.tvObjectiveDate = tvObjectiveDate;
        }
    }
}
