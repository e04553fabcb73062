package com.zendavel.qdk.qtshttpapi.nassystem;

import java.util.HashMap;

/**
 * Receives the outcome of a NAS request: event 1 is success, other codes name the failure (the
 * codes ResultController hands on), and the map holds the values read from the answer.
 */
public interface ResultEventListener {
    void executeFinished(int event, HashMap<String, Object> result);
}
