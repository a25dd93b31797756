/*
 * Record of one alarm message, built from seven strings and shown by the message detail screen.
 * Status is the only field that can change after construction, so a list can mark an alarm in
 * place. The figure is a string too, so callers concatenate it rather than compute with it.
 */
package belrenia.com.entity;

/**
 * 报警消息一条: id、月份、时间、指标、数值、单位、状态
 */
public class ALarmHistory {
    private String alarmId;
    private String month;
    private String time;
    private String dataType;
    private String figure;
    private String unit;
    private String status;

    public ALarmHistory(String alarmId, String month, String time, String dataType, String figure, String unit, String status) {
        this.alarmId = alarmId;
        this.month = month;
        this.time = time;
        this.dataType = dataType;
        this.figure = figure;
        this.unit = unit;
        this.status = status;
    }

    public String getAlarmId() {
        return alarmId;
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

    public String getFigure() {
        return figure;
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
