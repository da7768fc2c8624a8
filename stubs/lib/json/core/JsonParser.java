// Stand-in for the unknown library lib.json.core: JSON text to beans and objects and back, handing
// on to fastjson. Parse errors come out as JsonException.
package lib.json.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public class JsonParser {

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static String toJsonString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public static JsonObject parseJsonObject(String json) {
        try {
            return new JsonObject(JSON.parseObject(json));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public static JsonObject toJsonObject(String json) {
        return parseJsonObject(json);
    }

    public static JsonObject parse(String json) {
        return parseJsonObject(json);
    }
}
