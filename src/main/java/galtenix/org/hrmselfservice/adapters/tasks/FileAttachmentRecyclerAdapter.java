/*
 * Lists file attachments as rows that show a file name and an icon chosen from the file's type
 * string, one row per FileDetails entry. The adapter works on the list reference it is given:
 * add() inserts into it, notifyData() swaps in a new list, and reloadList() appends to it. Clicks
 * on a row's container go to the AdapterView.OnItemClickListener from the constructor, after which
 * all rows are rebound.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.FileDetails;

public class FileAttachmentRecyclerAdapter extends RecyclerView.Adapter<FileAttachmentRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<FileDetails> mFileDetails;
    private AdapterView.OnItemClickListener onItemClickListener;

    public FileAttachmentRecyclerAdapter(ArrayList<FileDetails> mFileDetails, AdapterView.OnItemClickListener onItemClickListener) {
        this.mFileDetails = mFileDetails;
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent on every inflation, so it is set once any holder
        // exists.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.file_attachment_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileDetails  fileDetails = mFileDetails.get(position);
        holder.tvFileName.setText(fileDetails.getFileName());

        // A null type shows the generic file icon.
        if(fileDetails.getFileType() != null) {
            // The substring tests run in order and the first match wins. "application/pdf" gets
            // the PDF icon and "image/png" the image icon, and "docx" also contains "doc", so it
            // gets the Word icon.
            if (fileDetails.getFileType().contains("pdf")) {
                holder.ivFileType.setImageResource(R.drawable.ic_action_doc_pdf);
            } else if (fileDetails.getFileType().contains("image")) {
                holder.ivFileType.setImageResource(R.drawable.ic_action_image_file);
            } else if (fileDetails.getFileType().contains("doc")) {
                holder.ivFileType.setImageResource(R.drawable.ic_action_doc_word);
            } else if (fileDetails.getFileType().contains("audio")) {
                holder.ivFileType.setImageResource(R.drawable.ic_action_audio_file);
            } else if (fileDetails.getFileType().equals("txt")) {
                holder.ivFileType.setImageResource(R.drawable.ic_action_txt_file);
            }
            else if (fileDetails.getFileType().equals("xml")) {
                holder.ivFileType.setImageResource(R.drawable.ic_action_txt_file);
            }
            else {
                holder.ivFileType.setImageResource(R.drawable.ic_action_file);
            }
        } else {
            holder.ivFileType.setImageResource(R.drawable.ic_action_file);
        }

    }

    public void add(FileDetails item, int position) {
        // Inserts at position and notifies only that slot, so existing rows shift without a full
        // rebind. position must be between 0 and the current size.
        mFileDetails.add(position, item);
        notifyItemInserted(position);
    }
    public void notifyData(ArrayList<FileDetails> mFileDetails){
       // The logged size is read from the incoming list, so that list must not be null.
       Log.d("notifyData ",""+mFileDetails.size());
        // Replaces the reference instead of copying the list, so later changes to the caller's
        // list appear after a notify call.
        this.mFileDetails=mFileDetails;
        notifyDataSetChanged();
    }

    public void reloadList(ArrayList<FileDetails> mFileDetails) {
        // Appends to the current list without a notify call, so the new rows appear only after a
        // later refresh.
        this.mFileDetails.addAll(mFileDetails);
    }

    @Override
    public int getItemCount() {
        return mFileDetails.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvFileName;
        private ImageView ivFileType;
        public ViewHolder(View v) {
            super(v);

            // Only the container view takes clicks, so the view and id that onClick passes on
            // belong to that container.
            View ll_file_container = v.findViewById(R.id.ll_file_container);
            ll_file_container.setOnClickListener(this);

            tvFileName = (TextView) v.findViewById(R.id.tv_file_name);
            ivFileType = (ImageView) v.findViewById(R.id.iv_file_type);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }
}
