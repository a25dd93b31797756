/*
 * Gauge preset with title 氨氮, unit mg/L and full scale 50; a value of 25 fills half the arc.
 */
package belrenia.com.plugins.dashboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 仪表盘: 氨氮 (mg/L, 量程 50)
 */
public class DashboardView_ANDAN extends DashboardView {
    public DashboardView_ANDAN(Context context, AttributeSet attrs) {
        super(context, attrs, "氨氮", "mg/L", 50f);
    }
}
