/* Stand-in for com.dou361.dialogui.bean.PopuBean, which can't be had: one item of a pop-up list. */
package com.dou361.dialogui.bean;

public class PopuBean {
    private String title;
    private int id;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
