/*
 * Gauge preset titled COD, with unit mg/L and full scale 200; 100 fills half the arc.
 */
package belrenia.com.plugins.dashboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 仪表盘: COD (mg/L, 量程 200)
 */
public class DashboardView_COD extends DashboardView {
    public DashboardView_COD(Context context, AttributeSet attrs) {
        super(context, attrs, "COD", "mg/L", 200f);
    }
}
