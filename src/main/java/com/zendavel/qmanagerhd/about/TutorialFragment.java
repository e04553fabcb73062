/*
 * Supplies the pages, the start screen and the first-run flag for a tutorial built on
 * QBU_TutorialFragment. getStartPageClass returns Login when QCL_BoxServerUtil.isTASDevice() is
 * true and SearchServerCommon otherwise. setFirstTimeRunMode writes a boolean into private
 * preferences, and isFirstLaunchApp reads it back, treating a missing value as true. Two package
 * names get a four-page tutorial and no options menu from the base class, while every other
 * package gets five pages and the base menu.
 */
package com.zendavel.qmanagerhd.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.servermanager.SearchServerCommon;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.base.ui.activity.tutorial.QBU_TutorialFragment;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;

public class TutorialFragment extends QBU_TutorialFragment {
    /**
     * setFirstTimeRunMode and isFirstLaunchApp both use this preference file and the key below, so
     * renaming either one loses any flag already stored.
     */
    public static final String PREFERENCE_TUTORIAL_NAME = "QBU_TUTORIAL_PROPERTY";
    public static final String PREFERENCE_TUTORIAL_KEY = "bFirstIn";

    /**
     * Static, so every instance shares one value; only setFirstTimeRunMode assigns it.
     */
    private static boolean mFirstTime = false;

    private View mRootView = null;

    @Override
    protected Class<?> getStartPageClass() {
        return QCL_BoxServerUtil.isTASDevice() ? Login.class : SearchServerCommon.class;
    }

    /**
     * Updates the static field first and then persists it with commit, which writes synchronously.
     * getContext() returns null when the fragment is not attached, and that error is caught and
     * printed, so the field can change while the stored preference does not.
     */
    public void setFirstTimeRunMode(boolean isFirstTime) {
        mFirstTime = isFirstTime;

        try {
            final SharedPreferences settings = getContext().getSharedPreferences(PREFERENCE_TUTORIAL_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PREFERENCE_TUTORIAL_KEY, mFirstTime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isFirstLaunchApp(Context context) {
        boolean isFirstTime = false;
        try {
            // The default of true makes a fresh install with no stored key count as a first
            // launch. If the read throws, the method returns false.
            isFirstTime = context.getSharedPreferences(PREFERENCE_TUTORIAL_NAME, Context.MODE_PRIVATE).getBoolean(PREFERENCE_TUTORIAL_KEY, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFirstTime;
    }


    /**
     * Page content depends on position. For the two branded packages, positions 0 to 3 are defined
     * and position 4 returns null. For all other packages, position 4 is the "more information"
     * page and anything past it returns null. In both lists, position 3 uses the page5 title and
     * detail strings.
     */
    @Override
    protected TutorialPageInfo getTutorialPageInfo(int position){
        // The vendor-branded builds skip the "more information" page
        if (QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase("com.fujitsu.fujitsumanager") ||
                QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase("com.mynasapp.genericqmanager")) {
            switch (position) {
                case 0:
                    return new TutorialPageInfo(R.string.tutorial_title_page1, R.drawable.in_browser, R.string.str_welcome_info_page_one);
                case 1:
                    return new TutorialPageInfo(R.string.tutorial_title_page2, R.drawable.in_manage, R.string.str_welcome_info_page_two);
                case 2:
                    return new TutorialPageInfo(R.string.tutorial_title_page3, R.drawable.in_online_users, R.string.str_welcome_info_page_three);
                case 3:
                    return new TutorialPageInfo(R.string.tutorial_title_page5, R.drawable.in_login, R.string.tutorial_detail_page5);
            }
        }else{
            switch (position) {
                case 0:
                    return new TutorialPageInfo(R.string.tutorial_title_page1, R.drawable.in_browser, R.string.str_welcome_info_page_one);
                case 1:
                    return new TutorialPageInfo(R.string.tutorial_title_page2, R.drawable.in_manage, R.string.str_welcome_info_page_two);
                case 2:
                    return new TutorialPageInfo(R.string.tutorial_title_page3, R.drawable.in_online_users, R.string.str_welcome_info_page_three);
                case 3:
                    return new TutorialPageInfo(R.string.tutorial_title_page5, R.drawable.in_login, R.string.tutorial_detail_page5);
                case 4:
                    return new TutorialPageInfo(R.string.tutorial_title_page4, R.drawable.in_moreinformation, R.string.str_welcome_info_page_four);
            }
        }
        return null;
    }
    /**
     * The branded packages fall into the empty branch and never call the base class, so their
     * toolbar gets no menu items from it.
     */
    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater){
        if (QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase("com.fujitsu.fujitsumanager") ||
                QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase("com.mynasapp.genericqmanager")) {

        }else{
            super.doCreateOptionsMenu(menu,inflater);
        }
    }
}
