package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The background tasks of the NAS, one map per task with the keys SYSXmlBackgroundTaskListParser reads.
 */
public class BackgroundTaskListData {
    private ArrayList<HashMap<String, Object>> taskList = new ArrayList<HashMap<String, Object>>();

    public ArrayList<HashMap<String, Object>> getTaskList() {
        return taskList;
    }

    public void setTaskList(ArrayList<HashMap<String, Object>> taskList) {
        this.taskList = taskList;
    }
}
