/*
 * Shows a scrollable list of area codes read from a string-array resource, grouped by first
 * letter, with a side index that jumps to a group. onCreateView sets up the RecyclerView and its
 * decorations, then calls getAreaCodeList. That method parses and sorts the entries, gives each a
 * group letter, marks the first row of each group, and fills mIndexList as a side effect. Picking
 * an index letter scrolls to that group through selectedIndex. Tapping a row replaces the
 * personal_content container with a PhoneSetting02 that carries the chosen area and code.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.areaCode.areacode.AreaCode;
import belrenia.com.plugins.areaCode.areacode.AreaCodeAdapter;
import belrenia.com.plugins.areaCode.areacode.AreaCodeDividerDecoration;
import belrenia.com.plugins.areaCode.areacode.AreaCodeGroupDecoration;
import belrenia.com.plugins.areaCode.areacode.IndexView;
import belrenia.com.plugins.areaCode.areacode.LinearLayoutManagerWithSmoothScroller;

public class AreaCodeFragment extends Fragment implements View.OnClickListener ,View.OnTouchListener {
    private Activity activity;
    private View view;
    private Context context;
    private MyApplication app;
    private FragmentManager fragmentManager;

    private RecyclerView mRecyclerView;
    /**
     * Sorted and grouped rows, filled once in onCreateView. selectedIndex reads them to turn an
     * index letter into a list position.
     */
    private List<AreaCode> mCodeList;
    /**
     * Group letters in list order, one per change of group. It is assigned only inside
     * getAreaCodeList, so it stays null until that method has run.
     */
    private List<String> mIndexList;
    /**
     * Messages -1 and 0 both fall through with no action.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            switch (flag){
                case -1:
                    break;
                case 0:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        app= (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.area4code_main, container, false);
        initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        IndexView indexView = (IndexView) view.findViewById(R.id.index_view);
        // RecyclerView.smoothScrollToPosition hands off to the layout manager, so this manager
        // decides how selectedIndex's scroll is animated.
        LinearLayoutManager manager = new LinearLayoutManagerWithSmoothScroller(activity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        AreaCodeGroupDecoration decoration = new AreaCodeGroupDecoration(100, 0xfff1f4f6, 32, Color.parseColor("#0094e8"));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addItemDecoration(new AreaCodeDividerDecoration(
                        new ColorDrawable(ContextCompat.getColor(activity, R.color.colorAccent)), 24, 24)
        );
        // Must run before the next line: getAreaCodeList is what assigns mIndexList, and passing
        // it earlier would hand the index view null.
        mCodeList = getAreaCodeList();//获取数据
        indexView.setIndexList(mIndexList);
        AreaCodeAdapter adapter = new AreaCodeAdapter(mCodeList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AreaCodeAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tapped row's tag is read as the AreaCode it shows. A tag of another type
                // throws ClassCastException, and a null tag throws at the log call.
                AreaCode areaCode = (AreaCode) view.getTag();
                Log.w("tag",view.getTag().toString());
                PhoneSetting02 phoneSetting02 = new PhoneSetting02();
                phoneSetting02.setCountryStr(areaCode.getArea());
                phoneSetting02.setCodeStr(areaCode.getCode());
                // A fresh PhoneSetting02 gets its values through setters before the commit. The
                // replace adds no back-stack entry, so Back does not return to this list.
                fragmentManager.beginTransaction().replace(R.id.personal_content,phoneSetting02,"PhoneSetting02").commit();
            }
        });
        // The index view reports a letter from mIndexList, and selectedIndex maps it to the first
        // row of that group.
        indexView.setOnSelectedListener(new IndexView.OnSelectedListener() {
            @Override
            public void onSelected(String index) {
                selectedIndex(index);
            }
        });

        return view;

    }

    public void initView(View view) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AreaCodeFragment", "AreaCodeFragment----------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("AreaCodeFragment", "AreaCodeFragment---------------onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AreaCodeFragment", "AreaCodeFragment---------------onDestroy");
    }

    /**
     * The clicked id is read, but no view triggers any action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    /**
     * Consumes the touch only for message_back. Every other view gets false, so normal touch
     * handling goes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id){
            case R.id.message_back:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Linear scan for the first row, in list order, whose group name equals the letter.
     * getAreaCodeList always marks that row as a group head. If no row matches, the method returns
     * without scrolling.
     */
    private void selectedIndex(String index) {
        int position = -1;
        for (int i = 0; i < mCodeList.size(); i++) {
            if (mCodeList.get(i).getGroupName().equals(index)) {
                position = i;
                break;
            }
        }
        if (-1 == position) {
            return;
        }
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Each resource string is split on single spaces, and its first two tokens go to the AreaCode
     * constructor. A string with fewer than two tokens throws ArrayIndexOutOfBoundsException, and
     * any tokens past the second are dropped.
     */
    private List<AreaCode> getAreaCodeList() {
        List<AreaCode> codeList = new ArrayList<>();
        String[] area_codes = getResources().getStringArray(R.array.area_code);
        AreaCode areaCode;
        for (int i=0; i<area_codes.length; i++) {
            String[] split = area_codes[i].split(" ");
            if (i==0) {
                areaCode = new AreaCode(split[0], split[1]);
                codeList.add(areaCode);
            } else {
                areaCode = new AreaCode(split[0], split[1]);
                codeList.add(areaCode);
            }
        }
        // Sorts by area name, each name by the same key (sortKey), so the order holds whichever
        // name comes first. Chinese names that share a first character compare equal and keep
        // their resource order, since Collections.sort is stable. An empty area throws at
        // charAt(0).
        Collections.sort(codeList, new Comparator<AreaCode>() {
            @Override
            public int compare(AreaCode o1, AreaCode o2) {
                //判断条件
                return sortKey(o1).compareTo(sortKey(o2));
            }
        });
        // Group letters are assigned after sorting so that rows sharing a letter tend to sit
        // together. Example: sorted areas Albania, Algeria, Brazil give groups A, A, B. mIndexList
        // becomes [A, B], and Albania and Brazil get setTop(true).
        mIndexList = new ArrayList<>();
        String groupName = null;
        String lastGroupName = null;
        for (int i=0; i<codeList.size(); i++) {
            AreaCode code = codeList.get(i);
            // A Chinese first character is grouped by the first character of its pinyin. Any other
            // name is grouped by its own first character as written, so case matters: albania and
            // Albania fall into different groups.
            if (Pinyin.isChinese((code.getArea().charAt(0)))) {
                groupName = String.valueOf(Pinyin.toPinyin((code.getArea().charAt(0))).charAt(0));
            } else {
                groupName =  code.getArea().substring(0,1);
            }
            code.setGroupName(groupName);
            // TextUtils.equals treats null as equal only to null, so the first row never matches
            // the initial null lastGroupName and always becomes a head.
            if (!TextUtils.equals(groupName, lastGroupName)) {
                mIndexList.add(groupName);
                code.setTop(true);
            }
            lastGroupName = groupName;
        }
        return codeList;
    }

    /** The pinyin of a Chinese first character, else the whole name. */
    private static String sortKey(AreaCode code) {
        // String.compareTo orders by UTF-16 code units. A pinyin key and a full non-Chinese name
        // are therefore compared character by character, case-sensitively.
        char first = code.getArea().charAt(0);
        return Pinyin.isChinese(first) ? Pinyin.toPinyin(first) : code.getArea();
    }
}
