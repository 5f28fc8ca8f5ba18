/*
 * Base for entities that carry a JSON object of translated strings keyed by name. The translations
 * are set either as a JSONObject or as text parsed by createTranslateObject. They are read one key
 * at a time with getTranslate, and the whole object is returned by getTranslateJsonObject for
 * storage.
 */
package com.belririx.solargard.domain.vo;

import com.belririx.solargard.database.AbstractEntity;
import com.belririx.solargard.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TranslateObject extends AbstractEntity<Long> {

    private JSONObject translateJsonObject;

    public String getTranslate(String key) {
        // Returns null when the key is absent, rather than an empty string.
        return translateJsonObject.optString(key, null);
    }

    public JSONObject getTranslateJsonObject() {
        try {
            // When none is set, this builds a fresh empty object on every call without storing it,
            // so entries put into that returned object are not kept.
            return translateJsonObject == null ? new JSONObject("{}") : translateJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setTranslateJsonObject(JSONObject translateJsonObject) {
        this.translateJsonObject = translateJsonObject;
    }

    public void setTranslateObject(String json) {
        setTranslateJsonObject(createTranslateObject(json));
    }


    /**
     * Parses the text into an object. On a JSONException it logs through L.e and returns an empty
     * object, so passing unparsable text to setTranslateObject replaces any earlier translations
     * with none.
     */
    public static  JSONObject createTranslateObject(String json){
        JSONObject translateJObject = new JSONObject();
        try {
            translateJObject = new JSONObject(json);
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return translateJObject;
    }
}
