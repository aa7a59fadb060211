package galtenix.org.hrmselfservice.serviceChart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Labels the chart's x values as days: value n is the n-th day from the start of this week.
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {
    public DayAxisValueFormatter(BarChart chart) {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        day.add(Calendar.DAY_OF_MONTH, (int) value);
        return new SimpleDateFormat("EEE d", Locale.getDefault()).format(day.getTime());
    }
}
