/*
 * Value holder for one data-list row: group title, time and value, all strings fixed at
 * construction.
 */
package belrenia.com.entity;

/**
 * 数据列表的一行: 分组标题、时间、数值
 */
public class Data {
    private String title;
    private String time;
    private String value;

    public Data(String title, String time, String value) {
        this.title = title;
        this.time = time;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }
}
