/*
 * Holds the last answer to the rating prompt: the time in seconds, the app version and the action.
 * It round-trips them through a JSON string with the keys rating_time, rating_version and
 * rating_action.
 */
package com.elveza.android.rating;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingRecord {

    private long time = 0;      // 时间戳秒
    private String version = ""; // 版本号
    private String action = "undo";  // 拒绝、接受好评的操作

    public RatingRecord() {

    }

    public RatingRecord(String strRecord) {
        try {
            // Parsing stops at the first bad or missing key. Fields read before that point keep
            // their parsed values, and the rest keep their defaults. A string that cannot be
            // parsed at all leaves time 0, an empty version and the action undo.
            JSONObject object = new JSONObject(strRecord);

            time = object.getLong("rating_time");
            version = object.getString("rating_version");
            action = object.getString("rating_action");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getVersion() {
        return version;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();

        try {
            object.put("rating_time", time);
            object.put("rating_version", version);
            object.put("rating_action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

}
