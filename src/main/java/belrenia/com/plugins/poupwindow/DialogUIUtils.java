/*
 * Builds and shows a dropdown list. The listener first fills a list of PopuBean, and their titles
 * go into a white ListView inside a focusable PopupWindow placed just below view. Tapping a row
 * closes the popup and then reports the tapped position to the same listener. The returned popup
 * lets the caller close it early.
 */
package belrenia.com.plugins.poupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dou361.dialogui.bean.PopuBean;
import com.dou361.dialogui.listener.TdataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉弹窗: 由 listener 填入选项, 显示在 view 下方, 点击选项后关闭并回调
 */
public class DialogUIUtils {
    /**
     * @param anchor   触发的控件
     * @param width    弹窗宽度 (MATCH_PARENT 时与 view 同宽)
     * @param gravity  保留参数
     * @param view     弹窗显示在其下方
     */
    public static PopupWindow showPopuWindow(View anchor, Context context, int width, int gravity, View view,
                                             final TdataListener listener) {
        final List<PopuBean> data = new ArrayList<>();
        // The listener fills the list right away, before anything is shown. An empty list gives an
        // empty popup.
        listener.initPupoData(data);
        List<String> titles = new ArrayList<>();
        for (PopuBean bean : data) {
            titles.add(bean.getTitle());
        }
        ListView list = new ListView(anchor.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, titles));
        // -1 is MATCH_PARENT, and in that case the popup takes view's current width, which is 0 if
        // view has not been laid out yet. The height wraps the list, and focusable true lets the
        // popup take input focus.
        final PopupWindow popup = new PopupWindow(list, width == -1 ? view.getWidth() : width,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is set together with outside-touchable so that a tap outside the popup
        // closes it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The popup closes before the callback runs. The position matches the index in
                // data, because the titles were added in the same order.
                popup.dismiss();
                listener.onItemClick(parent, v, position);
            }
        });
        popup.showAsDropDown(view);
        return popup;
    }
}
