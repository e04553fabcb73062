package com.lanmetro.base.wrapper.loginmanager.datastruct;

import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.tutkcontroller.VlinkController1_1;

import java.util.ArrayList;

/**
 * What a login needs: the server, the addresses to try in order, who hears how it goes, and the
 * cloud link to reach the server through when it has one.
 */
public class QBW_AuthInfo {

	private QCL_Server server;
	private ArrayList<QCL_IPInfoItem> ipInfoList = new ArrayList<QCL_IPInfoItem>();
	private QBW_LoginStatusListener loginStatusListener;
	private VlinkController1_1 vlinkController = null;

	public QBW_AuthInfo(QCL_Server server, ArrayList<QCL_IPInfoItem> ipInfoList, QBW_LoginStatusListener listener) {
		this.server = server;
		if (ipInfoList != null)
			this.ipInfoList = ipInfoList;
		this.loginStatusListener = listener;
	}

	public QCL_Server getServer() {
		return server;
	}

	public void setServer(QCL_Server server) {
		this.server = server;
	}

	public ArrayList<QCL_IPInfoItem> getIPInfoList() {
		return ipInfoList;
	}

	public void setIPInfoList(ArrayList<QCL_IPInfoItem> ipInfoList) {
		this.ipInfoList = ipInfoList;
	}

	public QBW_LoginStatusListener getLoginStatusListener() {
		return loginStatusListener;
	}

	public VlinkController1_1 getVlinkController() {
		return vlinkController;
	}

	public void setVlinkController(VlinkController1_1 vlinkController) {
		this.vlinkController = vlinkController;
	}
}
