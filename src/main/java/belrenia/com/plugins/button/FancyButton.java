/*
 * Button that keeps its text casing and can turn its solid background colour into a rounded shape
 * of the same colour.
 */
package belrenia.com.plugins.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带文字的按钮, 可设圆角
 */
public class FancyButton extends Button {
    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);  // 文字照原样显示
    }

    /** 以当前背景色画出圆角 (px) */
    public void setRadius(int radius) {
        GradientDrawable shape = new GradientDrawable();
        // Only a plain ColorDrawable background keeps its colour; any other background becomes
        // light grey. A second call sees the GradientDrawable set here and so also falls back to
        // grey.
        shape.setColor(getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.LTGRAY);
        shape.setCornerRadius(radius);
        setBackground(shape);
    }
}
