/* Stand-in for com.flyco.tablayout (see CommonTabLayout): tab taps. */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
