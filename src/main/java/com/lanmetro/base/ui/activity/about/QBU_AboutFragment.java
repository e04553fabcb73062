/*
 * Shows an About screen with a list of clickable rows, an app logo, name and version, plus an
 * in-place WebView for requirement and disclaimer pages. Subclasses supply the logo, content file
 * names, and the fragments or activity classes for software update and tutorial. init() wires the
 * views, and then setAboutItemsSupported() reveals extra rows. onClick() routes each row to a
 * fragment swap, an external browser intent, a feedback page or the WebView. mTitleStrId holds the
 * action bar title shared by every path that changes the page, and processBackPressed() closes the
 * WebView and restores the list and the About title.
 */
package com.lanmetro.base.ui.activity.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.LogReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public abstract class QBU_AboutFragment extends QBU_BaseFragment implements View.OnClickListener{
    /**
     * Static, so its value is shared by every instance; init() resets it to 0 when debug logging
     * is on but the log reporter is not enabled.
     */
    protected static int nClickCounter = 0;
    /**
     * Item identifiers for setAboutItemsSupported(); each is mapped there to a row view id, and
     * any other value is ignored.
     */
    public static final int QBU_ABOUT_ITEM_SOFTWARE_UPDATE = -1000;
    public static final int QBU_ABOUT_ITEM_FEEDBACK = -1001;
    public static final int QBU_ABOUT_ITEM_CONTACKSUPPORT = -1002;
    public static final int QBU_ABOUT_ITEM_INTRODUCTION = -1003;
    public static final int QBU_ABOUT_ITEM_ABOUT_QNAP = -1004;
    public static final int QBU_ABOUT_ITEM_REQUIREMENT = -1005;
    public static final int QBU_ABOUT_ITEM_DISCLAIMER = -1006;
    public static final int QBU_ABOUT_ITEM_DETAILED_FUNCTION_TEACHING = -1007;
    private static final String TAG_FRAGMENT_SOFTWARE_UPDATE = "SoftwareUpdateFragment";
    private static final String TAG_FRAGMENT_TUTORIAL = "TutorialFragment";
    /**
     * Only one of mWebview and mllAboutItem is visible at a time: the list by default, the WebView
     * while a requirement or disclaimer page is open.
     */
    private WebView mWebview = null;
    private LinearLayout mllAboutItem = null;
    /**
     * Resource id of the current action bar title; getActionBarTitleString() returns null while it
     * is not positive.
     */
    private int mTitleStrId = R.string.qbu_about;
    /**
     * Set by init(); until then setAboutItemsSupported() changes no row visibility.
     */
    private View rootView = null;
    /**
     * Subclass hooks: when a fragment getter returns null, the matching class getter is used to
     * start an activity instead, and a null class means nothing happens.
     */
    protected abstract int getLogoId();
    protected abstract String getRequirementFileName();
    protected abstract String getDisclaimerAppendString();
    protected abstract Fragment getSoftwareUpdateFragment();
    protected abstract Fragment getTutorialFragment();
    protected abstract Class<?> getSoftwareUpdateClass();
    protected abstract Class<?> getTutorialClass();

    /**
     * Reveals each listed item in array order; the effect on row visibility needs init() to have
     * run first.
     */
    public void setAboutItemsSupported(int[] itemIDs) {
        for(int i=0;i<itemIDs.length;i++) {
            setAboutItemsSupported(itemIDs[i]);
        }
    }
    /**
     * Maps one item constant to its row view id and makes that row visible; unknown constants
     * return before any view is touched. Feedback and contact support also reset the title to the
     * About string and ask the activity to rebuild its options menu.
     */
    private void setAboutItemsSupported(int itemID) {
        int resourceID=0;
        try {
            switch (itemID) {
                case QBU_ABOUT_ITEM_SOFTWARE_UPDATE: {
                    resourceID = R.id.qbu_IDTV_SOFTWARE_UPDATE;
                    break;
                }
                case QBU_ABOUT_ITEM_DETAILED_FUNCTION_TEACHING: {
                    resourceID = R.id.qbu_IDTV_DETAILED_FUNCTION_TEACHING;
                    break;
                }

                case QBU_ABOUT_ITEM_REQUIREMENT: {
                    resourceID = R.id.qbu_IDTV_REQUIREMENT;
                    break;
                }

                case QBU_ABOUT_ITEM_INTRODUCTION: {
                    resourceID = R.id.qbu_IDTV_INTRODUCTION;
                    break;
                }

                case QBU_ABOUT_ITEM_ABOUT_QNAP: {
                    resourceID = R.id.qbu_IDTV_ABOUT_QNAP;
                    break;
                }

                case QBU_ABOUT_ITEM_DISCLAIMER: {
                    resourceID = R.id.qbu_IDTV_DISCLAIMER;
                    break;
                }

                case QBU_ABOUT_ITEM_FEEDBACK: {
                    resourceID = R.id.qbu_IDTV_FEEDBACK;
                    mTitleStrId = getPageTitle();
                    refreshActionBarTitle();
                    getActivity().invalidateOptionsMenu();
                    break;
                }

                case QBU_ABOUT_ITEM_CONTACKSUPPORT: {
                    resourceID = R.id.qbu_IDTV_CONTACTSUPPORT;
                    mTitleStrId = getPageTitle();
                    refreshActionBarTitle();
                    getActivity().invalidateOptionsMenu();
                    break;
                }

                default: {
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Skipped before init(), so calls made earlier do not reveal rows later.
        if(rootView!=null){
            rootView.findViewById(resourceID).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by view id; any exception in a handler is caught and reported with a generic
     * toast instead of crashing.
     */
    @Override
    public void onClick(View v) {

        try{
            int nId = v.getId();
            if (nId == R.id.qbu_IDTV_SOFTWARE_UPDATE) {
                showSoftwareUpdate();
            } else if (nId == R.id.qbu_IDTV_DETAILED_FUNCTION_TEACHING) {
                // Opens the per-app tutorial page in an external viewer chosen by the system for
                // ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getTeachLink()));
                startActivity(i);
            } else if (nId == R.id.qbu_IDTV_INTRODUCTION) {
                showTutorial();
            } else if (nId == R.id.qbu_IDTV_ABOUT_QNAP) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getqnaplink()));
                startActivity(i);
            } else if (nId == R.id.qbu_IDTV_Version) {

            } else if (nId == R.id.qbu_IDTV_FEEDBACK) {
                gotoFeedbackPage();
            } else if (nId == R.id.qbu_IDTV_CONTACTSUPPORT) {
                gotoContactSupportPage();
            } else if (nId == R.id.qbu_IDTV_REQUIREMENT|| nId == R.id.qbu_IDTV_DISCLAIMER) {
                String strContentFile;
                // Stays empty for the requirement page, and since "" is not null,
                // showWebViewContent() still installs its page-finished hook and calls
                // AppendLicense with an empty argument.
                String strAppend = "";
                int titleStrId = 0;
                if (nId == R.id.qbu_IDTV_REQUIREMENT) {
                    strContentFile = getRequirementFileName();
                    titleStrId = R.string.qbu_requirement;
                }
                else {
                    strContentFile = "qbu_disclaimer.html";
                    strAppend = getDisclaimerAppendString();
                    titleStrId = R.string.qbu_disclaimer;
                }
                showWebViewContent(strContentFile,strAppend);
                // The back button is shown so the user can leave the WebView; processBackPressed()
                // then restores the list.
                updateActionBarTitle(titleStrId,true);
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity().getApplication(), "Something error happens !", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Toolbar hosts show the feedback fragment in place and set the title; QBU_Base hosts hand off
     * to DoFeedback(); any other host gets no action.
     */
    private void gotoFeedbackPage(){
        if(getActivity() instanceof QBU_Toolbar) {
            ((QBU_Toolbar) getActivity()).showFeedbackFragment(QBU_Toolbar.FREG_FEEDBACK);
            updateActionBarTitle(getPageTitle(), true);
        }else if(getActivity() instanceof QBU_Base){
            ((QBU_Base) getActivity()).DoFeedback(getActivity());
        }

    }
    /**
     * Same routing as gotoFeedbackPage() but with the contact-support fragment type; QBU_Base
     * hosts still go through DoFeedback().
     */
    private void gotoContactSupportPage(){
        if(getActivity() instanceof QBU_Toolbar) {
            ((QBU_Toolbar) getActivity()).showFeedbackFragment(QBU_Toolbar.FREG_CONTACTSUPPORT);
            updateActionBarTitle(getPageTitle(), true);
        }else  if(getActivity() instanceof QBU_Base){
            ((QBU_Base) getActivity()).DoFeedback(getActivity());
        }

    }

    /**
     * Builds the web address with the current language string from QCL_HelperUtil appended as a
     * query parameter.
     */
    private String getqnaplink() {
        return "https://www.vendor.example/about?lang="+ QCL_HelperUtil.getLanguageString();
    }


    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_activity_about;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return true;
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    protected void doPrepareOptionsMenu(Menu Menu) {

    }

    @Override
    public boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Returns false, leaving the screen unset, when the container, the item list or the WebView is
     * missing; the caller sees the result.
     */
    @Override
    protected boolean init(ViewGroup containerView) {
        if(containerView==null)
            return false;
        // Stored before the other lookups so the setAboutItemsSupported() calls below can already
        // change row visibility.
        rootView=containerView;
        mllAboutItem = (LinearLayout)containerView.findViewById(R.id.qbu_ll_aboutItem);
        if(mllAboutItem==null)
            return false;
        mWebview = (WebView) containerView.findViewById(R.id.qbu_webview);
        if(mWebview==null)
            return false;
        mWebview.setVerticalScrollBarEnabled(true);
        mWebview.setHorizontalScrollBarEnabled(true);

        int[] nResName = new int[]{ R.id.qbu_IDTV_SOFTWARE_UPDATE,R.id.qbu_IDTV_DETAILED_FUNCTION_TEACHING,
                R.id.qbu_IDTV_INTRODUCTION,R.id.qbu_IDTV_ABOUT_QNAP,R.id.qbu_IDTV_REQUIREMENT,
                R.id.qbu_IDTV_DISCLAIMER, R.id.qbu_IDTV_FEEDBACK,R.id.qbu_IDTV_CONTACTSUPPORT
        };

        // Rows absent from a given layout are skipped, so a subclass layout may leave some out.
        for(int i = 0; i < nResName.length; ++i) {
            View v = containerView.findViewById(nResName[i]);
            if(v != null)
                v.setOnClickListener(this);
        }

        /*
        * These items are always displayed; any other item is shown only
        * when setAboutItemsSupported() is called for it.
        */
        setAboutItemsSupported(QBU_ABOUT_ITEM_INTRODUCTION);
        setAboutItemsSupported(QBU_ABOUT_ITEM_ABOUT_QNAP);
        setAboutItemsSupported(QBU_ABOUT_ITEM_REQUIREMENT);
        setAboutItemsSupported(QBU_ABOUT_ITEM_DISCLAIMER);

        // Any failure while filling the logo, version or app name shows a toast and makes init()
        // return false.
        try {
            ImageView imageView = (ImageView) containerView.findViewById(R.id.qbu_IDIV_Logo);
            imageView.setImageResource(getLogoId());

            TextView tvVersion = (TextView) containerView.findViewById(R.id.qbu_IDTV_Version);
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            // Label text is the version string, a colon string, then versionName from the package
            // info, all concatenated without spaces.
            tvVersion.setText(getString(R.string.qbu_version) + getString(R.string.qbu_colon) + info.versionName);

            TextView tvAppName = (TextView) containerView.findViewById(R.id.qbu_IDTV_App_Name);
            ApplicationInfo applicationInfo = manager.getApplicationInfo(getActivity().getPackageName(), 0);
            tvAppName.setText(String.valueOf(manager.getApplicationLabel(applicationInfo)));
            // Debug logging is switched on by a string resource whose value must be exactly
            // "true".
            boolean isEnableDebugLog = getActivity().getString(R.string.DEBUG_LOG).equals("true");
            String filterString = getActivity().getString(R.string.DEBUG_LOG_FILTER);
            /*
            * The version label is only clickable when debug logging is enabled.
            */
            if(isEnableDebugLog) {
                tvVersion.setOnClickListener(this);
                if(!LogReporter.isLogReorterEnabled(getActivity().getApplicationContext(),filterString)){
                    nClickCounter = 0;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity().getApplication(), "Something error happens !", Toast.LENGTH_LONG).show();
            return false;
        }

        // Every successful init() starts on the list, even if the WebView was open before.
        mWebview.setVisibility(View.GONE);
        mllAboutItem.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected void deinit() {

    }

    /**
     * Returns null when detached from an activity or when no positive title id is stored.
     */
    @Override
    public String getActionBarTitleString() {
        if(getActivity() != null && mTitleStrId >0){
            return getActivity().getString(mTitleStrId);
        }
        return null;
    }

    @Override
    public String getActionBarSubtitleString() {
        return "";
    }

    private int getPageTitle(){
        return R.string.qbu_about;
    }
    /**
     * Returns true only when it closed an open WebView, so the caller performs its default back
     * handling in every other case.
     */
    @Override
    public boolean processBackPressed() {
        boolean bProcessed = false;
        if(mWebview != null) {
            if (mWebview.getVisibility() == View.VISIBLE) {
                mWebview.setVisibility(View.GONE);
                mllAboutItem.setVisibility(View.VISIBLE);
                updateActionBarTitle(getPageTitle(),false);
                bProcessed = true;
            }
        }
        return bProcessed;
    }
    public String getFilePathPrefixUrl() {
        return "file:///android_asset/";
    }
    /**
     * Example: prefix "help" with locale zh_HK looks for "help_zh_HK.html" in the asset root; if
     * it is absent the result is "help_zh_TW.html", while de_DE without "help_de_DE.html" gives
     * "help_en_US.html". The fallback name itself is not checked for existence.
     */
    public String getFullPathWithCountryLanguage(String prefixName){
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        /*
         * Dynamically select best language content by current locale information
         * Content file name must follow this format:
         * [prefixName]_[language]_[country].html
         *
         * Exceptions:
         *  - In case that there is no localized content corresponding to current locale,
         *    fall back to en_US.html as default content
         *  - For Chinese locales other than zh_CN and zh_TW, fall back to zh_TW.
         */
        String contentPath = prefixName+ "_" + language + "_" + country + ".html";
        try {
            // Lists only the top level of the assets folder, so files in subfolders are never
            // matched.
            if (!Arrays.asList(getResources().getAssets().list("")).contains(contentPath)) {
                if(language.equals("zh")&&!country.equals("CN")&&!country.equals("TW"))
                    contentPath = prefixName+ "_zh_TW.html";
                else
                    contentPath = prefixName+ "_en_US.html";
            }
        } catch (IOException e) {
            e.printStackTrace();
            contentPath = prefixName+"_en_US.html";
        }
        return contentPath;
    }
    /**
     * Storing the id first lets refreshActionBarTitle() read the new title through
     * getActionBarTitleString().
     */
    private void updateActionBarTitle(int titleStrId, boolean bShowBackButton){
        mTitleStrId = titleStrId;
        refreshActionBarTitle();
        setActionBarDisplayHomeAsUpEnabled(bShowBackButton);
    }
    /**
     * Toolbar hosts place the fragment in their main container; other hosts replace the view that
     * holds this fragment and push the change onto the back stack so back returns to About.
     */
    protected void showSoftwareUpdate(){
        Fragment fragment = getSoftwareUpdateFragment();
        if(fragment!=null){
            Activity activity = getActivity();
            if(activity instanceof QBU_Toolbar){
                ((QBU_Toolbar)activity).replaceFragmentToMainContainer(fragment,true);
            }else {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Uses the id of this fragment's parent view as the container, so that parent must
                // have an id.
                fragmentTransaction.replace(((ViewGroup) getFragmentView().getParent()).getId(), fragment);
                fragmentTransaction.addToBackStack(TAG_FRAGMENT_SOFTWARE_UPDATE);
                fragmentTransaction.commit();
                setActionBarDisplayHomeAsUpEnabled(true);
            }
        }else {
            try {
                Class<?> sofeUpdatClass = getSoftwareUpdateClass();
                if(sofeUpdatClass!=null) {
                    Intent appInfo = new Intent(getActivity(), sofeUpdatClass);
                    startActivity(appInfo);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Something error happens !", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * Same routing as showSoftwareUpdate(), using the tutorial fragment or class and its own back
     * stack tag.
     */
    protected void showTutorial(){
        Fragment fragment = getTutorialFragment();
        if(fragment!=null){
            Activity activity = getActivity();
            if(activity instanceof QBU_Toolbar){
                ((QBU_Toolbar)activity).replaceFragmentToMainContainer(fragment,true);
            }else {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(((ViewGroup) getFragmentView().getParent()).getId(), fragment);
                fragmentTransaction.addToBackStack(TAG_FRAGMENT_TUTORIAL);
                fragmentTransaction.commit();
                setActionBarDisplayHomeAsUpEnabled(true);
            }
        }else {
            try {
                Class<?> tutorialClass = getTutorialClass();
                if(tutorialClass!=null) {
                    Intent appInfo = new Intent(getActivity(), tutorialClass);
                    startActivity(appInfo);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Something error happens !", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns false and leaves the list visible when any step throws, for example when the content
     * file cannot be read.
     */
    protected boolean showWebViewContent(String strContentFile, final String strAppend) {
        boolean bResult = true;
        try {
            // Clears the previous page before the new settings and content are applied.
            mWebview.loadUrl("about:blank");
            mWebview.setWebChromeClient(new WebChromeClient());
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setDefaultTextEncodingName("utf-8");
            if(strAppend != null) {
                // After each page load the page's AppendLicense function receives strAppend inside
                // single quotes.
                mWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mWebview.loadUrl("javascript:AppendLicense('" + strAppend + "')");
                    }
                });
            }
            // The file is looked up as a raw resource, not an asset, because the load flag is
            // true.
            mWebview.loadData(loadFileFromAppFolder(getActivity(), strContentFile, true), "text/html; charset=UTF-8", null);
            mllAboutItem.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            bResult = false;
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * Builds HTML from English resources, since the configuration context uses locale "en", while
     * the app name comes from the current locale. Example: {"LibA"=" by Dev"} yields "<br>", the
     * formatted license text, "<br>", then a disc list with one item "LibA by Dev". Returns null
     * if the map is null or empty.
     */
    protected String initLicenseString(int appNameRes,Map<String,String> libDevPairMap){
        String newLine="<br>";
        String strDisplayContent=newLine;

        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.locale = new Locale("en");
        Resources resources = getActivity().createConfigurationContext(conf).getResources();

        if(resources == null)
            resources = getResources();

        strDisplayContent+= String.format(resources.getString(R.string.license_content), getString(appNameRes))+newLine;
        if(libDevPairMap == null || libDevPairMap.entrySet().isEmpty()){
            return null;
        }

        strDisplayContent += "<ul type=\"disc\">";
        // Key and value are joined with no separator, so any spacing must be part of the value.
        for(Map.Entry<String,String> entry: libDevPairMap.entrySet()){
             strDisplayContent += "<li>"+entry.getKey()+entry.getValue()+"</li>";
        }
        strDisplayContent += "</ul>";
        return strDisplayContent;
    }

    /**
     * Returns the file contents as a string, or null when the resource is missing or the read
     * fails.
     */
    public static String loadFileFromAppFolder(Context context,String fileName,boolean bLoadFromRawFolder) throws IOException{
        InputStream is = null;
        try{
            if(bLoadFromRawFolder){
                // Keeps only the text before the first dot, so "qbu_disclaimer.html" is looked up
                // as raw resource "qbu_disclaimer".
                String []realName = fileName.split("\\.");
                int resId=context.getResources().getIdentifier(realName[0], "raw", context.getPackageName());
                is = context.getResources().openRawResource(resId);
            }else{
                is = context.getResources().getAssets().open(fileName);
            }
            // The buffer is sized from available() and filled by a single read() call.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(buffer);
            os.close();
            is.close();

            // Bytes are decoded with the platform default charset.
            return os.toString();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a tutorial page by matching the app package name case-insensitively, with the current
     * language string as the first path segment. Several packages share the same page, and any
     * unmatched package gets the general how-to page.
     */
    private String getTeachLink() {

        String strLinkString;
        String strLanguageString = QCL_HelperUtil.getLanguageString();

        String appPkgName = QCL_HelperUtil.getVlinkAppPackageName(getActivity().getApplicationContext());


        if ((appPkgName).equalsIgnoreCase("com.zendavel.qfile")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=17";
        } else if (appPkgName.equalsIgnoreCase("com.zendavel.qfilehd")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=17";
        }
        else if (appPkgName.equalsIgnoreCase("com.fujitsu.nasexplorer")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=17";
        }
        else if (appPkgName.equalsIgnoreCase("com.mynasapp.genericqfile")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=17";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.qmusic")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=174";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.qphoto")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=175";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.qphotohd")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=175";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.qsync")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/how-to/faq/con_show.php?op=showone&cid=714";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.qmail")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=288";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.qvideo")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=135";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.com.qgetpro")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=170";
        }
        else if (appPkgName.equalsIgnoreCase("com.zendavel.qmanager")) {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/tutorial/con_show.php?op=showone&cid=177";
        }
        else {
            strLinkString = "https://www.vendor.example/" + strLanguageString + "/how-to";
        }

        return strLinkString;
    }

}
