/*
 * Opens the documents screen without signing in or waiting for the server. It checks that there
 * are two tabs titled My folder and Organisation, that the second fragment in the manager is a
 * MyOrgDocsFragment, and that tapping the got-it text hides it.
 */
package galtenix.org.hrmselfservice.activities.MyDocs;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyDocsActivityTest extends AppTestSupport {

    @Test
    public void opensWithBothPagesAndGotItHidesTheNote() {
        MyDocsActivity docs = start(MyDocsActivity.class).get();
        TabLayout tabs = (TabLayout) docs.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("My folder", tabs.getTabAt(0).getText().toString());
        assertEquals("Organisation", tabs.getTabAt(1).getText().toString());
        // Index 1 depends on the order in which the screen added its fragments.
        assertTrue(docs.getSupportFragmentManager().getFragments().get(1) instanceof MyOrgDocsFragment);

        View gotIt = docs.findViewById(R.id.tv_got_it);
        gotIt.performClick();
        assertEquals(View.GONE, gotIt.getVisibility());
    }
}
