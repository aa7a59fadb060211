package galtenix.org.hrmselfservice.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps track of the fragments the pager has instantiated, by position.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * This holds only the positions between instantiateItem and destroyItem. Any other position
     * reads as null.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Register the fragment when the item is instantiated
    public Object instantiateItem(ViewGroup container, int position) {
        // Registering the value super returns keeps the map on the exact fragment the pager shows.
        Fragment result = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, result);
        return result;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Returns the fragment for the position (if instantiated)
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
