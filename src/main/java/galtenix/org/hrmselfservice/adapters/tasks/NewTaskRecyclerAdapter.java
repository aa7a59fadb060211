/*
 * Shows projects as rows with a title and an animated PieView chart of how complete each project
 * is. Each bind sets the pie's percentage and colour and starts a five-second angle animation.
 * Clicks on a row's container go to the AdapterView.OnItemClickListener passed in, and then every
 * row is rebound.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galtenix.library.PieView;
import com.galtenix.library.animation.PieAngleAnimation;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Projects;

public class NewTaskRecyclerAdapter extends RecyclerView.Adapter<NewTaskRecyclerAdapter.ViewHolder> {

    Context context;
    List<Projects> projects;
    private AdapterView.OnItemClickListener onItemClickListener;

    public NewTaskRecyclerAdapter(List<Projects> projects,
                                  AdapterView.OnItemClickListener onItemClickListener) {

        this.projects = projects;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on every inflation.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.task_details_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Projects leaveTypes = projects.get(position);

        holder.leavetitleTextView.setText(leaveTypes.getProjectTitle());

        holder.pieView.setPercentage(leaveTypes.getPercentageComplete());
        // Color.parseColor() accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse, which stops the bind.
        holder.pieView.setPercentageBackgroundColor(Color.parseColor(leaveTypes.getProjectColor()));
        float angle = holder.pieView.getPieAngle();

        Log.e("Percentage: ", holder.pieView.getPercentage() + "Angle: " + angle + "");
        // A new 5000 ms animation starts on every bind. Scrolling a row back into view, or any
        // notifyDataSetChanged() including the one after a click, plays it again.
        PieAngleAnimation animation = new PieAngleAnimation(holder.pieView);
        animation.setDuration(5000);
        holder.pieView.startAnimation(animation);
    }

    public Projects getItem(int pos) {
        return projects.get(pos);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read directly.
        return  projects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView leavetitleTextView;
        PieView pieView;

        public ViewHolder(View v) {
            super(v);
            View ll_task_container = v.findViewById(R.id.ll_task_container);
            ll_task_container.setOnClickListener(this);

            leavetitleTextView = (TextView) v.findViewById(R.id.tv_task_title);
            pieView = (PieView) v.findViewById(R.id.pieView);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            // Rebinds all rows, which also restarts every visible pie animation.
            notifyDataSetChanged();
        }
    }
}
