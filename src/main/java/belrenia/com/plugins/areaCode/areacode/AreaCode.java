/*
 * Holds one area name and its dialing code, plus a group label and a flag that marks the first
 * entry of its group. The group decoration reads this through each row's tag to decide where to
 * draw a header. groupName and top are set after construction and stay null and false until then.
 */
package belrenia.com.plugins.areaCode.areacode;

/**
 * 国家/地区与区号; groupName 为拼音首字母, top 表示该字母组的第一项
 */
public class AreaCode {
    private String area;
    private String code;
    private String groupName;
    private boolean top;

    public AreaCode(String area, String code) {
        this.area = area;
        this.code = code;
    }

    public String getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Prints the area and the code joined by one space.
        return area + " " + code;
    }
}
