/*
 * Shows past loans as cards in a RecyclerView, each with the loan category, amount and outstanding
 * principal. Tapping a card opens a DialogPlus detail sheet. The constructor copies the caller's
 * entries into the adapter's own list, so later changes to the caller's list do not reach this
 * adapter. onCreateViewHolder inflates one adapter_previous_loan card per holder and GroupInfor
 * caches its views. onBindViewHolder fills those views and attaches the tap handler for that
 * position's item, and the dialog is built fresh on each tap.
 */
package galtenix.org.hrmselfservice.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.PreviousLoanData;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

public class PreviousLoanRVAdapter extends RecyclerView.Adapter<PreviousLoanRVAdapter.GroupInfor> {
    private ArrayList<PreviousLoanData> previousLoanData = new ArrayList<>();
    Activity mActivity;

    public PreviousLoanRVAdapter(Activity mActivity, ArrayList<PreviousLoanData> previousLoanData) {
        this.mActivity = mActivity;
        // addAll copies the elements into the list created at the field, and a null argument
        // throws here.
        this.previousLoanData.addAll(previousLoanData);
    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the card the parent's layout params without
        // attaching it, because RecyclerView attaches views itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_previous_loan, parent, false);
        return new GroupInfor(view);
    }

    @Override
    public void onBindViewHolder(final GroupInfor holder, int position) {
        // data is final so the click listener below captures exactly this item.
        final PreviousLoanData data = previousLoanData.get(position);
        ShowLogToast.ShowLog("getLoan_category-->" + data.getLoan_category());
        holder.tv_loan_type.setText(data.getLoan_category());
        holder.tv_loan_amount.setText(data.getLoan_amount());
        holder.tv_balance.setText(data.getPrinciple_outstanding());
        // Each bind replaces the card's listener, so a recycled holder opens the dialog for its
        // current item rather than the one it showed before.
        holder.cv_loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogPlus dialog = DialogPlus.newDialog(mActivity)
                        .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_open_history))
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogPlus, View view) {

                            }
                        })
                        .setExpanded(true)
                        .create();
                // These lookups search the dialog returned by create() above, so they must stay
                // after it.
                TextView tv_loan_start_date = (TextView) dialog.findViewById(R.id.tv_loan_start_date);
                TextView tv_loan_end_date = (TextView) dialog.findViewById(R.id.tv_loan_end_date);
                TextView tv_amount_paid = (TextView) dialog.findViewById(R.id.tv_amount_paid);
                TextView tv_status = (TextView) dialog.findViewById(R.id.tv_status);
                Button iv_cancel = (Button) dialog.findViewById(R.id.iv_cancel);

                tv_loan_start_date.setText(data.getLoan_applied_on());
                tv_loan_end_date.setText(data.getLoan_end_date());
                tv_amount_paid.setText(data.getLoan_amount());
                tv_status.setText(data.getStatus());

                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing closes only this dialog, and a new one is built on the next
                        // tap.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return previousLoanData == null ? 0 : previousLoanData.size();
    }

    /**
     * The holder finds its four views once, at creation, and binding only sets their contents.
     */
    public static class GroupInfor extends RecyclerView.ViewHolder {
        private TextView tv_loan_type, tv_loan_amount, tv_balance;
        CardView cv_loan;

        public GroupInfor(View view) {
            super(view);
            tv_loan_type = view.findViewById(R.id.tv_loan_type);
            tv_loan_amount = view.findViewById(R.id.tv_loan_amount);
            tv_balance = view.findViewById(R.id.tv_balance);
            cv_loan = view.findViewById(R.id.cv_loan);
        }
    }
}
