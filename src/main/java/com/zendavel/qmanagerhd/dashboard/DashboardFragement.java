/*
 * Fragment that shows a resource monitor for a selected server. onCreate keeps the host activity,
 * cast to Dashboard. onCreateView inflates the monitor layout directly, and onViewCreated looks up
 * the meter widget inside that layout. initServerData copies the selected server record into a
 * Server object and hands it to the result controller singleton, together with that server's local
 * IP and the application context.
 */
package com.zendavel.qmanagerhd.dashboard;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ServerSetting.Server;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.MeterView;

@SuppressWarnings("static-access")
public class DashboardFragement extends QBU_BaseFragment{
    private QCL_Server selServer;
    private View mRootView = null;
    private Dashboard mActivity = null;
    private MeterView meterView = null; 
    private Thread getProgressInfoThread = null;
    private Thread getDiskInfoThread = null;
    private Thread getMemInfoThread = null;
    private Thread getBandWidthInfoThread = null;
    private Thread getCPUInfoThread = null;
    private Thread getOnlineUserInfoThread = null;
    private Thread getSystemInfoThread = null;
    private Handler handler = new Handler(){};

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.layout_mainmenu;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        return false;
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
    
    @Override
    public boolean processBackPressed() {
        DebugLog.log("processBackPressed()");    
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
        
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
        
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if any activity other than Dashboard hosts this
        // fragment. initServerData depends on this field for the application context.
        mActivity = (Dashboard)getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        mRootView = inflater.inflate(R.layout.layout_resourcemonitor, container, false);
        
        return mRootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The meter is looked up in the view that onCreateView just returned, so its id must
        // belong to layout_resourcemonitor.
        meterView = (MeterView)view.findViewById(R.id.include_meterview);
        if (selServer != null){
            
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    void initServerData() {
        // The host value fills both the third and the fourth Server argument. The port string is
        // parsed with Integer.valueOf, so a port that is not numeric throws NumberFormatException
        // before the controller is reached.
        Server server = new Server(selServer.getUniqueID(), selServer.getName(), selServer.getHost(),
                selServer.getHost(), selServer.getUsername(), selServer.getPassword(), false, true, Integer.valueOf(selServer.getPort()).intValue());
        // The application context is passed instead of the activity, so this argument holds no
        // reference to the activity. The returned controller is not kept.
        ResultControllerSingleton.getResultController(mActivity.getApplicationContext(), server, server.getLocalIP());
    }
}
