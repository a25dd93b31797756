/*
 * Gauge preset with unit m and full scale 10; a value of 5 fills half the arc.
 */
package belrenia.com.plugins.dashboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 仪表盘: 超滤清液罐液位 (m, 量程 10)
 */
public class DashboardView_CL extends DashboardView {
    public DashboardView_CL(Context context, AttributeSet attrs) {
        super(context, attrs, "超滤清液罐液位", "m", 10f);
    }
}
