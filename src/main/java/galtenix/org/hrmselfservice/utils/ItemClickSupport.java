/*
 * Gives a RecyclerView item clicks by adding a click listener to each row when it is attached and
 * clearing it when the row is detached. A click is turned into the row's adapter position at that
 * moment and passed to a single listener. That listener can be set or replaced at any time after
 * addTo. Clicks that arrive while no listener is set are dropped.
 */
package galtenix.org.hrmselfservice.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: each row that is attached gets a click listener that reports
 * the row's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, so a row moved
                        // by later adapter changes reports where it is now. NO_POSITION, for a row
                        // being removed or a layout that is still pending, is ignored.
                        int position = ItemClickSupport.this.recyclerView.getChildAdapterPosition(v);
                        if (listener != null && position != RecyclerView.NO_POSITION) {
                            listener.onItemClicked(ItemClickSupport.this.recyclerView, position, v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
