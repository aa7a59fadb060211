// Stand-in for MPAndroidChart, which no registry reachable here serves: the chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
