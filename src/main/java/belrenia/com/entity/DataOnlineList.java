/*
 * Value holder for one online-data item: an int icon, value and unit as display strings, and an
 * int for the up or down indicator, all fixed at construction.
 */
package belrenia.com.entity;

/**
 * 在线数据项: 图标、数值、单位、升降图标
 */
public class DataOnlineList {
    private int dataImg;
    private String dataValue;
    private String dataUnit;
    private int dataUp2Down;

    public DataOnlineList(int dataImg, String dataValue, String dataUnit, int dataUp2Down) {
        this.dataImg = dataImg;
        this.dataValue = dataValue;
        this.dataUnit = dataUnit;
        this.dataUp2Down = dataUp2Down;
    }

    public int getDataImg() {
        return dataImg;
    }

    public String getDataValue() {
        return dataValue;
    }

    public String getDataUnit() {
        return dataUnit;
    }

    public int getDataUp2Down() {
        return dataUp2Down;
    }
}
