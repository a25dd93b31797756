/* Stand-in for com.just.library (see AgentWeb): key presses handed to a fragment. */
package com.just.library;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
