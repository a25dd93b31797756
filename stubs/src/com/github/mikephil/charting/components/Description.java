/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.components;

public class Description {
    public boolean enabled = true;
    public String text = "";

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setText(String text) { this.text = text; }
}
