// Stand-in for net.xpece support-preference's PreferenceDividerDecoration, which can't be had
// here: draws the theme's list divider under each preference row of the list, optionally under
// the last one, and optionally next to category headers.
package net.xpece.android.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceGroupAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PreferenceDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private boolean drawBottom;
    private boolean drawBetweenCategories = true;

    public PreferenceDividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public PreferenceDividerDecoration drawBottom(boolean drawBottom) {
        this.drawBottom = drawBottom;
        return this;
    }

    public PreferenceDividerDecoration drawBetweenCategories(boolean drawBetweenCategories) {
        this.drawBetweenCategories = drawBetweenCategories;
        return this;
    }

    private boolean isCategory(PreferenceGroupAdapter adapter, int position) {
        return position >= 0 && position < adapter.getItemCount() && adapter.getItem(position) instanceof PreferenceCategory;
    }

    private boolean drawsUnder(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || !(parent.getAdapter() instanceof PreferenceGroupAdapter)) {
            return false;
        }
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) parent.getAdapter();
        if (position == adapter.getItemCount() - 1) {
            return drawBottom;
        }
        return drawBetweenCategories || !(isCategory(adapter, position) || isCategory(adapter, position + 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null && drawsUnder(parent, view)) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (drawsUnder(parent, child)) {
                int top = child.getBottom() + (int) child.getTranslationY();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }
}
