/*
 * Parses JSON array text into a list with fastjson, choosing either typed elements or generic JSON
 * objects.
 */
package belrenia.com.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CommonUtil {
    /** JSON 数组转为列表; Map 类型的元素为 fastjson JSONObject */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getListByArray(Class<T> clazz, String jsonArray) {
        // True for JSONObject and its supertypes such as Map or Object. Those get untyped parsing,
        // so each element stays a JSONObject.
        if (clazz.isAssignableFrom(JSONObject.class)) {
            return (List<T>) JSON.parseArray(jsonArray);
        }
        return JSON.parseArray(jsonArray, clazz);
    }
}
