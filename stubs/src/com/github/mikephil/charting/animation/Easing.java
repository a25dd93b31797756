/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInOutQuad }
}
