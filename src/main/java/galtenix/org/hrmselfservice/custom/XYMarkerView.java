/*
 * The chart calls refreshContent with the highlighted entry before it draws the marker. The view
 * formats the entry's x through the axis formatter it was given, and its y with one decimal, into
 * the inflated text view.
 */
package galtenix.org.hrmselfservice.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

import galtenix.org.hrmselfservice.R;

/**
 * The chart's marker: the touched bar's day and value.
 */
public class XYMarkerView extends MarkerView {
    private final TextView tvContent;
    private final IAxisValueFormatter xAxisValueFormatter;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry entry) {
        // e.g. an x that the formatter turns into "Mon" and a y of 7.46 give "Mon: 7.5"; null is
        // passed as the axis, so the formatter has to work without one.
        tvContent.setText(String.format(Locale.getDefault(), "%s: %.1f",
                xAxisValueFormatter.getFormattedValue(entry.getX(), null), entry.getY()));
        // The super call comes after the text is set, so the marker is measured and laid out with
        // the new content.
        super.refreshContent(entry);
    }
}
