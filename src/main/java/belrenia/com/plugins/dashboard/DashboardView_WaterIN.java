/*
 * Gauge preset with unit m³/h and full scale 500; 250 fills half the arc.
 */
package belrenia.com.plugins.dashboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 仪表盘: 进水流量 (m³/h, 量程 500)
 */
public class DashboardView_WaterIN extends DashboardView {
    public DashboardView_WaterIN(Context context, AttributeSet attrs) {
        super(context, attrs, "进水流量", "m³/h", 500f);
    }
}
