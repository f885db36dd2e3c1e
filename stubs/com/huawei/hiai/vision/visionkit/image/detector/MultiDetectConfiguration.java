package com.huawei.hiai.vision.visionkit.image.detector;

import java.util.List;
import java.util.ArrayList;

/**
 * Stand-in for the vision SDK's MultiDetectConfiguration: settings its detector sends (as JSON) with each request.
 */
public class MultiDetectConfiguration {
    private List<String> taskList = new ArrayList<>();

    public List<String> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<String> taskList) {
        this.taskList = taskList;
    }
}
