/*
 * Mutable bean for one help entry, filled through setters; both fields are null until set.
 */
package belrenia.com.entity;

/**
 * 帮助与反馈的一条
 */
public class Help2Response {
    private String time;
    private String title;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
