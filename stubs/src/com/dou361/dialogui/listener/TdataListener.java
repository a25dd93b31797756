/* Stand-in for com.dou361.dialogui.listener.TdataListener: fills a pop-up list and hears its picks. */
package com.dou361.dialogui.listener;

import android.view.View;
import android.widget.AdapterView;

import com.dou361.dialogui.bean.PopuBean;

import java.util.List;

public interface TdataListener {
    void initPupoData(List<PopuBean> list);

    void onItemClick(AdapterView<?> parent, View view, int position);
}
