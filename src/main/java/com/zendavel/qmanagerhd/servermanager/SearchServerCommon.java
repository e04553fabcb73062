/*
 * Specializes the library's NAS search screen by supplying this app's editor, about and
 * account-login pages, and by handling what they return. An OK from the editor, reached from a
 * found server or manual entry, closes the search. An OK from account login sets the server-list
 * update flag and returns to Login. The back key and the home button both lead to Login.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.zendavel.qmanagerhd.about.AboutWithComm;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.login.QidLoginActivity;
import com.lanmetro.base.wrapper.searchnas.QBW_SearchNas;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

public class SearchServerCommon extends QBW_SearchNas{

	public static final int REQUESTCODE_ADDSERVERFROMSERVERSEARCH = 0;
	public static final int REQUESTCODE_ADDSERVERMANUALLY = 1;

	@Override
	protected Class<?> getServerEditPageClass() {
		return EditServer.class;
	}

	@Override
	protected Class<?> getAboutPageClass() {
		return AboutWithComm.class;
	}

	@Override
	protected int getIDimgIcon() {
		// 0 is given as the resource id for the icon and for both backgrounds.
		return 0;
	}

	@Override
	protected int getServerStateBackground() {
		return 0;
	}

	@Override
	protected int getBottomBottonStateBackground() {
		return 0;
	}

	@Override
	protected void goToEditNASPage(QCL_Server serverInfo){
		 // The edit request is built by hand: "addServer" is true, "server" is the tapped server
		 // or null, and "errorCode" is 0. The request code makes an OK result end this screen.
		 Intent intentActivity = new Intent(this, getServerEditPageClass());
		if (intentActivity != null) {
			 QCL_Server selServer = null;
			if(serverInfo!=null){
				selServer = serverInfo;
			}

			intentActivity.putExtra("addServer", true);
			intentActivity.putExtra("server", selServer);
			intentActivity.putExtra("errorCode", 0);
			startActivityForResult(intentActivity, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log( "[Manager]---ServerSearchWithCommon onActivityResult requestCode:" + requestCode );
		DebugLog.log( "[Manager]---ServerSearchWithCommon onActivityResult resultCode:" + resultCode );
		if( requestCode == REQUESTCODE_ADDSERVERFROMSERVERSEARCH )
		{
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		else if( requestCode == REQUESTCODE_ADDSERVERMANUALLY ){
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		else if (requestCode == REQUESTCODE_QID_LOGIN) {
			if (resultCode == RESULT_OK) {
				SystemConfig.UPDATE_SERVERLIST = true;
				jumpToLogin();
				finish();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if( id == android.R.id.home ){
			// Home opens Login, and the item is still passed to the base class.
			jumpToLogin();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		boolean bRet = false;
		switch( keyCode )
		{
		    // Back is handled on key-up and reported as consumed, so the base class never sees it.
		    case KeyEvent.KEYCODE_BACK:
		    	jumpToLogin();
		    	bRet = true;
		        break;
		    default:
		    	bRet = super.onKeyUp( keyCode, event );
		        break;
	    }

		return bRet;
	}

	void jumpToLogin(){
		Intent intent = Login.createIntent(this);
		startActivity(intent);
		finish();
	}

	@Override
	protected Class<?> getQidLoginPageClass()
	{
		return QidLoginActivity.class;
	}

	@Override
	protected boolean isNeedQidLogin()
	{
		// Account login is skipped only when the package name reported by QCL_HelperUtil matches
		// either of the two names, ignoring case. It is needed for every other package.
		return !(QCL_HelperUtil.getVlinkAppPackageName(this).equalsIgnoreCase( "com.fujitsu.fujitsumanager" ) || QCL_HelperUtil.getVlinkAppPackageName(this).equalsIgnoreCase( "com.mynasapp.genericqmanager" ));
	}

}
