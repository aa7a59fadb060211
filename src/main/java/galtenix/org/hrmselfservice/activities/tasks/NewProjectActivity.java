/*
 * Collects a new project's title and description, lets the user pick participants and a
 * member-permission option, and stores the project in the local tasks database. A tap on the
 * create button validates the form, opens the database, inserts one record and closes the screen.
 * A tap on the add-members row opens a dialog whose onComplete callback appends to teamList and
 * redraws the participant list. validateSubmission must run before the insert because it fills
 * ptitle and pDescription, which submitProject then reads.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.tasks.ParticipantsRecyclerAdapter;
import galtenix.org.hrmselfservice.database.datasource.ProjectsDataSource;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.fragments.taskfragments.AddParticipantsDialogFragment;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Team;

public class NewProjectActivity extends AppCompatActivity implements AddParticipantsDialogFragment.OnCompleteListener,
        View.OnClickListener {
    private EditText etProjectTitle, etProjectDescrpition;
    private Button btnCreateProject;
    private RadioButton allow_permissions, restrict_permissions;
    private RadioGroup permissions_radio_group;
    private ParticipantsRecyclerAdapter participantsRecyclerAdapter;
    private LinearLayout llAddMembers;
    public ProgressDialog mProgressDialog;
    private RecyclerView rvMembers;
    private TextView tvAllowPermissions;
    Context context;
    private Toolbar toolbar;
    /**
     * Participants chosen so far, in the order the dialog reported them; the list only grows and
     * is handed whole to each new adapter.
     */
    private ArrayList<Team> teamList = new ArrayList<>();
    private ProgressDialog pDialog;
    /**
     * Filled by validateSubmission and read by submitProject, so they hold the text as of the last
     * validation.
     */
    private String ptitle;
    private String pDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project2);
        context = this;
        setupActionBar();
        initUI();
    }

    private void setupActionBar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initUI() {


        pDialog = new ProgressDialog(context);


        etProjectTitle = (EditText) findViewById(R.id.editTextProjectTitle);
        etProjectDescrpition = (EditText) findViewById(R.id.editTextProjectDescription);
        permissions_radio_group = (RadioGroup) findViewById(R.id.rg_member_permissions);


        allow_permissions = (RadioButton) findViewById(R.id.allow_permissions);
        restrict_permissions = (RadioButton) findViewById(R.id.restrict_permissions);
        tvAllowPermissions = (TextView) findViewById(R.id.tv_permissions);
        llAddMembers = (LinearLayout) findViewById(R.id.ll_add_members);

        findViewById(R.id.btnCreateProject).setOnClickListener(this);
        llAddMembers.setOnClickListener(this);


        // Restrict is the default choice; it is checked before the listener below is attached, so
        // this first check does not run the listener and the hint's starting visibility comes from
        // the layout.
        restrict_permissions.setChecked(true);

        permissions_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Shows the permissions hint only while allow is selected and hides it when
                // restrict is chosen; any other id leaves it unchanged.
                switch (checkedId) {
                    case R.id.allow_permissions:
                        tvAllowPermissions.setVisibility(View.VISIBLE);
                        break;
                    case R.id.restrict_permissions:
                        tvAllowPermissions.setVisibility(View.GONE);
                        break;
                }
            }
        });

        rvMembers = (RecyclerView) findViewById(R.id.recycler_view_participants);
        rvMembers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMembers.setHasFixedSize(true);
    }

    /**
     * Checks both fields rather than stopping at the first failure, so an empty title and an empty
     * description each show their own error at once, and a field that passes has any earlier error
     * cleared. Whitespace-only text counts as filled, since only null or zero-length text is
     * empty.
     */
    private boolean validateSubmission() {

        boolean valid = true;

        ptitle = etProjectTitle.getText().toString();
        if (TextUtils.isEmpty(ptitle)) {
            etProjectTitle.setError("Required.");
            valid = false;
        } else {
            etProjectTitle.setError(null);
        }
        pDescription = etProjectDescrpition.getText().toString();
        if (TextUtils.isEmpty(pDescription)) {
            etProjectDescrpition.setError("Required.");
            valid = false;
        } else {
            etProjectDescrpition.setError(null);
        }




        return valid;
    }

    public void submitProject() {
        if (!validateSubmission()) {
            return;
        }

        // The dialog is shown only after validation passes, so a rejected form never opens one.
        showProgressDialog();

        try{
            // A fresh helper and writable database are opened for this one save and closed after
            // the insert.
            SQLiteDatabase mDatabase = new TasksDbHelper(this).getWritableDatabase();
            ProjectsDataSource mDataSource = new ProjectsDataSource(mDatabase);
            List<Projects> mProjectList = mDataSource.read();

            Projects mProjectsModel = null;

            // Each new project is added beside those already stored.
            mProjectsModel = new Projects(System.currentTimeMillis(), ptitle, pDescription, "Sample User", "2:20 pm", "#FF3357", 90.0F, "");
            mDataSource.insert(mProjectsModel);
            mDatabase.close();
            hideProgressDialog();
            // After a successful insert the screen closes; on failure it stays open with the typed
            // input so the user can try again.
            NewProjectActivity.this.finish();
        }catch(Exception e){
            e.printStackTrace();
            hideProgressDialog();
            Toast.makeText(context, "Could not save project.", Toast.LENGTH_SHORT).show();
        }

    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key, and the event is reported as
            // handled.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onComplete(String memberName, int memberImage) {
        teamList.add(new Team(memberName, memberImage));
        setupParticipants(teamList);
    }

    /**
     * Builds a new adapter over the whole list on every call instead of updating the old one, then
     * aims the insert notice and the scroll at the last index: after the third member, size 3
     * gives index 2. When called from onComplete the list holds at least one item, so the index is
     * never negative.
     */
    public void setupParticipants(ArrayList<Team> teamList) {

        participantsRecyclerAdapter = new ParticipantsRecyclerAdapter(
                teamList,
                new ParticipantsRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Team participant) {
                    }
                },
                R.layout.team_images_recyclerview_item_horizontal);

        rvMembers.setAdapter(participantsRecyclerAdapter);
        participantsRecyclerAdapter.notifyItemInserted(teamList.size() - 1);
        rvMembers.smoothScrollToPosition(teamList.size() - 1);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btnCreateProject:
                submitProject();
                break;
            case R.id.ll_add_members:
                // Each tap creates and shows a new dialog; the chosen member comes back through
                // onComplete.
                AddParticipantsDialogFragment addParticipantsDialogFragment = new AddParticipantsDialogFragment();
                addParticipantsDialogFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Each call creates a new dialog and replaces mProgressDialog, so hideProgressDialog reaches
     * only the most recent one.
     */
    public void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.saving_details));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog has been made yet or it is already dismissed, so both the
     * success and the failure path of submitProject can call it.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
