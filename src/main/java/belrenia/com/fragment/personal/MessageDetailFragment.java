/*
 * Renders one message as a title, time and content chosen by dataMap's "type". Daily reports and
 * alarms read their model from "dataObj"; any other type shows a fixed help text. The back arrow
 * replaces this screen in personal_content with the list that matches the type. setDataMap must be
 * called before the view is created.
 */
package belrenia.com.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import belrenia.com.entity.ALarmHistory;
import belrenia.com.entity.DataChartModel;
import belrenia.com.hnengapp.R;

/**
 * 消息详情: 生产日报 (dailyChart)、报警消息 (alarmChart) 或帮助问题 (question)
 */
public class MessageDetailFragment extends Fragment implements View.OnClickListener {
    private Map dataMap;

    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_detail, container, false);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView content = (TextView) view.findViewById(R.id.content);
        // Each check calls equals on the constant, so a missing type falls into the help branch
        // instead of throwing.
        Object type = dataMap.get("type");
        if ("dailyChart".equals(type)) {
            // dataObj must be a DataChartModel here; example: data type A, value 5.2 and unit t
            // give the title A生产日报 and the content 日均A: 5.2t.
            DataChartModel model = (DataChartModel) dataMap.get("dataObj");
            title.setText(model.getDataType() + "生产日报");
            time.setText(model.getTime());
            content.setText("日均" + model.getDataType() + ": " + model.getValue() + model.getUnit());
        } else if ("alarmChart".equals(type)) {
            ALarmHistory alarm = (ALarmHistory) dataMap.get("dataObj");
            title.setText(alarm.getDataType() + "报警");
            time.setText(alarm.getTime());
            content.setText(alarm.getDataType() + ": " + alarm.getFigure() + alarm.getUnit());
        } else {
            title.setText("常见问题");
            content.setText("如有疑问, 请通过意见反馈联系我们。");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Object type = dataMap.get("type");
        Fragment back;
        // question goes back to help and alarmChart to the alarm list; every other type,
        // dailyChart included, goes back to the daily report list.
        if ("question".equals(type)) {
            back = new HelpFragment();
        } else if ("alarmChart".equals(type)) {
            back = new AlarmMessageListFragment();
        } else {
            back = new DailyChartListFragment();
        }
        // No back stack entry is added, so the list screen is built anew.
        getFragmentManager().beginTransaction().replace(R.id.personal_content, back).commit();
    }
}
