package com.lanmetro.base.ui.activity.fragment;

import android.view.ViewGroup;

import com.lanmetro.base.ui.R;

/**
 * Container fragment of a drawer; its child pages go into the inner container of its layout.
 */
public class QBU_RightDrawerFragment extends QBU_ParentFragment {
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
