/*
 * Shows the address last stored in MyApplication and the default coordinates read from resources
 * at startup. The back arrow puts PointFragment into the activity's main_content, and the search
 * bar puts SearchFragment there, each by a replace transaction.
 */
package belrenia.com.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;

/**
 * 站点定位: 显示当前站点名称及其经纬度
 */
public class LocateFragment extends Fragment implements View.OnClickListener {
    private MyApplication app;
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        fragmentManager = getActivity().getSupportFragmentManager();
        View view = inflater.inflate(R.layout.home_locate, container, false);
        ImageView leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);
        LinearLayout search = (LinearLayout) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        TextView search_address = (TextView) view.findViewById(R.id.search_address);
        // Shows the address last stored with setAddress; a null address leaves the field empty.
        search_address.setText(app.getAddress());
        TextView location = (TextView) view.findViewById(R.id.location);
        // Coordinates are the static values set in MyApplication.onCreate, printed with Java's
        // default double formatting.
        location.setText("经度:" + MyApplication.longitude + "  纬度:" + MyApplication.latitude);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBack:
                // Replaced without addToBackStack, so the system back button does not come back
                // here.
                fragmentManager.beginTransaction().replace(R.id.main_content, new PointFragment(), "PointFragment").commit();
                break;
            case R.id.search:
                // Set before the transaction so the search screen created next sees it.
                MyApplication.searchType = 6;
                fragmentManager.beginTransaction().replace(R.id.main_content, new SearchFragment(), "SearchFragment").commit();
                break;
        }
    }
}
