package com.lanmetro.base.wrapper.qid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.lanmetro.base.ui.activity.qid.QBU_QidLoginFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.common.library.database.QCL_QidInfoDatabase;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

/**
 * Cloud account (QID) sign-in screen. It shows the cloud sign-in page; when the page hands back
 * the tokens, the account is stored with them (a later sign-in of the same account replaces its
 * tokens), the target server, if any, is bound to the account's matching cloud device, and the
 * screen closes with RESULT_OK and the account and server in its result.
 */
public abstract class QBW_QidLogin extends QBU_Toolbar {
    public static final String KEY_QID = "qid";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_REFRESH_TOKEN = "refreshToken";
    public static final String KEY_TARGET_SERVER = "targetServer";

    /** Cloud site of the sign-in page: 2 alpha, 3 production (see QBU_QidLoginFragment). */
    public static final int CLOUD_SITE_PRODUCTION = 3;
    public static final String QID_APP_ID = "nas-manager-android";
    public static final String QID_REDIRECT_URL = "https://account.cloud-signin.example/oauth/redirect";

    protected abstract QCL_Server getTargetServer();
    protected abstract String getAssignedQid();

    /**
     * Called right before the screen closes, signed in or not.
     */
    protected void beforeActivityFinished() {
    }

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.qbu_activity_fragment;
    }

    @Override
    protected int getIdMainContainerView() {
        return R.id.content_container;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        setActionBarTitle(getString(R.string.qid_signin));
        setActionBarDisplayHomeAsUpEnabled(true);
        return replaceFragmentToMainContainer(new QidSignInFragment());
    }

    @Override
    protected boolean processBackPressed() {
        return false;
    }

    @Override
    public void finish() {
        beforeActivityFinished();
        super.finish();
    }

    /**
     * Stores the signed-in account and closes the screen with its result.
     */
    protected void onQidSignedIn(String qid, String accessToken, String refreshToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        if (qid == null) qid = "";
        try {
            QCL_QidInfoDatabaseManager qidList = new QCL_QidInfoDatabaseManager(this,
                    QCL_SQLiteDatabaseManager.getDefaultDatabaseName(this), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(this));
            ContentValues values = new ContentValues();
            values.put(QCL_QidInfoDatabase.COLUMNNAME_QID, qid);
            values.put(QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN, accessToken);
            values.put(QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
            qidList.delete(qid);
            qidList.insert(values);
            qidList.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }

        Intent result = new Intent();
        result.putExtra(KEY_QID, qid);
        result.putExtra(KEY_ACCESS_TOKEN, accessToken);
        result.putExtra(KEY_REFRESH_TOKEN, refreshToken);
        QCL_Server server = getTargetServer();
        if (server != null) {
            server = new QBW_QidController(this).updateSimilarCloudDeviceToServer(server);
            result.putExtra(KEY_TARGET_SERVER, server);
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * The sign-in page of the cloud, filled in with the assigned account when there is one.
     */
    public static class QidSignInFragment extends QBU_QidLoginFragment {
        private QBW_QidLogin getQidLoginHost() {
            return (getActivity() instanceof QBW_QidLogin) ? (QBW_QidLogin) getActivity() : null;
        }

        @Override
        protected int getCloudServerSiteType() {
            return CLOUD_SITE_PRODUCTION;
        }

        @Override
        protected String getAppId() {
            return QID_APP_ID;
        }

        @Override
        protected String getRedirectUrl() {
            return QID_REDIRECT_URL;
        }

        @Override
        protected String getQidEmail() {
            QBW_QidLogin host = getQidLoginHost();
            mQid = host == null ? "" : host.getAssignedQid();
            return mQid;
        }

        @Override
        protected void onWebViewFinished() {
            QBW_QidLogin host = getQidLoginHost();
            if (host == null) return;
            if (mVlinkController != null) {
                mVlinkController.setAccessToken(mAccessToken);
                // The account that signed in on the page, as the cloud knows it from the token.
                String signedIn = mVlinkController.fetchQid(mAccessToken);
                if (!signedIn.isEmpty()) mQid = signedIn;
            }
            host.onQidSignedIn(mQid, mAccessToken, mRefreshToken);
        }

        @Override
        public String getActionBarTitleString() {
            return getActivity() == null ? null : getActivity().getString(R.string.qid_signin);
        }
    }
}
