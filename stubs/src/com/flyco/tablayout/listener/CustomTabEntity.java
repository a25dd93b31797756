/* Stand-in for com.flyco.tablayout (see CommonTabLayout): what one tab shows. */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
