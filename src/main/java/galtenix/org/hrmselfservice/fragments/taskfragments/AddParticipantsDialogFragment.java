/*
 * Lets the user pick one team member from a built-in list that the search box narrows, and reports
 * the choice to the host activity. onAttach stores the activity as the listener, and setupDialog
 * builds the view, fills the adapter from getTeam and links the search box to the adapter's
 * filter. A row tap sends that member's name and image resource id to the listener and closes the
 * dialog. The lifecycle runs onAttach before setupDialog, so the listener is set before any row
 * can be tapped.
 */
package galtenix.org.hrmselfservice.fragments.taskfragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.ImageNameRecyclerAdapter;
import galtenix.org.hrmselfservice.models.tasks.Team;

public class AddParticipantsDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private EditText etSearchFilter;
    List<Team> teamArrayList = new ArrayList<>();
    private RecyclerView teamRecyclerView;
    private ImageNameRecyclerAdapter teamAdapter;
    /**
     * Set once in onAttach. The row-tap callback calls it without a null check.
     */
    private OnCompleteListener mListener;


    public interface OnCompleteListener{
        public void onComplete(String tvTeamMemberName, int tvTeamMemberImage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement OnCompleteListener, the cast fails and the
            // exception is thrown again, naming the activity, so the crash shows which host is
            // missing it.
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before content is set. Content is set later in setupDialog, so
        // calling it here removes the title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.dialog_fragment_add_participant, null);
        // A tap outside closes this picker; SelectProjectDialog turns that off.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Handler handler = new Handler();

        Runnable dismissDialog = new Runnable() {
            @Override
            public void run() {
            }
        };

        long delay = 6000;
        handler.postDelayed(dismissDialog, delay);

        // Get the widget references from the dialog layout
        teamRecyclerView =dialog.findViewById(R.id.rv_team);

        teamRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        teamRecyclerView.setHasFixedSize(true);

        etSearchFilter = dialog.findViewById(R.id.search_filter);

        etSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit sends the whole current text, not just the changed characters, to the
                // adapter's filter. teamAdapter is assigned later in this method, but it is set
                // before the dialog can take any typing.
                teamAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // getTeam returns a new list on each call, so the adapter owns this copy.
        ArrayList<Team> team = getTeam();
        teamAdapter = new ImageNameRecyclerAdapter(team, new ImageNameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Team item) {
                String tvTeamMemberName = item.getTvTeamMemberName();
                int tvTeamMemberImage = item.getTvTeamMemberImage();
                // The listener is told before dismiss, so the host gets the name and image id
                // while the dialog still exists.
                mListener.onComplete(tvTeamMemberName, tvTeamMemberImage);
                dialog.dismiss();
            }
        }, R.layout.team_images_recyclerview_item_horizontal);

        teamRecyclerView.setAdapter(teamAdapter);
    }

    /**
     * Builds a new list of five members, all with the same profile drawable, so callers may change
     * it freely.
     */
    public static ArrayList<Team> getTeam() {
        ArrayList<Team> team = new ArrayList<>();
        team.add(new Team("Alex Rivers", R.drawable.ic_profile));
        team.add(new Team("Dana Brooks", R.drawable.ic_profile));
        team.add(new Team("Chris Hale", R.drawable.ic_profile));
        team.add(new Team("Sam Porter", R.drawable.ic_profile));
        team.add(new Team("Jordan Lee Vance", R.drawable.ic_profile));
        return  team;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Get the related item from the adapter on what item you have clicked
        Team elements = teamAdapter.getItem(position);
        int teammemberImage = elements.getTvTeamMemberImage();
        String teamMemberName = elements.getTvTeamMemberName();
    }

    /**
     * Keeps only members whose name equals the text exactly and with matching case. For example
     * "Dana" matches nothing; only the full "Dana Brooks" would match. The result replaces the
     * adapter's list through updateList.
     */
    void filter(String text){
        ArrayList<Team> temp = new ArrayList<>();
        for(Team d: teamArrayList){
            if(d.getTvTeamMemberName().equals(text)){
                temp.add(d);
            }
        }
        //update recyclerview
        teamAdapter.updateList(temp);
    }

}
