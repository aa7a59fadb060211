package galtenix.org.hrmselfservice.activities.MyDocs;

import android.support.v4.app.Fragment;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.TwoTabsActivity;

/**
 * My documents: the user's own folder and the organisation's documents, one tab each.
 */
public class MyDocsActivity extends TwoTabsActivity {

    public MyDocsActivity() {
        super(R.string.payroll_my_docs, R.string.payroll_my_folder, R.string.payroll_org_docs);
    }

    @Override
    protected Fragment page(int position) {
        return position == 0 ? MyDocFolderFragment.newInstance(0) : MyOrgDocsFragment.newInstance(1);
    }
}
