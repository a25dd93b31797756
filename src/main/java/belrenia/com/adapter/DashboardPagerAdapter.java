/*
 * Pages a ViewPager over a fixed list of ready-made views, one view per page. Of the constructor
 * arguments only the view list is stored. Pages are attached to and detached from the pager
 * container as the ViewPager requests.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 仪表盘分页: 每页一个已填好仪表的视图
 */
public class DashboardPagerAdapter extends PagerAdapter {
    private List<View> views;

    public DashboardPagerAdapter(Context context, int count, int factoryType, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view removed from an earlier container may still have a parent, and adding a view that
        // has one throws IllegalStateException, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
