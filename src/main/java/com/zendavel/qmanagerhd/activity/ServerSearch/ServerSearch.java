/*
 * Runs a UDP search for servers on the network, lists what it finds, and lets the user pick a
 * found server or add one by hand. Tapping the title bar's sync button, which onCreate clicks
 * once, shows a progress panel and starts a SearchController on a worker thread. Six seconds later
 * FoundServerRunnable, posted on the activity's handler, reads the controller's server list, stops
 * the controller and rebuilds the list view. Row clicks arrive as handler messages whose arg1 is
 * the row position; that position indexes both the adapter and serverList, so the two must stay in
 * the same order. A configured server opens in ServerSetting, and its result is passed back to
 * this screen's caller; any other server opens as a web page and the screen closes.
 */
package com.zendavel.qmanagerhd.activity.ServerSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ServerSetting.Server;
import com.zendavel.qmanagerhd.activity.ServerSetting.ServerSetting;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerSearch extends Activity {
	private final static String TAG = "ServerSearch";
	
	/**
	 * Created with the activity, so runnables posted here run on the activity's main thread, where
	 * views may be touched, even when they are posted from the search thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Servers from the last finished search; row positions in the list view are indexes into this
	 * list.
	 */
	private ArrayList<Server> serverList = new ArrayList<Server>();
    private ListView foundserverlistview;
    /**
     * A single instance, so a new search can remove a pending collection before posting another.
     */
    private FoundServerRunnable foundServerRunnable = new FoundServerRunnable();
    private LinearLayout mEmptyContentView;
	private RelativeLayout mProgressLayout;
	private RelativeLayout serversearch_root;
	private TitleBar titlebar;
	private RelativeLayout component_loading;
	private TextView textview_serverhavebeenfound;
	private Button imgbtn_addmanually;
	/**
	 * Set by onCreate and by a restarted search in onActivityResult, so the onResume that follows
	 * keeps the progress panel visible; any other onResume hides the panel.
	 */
	private boolean isOnCreateExecutedBeforeonResume = false;

	/**
	 * URL of the last unconfigured server opened from a row; the confirm dialog also reads it.
	 */
	private String webURLString = "";
	
	public static final String ACTION_SERVERSEARCH = "serversearch";
	
	/**
	 *  Request codes of the activities started from this screen.
	 */
    public final static int REQUESTCODE_ADDSERVERFROMSERVERSEARCH = 1;
    public final static int REQUESTCODE_ADDSERVERADDSERVERMANUALLY = 0;

    public final static int RESULT_JUMP_TO_ADDMANUALLY = 2;
    
    public final static int DIALOG_CONFIRM_GOTOCONFIGURE = 1;
    
	private HashMap<String, Object> serverPageGalleryOnClick = null;
	/**
	 * Row map of the last clicked server; the confirm dialog reads its name and hostip.
	 */
	private HashMap<String, Object> serverListItemOnClick = null;

	/**
	 * Receives the adapter's more/edit notifications and handles them the same way as
	 * clickServerItemHandler.
	 */
	public Handler serverMoreEditHandler = new Handler()
	{
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			// Ignores a position past the current row count, which can happen after the list has
			// been rebuilt; the position comes from msg.arg1.
			if(position < foundserverlistview.getCount())
			{
			  serverListItemOnClick = (HashMap<String, Object>)foundserverlistview.getItemAtPosition(position);
				  // Jump to edit server
				  ArrayList<byte[]> macList = new ArrayList<byte[]>();
				  macList.add((byte[])serverListItemOnClick.get("mac_address1"));
				  macList.add((byte[])serverListItemOnClick.get("mac_address2"));
				  macList.add((byte[])serverListItemOnClick.get("mac_address3"));
				  macList.add((byte[])serverListItemOnClick.get("mac_address4"));
				  // Name and host come from the row map, while the configured flag, the ports and
				  // the MAC list come from serverList at the same position; this works because
				  // updateServerListView builds its rows in serverList order.
				  Server server = new Server((String)serverListItemOnClick.get("name"), (String)serverListItemOnClick.get("hostip"),serverList.get(position).getIsConfigured(), serverList.get(position).getSystemPort(), serverList.get(position).getSystemPortSSL(),serverList.get(position).getMacList());
				  if(serverList!=null)
				  {
					  // Only a value of exactly 1 counts as configured; any other value takes the
					  // browser branch.
					  if(serverList.get(position).getIsConfigured()==1)
					  {
					    Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
						intent.setClass(ServerSearch.this, ServerSetting.class);
						Bundle bundle  = new Bundle();
						bundle.putSerializable("server", server);
						intent.putExtras(bundle);
						// The action tells ServerSetting that the server came from a search; its
						// result comes back through onActivityResult with request code 1.
						intent.setAction("addserverfromserversearch");
					    startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
					  }
					  else
					  {
						webURLString = "http://"+serverList.get(position).getHost()+":"+serverList.get(position).getPort();
						Uri uri = Uri.parse(webURLString);
				        Intent it = new Intent(Intent.ACTION_VIEW, uri);
				        startActivity(it);
				        
		            	// Finishing without setResult hands the caller the default canceled
		            	// result.
		            	ServerSearch.this.finish();		  
					  }
				  }
			}
		}
	};
	
	/**
	 * Receives row clicks from ServerListAdapter with the position in arg1. A configured server
	 * goes to ServerSetting; any other server opens in the browser.
	 */
	public Handler clickServerItemHandler = new Handler()
	{
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			if(position < foundserverlistview.getCount())
			{
			  serverListItemOnClick = (HashMap<String, Object>)foundserverlistview.getItemAtPosition(position);
				  ArrayList<byte[]> macList = new ArrayList<byte[]>();
				  macList.add((byte[])serverListItemOnClick.get("mac_address1"));
				  macList.add((byte[])serverListItemOnClick.get("mac_address2"));
				  macList.add((byte[])serverListItemOnClick.get("mac_address3"));
				  macList.add((byte[])serverListItemOnClick.get("mac_address4"));
				  Server server = new Server((String)serverListItemOnClick.get("name"), (String)serverListItemOnClick.get("hostip"),serverList.get(position).getIsConfigured(), serverList.get(position).getSystemPort(), serverList.get(position).getSystemPortSSL(),serverList.get(position).getMacList());
				  if(serverList!=null)
				  {
					  if(serverList.get(position).getIsConfigured()==1)
					  {
					    Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
						intent.setClass(ServerSearch.this, ServerSetting.class);
						Bundle bundle  = new Bundle();
						bundle.putSerializable("server", server);
						intent.putExtras(bundle);
						intent.setAction("addserverfromserversearch");
					    startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
					  }
					  else
					  {
						webURLString = "http://"+serverList.get(position).getHost()+":"+serverList.get(position).getPort();
						Uri uri = Uri.parse(webURLString);
				        Intent it = new Intent(Intent.ACTION_VIEW, uri);
				        startActivity(it);
				        
		            	ServerSearch.this.finish();		  
					  }
				  }
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_serversearch);  

		serversearch_root = (RelativeLayout) findViewById(R.id.serversearch_root);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		mEmptyContentView = (LinearLayout) findViewById(R.id.relativeLayout_server_not_found);

		// Set title bar
		titlebar = (TitleBar) findViewById(R.id.include_title_bar);
		// The left button cancels and closes the screen; the right button restarts the search.
		titlebar.setTitle(R.string.str_serversearch_title);
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(ServerSearch.this, R.drawable.btn_titlebar_back);
		titlebar.setLeftBtnOnClickListener(new back_titlebar_leftbtn_onclicklistener());

		titlebar.setRightBtnVisibility(View.VISIBLE);
		titlebar.setRightBtnImg(ServerSearch.this, R.drawable.btn_titlebar_sync);
		titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());

		textview_serverhavebeenfound = (TextView)findViewById(R.id.textview_serverhavebeenfound);
		imgbtn_addmanually = (Button)findViewById(R.id.imgbtn_addmanually);
		imgbtn_addmanually.setOnClickListener(new btn_server_add_manually_listener());
		
		foundserverlistview = (ListView) findViewById(R.id.foundserverlistview);
        
		//begin to search for servers
		titlebar.getRightBtn().performClick();

		// Keeps the first onResume, which follows right away, from hiding the progress panel the
		// search has just shown.
		isOnCreateExecutedBeforeonResume = true;
	}	
	@Override
	protected void onPause() {
		super.onPause();
        // Stops the search while the screen is hidden. A collection still pending then finds no
        // controller and leaves the list as it was.
        if(searchController!=null)
        {
        	searchController.stop();
        	searchController = null;
        }
        System.gc();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When the screen returns without a new search, the progress panel is hidden, because no
		// collection will come to hide it.
		if(isOnCreateExecutedBeforeonResume==false)
		{
		mProgressLayout.setVisibility(View.GONE);
		}
		else
		{
			isOnCreateExecutedBeforeonResume = false;
		}
	}
	
	/**
	 * Inflates the loading overlay; touching the overlay removes it from the root layout.
	 */
	private void generateLoadingView(){
		LayoutInflater infalter = (LayoutInflater)getSystemService("layout_inflater");
		component_loading = (RelativeLayout)(infalter.inflate(R.layout.component_loading, null, false));
		component_loading.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) 
			{	
				serversearch_root.removeView(component_loading);
				return true;
			}});
	}

	private SearchController searchController;
	/**
	 * Runs on the worker thread started by the sync button; any exception goes back to that
	 * thread, which only prints it.
	 */
	public void updateFoundServerListPageGallery() throws Exception
	{
		// Drops a collection pending from an earlier search, so only the newest search's timer
		// fires.
		handler.removeCallbacks(foundServerRunnable);
		if(searchController!=null)
		{
			// Stops the previous controller before it is replaced.
			searchController.stop();
		}
		searchController = new SearchController(this, SearchController.UDP_SEARCH);
		searchController.start();
		searchController.search();
        
		// collect the found servers after the search period
		handler.postDelayed(foundServerRunnable, 6000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	DebugLog.log("requestCode = "+requestCode+"\nresultCode = "+resultCode);
		// Request code 1 is the ServerSetting screen opened for a found configured server; request
		// code 0 is the manual-add screen.
		if(requestCode == REQUESTCODE_ADDSERVERFROMSERVERSEARCH)
		{
			// Cancelling the settings screen leaves this screen and its list unchanged.
			if(resultCode == RESULT_CANCELED)
			{
			}
			else if(resultCode == RESULT_OK)
			{
				// Copies the extras returned by ServerSetting into the intent that started this
				// screen and returns them as RESULT_OK, so the caller receives the saved server;
				// data must be non-null here.
				Intent intent = getIntent();
				Bundle bundle = data.getExtras();
		    DebugLog.log("onActivityResult server search bundle = "+bundle);
				intent.putExtras(bundle);
			    setResult(RESULT_OK, intent);
			    finish();
			}
		}
		else if(requestCode == REQUESTCODE_ADDSERVERADDSERVERMANUALLY)
		{
			if(resultCode == RESULT_OK)
			{
				Intent intent = getIntent();
				Bundle bundle = data.getExtras();
		    DebugLog.log("onActivityResult server search bundle = "+bundle);
				intent.putExtras(bundle);
			    setResult(RESULT_OK, intent);
			    finish();
			}
			else if(resultCode == RESULT_CANCELED)
			{
				// If nothing was found, or the list is still hidden by an unfinished search, a new
				// search starts. Because onActivityResult runs before onResume, setting the flag
				// stops that onResume from hiding the new progress panel.
				if((foundserverlistview!=null && foundserverlistview.getCount()==0) || (foundserverlistview!=null && foundserverlistview.getVisibility()==View.INVISIBLE))
				{
					titlebar.getRightBtn().performClick();
					isOnCreateExecutedBeforeonResume = true;                
				}
			}
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {		
		boolean r=false;
		// While idle, Back acts like the title bar back button, and other keys get the default
		// handling.
		if(mProgressLayout.getVisibility() == View.GONE){
		    switch(keyCode)
		    {
			    case KeyEvent.KEYCODE_BACK:
			    	titlebar.getLeftBtn().performClick();
			    	return true;
		    }
		} 
		else {
			// While searching, Back hides the progress panel and closes the screen as canceled;
			// every other key is consumed.
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
					mProgressLayout.setVisibility(View.GONE);
					titlebar.getLeftBtn().performClick();
					return true;
			}
			// keys are consumed while searching
			return true;
		}
		r = super.onKeyUp(keyCode, event);
		return r;
	}
	
	private void updateServerListView()
	{
		// The count is formatted into the found-servers string, and is 0 when there is no list.
		textview_serverhavebeenfound.setText(getResources().getString(R.string.str_serversearch_serverhavebeenfound, (serverList!=null)?serverList.size():0));
		
		if(serverList!=null)
		{
        // One map per server, in serverList order, so row positions match the serverList indexes
        // the click handlers use.
        HashMap<String, Object>[] arrayServerData = new HashMap[serverList.size()];
		for(int i=0;i<serverList.size();i++)
		{
		  HashMap<String, Object> serverData = new HashMap<String, Object>();
		  serverData.put("name", serverList.get(i).getName() );
		  serverData.put("hostip", serverList.get(i).getHost());
		  // "port" holds the system port, not the getPort value that the web URL uses.
		  serverData.put("port", serverList.get(i).getSystemPort());
		  // MAC indexes 0 to 3 are stored under the keys mac_address1 to mac_address4.
		  serverData.put("mac_address1", serverList.get(i).getMacByIndex(0));
		  serverData.put("mac_address2", serverList.get(i).getMacByIndex(1));
		  serverData.put("mac_address3", serverList.get(i).getMacByIndex(2));
		  serverData.put("mac_address4", serverList.get(i).getMacByIndex(3));

		  // nas_initialized is stored as the string "true" or "false", not as a boolean.
		  if(serverList.get(i).getIsConfigured()==1)
		  {
		    serverData.put("nas_initialized", "true");
		  }
		  else
		  {
		    serverData.put("nas_initialized", "false");			  
		  }
          arrayServerData[i] = serverData;
		}
		
        if(arrayServerData!=null)
        {
		  // Both notify handlers receive the row position in arg1.
		  ServerListAdapter adapter = new ServerListAdapter(this, arrayServerData);
		  adapter.setClickItemNotifyHandler(clickServerItemHandler);
		  adapter.setClickServerMoreEditNotifyHandler(serverMoreEditHandler);
		  foundserverlistview.setAdapter(adapter);
		  // Shows the list again; the sync button made it invisible when the search started.
		  foundserverlistview.setVisibility(View.VISIBLE);	
		}
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_CONFIRM_GOTOCONFIGURE returns null.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		switch(id)
        {
		case DIALOG_CONFIRM_GOTOCONFIGURE:
			// Title and message come from the last clicked row, so serverListItemOnClick must be
			// set before this dialog is created.
			builder.setTitle((String)serverListItemOnClick.get("name"))
				   .setMessage(getResources().getString(R.string.str_serversearch_dialog_configure_message, serverListItemOnClick.get("hostip")))
				   .setCancelable(false)
				   .setPositiveButton(R.string.str_serversearch_positivebtn_dialog_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Opens the URL set by the last unconfigured-server click and closes
							// this screen.
							Uri uri = Uri.parse(webURLString);
					        Intent it = new Intent(Intent.ACTION_VIEW, uri);
					        startActivity(it);
	                    	ServerSearch.this.finish();		            	
						}
					})
				    .setNegativeButton(R.string.str_serversearch_negativebtn_dialog_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});	
			dialog = builder.create();
        break;
        }
		
		return dialog;
	}

	/**
	 * Opens ServerSetting for manual entry with request code 0; if that screen is cancelled,
	 * onActivityResult may restart the search.
	 */
	class btn_server_add_manually_listener implements View.OnClickListener
	{
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(ServerSearch.this, ServerSetting.class);
                intent.setAction("addservermanually");
		    
		startActivityForResult(intent, REQUESTCODE_ADDSERVERADDSERVERMANUALLY);
	}
	}
	
	/**
	 * Item-click variant that reads the row's data from the ServerListItem view. The Server it
	 * builds carries only the name and host, unlike the Server built on the handler path.
	 */
	class pagegalleryonitemclicklistener implements AdapterView.OnItemClickListener
	{

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		serverPageGalleryOnClick = ((ServerListItem)view).getServerData();
		Server server = new Server((String)serverPageGalleryOnClick.get("name"), (String)serverPageGalleryOnClick.get("hostip"));
		if(serverList!=null)
		{
			if(serverList.get(position).getIsConfigured()==1)
			{
			    Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(ServerSearch.this, ServerSetting.class);
				Bundle bundle  = new Bundle();
				bundle.putSerializable("server", server);
				intent.putExtras(bundle);
				intent.setAction("addserverfromserversearch");
				startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
			}
			else
			{
				webURLString = "http://"+serverList.get(position).getHost()+":"+serverList.get(position).getPort();
				Uri uri = Uri.parse(webURLString);
			    Intent it = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(it);
		        	ServerSearch.this.finish();		  
			}
		}
	}
	}

	/**
	 * Closes the screen with RESULT_CANCELED.
	 */
	class back_titlebar_leftbtn_onclicklistener implements View.OnClickListener
	{

	@Override
	public void onClick(View v) {
		ServerSearch.this.setResult(RESULT_CANCELED);
		ServerSearch.this.finish();
	}
	}
	
	class update_titlebar_rightbtn_onclicklistener implements View.OnClickListener
	{

	@Override
	public void onClick(View v) {
		// Shows the progress panel and hides the list, the empty message and the count before the
		// search begins.
		mProgressLayout.setVisibility(View.VISIBLE);
		foundserverlistview.setVisibility(View.INVISIBLE);
		mEmptyContentView.setVisibility(View.GONE);
		textview_serverhavebeenfound.setText("");
		//begin to search for servers
        Thread thread = new Thread (new Runnable()
        {
          public void run ()
          {
              try
              {
            	  updateFoundServerListPageGallery();
              }
              catch(Exception e)
              {
            	  e.printStackTrace();
              }
          }
        });
        // The search is started on a separate thread; any error there is only printed.
        thread.start();
	}
	}

	/**
	 * Collects the results six seconds after a search starts, on the handler's thread.
	 */
	final class FoundServerRunnable implements Runnable
	{

		@Override
		public void run() 
		{
	  		Log.e("Status","adding found server !!");
	  		// A null controller means onPause stopped the search, so nothing is shown and the
	  		// progress panel stays as it is.
	  		SearchController s = searchController;
	  		try
	  		{
	  			if(s!=null)
	  			{
		  			mProgressLayout.setVisibility(View.GONE);
		  			serverList = searchController.getServerList();
		  			searchController.stop();
		  			// With a null list, neither the empty message nor the list is shown; only a
		  			// count of 0 appears.
		  			if(serverList!=null)
		  			{
			  			// An empty list shows the not-found view, and updateServerListView still
			  			// sets an empty adapter.
			  			if(serverList.size()>0)
			  			{
			  				mEmptyContentView.setVisibility(View.GONE);
			  			}
			  			else
			  			{
			  				mEmptyContentView.setVisibility(View.VISIBLE);
			  			}
		  			}
		  			else
		  			{
		  				mEmptyContentView.setVisibility(View.GONE);
		  			}
		  			updateServerListView(); 
	  			}
			}
			catch(Exception e){e.printStackTrace();}
		}
		
	}
}
