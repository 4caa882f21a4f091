package obberen.cn.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class JSONUtil {

    /**
     * A JSON list of objects as maps; null when the text is not one (e.g. plain text).
     */
    public static List<Map<String, Object>> getMaplistForJson(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
