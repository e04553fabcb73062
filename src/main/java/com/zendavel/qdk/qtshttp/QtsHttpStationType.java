package com.zendavel.qdk.qtshttp;

/**
 * Which service of the NAS a QtsHttpServer login is for.
 */
public enum QtsHttpStationType {
    QTS_HTTP_STATION_TYPE_SYSTEM,
    QTS_HTTP_STATION_TYPE_DOWNLOAD_STATION
}
