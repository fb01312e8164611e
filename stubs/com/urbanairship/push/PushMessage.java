/*
 * Stand-in for the Urban Airship SDK's PushMessage (no registry serves that SDK): a push made from
 * the extras it arrived with, only the members this app calls, with the JSON work handed to org.json.
 */
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.json.JsonValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeSet;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    /**
     * The extras as a JSON object of strings, keys sorted, so the same push always gives the same text.
     */
    public JsonValue toJsonValue() {
        JSONObject json = new JSONObject();
        try {
            for (String key : new TreeSet<>(pushBundle.keySet())) {
                Object value = pushBundle.get(key);
                json.put(key, value == null ? JSONObject.NULL : String.valueOf(value));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new JsonValue(json);
    }

    /**
     * @throws JSONException when the value is not a JSON object of a push's extras
     */
    public static PushMessage fromJsonValue(JsonValue jsonValue) throws JSONException {
        if (!(jsonValue.getValue() instanceof JSONObject)) {
            throw new JSONException("Not a push: " + jsonValue);
        }
        JSONObject json = (JSONObject) jsonValue.getValue();
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, json.isNull(key) ? null : json.getString(key));
        }
        return new PushMessage(bundle);
    }
}
