package com.lanmetro.base.ui.activity.fragment;

import android.view.ViewGroup;

import com.lanmetro.base.ui.R;

/**
 * The main content frame of a QBU_Toolbar activity. Its child pages go into the container view
 * that the activity sets; until then the frame's own inner container is used.
 */
public class QBU_MainFrameFragment extends QBU_ParentFragment {
    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_parent_fragment;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        setContainerViewId(R.id.qbu_fl_parent_fragment_container);
        return super.init(containerView);
    }
}
