/*
 * Stand-in for the Urban Airship SDK's JsonValue (no registry serves that SDK): only the members
 * this app calls, with the JSON work handed to org.json.
 */
package com.urbanairship.json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonValue {

    private final Object value;

    public JsonValue(Object value) {
        this.value = value;
    }

    /**
     * @throws JSONException when the text is not JSON
     */
    public static JsonValue parseString(String json) throws JSONException {
        JSONTokener tokener = new JSONTokener(json);
        Object value = tokener.nextValue();
        if (tokener.more()) {
            throw new JSONException("Trailing text after JSON: " + json);
        }
        return new JsonValue(value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }
}
