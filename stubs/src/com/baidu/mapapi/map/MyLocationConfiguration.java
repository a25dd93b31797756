/* Plain stand-in for the Baidu map (a renderer): the app only names the nested type. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }
}
