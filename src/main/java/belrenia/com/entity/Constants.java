package belrenia.com.entity;

public class Constants {
    /** 站点图片地址, 由 MyApplication 按服务器地址设置 */
    public static String[] IMAGES = new String[0];
}
