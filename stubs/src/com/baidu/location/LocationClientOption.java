/* Plain stand-in for Baidu location (a device service, see LocationClient): the options, kept for the calls. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;

    public void setOpenGps(boolean open) { }
    public void setCoorType(String type) { }
    public void setScanSpan(int millis) { scanSpan = millis; }
    public void setLocationMode(LocationMode mode) { }
    public void setIsNeedAddress(boolean need) { }
    public void setLocationNotify(boolean notify) { }
    public void setIsNeedLocationDescribe(boolean need) { }
    public void setIsNeedLocationPoiList(boolean need) { }
    public void setIgnoreKillProcess(boolean ignore) { }
    public void setEnableSimulateGps(boolean enable) { }
}
