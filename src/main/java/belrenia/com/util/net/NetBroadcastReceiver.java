/*
 * Passes NetUtil's current state to the registered NetEvent on each connectivity broadcast.
 */
package belrenia.com.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/** 网络变化时把 NetUtil 的状态交给 NetEvent */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private NetEvent netEvent;

    public void setNetEvent(NetEvent netEvent) {
        this.netEvent = netEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and broadcasts that arrive before setNetEvent are dropped.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && netEvent != null) {
            netEvent.onNetChange(NetUtil.getNetWorkState(context));
        }
    }
}
