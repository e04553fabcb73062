package com.zendavel.qdk.qtshttp.exception;

/**
 * The login needs a second step (two-step verification). Carries what the NAS said about it:
 * whether the user reported the phone lost (1), and how many emergency tries were used of the limit.
 */
public class QtsHttpAuthorizationFailedException extends QtsHttpException {
    private int lostPhone = 0;
    private int emergencyTryCount = 0;
    private int emergencyTryLimit = 0;

    public QtsHttpAuthorizationFailedException() {
        super();
    }

    public QtsHttpAuthorizationFailedException(int lostPhone, int emergencyTryCount, int emergencyTryLimit) {
        super();
        this.lostPhone = lostPhone;
        this.emergencyTryCount = emergencyTryCount;
        this.emergencyTryLimit = emergencyTryLimit;
    }

    public int getLostPhone() {
        return lostPhone;
    }

    public int getEmergencyTryCount() {
        return emergencyTryCount;
    }

    public int getEmergencyTryLimit() {
        return emergencyTryLimit;
    }
}
