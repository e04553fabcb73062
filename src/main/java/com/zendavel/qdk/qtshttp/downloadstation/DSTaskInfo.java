package com.zendavel.qdk.qtshttp.downloadstation;

import java.util.ArrayList;

/**
 * One page of tasks: how many tasks match the query in all, and the tasks of this page.
 */
public class DSTaskInfo {
    private int total = 0;
    private ArrayList<DSTaskEntry> list = new ArrayList<DSTaskEntry>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<DSTaskEntry> getList() {
        return list;
    }

    public void setList(ArrayList<DSTaskEntry> list) {
        this.list = list;
    }
}
