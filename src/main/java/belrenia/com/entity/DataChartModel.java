/*
 * Record of one production daily report, with every field held as a string. Only the status can
 * change after construction, so a list can mark a report read or removed in place.
 * MessageDetailFragment builds its title and content from the data type, time, value and unit.
 */
package belrenia.com.entity;

/**
 * 生产日报一条: id、月份、创建时间、指标、数值、单位、状态(1 未读)
 */
public class DataChartModel {
    private String dailyId;
    private String month;
    private String time;
    private String dataType;
    private String value;
    private String unit;
    private String status;

    public DataChartModel(String dailyId, String month, String time, String dataType, String value, String unit, String status) {
        this.dailyId = dailyId;
        this.month = month;
        this.time = time;
        this.dataType = dataType;
        this.value = value;
        this.unit = unit;
        this.status = status;
    }

    public String getDailyId() {
        return dailyId;
    }

    public String getMonth() {
        return month;
    }

    public String getTime() {
        return time;
    }

    public String getDataType() {
        return dataType;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getStatus() {
        return status;
    }

    /** 已读、删除后跟上服务器 */
    public void setStatus(String status) {
        this.status = status;
    }
}
