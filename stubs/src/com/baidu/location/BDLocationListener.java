/* Plain stand-in for Baidu location (a device service, see LocationClient): receives fixes. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
