/*
 * Shows a list of LeaveImage items as image rows in a RecyclerView. onCreateViewHolder inflates
 * circular_image_recycler_item, ViewHolder finds its ImageView once per row, and onBindViewHolder
 * puts the drawable of the item at each position into that view. The list is kept by reference,
 * not copied, so the row count follows the caller's list, which must not be null.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.leave.LeaveImage;

public class CircleImageViewRecyclerAdapter extends RecyclerView.Adapter<CircleImageViewRecyclerAdapter.ViewHolder> {
    Context context;
    private List<LeaveImage> mLeaveImage;
    public CircleImageViewRecyclerAdapter(List<LeaveImage> mLeaveImage, Context context) {
        this.mLeaveImage = mLeaveImage;
        this.context = context;
        // Logs the list's string form under a fixed tag each time an adapter is built.
        Log.d("Report for analysis",""+ mLeaveImage);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_image_recycler_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LeaveImage mLeaveImages = mLeaveImage.get(position);
        // getmDrawable supplies an int drawable resource id, which setImageResource loads into the
        // recycled view, replacing the image of the row's previous item.
        holder.ivLeavePersonImage.setImageResource(mLeaveImages.getmDrawable());
    }

    @Override
    public int getItemCount() {
        return mLeaveImage.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivLeavePersonImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLeavePersonImage = (ImageView) itemView.findViewById(R.id.iv_leave_person_image);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
