/*
 * Holds one control-screen menu entry and converts it to and from JSON under the keys itemId and
 * title.
 */
package com.netease.meetinglib.sdk.control;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry the app adds to a control-screen menu: its id and title.
 */
public class NEControlMenuItem {
    public int itemId;
    public String title;

    public NEControlMenuItem() {
    }

    public NEControlMenuItem(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Neither put can fail with these fixed keys, so the checked exception becomes an
        // unchecked one instead of being declared.
        try {
            json.put("itemId", itemId);
            json.put("title", title);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Null when there is no item.
     */
    public static NEControlMenuItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Missing fields fall back to itemId 0 and a null title.
        return new NEControlMenuItem(json.optInt("itemId"), json.optString("title", null));
    }

    @Override
    public String toString() {
        return "NEControlMenuItem{itemId=" + itemId + ", title='" + title + "'}";
    }
}
