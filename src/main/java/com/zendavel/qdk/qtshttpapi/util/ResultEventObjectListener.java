package com.zendavel.qdk.qtshttpapi.util;

/**
 * Receives the outcome of a NAS request as a parsed object (one of the XMLGettersSetters* or
 * SYSXml* results), with the same event codes as ResultEventListener.
 */
public interface ResultEventObjectListener {
    void executeFinished(int event, Object result);
}
