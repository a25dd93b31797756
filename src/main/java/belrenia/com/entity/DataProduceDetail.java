/*
 * Value holder for one production-data detail row: group, time and value as strings, set once by
 * the constructor.
 */
package belrenia.com.entity;

/**
 * 生产数据明细: 分组、时间、数值
 */
public class DataProduceDetail {
    private String group;
    private String time;
    private String value;

    public DataProduceDetail(String group, String time, String value) {
        this.group = group;
        this.time = time;
        this.value = value;
    }

    public String getGroup() {
        return group;
    }

    public String getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }
}
