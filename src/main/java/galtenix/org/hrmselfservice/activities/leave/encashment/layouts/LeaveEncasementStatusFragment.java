/*
 * Shows the user's leave encashment records in a list and opens a bottom sheet for the record the
 * user taps, from which its payment method can be updated or the record cancelled. onCreateView
 * builds the list, hooks its adapter into UpdateSchedular and sets the adapter's click listener. A
 * click builds a BottomSheetDisplayUpdater over the shared sheet views, wires its update and
 * cancel buttons to UpdateEncashementRecord or DeleteEncashementRecord, fills the fields and
 * expands the sheet. Each record class calls startedUpdating on its listeners, posts a JSON body
 * to the leave encashment resource, then calls finishedUpdating with the response, or with null on
 * an IOException. The progress bar and sheet state follow those two callbacks.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.layouts;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.leave.encashment.adapters.EncasementAdapter;
import galtenix.org.hrmselfservice.activities.leave.encashment.contracts.CancelEncashementListener;
import galtenix.org.hrmselfservice.activities.leave.encashment.contracts.EncasementListener;
import galtenix.org.hrmselfservice.activities.leave.encashment.contracts.EncashmentUpdateEventListener;
import galtenix.org.hrmselfservice.activities.leave.encashment.contracts.EncashmentUpdateListener;
import galtenix.org.hrmselfservice.activities.leave.module_utility.ApiUrlHelper;
import galtenix.org.hrmselfservice.activities.leave.module_utility.UpdateSchedular;
import galtenix.org.hrmselfservice.fragments.leave.LeaveEncashmentFragment;
import galtenix.org.hrmselfservice.models.leave.Encasement;
import galtenix.org.hrmselfservice.models.leave.EncasementStatus;
import galtenix.org.hrmselfservice.models.leave.EncashmentMethod;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.utils.ApiConstants;

public class LeaveEncasementStatusFragment extends Fragment {

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    /**
     * Created anew in each onCreateView; the same reference is added to UpdateSchedular there and
     * removed in onDestroyView, so this field must not be reassigned between the two calls.
     */
    private EncasementAdapter encasementAdapter;
    /**
     * Holds the instance handed out by getInstance(). It is cleared when that instance is destroyed.
     */
    private static LeaveEncasementStatusFragment leaveEncasementStatusFragment;
    /**
     * Empty-list label, toggled by the data observer registered in onCreateView.
     */
    TextView textView;

    FloatingActionButton fb_backpress;
    RelativeLayout editEncashment;
    LinearLayout encashment;
    TextView details, edit;
    /**
     * Sheet container whose children each BottomSheetDisplayUpdater looks up again; the views are
     * shared, so state left by one click stays until the next update() resets it.
     */
    LinearLayout llBottomSheet;
    /**
     * Expanded when a record is clicked and hidden when a cancel request finishes.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.leave_encashment_status, container, false);
        edit = (TextView) view.findViewById(R.id.edit);
        details = (TextView) view.findViewById(R.id.details);
        llBottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet);
        editEncashment= (RelativeLayout) llBottomSheet.findViewById(R.id.editEncashment);
        fb_backpress = (FloatingActionButton) view.findViewById(R.id.fb_backpress);
        encashment = (LinearLayout) llBottomSheet.findViewById(R.id.encashment);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the sheet's layout
        // params carry a BottomSheetBehavior, typically as a child of a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        // Must run after fb_backpress is found above, or setting its listener fails on a null
        // view.
        onClick();
        textView = (TextView) view.findViewById(R.id.noEncasementFound);
        recyclerView = (RecyclerView) view.findViewById(R.id.loanStatus);
        encasementAdapter = new EncasementAdapter(getContext());
        recyclerView.setAdapter(encasementAdapter);
        // Each onCreateView adds the new adapter as a scheduler listener and then calls init();
        // onDestroyView takes it out again.
        UpdateSchedular.addUpdateScedularListener(encasementAdapter);
        UpdateSchedular.init();
        encasementAdapter.setEncashmentListener(new EncashmentRecordClickEventlListener());
        // Only onChanged is overridden, so the label is refreshed on notifyDataSetChanged but not
        // on item-range notifications. With 0 items the label is VISIBLE; with 3 it is INVISIBLE
        // and still keeps its layout space.
        encasementAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (encasementAdapter.getItemCount() > 0)
                    textView.setVisibility(View.INVISIBLE);
                else
                    textView.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }
     /**
      * Wires only the floating back button; the sheet's buttons are wired per click by
      * BottomSheetDisplayUpdater.
      */
     void onClick() {

        fb_backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this screen for the fragment returned by
                // LeaveEncashmentFragment.getInstance().
                Fragment fragment = LeaveEncashmentFragment.getInstance();
                loadFragment(fragment);
            }



        });
    }

    /**
     * Replaces whatever is in R.id.container and adds the transaction to the back stack, so Back
     * returns here. getActivity() must be non-null, so this is only called while the fragment is
     * attached.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    /**
     * This is a lazy singleton, so calls return the same fragment instance until it is destroyed.
     */
    public static synchronized Fragment getInstance() {
        // Shares the class lock with the block in onDestroy, so a check-and-create here cannot
        // interleave with the clearing there.
        if (leaveEncasementStatusFragment == null) {
            leaveEncasementStatusFragment = new LeaveEncasementStatusFragment();
        }
        return leaveEncasementStatusFragment;
    }

    @Override
    public void onDestroyView() {
        // Removed before super so the scheduler stops pushing changes into an adapter whose
        // RecyclerView is being torn down; this pairs with the add in onCreateView.
        UpdateSchedular.removeUpdateScedularListener(encasementAdapter);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (LeaveEncasementStatusFragment.class) {
            // The identity check keeps a destroyed older instance from clearing a newer one that
            // getInstance has handed out since.
            if (leaveEncasementStatusFragment == this)
                leaveEncasementStatusFragment = null;
        }
    }
    /**
     * Inner class, not static, so it can reach the fragment's getContext() for the URL and toasts.
     * The click handler creates one per update click, so its listener list does not grow across
     * clicks.
     */
    public class UpdateEncashementRecord {
        /**
         * Listeners are notified in the order they were added; add() skips nulls.
         */
        List<EncashmentUpdateListener> encashmentUpdateListeners = new ArrayList<>();

        public void addEncashmentListener(EncashmentUpdateListener encashmentUpdateListener) {
            if (encashmentUpdateListener != null) {
                encashmentUpdateListeners.add(encashmentUpdateListener);
            }
        }

        /**
         * Notifies listeners synchronously before the request is sent, then once more when a
         * result arrives. The record's encashment method must be set; the update button handler
         * sets it from the spinner just before this call.
         */
        public void update(Encasement encasement) {
            for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners)
                encashmentUpdateListener.startedUpdating(encasement);

            JSONObject jsonObject = new JSONObject();
            // JSONObject.put throws only for a null key or a non-finite number. Keys put before
            // such a failure are still sent, because the request below runs regardless.
            try {
                jsonObject.put("action", "u");
                jsonObject.put("amount_To_Encash", encasement.getAmountToEncash());
                jsonObject.put("payment_mode", encasement.getEncashmentMethod().name());
                jsonObject.put("encashment_id", encasement.getEncashment_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // All five status-class callbacks forward the response unchanged, so listeners must
            // inspect the RemoteResponse themselves to tell success from a 4xx or 5xx reply.
            NetworkConnection.makeAPostRequest(ApiUrlHelper.withApiUrl(getContext(), ApiConstants.LEAVE_ENCASHEMENT_RESOURCE), jsonObject.toString(), null, new OnReceivingResult() {
                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                }

                // A null passed to finishedUpdating marks a transport failure as distinct from any
                // HTTP reply. The toast is skipped if the fragment has already detached.
                @Override
                public void onErrorResult(IOException exception) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), "Request failed", Toast.LENGTH_SHORT).show();
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(null);
                    }
                }
            });
        }
    }

    /**
     * Same shape as UpdateEncashementRecord, but the body carries action "d" and only the id, and
     * each HTTP reply is also logged after the listeners run.
     */
    public class DeleteEncashementRecord {
        List<EncashmentUpdateListener> encashmentUpdateListeners = new ArrayList<>();

        public void addEncashmentListener(EncashmentUpdateListener encashmentUpdateListener) {
            if (encashmentUpdateListener != null) {
                encashmentUpdateListeners.add(encashmentUpdateListener);
            }
        }

        /**
         * Despite its name this sends the delete request; the payload needs only the record's id.
         */
        public void update(Encasement encasement) {
            for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners)
                encashmentUpdateListener.startedUpdating(encasement);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "d");
                jsonObject.put("encashment_id", encasement.getEncashment_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetworkConnection.makeAPostRequest(ApiUrlHelper.withApiUrl(getContext(), ApiConstants.LEAVE_ENCASHEMENT_RESOURCE), jsonObject.toString(), null, new OnReceivingResult() {
                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                    // Logging runs after the listeners, so anything a listener throws skips the
                    // log for that reply.
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(remoteResponse);
                    }
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                // The error path notifies listeners with null and, unlike the HTTP callbacks, does
                // not log.
                @Override
                public void onErrorResult(IOException exception) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), "Request failed", Toast.LENGTH_SHORT).show();
                    for (EncashmentUpdateListener encashmentUpdateListener : encashmentUpdateListeners) {
                        encashmentUpdateListener.finishedUpdating(null);
                    }
                }
            });
        }
    }

    /**
     * Binds one Encasement to the views inside the sheet. A new instance is made per record click;
     * because setOnClickListener replaces the previous listener, only the latest instance's
     * buttons respond.
     */
    class BottomSheetDisplayUpdater {
        private View view;

        /**
         * The given view must already contain every id looked up in initView, which runs at once
         * and wires the buttons.
         */
        BottomSheetDisplayUpdater(View view) {
            this.view = view;

            initView();
        }

        /**
         * The record last passed non-null to update(); both button handlers act on it.
         */
        private Encasement encasement;
        private TextView dateApplied;
        private TextView numberOfDaysApplied;
        private TextView status;
        private TextView grossAmount;
        private TextView commentGiven;
        private TextView paymentmethod;
        private TextView edit;
        private Spinner paymentMethodspinner;
        private Button updateEncashment, cancelEnchashment;
        private ProgressBar progressBarUpdating, updatingProgress;

        /**
         * A null record is ignored and the fields keep their previous text. Values get a " : "
         * prefix, except a null payment mode, which shows "Not defined" without it; a mode of
         * "Bank" shows " : Bank".
         */
        public void update(Encasement encasement) {

            if (encasement != null) {
                this.encasement = encasement;
                // Requires a non-null status, since name() is called on it.
                status.setText(" : " + encasement.getEncasementStatus().name());
                dateApplied.setText(" : " + encasement.getDate_applied());
                paymentmethod.setText(encasement.getPayment_mode() == null ? "Not defined" : " : " + encasement.getPayment_mode());
                grossAmount.setText(" : " + encasement.getAmountToEncash());
                numberOfDaysApplied.setText(" : " + String.valueOf(encasement.getNumberOfDays()));
                hideViewForApprovedEncashment(encasement);
            }
        }
        /**
         * Approved and Rejected records lose the cancel button (GONE, taking no space) and the
         * edit control; any other status restores both. The else branch is needed because the
         * views are shared, so a previously shown approved record would otherwise leave them
         * hidden.
         */
        private void hideViewForApprovedEncashment(Encasement encasement) {
            if (encasement.getEncasementStatus() == EncasementStatus.Approved
                    || encasement.getEncasementStatus() == EncasementStatus.Rejected) {
                cancelEnchashment.setVisibility(View.GONE);
                edit.setEnabled(false);


            } else {
                cancelEnchashment.setVisibility(View.VISIBLE);
                edit.setEnabled(true);

            }
        }

        private void initView() {
            dateApplied = (TextView) view.findViewById(R.id.dateApplied);
            numberOfDaysApplied = (TextView) view.findViewById(R.id.numberOfDays);
            grossAmount = (TextView) view.findViewById(R.id.grossAmount);
            status = (TextView) view.findViewById(R.id.status);
            commentGiven = (TextView) view.findViewById(R.id.comment);
            paymentmethod = (TextView) view.findViewById(R.id.account);
            paymentMethodspinner = (Spinner) view.findViewById(R.id.paymentMethodspinner);
            // A fresh adapter per instance; the spinner's selection starts from position 0 each
            // time a record is opened.
            paymentMethodspinner.setAdapter(new PayMentmethodSpinnerAdapter());
            cancelEnchashment = (Button) view.findViewById(R.id.cancelEnchashment);
            edit= (TextView) view.findViewById(R.id.edit);
            updatingProgress = (ProgressBar) view.findViewById(R.id.updatingProgress);
            updateEncashment = (Button) view.findViewById(R.id.updateBtn);
            progressBarUpdating = (ProgressBar) view.findViewById(R.id.progressBarUpdating);

            // Each instance re-registers these, replacing the listeners set by the sheet shown for
            // the previous click.
            updateEncashment.setOnClickListener(new UpdateEncashementListenerEventClicked());
            cancelEnchashment.setOnClickListener(new CancelActionEvent());

        }

        private class UpdateEncashementListenerEventClicked implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Sends the record last passed to update(), with the payment method picked in the
                // sheet. Before any non-null update() this is null.
                encasement.setEncashmentMethod((EncashmentMethod) paymentMethodspinner.getSelectedItem());
                for (EncashmentUpdateEventListener encashmentUpdateEventListener : updateEncashementEventListeners) {
                    encashmentUpdateEventListener.onUpdateEcashment(encasement);
                }
            }
        }

        /**
         * Unlike the record classes, these add methods do not skip null listeners.
         */
        private List<CancelEncashementListener> cancelEncashementListeners = new ArrayList<>();
        private List<EncashmentUpdateEventListener> updateEncashementEventListeners = new ArrayList<>();

        public void addCancelEncashmentListener(CancelEncashementListener cancelEncashementEventListener) {
            cancelEncashementListeners.add(cancelEncashementEventListener);
        }

        public void addUpdateEncashmentListener(EncashmentUpdateEventListener updateEncashementEventListener) {
            updateEncashementEventListeners.add(updateEncashementEventListener);
        }

        private class CancelActionEvent implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                cancelListener();
            }

            private void cancelListener() {
                for (CancelEncashementListener cancelEncashementListener : cancelEncashementListeners) {
                    cancelEncashementListener.onCancelEcashment(encasement);
                }
            }
        }

        /**
         * The Boolean is unboxed, so passing null throws NullPointerException. INVISIBLE keeps the
         * bar's layout space so the sheet does not shift while a request runs.
         */
        public void bottomViewActionTakingPlace(Boolean action) {
            if (action)
                updatingProgress.setVisibility(View.VISIBLE);
            else
                updatingProgress.setVisibility(View.INVISIBLE);
        }

        /**
         * Lists every EncashmentMethod in enum declaration order. The observer methods do nothing
         * because the list never changes after construction.
         */
        private class PayMentmethodSpinnerAdapter implements SpinnerAdapter {

            /**
             * Arrays.asList gives a fixed-size list backed by the values() array.
             */
            private List<EncashmentMethod> encashmentMethod = Arrays.asList(EncashmentMethod.values());
            TextView textView, textView1;

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            /**
             * Open-list rows use spinner_drop_down, while getView uses spinner_drop_down_row for
             * the collapsed selection. A recycled convertView is reused and only its text is
             * reset.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows take their context from the spinner they are shown in.
                    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                    convertView = layoutInflater.inflate(R.layout.spinner_drop_down, parent, false);
                }
                textView = (TextView) convertView.findViewById(R.id.selected);
                textView.setText(encashmentMethod.get(position).toString());
                return convertView;
            }

            @Override
            public int getCount() {
                return encashmentMethod.size();
            }

            @Override
            public Object getItem(int position) {
                return encashmentMethod.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The id is the position, matching hasStableIds returning false.
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Same rule as the drop-down rows: the context comes from the spinner.
                    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                    convertView = layoutInflater.inflate(R.layout.spinner_drop_down_row, parent, false);
                }
                textView1 = (TextView) convertView.findViewById(R.id.selected);
                textView1.setText(encashmentMethod.get(position).toString());
                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        }
    }

    /**
     * The adapter calls onEncashmentClicked with the tapped record; each call builds the sheet's
     * controller and its request pipelines.
     */
    class EncashmentRecordClickEventlListener implements EncasementListener {

        @Override
        public void onEncashmentClicked(Encasement encasement, View view) {
            // Declared final so the anonymous listeners below can reach this instance's progress
            // bar when requests start and finish.
            final BottomSheetDisplayUpdater bottomSheetDisplayUpdater = new BottomSheetDisplayUpdater(llBottomSheet);
            bottomSheetDisplayUpdater.addUpdateEncashmentListener(new EncashmentUpdateEventListener() {
                @Override
                public void onUpdateEcashment(Encasement encasement) {
                    // A new record object per click keeps one listener per request, so the
                    // progress bar is toggled once each way.
                    UpdateEncashementRecord updateEncashementRecord = new UpdateEncashementRecord();
                    updateEncashementRecord.addEncashmentListener(new EncashmentUpdateListener() {
                        @Override
                        public void startedUpdating(Encasement encasement) {
                            bottomSheetDisplayUpdater.bottomViewActionTakingPlace(true);
                        }

                        @Override
                        public void finishedUpdating(RemoteResponse remoteResponse) {
                            // Shows the raw JSON body of any HTTP reply. The null case is skipped
                            // because the error path has already shown its own toast.
                            if (remoteResponse != null && getContext() != null)
                                Toast.makeText(getContext(), remoteResponse.getJSONObjectResponse().toString(),
                                        Toast.LENGTH_SHORT).show();
                            bottomSheetDisplayUpdater.bottomViewActionTakingPlace(false);
                        }
                    });
                    updateEncashementRecord.update(encasement);
                }

            });
            bottomSheetDisplayUpdater.addCancelEncashmentListener(new CancelEncashementListener() {
                @Override
                public void onCancelEcashment(Encasement encasement) {
                    DeleteEncashementRecord deleteEncashementRecord = new DeleteEncashementRecord();
                    deleteEncashementRecord.addEncashmentListener(new EncashmentUpdateListener() {
                        @Override
                        public void startedUpdating(Encasement encasement) {
                            bottomSheetDisplayUpdater.bottomViewActionTakingPlace(true);
                        }

                        @Override
                        public void finishedUpdating(RemoteResponse remoteResponse) {
                            // Hides the sheet on every result, including a transport failure, so
                            // the user sees the list again either way.
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                            bottomSheetDisplayUpdater.bottomViewActionTakingPlace(false);

                        }
                    });
                    deleteEncashementRecord.update(encasement);


                }
            });
            // Fields are filled before expanding so the sheet does not open with the previous
            // record's values.
            bottomSheetDisplayUpdater.update(encasement);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // setPeekHeight takes pixels, so the collapsed height varies in dp across screen
            // densities.
            bottomSheetBehavior.setPeekHeight(340);
        }
    }
}
