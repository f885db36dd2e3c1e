/*
 * Builds one task's record as a JSON object. Each setter stores a single key, and toJsonString
 * serializes whatever keys have been set. A JSONException from a put is logged and that key is
 * skipped, so no setter throws.
 */
package com.huawei.android.notepad.taskprovider;

import app.log.HwNotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskWrapper {
    /**
     * All setters write to this one object. Calling a setter twice replaces the earlier value for
     * that key.
     */
    private final JSONObject json = new JSONObject();

    /**
     * set colorRgb
     * @param colorRgb the color of group
     */
    public void setGroupColor(int colorRgb) {
        try {
            json.put("groupColor", colorRgb);
        } catch (JSONException e) {
            HwNotePadLog.error("TaskWrapper", "setColorRgb -> json exception");
        }
    }

    public void setComplete(boolean isComplete) {
        try {
            json.put("isComplete", isComplete);
        } catch (JSONException e) {
            HwNotePadLog.error("TaskWrapper", "setComplete -> json exception");
        }
    }

    public void setDeepLink(String deepLink) {
        try {
            // With org.json, putting a null value removes the key, so setDeepLink(null) drops
            // taskDeepLink rather than storing JSON null.
            json.put("taskDeepLink", deepLink);
        } catch (JSONException e) {
            HwNotePadLog.error("TaskWrapper", "setDeepLink -> json exception");
        }
    }

    public void setTaskId(String taskId) {
        try {
            json.put("taskId", taskId);
        } catch (JSONException e) {
            HwNotePadLog.error("TaskWrapper", "setTaskId -> json exception");
        }
    }

    public void setTaskTitle(String title) {
        try {
            json.put("taskTitle", title);
        } catch (JSONException e) {
            HwNotePadLog.error("TaskWrapper", "setTaskTitle -> json exception");
        }
    }

    public String toJsonString() {
        // Only keys whose setters were called appear, so with no setter called this yields {}.
        return json.toString();
    }

    public void setTaskTime(long taskTime) {
        try {
            json.put("taskTime", taskTime);
        } catch (JSONException e) {
            HwNotePadLog.error("TaskWrapper", "setTaskTime -> json exception");
        }
    }
}
