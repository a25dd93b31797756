package belrenia.com.plugins.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带文字的按钮
 */
public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
