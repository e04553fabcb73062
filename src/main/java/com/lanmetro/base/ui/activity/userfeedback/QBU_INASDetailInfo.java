package com.lanmetro.base.ui.activity.userfeedback;

/**
 * Implemented by an activity that can tell the feedback page about the NAS it is connected to.
 * Empty or null values are left out of the feedback mail.
 */
public interface QBU_INASDetailInfo {
    String getFirmwareVersion();
    String getNASModel();
    String getStationName();
    String getStationVersion();
}
