package com.zendavel.tutkcontroller;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud sign-in and cloud device lookup service. The real one calls the
 * vendor's cloud; here the cloud is in this process: accounts come from the system property
 * "standin.cloud.accounts" ("qid=password;qid2=password2"), devices registered to the cloud from
 * "standin.cloud.devices" ("name=vlinkId:httpPort:httpsPort;..."). Tokens handed out live until
 * they are signed out.
 */
public class VlinkController1_1 {

    /** Tokens issued by the stand-in cloud: access token -> account ("" for client credentials). */
    private static final Map<String, String> sTokens = new ConcurrentHashMap<>();
    /** Refresh token -> account. */
    private static final Map<String, String> sRefreshTokens = new ConcurrentHashMap<>();

    private final Context mContext;
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private String mSearchDeviceId = "";
    private CloudDeviceConnectionInfo mCloudDeviceConnectionInfo = null;

    public VlinkController1_1(Context context) {
        mContext = context;
    }

    /** Connection details of a NAS registered to the cloud. */
    public static class CloudDeviceConnectionInfo {
        private final String mVlinkId;
        private final int mInternalPort;
        private final int mInternalSslPort;
        private final int mExternalPort;
        private final int mExternalSslPort;

        CloudDeviceConnectionInfo(String vlinkId, int port, int sslPort) {
            mVlinkId = vlinkId;
            mInternalPort = port;
            mInternalSslPort = sslPort;
            mExternalPort = port;
            mExternalSslPort = sslPort;
        }

        public String getVlinkId() { return mVlinkId; }
        public int getInternalPort() { return mInternalPort; }
        public int getInternalSslPort() { return mInternalSslPort; }
        public int getExternalPort() { return mExternalPort; }
        public int getExternalSslPort() { return mExternalSslPort; }
    }

    private static Map<String, String> pairs(String property) {
        Map<String, String> map = new ConcurrentHashMap<>();
        String value = System.getProperty(property, "");
        for (String entry : value.split(";")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /**
     * grantType "client_credentials" signs the app in; "password" checks qid and password against
     * the cloud's accounts; "refresh_token" trades a refresh token for a new access token.
     */
    public boolean signInQid(String qid, String grantType, String password, String refreshToken, String code, String redirectUri) {
        String account;
        if ("client_credentials".equals(grantType)) {
            account = "";
        } else if ("refresh_token".equals(grantType)) {
            account = refreshToken == null ? null : sRefreshTokens.get(refreshToken);
        } else {
            String expected = pairs("standin.cloud.accounts").get(qid == null ? "" : qid);
            account = (expected != null && expected.equals(password)) ? qid : null;
        }
        if (account == null) {
            return false;
        }
        mAccessToken = UUID.randomUUID().toString();
        mRefreshToken = UUID.randomUUID().toString();
        sTokens.put(mAccessToken, account);
        sRefreshTokens.put(mRefreshToken, account);
        return true;
    }

    /** Revokes the access token; false when the cloud never issued it. */
    public boolean signOutQid(String accessToken) {
        if (accessToken == null || sTokens.remove(accessToken) == null) {
            return false;
        }
        if (accessToken.equals(mAccessToken)) {
            mAccessToken = "";
        }
        return true;
    }

    /** The account the cloud issued this access token to; "" for an unknown or app token. */
    public String fetchQid(String accessToken) {
        String account = accessToken == null ? null : sTokens.get(accessToken);
        return account == null ? "" : account;
    }

    /** True while the cloud holds this access token. */
    private static boolean isSignedIn(String accessToken) {
        return accessToken != null && sTokens.containsKey(accessToken);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken == null ? "" : accessToken;
    }

    public boolean fetchSearchDeviceId(String accessToken, String refreshToken, String deviceName) {
        mSearchDeviceId = "";
        if (!isSignedIn(accessToken)) {
            return false;
        }
        mAccessToken = accessToken;
        String device = pairs("standin.cloud.devices").get(deviceName == null ? "" : deviceName);
        if (device == null) {
            return false;
        }
        mSearchDeviceId = deviceName;
        return true;
    }

    public String getSearchDeviceId() {
        return mSearchDeviceId;
    }

    public boolean fetchDeviceConnectionInfo(String accessToken, String refreshToken, String deviceId) {
        mCloudDeviceConnectionInfo = null;
        if (!isSignedIn(accessToken)) {
            return false;
        }
        String device = pairs("standin.cloud.devices").get(deviceId == null ? "" : deviceId);
        if (device == null) {
            return false;
        }
        String[] parts = device.split(":");
        try {
            mCloudDeviceConnectionInfo = new CloudDeviceConnectionInfo(parts[0],
                    parts.length > 1 ? Integer.parseInt(parts[1]) : 0,
                    parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public CloudDeviceConnectionInfo getCloudDeviceConnectionInfo() {
        return mCloudDeviceConnectionInfo;
    }
}
