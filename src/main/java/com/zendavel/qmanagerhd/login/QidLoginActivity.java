/*
 * Feeds the QBW_QidLogin screen its target server and a preassigned QID, both read from the Intent
 * that launched it.
 */
package com.zendavel.qmanagerhd.login;

import com.lanmetro.base.wrapper.qid.QBW_QidLogin;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class QidLoginActivity extends QBW_QidLogin{

	private QCL_Server mTargetServer = null;
	private String mAssignedQid = "";
	
	@Override
	protected boolean initControl() {
		super.initControl();
		mTargetServer = getIntent().getParcelableExtra("targetServer");
		if(getIntent().getExtras()!=null)
			mAssignedQid = getIntent().getExtras().getString("assignedQid");
		return true;
	}

	@Override
	protected QCL_Server getTargetServer() {
		return mTargetServer;
	}

	@Override
	protected String getAssignedQid() {
		return mAssignedQid;
	}

	@Override
	protected void beforeActivityFinished() {
		super.beforeActivityFinished();
	}

	
	
}
