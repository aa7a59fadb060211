/*
 * Inserts projects into TABLE_PROJECTS through the writable connection that the TasksDBDAO
 * constructor opens. save stores only the title and returns the new row id, or -1 when the insert
 * fails.
 */
package galtenix.org.hrmselfservice.database.objects;

import android.content.ContentValues;
import android.content.Context;

import galtenix.org.hrmselfservice.models.tasks.Projects;

public class ProjectsDBDAO extends TasksDBDAO {

    public ProjectsDBDAO(Context context) {
        super(context);
    }

    private static final String WHERE_ID_EQUALS = "TASK_ID =?";

    public long save(Projects object) {
        ContentValues values = new ContentValues();
        values.put("PROJECT_TITLE", object.getProjectTitle());

        return database.insert("TABLE_PROJECTS", null, values);
    }
}
