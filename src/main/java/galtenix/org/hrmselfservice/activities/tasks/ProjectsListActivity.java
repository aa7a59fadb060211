/*
 * Lists the projects stored in the local tasks database and opens either the new-project screen or
 * a chosen project's task screen. One writable database is opened in onCreate, wrapped in a data
 * source, and kept until onDestroy closes it. The list is first filled by a direct readAll, then a
 * loader built on the same data source replaces the adapter's contents whenever it delivers
 * results. A tapped row passes its title and id to the task screen, and a separate background
 * probe records network reachability in a field.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.tasks.ProjectsRecyclerAdapter;
import galtenix.org.hrmselfservice.broadcastreceivers.ConnectivityReceiver;
import galtenix.org.hrmselfservice.database.datasource.ProjectsDataSource;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.loaders.SQLiteProjectsDataLoader;
import galtenix.org.hrmselfservice.models.tasks.Projects;

public class ProjectsListActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener, LoaderManager.LoaderCallbacks<List<Projects>>, AdapterView.OnItemClickListener {
    private static final String TAG = ProjectsListActivity.class.getSimpleName();
    /**
     * When true the loader lifecycle is logged; the project dump in init is logged either way.
     */
    private static final boolean DEBUG = true;
    /**
     * Identifies the one loader this screen uses; init, the callbacks and onDestroy all refer to
     * this same id.
     */
    private static final int LOADER_ID = 1;
    private FloatingActionButton fabAddproject;
    private boolean isInternetAvailable;
    private Context context;
    private ArrayList<Projects> projectsArrayList = new ArrayList<>();
    RecyclerView rvProjects;
    private ProjectsRecyclerAdapter projectListRecyclerAdapter;
    private ProjectsDataSource mDataSource;
    private SQLiteDatabase mDatabase;
    private TasksDbHelper mDbHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is not null-checked here, so the layout has to supply the toolbar
        // that setSupportActionBar installs.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Projects");

        mDbHelper = new TasksDbHelper(context);
        // This database is shared with the data source and, through it, the loader for the life of
        // the activity.
        mDatabase = mDbHelper.getWritableDatabase();
        mDataSource = new ProjectsDataSource(mDatabase);

        init();

    }



    private void init() {

        fabAddproject = (FloatingActionButton) findViewById(R.id.fab_add_project);
        fabAddproject.setOnClickListener(this);

        rvProjects = (RecyclerView) findViewById(R.id.rv_projects);
        rvProjects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProjects.setHasFixedSize(true);

        if (DEBUG) Log.e(TAG, "+++ Calling initLoader()! +++");
        // Only logs whether a loader with this id already exists, for example one kept across a
        // configuration change; initLoader below decides whether to create or reuse it.
        if (getSupportLoaderManager().<List<Projects>>getLoader(LOADER_ID) == null) {
            if (DEBUG) Log.e(TAG, "+++ Initializing the new Loader... +++");
        } else {
            if (DEBUG) Log.e(TAG, "+++ Reconnecting with existing Loader (id '1')... +++");
        }

        // Reads synchronously on the main thread so rows appear before the loader reports; the
        // loader's first result then replaces them.
        projectsArrayList = mDataSource.readAll();

        Log.e(TAG,"Project List"+projectsArrayList.toString()+" Project Size: "+projectsArrayList.size());
        projectListRecyclerAdapter = new ProjectsRecyclerAdapter(projectsArrayList, this);
        rvProjects.setAdapter(projectListRecyclerAdapter);

        // With no loader under this id, this calls onCreateLoader; with an existing loader that
        // already has data, onLoadFinished may be called again with that data.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

    }

    @Override
    public android.support.v4.content.Loader<List<Projects>> onCreateLoader(int id, Bundle args) {
        // The five null arguments are passed to the loader as given; it reads through the data
        // source opened in onCreate.
        return new SQLiteProjectsDataLoader(context, mDataSource, null, null, null, null, null);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<List<Projects>> loader, List<Projects> data) {
        if (DEBUG) Log.i(TAG, "+++ onLoadFinished() called! +++");
        // Clearing first makes each delivery replace the list rather than append to it; an empty
        // result leaves the list empty.
        projectListRecyclerAdapter.clear();
        for (Projects projects : data) {
            projectListRecyclerAdapter.add(projects);
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<List<Projects>> loader) {
        // Drops the rows that came from the loader, whose data is no longer valid once it is
        // reset.
        projectListRecyclerAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is destroyed before the database it reads through is closed, and the fields
        // are then set to null.
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        mDbHelper.close();
        mDatabase.close();
        mDataSource = null;
        mDbHelper = null;
        mDatabase = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_project, menu);

        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After going back, the event still falls through to the superclass, whose result
                // is returned.
                ProjectsListActivity.this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }


    /**
     * Runs one HTTP GET on a new thread and records only whether it finished without a protocol or
     * I/O error. The flag is written through runOnUiThread, so it changes only on the UI thread,
     * and this method returns at once, before the flag is set.
     */
    public void isInternetAvailable() {
        new Thread(new Runnable() {
            public void run() {
                HttpGet httpget = new HttpGet("http://www.google.com");
                BasicHttpParams httpParameters = new BasicHttpParams();

                // Waits up to 5000 ms to connect, then up to 5000 + 2000 = 7000 ms of silence
                // while reading before the request fails.
                int timeoutConnection = 5000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 5000 + 2000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                try {
                    httpclient.execute(httpget);
                    // Any response, including an error status, counts as reachable, because
                    // execute returns normally for those.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            isInternetAvailable = true;
                        }
                    });

                } catch (ClientProtocolException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            isInternetAvailable = false;
                        }
                    });

                    e.printStackTrace();
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            isInternetAvailable = false;
                        }
                    });
                    e.printStackTrace();
                } finally {
                    // Runs on the success and the failure paths alike, so the client's connections
                    // are released after every probe.
                    httpclient.getConnectionManager().shutdown();
                }

            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.fab_add_project:
                // NewProjectActivity finishes itself after a save, which returns the user to this
                // list.
                startActivity(new Intent(getApplicationContext(), NewProjectActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem is called outside the try, so only failures while reading the project or
        // starting the activity show the toast; a null item gets past this line and throws on
        // getProjectTitle, which is caught.
        Projects projects = projectListRecyclerAdapter.getItem(position);
        try{
            String projectTitle = projects.getProjectTitle();
            Intent wintent = new Intent(context,ProjectTasksActivity.class);
            Bundle bundle = new Bundle();
            // The task screen receives the title under "Category" and the id under "ProjectId", so
            // it must read these same keys.
            bundle.putString("Category",projectTitle);
            bundle.putLong("ProjectId",projects.getProjectID());
            wintent.putExtras(bundle);
            startActivity(wintent);

        }catch(Exception e){
            Toast.makeText(context,"Unable to fetch project tasks.",Toast.LENGTH_SHORT).show();
        }
    }
}
