/*
 * Abstract fragment that runs a cloud sign-in page in a WebView and captures the tokens from the
 * page's final redirect. A subclass supplies the site type, app id, redirect URL and optional
 * email, and init builds the sign-in URL from them, clears cookies, cache and history, then loads
 * the page. The inner WebViewClient shows the waiting dialog when a page starts and dismisses it
 * when the page finishes. It intercepts any URL containing "access_token", stores both tokens in
 * mAccessToken and mRefreshToken, then calls onWebViewFinished. Main-frame load errors open a
 * dialog that finishes the host activity, and reloadWebView repeats the load while clearing the
 * back list after the next page.
 */
package com.lanmetro.base.ui.activity.qid;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public abstract class QBU_QidLoginFragment extends QBU_BaseFragment {
    public static final String DEBUG_TAG = "[QBU]---";
    public static final String QID_LOGIN_PRODUCTION_SITE = "https://account.cloud-signin.example/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public static final String QID_LOGIN_ALPHA_SITE = "https://account.alpha-cloud-signin.example/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public static final String QID_LOGIN_PARAMS = "&client_id=%s&redirect_uri=%s";
    public static final String QID_LOGIN_PARAMS_EMAIL = "&email=%s";
    public static final String QID_LOGIN_PARAMS_HK_TAG = "&lang=zh_TW";
    public static final String QID_ACCESS_TOKEN = "access_token";
    public static final String QID_REFRESH_TOKEN = "refresh_token";

    private CustomWebClient customWebClient = null;
    private WebView myBrowser = null;
    /**
     * Filled only in shouldOverrideUrlLoading, just before onWebViewFinished runs, and "" when
     * parsing fails.
     */
    protected String mAccessToken, mRefreshToken;
    protected VlinkController1_1 mVlinkController = null;
    /**
     * Created in init; the WebViewClient posts WAITING_DIALOG_SHOW and WAITING_DIALOG_DISMISS
     * messages to it, and null checks guard callbacks that run before init.
     */
    protected Handler mProgressHandler;
    protected String mQid;

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_qid_login;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    @Override
    protected boolean init(ViewGroup fragmentContentView) {
        // Returns false only for the two validation failures below; any other path, including a
        // caught exception, reaches return true.
        boolean bRet = false;
        DebugLog.setEnable(true);
        try {
            String text = "";
            mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(getActivity(), text, false, null);

            if(getAppId().equals("") || getRedirectUrl().equals("")){
                DebugToast.show(getActivity(), "AppId, Redirect url cannot be empty !", Toast.LENGTH_LONG);
                return bRet;
            }

            // Site types other than 2 and 3 produce "" here, which stops init with a toast before
            // any WebView setup.
            String url = composeCloudServerUrl(getCloudServerSiteType());
            if(url.equals("")){
                DebugToast.show(getActivity(), "The site you selected have not support yet !", Toast.LENGTH_LONG);
                return bRet;
            }

            if (mVlinkController == null) {
                mVlinkController = new VlinkController1_1(getActivity().getApplicationContext());
            }

            myBrowser = (WebView) fragmentContentView.findViewById(R.id.mybrowser);
            WebSettings webSettings = myBrowser.getSettings();
            webSettings.setAppCacheEnabled(false);
            webSettings.setJavaScriptEnabled(true);
            // Cache, history and cookies are wiped before the first load, so the sign-in page
            // cannot reuse a session left by an earlier login.
            myBrowser.clearCache(true);
            myBrowser.clearHistory();
            clearCookiesAndCache();
            myBrowser.setVerticalScrollBarEnabled(true);
            myBrowser.setHorizontalScrollBarEnabled(true);
            customWebClient = new CustomWebClient();
            myBrowser.setWebViewClient(customWebClient);

            // The page is loaded only when a network is available; otherwise the dialog shown
            // finishes the host activity.
            if (QCL_NetworkCheck.isNetworkAvailable(getActivity())) {
                myBrowser.loadUrl(url);
            } else {
                showNoNetworkAlarm();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void deinit() {
    }

    @Override
    public String getActionBarTitleString() {
        return null;
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    public void reloadWebView(){
        Log.d("reloadWebView","");
        if(myBrowser != null){
            myBrowser.clearCache(true);
            // Only sets a flag: clearing the WebView history now would leave the old page as a
            // back entry once the new one loads, so onPageFinished clears it after the reload
            // completes.
            customWebClient.clearHistory();
            clearCookiesAndCache();

            myBrowser.loadUrl(composeCloudServerUrl(getCloudServerSiteType()));
        }

    }

    // Returns "" for site types without a sign-in page
    private String composeCloudServerUrl(final int iSiteId) {
        // Stays "" for unsupported site ids and is returned as "" on an encoding failure.
        String url = "";
        String email = "";

        try {
            String concatenated = String.format(QID_LOGIN_PARAMS, getAppId(), getRedirectUrl());
            if (iSiteId == 2) {
                // alpha site
                if(getQidEmail() != null && !getQidEmail().equals("")){
                    email = String.format(QID_LOGIN_PARAMS_EMAIL, URLEncoder.encode(getQidEmail(), "UTF-8"));
                }
                url = QID_LOGIN_ALPHA_SITE + URLEncoder.encode(concatenated, "UTF-8") + email;
            } else if (iSiteId == 3) {
                // production site, with the Hong Kong language tag where it applies
                if(getQidEmail() != null && !getQidEmail().equals("")){
                    email = String.format(QID_LOGIN_PARAMS_EMAIL, URLEncoder.encode(getQidEmail(), "UTF-8"));
                }
                url = QID_LOGIN_PRODUCTION_SITE + URLEncoder.encode(concatenated, "UTF-8") + email;
                boolean isHKCountry = isHKCountry();
                if( isHKCountry ) {
                    url += QID_LOGIN_PARAMS_HK_TAG;
                }
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }

        Log.d("composeCloudServerUrl", "url: " + url.toString());
        return url;
    }

    private boolean isHKCountry()
    {
        // Defaults keep the comparison from failing if the locale lookup throws; they can never
        // match zh/HK, so the tag is then omitted.
        String strLanguage = "ENG";
        String strCountry = "";

        try {
            strLanguage = Locale.getDefault().getLanguage();
            strCountry  = Locale.getDefault().getCountry();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Case-insensitive, so only a default locale with language "zh" and country "HK" adds the
        // zh_TW tag on the production site.
        return strLanguage.equalsIgnoreCase("zh") && strCountry.equalsIgnoreCase("hk");
    }

    /**
     * Removes cookies only; callers clear the WebView cache on their own. On API 21 and above the
     * removal runs without a completion callback.
     */
    public void clearCookiesAndCache() {
        final CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(null);
            } else {
                cookieManager.removeAllCookie();
            }
        }
    }

    private class CustomWebClient extends WebViewClient {
        /**
         * Set when a token URL is intercepted, so the next onPageFinished leaves the waiting
         * dialog shown and only resets this flag.
         */
        private boolean isParsingToken = false;
        private boolean clearHistory = false;

        public void clearHistory(){
            // history is cleared once the next page has finished loading
            clearHistory = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("onPageStarted", "(QID)url: "+url);
            super.onPageStarted(view, url, favicon);
            if(mProgressHandler != null) mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("onReceivedError", "(QID)errorCode: "+errorCode);
            Log.d("onReceivedError", "(QID)description: "+description);
            // The WebView is paused before either dialog appears; both dialogs end by finishing
            // the activity, so nothing here resumes it.
            view.onPause();   // Pause the WebView
            try {
                // When the fragment is no longer added, the server-failure branch runs, and that
                // dialog does nothing if the activity is already gone.
                if(QBU_QidLoginFragment.this.isAdded() && !QCL_NetworkCheck.isNetworkAvailable(getActivity())){
                    showNoNetworkAlarm();
                } else {
                    showGetCloudServerFailedDlg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // On API 23+ this also fires for sub-resource failures, not only the main page. Only
            // main-frame failures reach the same dialogs as the older callback.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(),error.getDescription().toString(), request.getUrl().toString() );
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses are only logged; unlike load errors, they show no dialog and
            // leave the page in place.
            super.onReceivedHttpError(view, request, errorResponse);
            Log.d("onReceivedHttpError", "(QID)result: " + errorResponse.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;
            // For a token URL the log prints a placeholder instead of the URL, so the tokens are
            // kept out of the log.
            Log.d("shouldOverrideUrlLoad", "(QID)result: " + (url.contains(QID_ACCESS_TOKEN) ? "token redirect" : url));

            try {
                // Matches "access_token" anywhere in the URL, not only in the redirect URI.
                // Returning true stops the WebView from loading the redirect target once the
                // subclass has been notified.
                if (url.contains(QID_ACCESS_TOKEN)) {
                    isParsingToken = true;
                    mAccessToken = parseToken(url, QID_ACCESS_TOKEN);
                    mRefreshToken = parseToken(url, QID_REFRESH_TOKEN);
                    onWebViewFinished();
                    ret = true;
                }else {
                    Log.d("shouldOverrideUrlLoad", "(QID)redirect");
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs the history clear requested by reloadWebView, once the reloaded page is the
            // current entry, so no back entry to the old page remains.
            if(clearHistory){
                Log.d("onPageFinished", "clearHistory now");
                clearHistory = false;
                myBrowser.clearHistory();
            }
            super.onPageFinished(view, url);
            Log.d("onPageFinished", "(QID)result: " + url);
            try {
                if (!isParsingToken) {
                    if(mProgressHandler != null) mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                } else {
                    isParsingToken = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showNoNetworkAlarm() {
        if(getActivity() != null) {
            // Back can still cancel it, because only outside touches are disabled; the positive
            // button finishes the activity.
            AlertDialog no_network_dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.qid_signin_failed_no_network)
                    .setMessage(R.string.qid_signin_failed_no_network_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            QBU_QidLoginFragment.this.getActivity().finish();
                        }
                    }).create();
            no_network_dlg.setCanceledOnTouchOutside(false);
            no_network_dlg.show();
        }
    }

    private void showGetCloudServerFailedDlg(){
        if(getActivity() != null) {
            // Same behaviour as the no-network dialog, with server-error texts and a confirm
            // button.
            AlertDialog dlg =  new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.qid_signin_failed_server_error)
                    .setMessage(R.string.qid_signin_failed_server_error_message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            QBU_QidLoginFragment.this.getActivity().finish();
                        }
                    }).create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
    }

    private String parseToken(String url, String key) {
        int base, start, end;
        String result = "";

        try {
            // Takes the text after the key and the one following character, assumed to be '=', up
            // to the next '&'. Example: "...#access_token=AAA&refresh_token=BBB&x=1" gives "AAA"
            // for access_token. If the value is last with no '&' after it, substring throws and
            // the method returns "".
            base = url.indexOf(key);
            start = base + key.length();
            end = url.indexOf("&", start);
            result = url.substring(start + 1, end);
            Log.d("parseToken", "result length: " + result.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Selects the sign-in host: 2 is the alpha site, 3 the production site; any other value makes
     * init stop.
     */
    protected abstract int getCloudServerSiteType();
    /**
     * Must be non-empty, as must getRedirectUrl, or init shows a toast and returns false.
     */
    protected abstract String getAppId();
    protected abstract String getRedirectUrl();
    /**
     * May return null or empty, in which case no email parameter is added.
     */
    protected abstract String getQidEmail();

    /**
     * Called on the WebView callback once mAccessToken and mRefreshToken have been set from the
     * intercepted redirect.
     */
    protected abstract void onWebViewFinished();
}
