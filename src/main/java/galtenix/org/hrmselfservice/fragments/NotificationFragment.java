/*
 * Fills two parallel lists from HRMSDBHandler each time the view is created. items holds the typed
 * rows that HetorogeneousRecyclerViewAdapter draws; all holds plain title, content and date rows
 * for the "View all" dialog. Both start with a welcome, then one entry per leave-history row, then
 * one per event, so they hold the same entries in the same order. newInstance stores a page index
 * and a title, and only the title is read here.
 */
package galtenix.org.hrmselfservice.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.HetorogeneousRecyclerViewAdapter;
import galtenix.org.hrmselfservice.adapters.NotificationsDialogAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.Events;
import galtenix.org.hrmselfservice.models.LeaveHistory;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.models.notifications.Introduction;
import galtenix.org.hrmselfservice.models.notifications.LeaveNotification;
import galtenix.org.hrmselfservice.models.notifications.NotificationsDialog;
import galtenix.org.hrmselfservice.models.notifications.taskNotification;

/**
 * A page of home's notification pager: a welcome, the user's leave requests and the company
 * events from the local tables. The list shows the first rows; "View all" lists every one.
 */
public class NotificationFragment extends Fragment {

    /**
     * Both lists are cleared and refilled in place, never replaced, so the adapters built from
     * them keep pointing at the current rows.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<NotificationsDialog> all = new ArrayList<>();

    public static Fragment newInstance(int page, String title) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putInt("index", page);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_notification_title)).setText(getArguments().getString("title"));
        // The lists are filled before the adapter is created, so the first layout already has
        // every row.
        loadNotifications();
        RecyclerView rv_notifications = (RecyclerView) view.findViewById(R.id.rv_notifications);
        rv_notifications.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_notifications.setAdapter(new HetorogeneousRecyclerViewAdapter(items));
        view.findViewById(R.id.btn_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a fresh ListView and dialog, fed from all as it stands at that
                // moment.
                ListView list = new ListView(getActivity());
                list.setAdapter(new NotificationsDialogAdapter(getActivity(), all));
                new AlertDialog.Builder(getActivity()).setTitle(R.string.notifications).setView(list)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    private void loadNotifications() {
        items.clear();
        all.clear();
        HRMSDBHandler db = new HRMSDBHandler(getActivity());
        List<UserProfile> profiles = db.getUserProfile();
        // With no profile row, name and department stay empty; when there are several, only the
        // first one is used.
        String name = "";
        String department = "";
        if (!profiles.isEmpty()) {
            name = profiles.get(0).getFirst_name() + " " + profiles.get(0).getLast_name();
            department = profiles.get(0).getDepartment();
        }
        // trim strips whitespace at either end of the formatted header, which an empty name can
        // leave behind.
        String welcome = getString(R.string.welcome_header, name).trim();
        items.add(new Introduction(welcome, getString(R.string.welcome_content), R.drawable.ic_launcher));
        // The welcome has no date, so its dialog row gets an empty one.
        all.add(new NotificationsDialog(welcome, getString(R.string.welcome_content), ""));
        for (LeaveHistory leave : db.getLeaveHistory()) {
            String content = getString(R.string.leave_notification, leave.getLeave_name(), leave.getApplied_from(), leave.getApplied_to());
            // Every leave row shows the profile's name and department, not anything stored with
            // the leave itself.
            items.add(new LeaveNotification(name, department, content, leave.getRequest_on(), R.drawable.ic_leave_annual));
            all.add(new NotificationsDialog(leave.getLeave_name(), content, leave.getRequest_on()));
        }
        for (Events event : db.getEvent()) {
            items.add(new taskNotification(event.getEvent_title(), event.getStart_time(), event.getVenue(), R.drawable.ic_action_bell));
            // For events, the dialog row puts the venue in the content slot and the start time in
            // the date slot.
            all.add(new NotificationsDialog(event.getEvent_title(), event.getVenue(), event.getStart_time()));
        }
    }
}
