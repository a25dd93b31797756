/* Stand-in for com.bigkoo.alertview: called with the pressed button's position (cancel is -1). */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
