/* Stand-in for com.loopeer.itemtouchhelperextension: a row whose swipe reveals an action view this wide. */
package com.loopeer.itemtouchhelperextension;

public interface Extension {
    float getActionWidth();
}
