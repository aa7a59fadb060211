/*
 * Sets up a toolbar with Up and a vertical list of the team members returned by
 * AddParticipantsDialogFragment.getTeam, shown through ImageNameRecyclerAdapter.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.ImageNameRecyclerAdapter;
import galtenix.org.hrmselfservice.fragments.taskfragments.AddParticipantsDialogFragment;
import galtenix.org.hrmselfservice.models.tasks.Team;

/**
 * "My team": the team members that tasks and projects take their participants from, by name and
 * picture. Opened from home with no extras.
 */
public class TeamActivity extends BaseTimerActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_team);
        RecyclerView rvTeam = findViewById(R.id.rv_team);
        rvTeam.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The team is fetched once, in onCreate, and the click listener is empty, so tapping a
        // member does nothing.
        rvTeam.setAdapter(new ImageNameRecyclerAdapter(AddParticipantsDialogFragment.getTeam(),
                new ImageNameRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Team item) {
                    }
                }, R.layout.team_images_recyclerview_item_horizontal));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back, finishing this screen rather than using a declared parent
            // activity, and so returns to whichever screen opened it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
