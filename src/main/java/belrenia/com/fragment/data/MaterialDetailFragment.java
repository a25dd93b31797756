/*
 * Shows the detail of a selectable data item. The title comes from dataMap's "label", and the
 * options in dataMap's "value" list are grouped into rows of three for MaterialListAdapter.
 * setDataMap must be called before the view is created, because onCreateView reads the map
 * directly. The back arrow pops the fragment back stack.
 */
package belrenia.com.fragment.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belrenia.com.adapter.MaterialListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;

/**
 * 选择型数据的详情: 标题为数据名称, 选项每行三个, 选中的高亮
 */
public class MaterialDetailFragment extends Fragment implements View.OnClickListener {
    private Map<String, Object> dataMap;

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication app = (MyApplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.data_meterial_detail, container, false);
        ImageView leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title);
        // String.valueOf shows "null" when the label key is absent.
        title.setText(String.valueOf(dataMap.get("label")));
        ListView materialList = (ListView) view.findViewById(R.id.materialList);
        // The cast assumes "value" holds a list of maps; an entry of another type fails only when
        // it is read as a map.
        materialList.setAdapter(new MaterialListAdapter(app, getActivity(), toRows((List<Map<String, Object>>) dataMap.get("value"))));
        return view;
    }

    /** 每三个选项一行 */
    private List<Map<String, Object>> toRows(List<Map<String, Object>> options) {
        // Example: 7 options give rows [0,3), [3,6) and [6,7), so the last row holds one option,
        // and an empty list gives no rows. Each row stores a subList view of the options, not a
        // copy.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < options.size(); i += 3) {
            Map<String, Object> row = new HashMap<>();
            row.put("dataList", options.subList(i, Math.min(i + 3, options.size())));
            rows.add(row);
        }
        return rows;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBack) {
            getFragmentManager().popBackStack();
        }
    }
}
