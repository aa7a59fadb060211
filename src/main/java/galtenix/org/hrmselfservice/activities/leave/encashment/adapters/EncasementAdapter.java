/*
 * Loads the user's leave encashment records from a remote endpoint and shows them as rows in a
 * RecyclerView. The constructor and each onReceveingUpdateEventTime call start a GET request built
 * from the stored auth token. On a 2xx response the "data" array is parsed into Encasement
 * objects, which replace the contents of the shared encasements list, and the adapter then
 * redraws. Binding styles each row by status, opens a DialogPlus detail sheet when the row's
 * details area is tapped, and passes whole-row taps to an optional EncasementListener. The 1xx,
 * 3xx, 4xx and 5xx callbacks and the IO error callback are empty, so they leave the list
 * unchanged.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.leave.encashment.contracts.EncasementListener;
import galtenix.org.hrmselfservice.activities.leave.encashment.contracts.UpdateSchedulerListener;
import galtenix.org.hrmselfservice.models.leave.Encasement;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

public class EncasementAdapter extends RecyclerView.Adapter<EncasementAdapter.EncasementViewHolder> implements UpdateSchedulerListener
{

    /**
     * Only read and written through getSelectedRow and setSelectedRow; binding does not use it.
     */
    private int selectedRow = 0;
    /**
     * One list object is kept for the adapter's lifetime and refilled in place, so the reference
     * returned by loadenchashMent sees later updates.
     */
    final List<Encasement> encasements = new ArrayList<>();
    private Context context;
    private EncasementListener encashmentListener;

    public EncasementAdapter(Context context)
    {
        this.context = context;
        // The first fetch starts here, so the list is empty and getItemCount returns 0 until a
        // response arrives.
        loadenchashMent();
    }

    @Override
    public EncasementViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row view itself.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.leave_encashment_status_record, parent, false);
        return new EncasementViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EncasementViewHolder holder, int position)
    {
        final Encasement encasement = encasements.get(position);

        // Only Rejected changes the view here, giving a rejected background and a visible reason
        // icon; other statuses restore the row's original styling.
        switch (encasement.getEncasementStatus())
        {
            case Rejected:
                holder.status.setBackgroundColor(ContextCompat.getColor(context, R.color.rejectedColor));
                holder.reason.setVisibility(View.VISIBLE);
                break;
            default:
                // Holders are recycled, so a holder last bound to a Rejected row would keep the
                // red background and the visible icon unless they are reset here. newDrawable
                // builds a fresh drawable from the saved state, so rows do not share one drawable
                // instance.
                holder.status.setBackgroundDrawable(holder.statusBackground == null ? null : holder.statusBackground.newDrawable());
                holder.reason.setVisibility(holder.reasonVisibility);
                break;
        }

        // The listener is set again on every bind and captures the record bound now, so a recycled
        // row's dialog shows its current record. A new dialog is built on each tap.
        holder.ll_display_leave_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogPlus dialog = DialogPlus.newDialog(context)
                        .setContentHolder(new ViewHolder(R.layout.fragment_encashment_details))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {

                    }
                })
                .setExpanded(true)
                .create();

                TextView dateApplied=(TextView)dialog.findViewById(R.id.dateApplied);
                TextView status=(TextView)dialog.findViewById(R.id.status);
                TextView account=(TextView)dialog.findViewById(R.id.account);
                TextView grossAmount=(TextView)dialog.findViewById(R.id.grossAmount);
                TextView days=(TextView)dialog.findViewById(R.id.numberOfDays);

                status.setText(" : " +encasement.getEncasementStatus().name());
                dateApplied.setText(" : " +encasement.getDate_applied());
                // A null payment mode shows "Not defined" without the " : " prefix, while a value
                // such as "Bank" shows " : Bank".
                account.setText(encasement.getPayment_mode()==null?"Not defined":" : " +encasement.getPayment_mode());
                grossAmount.setText(" : " +encasement.getAmountToEncash());
                days.setText(" : " + String.valueOf(encasement.getNumberOfDays()));
                dialog.show();
            }
        });

        // Taps inside ll_display_leave_details are taken by that child's own listener and open the
        // dialog. Taps elsewhere on the row go to the EncasementListener.
        holder.itemView.setOnClickListener(new EncasmentRecordClickedListener(encasement));
        holder.status.setText(encasement.getEncasementStatus().toString());
        holder.amount.setText(String.valueOf(encasement.getAmountToEncash()));
        holder.date.setText((encasement.getDate_applied()));
        holder.numberOfDaysApplied.setText(String.valueOf(encasement.getNumberOfDays()));
        // Shows a 1-based row number taken from the adapter position, not a record id, so position
        // 0 shows "1".
        holder.id.setText(String.valueOf(position + 1));

    }


    @Override
    public int getItemCount()
    {
        return encasements.size();
    }

    @Override
    public void onReceveingUpdateEventTime() {
        // Refetches the records. The visible list changes only when the new response parses
        // successfully.
        loadenchashMent();
    }

    /**
     * Holds the record that was bound to the row. The listener field is read at click time, so a
     * listener set after binding still receives clicks, and clicks do nothing while it is null.
     */
    private class EncasmentRecordClickedListener implements View.OnClickListener
    {

        private Encasement encasement;

        public EncasmentRecordClickedListener(Encasement encasement)
        {
            this.encasement = encasement;
        }

        @Override
        public void onClick(View v)
        {
            if (encashmentListener != null)
            {
                encashmentListener.onEncashmentClicked(encasement, v);
            }
        }
    }

    /**
     * statusBackground and reasonVisibility are captured from the freshly inflated layout, before
     * any bind changes them. They are the defaults that non-Rejected rows get back.
     */
    protected class EncasementViewHolder extends RecyclerView.ViewHolder
    {

        TextView status, id, amount, date,numberOfDaysApplied;
        CircleImageView reason;
        LinearLayout ll_display_leave_details;
        Drawable.ConstantState statusBackground;
        int reasonVisibility;

        public EncasementViewHolder(View itemView)
        {
            super(itemView);
            status = (TextView) itemView.findViewById(R.id.status);
            id = (TextView) itemView.findViewById(R.id.row_id);
            amount = (TextView) itemView.findViewById(R.id.amount);
            date = (TextView) itemView.findViewById(R.id.date_applied);
            reason = (CircleImageView)itemView.findViewById(R.id.reason);
            statusBackground = status.getBackground() == null ? null : status.getBackground().getConstantState();
            reasonVisibility = reason.getVisibility();
            ll_display_leave_details = (LinearLayout) itemView.findViewById(R.id.ll_display_leave_details);
            numberOfDaysApplied = (TextView)itemView.findViewById(R.id.daysCount);
        }
    }

    /**
     * Returns the shared list at once, before the request completes, so callers see the old
     * contents until the 2xx callback refills it. If no token is stored, the literal text "null"
     * is appended to the endpoint.
     */
    public List<Encasement> loadenchashMent() {


        String token = Preferences.readAuthToken(context, "auth_token", "null");
        String query = ApiConstants.LEAVE_ENCASHMENT + token;
        NetworkConnection.makeAGetRequest(query, null, new OnReceivingResult() {
            @Override
            public void onErrorResult(IOException exception) {

            }

            @Override
            public void onReceiving100SeriesResponse(RemoteResponse response) {

            }

            @Override
            public void onReceiving200SeriesResponse(RemoteResponse response) {
                // Inside the anonymous callback, this refers to the OnReceivingResult object, not
                // the adapter.
                synchronized (this) {
                    final int i = encasements.size();
                    // Cleared only after parsing succeeds. If "data" is missing or any element
                    // fails to parse, the list and the view stay as they were.
                    JSONObject JO = response.getMessangeAsJSON();
                    try {
                        JSONArray jsonArray = JO.getJSONArray("data");
                        List<Encasement> encashments = new ArrayList<>();
                        for (int e = 0; e < jsonArray.length(); e++) {
                            // Each element is serialised back to a JSON string and parsed by
                            // Encasement.createEncashmentFrom.
                            Encasement encasement = Encasement.createEncashmentFrom(jsonArray.getJSONObject(e).toString());
                            encashments.add(encasement);
                            ShowLogToast.ShowLog("encasement-->" + encasement);
                        }
                        // Clearing and refilling keeps the same list object. The whole dataset is
                        // reported as changed because any record may differ.
                        encasements.clear();
                        encasements.addAll(encashments);
                        EncasementAdapter.this.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both success and a failed parse, so it logs whichever list is
                    // current.
                    for (Encasement encasement : encasements) {
                        Log.e("encashemnt", encasement.toString());
                    }
                }
            }

            @Override
            public void onReceiving300SeriesResponse(RemoteResponse response) {

            }

            @Override
            public void onReceiving400SeriesResponse(RemoteResponse response) {

            }

            @Override
            public void onReceiving500SeriesResponse(RemoteResponse response) {

            }
        });
        return encasements;
    }

    /**
     * Passing null is allowed, and whole-row taps then do nothing.
     */
    public void setEncashmentListener(EncasementListener encashmentListener) {
        this.encashmentListener = encashmentListener;
    }
    public int getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }
}
