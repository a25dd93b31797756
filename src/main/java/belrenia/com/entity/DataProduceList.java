/*
 * Value holder for one production-data item: title, value and unit as strings plus an int up or
 * down indicator, all set once by the constructor.
 */
package belrenia.com.entity;

/**
 * 生产数据项: 名称、数值、单位、升降图标
 */
public class DataProduceList {
    private String dataTitle;
    private String dataValue;
    private String dataUnit;
    private int dataUp2Down;

    public DataProduceList(String dataTitle, String dataValue, String dataUnit, int dataUp2Down) {
        this.dataTitle = dataTitle;
        this.dataValue = dataValue;
        this.dataUnit = dataUnit;
        this.dataUp2Down = dataUp2Down;
    }

    public String getDataTitle() {
        return dataTitle;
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
