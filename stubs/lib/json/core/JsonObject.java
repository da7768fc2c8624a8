// Stand-in for the unknown library lib.json.core: a parsed JSON object, handing on to fastjson's
// JSONObject.
package lib.json.core;

import com.alibaba.fastjson.JSONObject;

public class JsonObject {

    private final JSONObject object;

    JsonObject(JSONObject object) {
        this.object = object;
    }

    public boolean containsKey(String key) {
        return object.containsKey(key);
    }

    /**
     * @return the value as a number, or null when the key is absent
     */
    public Integer getInteger(String key) {
        return object.getInteger(key);
    }

    /**
     * @return the value as an int, 0 when the key is absent
     */
    public int getInt(String key) {
        return object.getIntValue(key);
    }

    public String getString(String key) {
        return object.getString(key);
    }

    @Override
    public String toString() {
        return object.toJSONString();
    }
}
