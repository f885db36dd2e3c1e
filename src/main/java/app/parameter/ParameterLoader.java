/*
 * Eagerly created singleton whose parseParameters reads a JSON object's "parameters" array,
 * building a ParameterItem from each element's value and groupId and putting it in a map under the
 * element's key.
 */
package app.parameter;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "parameters" array of a JSON string into parameter items.
 */
public class ParameterLoader {

    private static ParameterLoader instance = new ParameterLoader();

    public static ParameterLoader getInstance() {
        return instance;
    }

    public void parseParameters(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        // getJSONArray, getJSONObject and getString throw JSONException when the array, an element
        // or a field is missing or has the wrong type, which ends the call.
        JSONArray parameterArr = json.getJSONArray("parameters");

        ParameterItem[] items = new ParameterItem[parameterArr.length()];
        ConcurrentHashMap<String, ParameterItem> cache = new ConcurrentHashMap<>();

        for (int i = 0; i < parameterArr.length(); i++) {
            JSONObject itemJson = parameterArr.getJSONObject(i);
            String groupId = itemJson.getString("groupId");
            String key = itemJson.getString("key");
            String value = itemJson.getString("value");
            items[i] = new ParameterItem(value, groupId);
            // A repeated key replaces the earlier item in the map.
            cache.put(key, items[i]);
        }
    }
}
