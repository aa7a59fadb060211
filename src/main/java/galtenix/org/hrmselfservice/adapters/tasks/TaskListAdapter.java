/*
 * Backs a searchable RecyclerView of tasks in tasks_list_recycler_item rows, showing title,
 * optional description, due date and an urgency label. The constructor copies the caller's list
 * into original_list. filter then rebuilds the shown list from that copy, and the shown list is
 * the caller's own list object. Row clicks go to an AdapterView-style listener with the adapter
 * position. Four private helpers parse JSON arrays with Gson into attachment, participant, comment
 * and sub-task lists, each also stored in a field.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.FileDetails;
import galtenix.org.hrmselfservice.models.tasks.SubTasks;
import galtenix.org.hrmselfservice.models.tasks.Tasks;
import galtenix.org.hrmselfservice.models.tasks.Team;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, so filter clears and refills the caller's list too.
     */
    private List<Tasks> mTaskDetails;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    private ArrayList<FileDetails> attachmentsArrayList = new ArrayList<>();
    private ArrayList<Team> participantsArrayList = new ArrayList<>();
    private ArrayList<Object> commentsArrayList = new ArrayList<>();
    private ArrayList<SubTasks> subTasksArrayList = new ArrayList<>();
    /**
     * Copy taken once in the constructor; items added to the caller's list later never appear in
     * search results or in an empty-query reset.
     */
    private ArrayList<Tasks> original_list;
    private ParticipantsImageViewRecyclerAdapter participantsImageViewRecyclerAdapter;

    public TaskListAdapter(List<Tasks> mTaskDetails, AdapterView.OnItemClickListener onItemClickListener) {
        this.mTaskDetails = mTaskDetails;
        this.onItemClickListener = onItemClickListener;
        original_list = new ArrayList<>();
        // Copies the entries, so filter clearing mTaskDetails does not empty this copy.
        original_list.addAll(mTaskDetails);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must be set before the ViewHolder is built, since its constructor hands this context to
        // a LinearLayoutManager.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.tasks_list_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Tasks tasks = mTaskDetails.get(position);
        holder.tvTaskTitle.setText(tasks.getTaskTitle());

        // A null description hides the view; an empty one still shows, as a blank line.
        if (tasks.getTaskDescription() == null) {
            holder.tvTaskDescription.setVisibility(View.GONE);
        } else {
            holder.tvTaskDescription.setVisibility(View.VISIBLE);
            holder.tvTaskDescription.setText(tasks.getTaskDescription());
        }

        // No end date, or "No Due Date" in any letter case, hides the due-date row.
        if (tasks.getTaskEndDate() == null || tasks.getTaskEndDate().equalsIgnoreCase("no due date")) {
            holder.llNoDueDate.setVisibility(View.GONE);
        } else {
            holder.llNoDueDate.setVisibility(View.VISIBLE);
            holder.tvDueDate.setText(tasks.getTaskEndDate());
        }

        // Visibility is set on both branches because holders are recycled and would otherwise keep
        // an earlier row's state.
        if (tasks.isUrgent()) {
            holder.tvUrgency.setVisibility(View.VISIBLE);
        } else if (!tasks.isUrgent()) {
            holder.tvUrgency.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTaskDetails.size();
    }

    public Tasks getItem(int position) {
        return mTaskDetails.get(position);
    }

    private ArrayList<FileDetails> getAttachments(String tasks) {
        Gson gson = new Gson();
        // Gson returns null for null input, and for a List type it builds an ArrayList, which lets
        // the result be held as an ArrayList here.
        attachmentsArrayList = gson.fromJson(tasks, new TypeToken<List<FileDetails>>() {
        }.getType());
        return attachmentsArrayList;
    }

    private ArrayList<Team> getParticipants(String tasks) {
        Gson gson = new Gson();
        // Same pattern as getAttachments: the parsed list replaces the field as well as being
        // returned.
        participantsArrayList = gson.fromJson(tasks, new TypeToken<List<Team>>() {
        }.getType());
        return participantsArrayList;
    }

    private ArrayList<Object> getComments(String tasks) {
        Gson gson = new Gson();
        // With List<Object>, Gson turns each JSON object into a map rather than a model class.
        commentsArrayList = gson.fromJson(tasks, new TypeToken<List<Object>>() {
        }.getType());
        return commentsArrayList;
    }

    private ArrayList<SubTasks> getSubtasks(String tasks) {
        Gson gson = new Gson();
        subTasksArrayList = gson.fromJson(tasks, new TypeToken<List<SubTasks>>() {
        }.getType());
        return subTasksArrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvProjectTitle, tvTaskTitle, tvTaskDescription, tvCommentCount, tvSubTaskCount, tvAttachmentCount, tvDueDate, tvUrgency;
        ImageView ivProjectImage, iv_favorite;
        LinearLayout llNoDueDate, llNoChat, llNoTeam, llNoAttachments, llNoSubTasks;
        RecyclerView rv_participant_images;

        public ViewHolder(View itemView) {
            super(itemView);
            rv_participant_images = itemView.findViewById(R.id.rv_participant_images);
            //Setting the layout to horizontal
            rv_participant_images.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Fixed size tells RecyclerView that content changes do not resize this nested list,
            // which saves layout passes.
            rv_participant_images.setHasFixedSize(true);

            tvProjectTitle = itemView.findViewById(R.id.tv_project_name);
            tvTaskTitle = itemView.findViewById(R.id.tv_task_title);
            ivProjectImage = itemView.findViewById(R.id.iv_project_image);
            tvTaskDescription = itemView.findViewById(R.id.tv_task_description);
            iv_favorite = itemView.findViewById(R.id.iv_favorite);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            tvSubTaskCount = itemView.findViewById(R.id.tv_checklist_count);
            tvAttachmentCount = itemView.findViewById(R.id.tv_attachment_count);
            tvDueDate = itemView.findViewById(R.id.tv_task_due_date);
            tvUrgency = itemView.findViewById(R.id.tv_task_urgency);
            llNoDueDate = itemView.findViewById(R.id.ll_due_date);
            llNoChat = itemView.findViewById(R.id.ll_no_comments);
            llNoAttachments = itemView.findViewById(R.id.ll_no_attachments);
            llNoSubTasks = itemView.findViewById(R.id.ll_no_sub_tasks);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The parent argument is null and the position may be NO_POSITION (-1) during an
            // update.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    /**
     * The search is a case-insensitive substring match using the default locale. For example,
     * "REV" becomes "rev" and matches the title "Code review". The title must be
     * non-null; a null description or creator is skipped.
     */
    public void filter(String text) {
        // A null text throws NullPointerException here.
        text = text.toLowerCase(Locale.getDefault());
        // Clearing first rebuilds the shown list from the copy on every call, so both narrowing
        // and widening the query work.
        mTaskDetails.clear();
        if (text.length() == 0) {
            mTaskDetails.addAll(original_list);
        } else {
            for (Tasks tasks : original_list) {
                // The else-if chain adds each task at most once, even when title, description and
                // creator all match, and matches keep the copy's order.
                if (text.length() != 0 && tasks.getTaskTitle().toLowerCase(Locale.getDefault()).contains(text)) {
                    mTaskDetails.add(tasks);
                } else if (text.length() != 0 && tasks.getTaskDescription() != null && tasks.getTaskDescription().toLowerCase(Locale.getDefault()).contains(text)) {
                    mTaskDetails.add(tasks);
                } else if (text.length() != 0 && tasks.getTaskDetailCreatedBy() != null && tasks.getTaskDetailCreatedBy().toLowerCase(Locale.getDefault()).contains(text)) {
                    mTaskDetails.add(tasks);
                }
            }
        }
        // One full refresh covers every removal and addition made above.
        notifyDataSetChanged();
    }
}
