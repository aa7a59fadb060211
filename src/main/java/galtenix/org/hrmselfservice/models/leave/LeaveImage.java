/*
 * Wraps one int value, mDrawable, which is given at construction and can be replaced through the
 * setter.
 */
package galtenix.org.hrmselfservice.models.leave;

public class LeaveImage {

    private int mDrawable;

    public LeaveImage(int drawable){
        mDrawable = drawable;
    }

    public int getmDrawable() {
        return mDrawable;
    }

    public void setmDrawable(int mDrawable) {
        this.mDrawable = mDrawable;
    }
}
