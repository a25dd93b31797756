/* Plain stand-in for the Baidu map (a renderer): the app only names the type. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
