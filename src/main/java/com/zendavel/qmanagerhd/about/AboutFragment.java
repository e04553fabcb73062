/*
 * Adapts a shared about-page fragment to this app: it supplies the tutorial fragment and logo,
 * picks the requirement HTML file, and chooses which about items and views to show. Every choice
 * compares the running app's package name from QCL_HelperUtil against two alternate ids. A match
 * gives a reduced page without the disclaimer, company block, logo or options menu; otherwise the
 * full item list is used. The base class calls these hooks, and null returns supply nothing for
 * that hook.
 */
package com.zendavel.qmanagerhd.about;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.activity.about.QBU_AboutFragment;
import com.lanmetro.common.library.util.QCL_HelperUtil;

public class AboutFragment extends QBU_AboutFragment {
    /**
     * Package names are compared case-insensitively. This first id is never tested, because any
     * name matching neither of the other two takes the default branch.
     */
    public static String APP_APPLICATION_ID_QNAP = "com.zendavel.qmanager";
    public static String APP_APPLICATION_ID_FUJITSU = "com.fujitsu.fujitsumanager";
    public static String APP_APPLICATION_ID_GERERIC = "com.mynasapp.genericqmanager";
    private int nClickCounter = 0;
    // about item ids defined by the base about page
    private int[] aboutItemIdsQNAP = new int[] {
            -1000, -1001, -1002, -1007, -1003, -1004, -1005, -1006
    };
    /**
     * Reduced item set for the two alternate package ids, a subset of the full list above.
     */
    private int[] aboutItemIdsODM = new int[] {
            -1003, -1005
    };

    @Override
    protected Fragment getTutorialFragment() {
        return new TutorialFragment();
    }

    @Override
    protected Fragment getSoftwareUpdateFragment() {
        return null;
    }

    @Override
    protected Class<?> getTutorialClass() {
        return null;
    }

    @Override
    protected Class<?> getSoftwareUpdateClass() {
        return null;
    }

    /**
     * Example: a package name matching the second alternate id in any letter case returns
     * requirement_generic.html. An unknown name falls through to requirement.html.
     */
    @Override
    protected String getRequirementFileName() {
        if (QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase(APP_APPLICATION_ID_FUJITSU))
            return "requirement_fujitsu.html";
        else if (QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase(APP_APPLICATION_ID_GERERIC))
            return "requirement_generic.html";
        else
            return "requirement.html";
    }

    @Override
    protected String getDisclaimerAppendString() {
        return null;
    }

    @Override
    protected int getLogoId() {
        return R.drawable.ic_qmanager_about;
    }

    /**
     * super.init runs first so the base views exist before they are looked up and hidden. Any
     * exception, such as a lookup returning null, is caught and logged, and the method still
     * returns true.
     */
    @Override
    protected boolean init(ViewGroup containerView) {
        super.init(containerView);
        try {
            if (QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase(APP_APPLICATION_ID_FUJITSU) || QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase(APP_APPLICATION_ID_GERERIC)) {

                setAboutItemsSupported(aboutItemIdsODM);
                containerView.findViewById(com.zendavel.qtshttp.R.id.qbu_IDTV_DISCLAIMER).setVisibility(View.GONE);
                containerView.findViewById(com.zendavel.qtshttp.R.id.qbu_IDTV_ABOUT_QNAP).setVisibility(View.GONE);
                containerView.findViewById(com.zendavel.qtshttp.R.id.qbu_about_ll_logo).setVisibility(View.GONE);
            } else {
                setAboutItemsSupported(aboutItemIdsQNAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * For the alternate ids this returns before the base class adds its items, so only the default
     * app gets the base menu.
     */
    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase(APP_APPLICATION_ID_FUJITSU) || QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase(APP_APPLICATION_ID_GERERIC))
            return;
        super.doCreateOptionsMenu(menu, inflater);

    }
}
