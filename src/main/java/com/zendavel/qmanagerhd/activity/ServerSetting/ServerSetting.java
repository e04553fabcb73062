/*
 * Lets the user add or edit one server's connection settings and saves them to the server list
 * database. The intent action picks one of three flows: manual add, add from a search result, or
 * edit of an existing server. Each value is kept in a string or boolean field. A modal dialog
 * edits the field and then refreshes the matching TextView through an update method. Done
 * validates the shown text, inserts or updates a row through SQLite_ServerList, and returns
 * RESULT_OK with the password and the login-after-edit flag. Edit mode also shows address rows and
 * the delete and wake-up buttons.
 */
package com.zendavel.qmanagerhd.activity.ServerSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ServerLogin.WakeOnLan;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launching intent must carry a non-null action equal to one of the three ACTION_ constants,
 * because onCreate and several later methods call equals on getIntent().getAction() with no null
 * check.
 */
public class ServerSetting extends Activity {
	
	// Android Activity action const
	public static final String ACTION_ADDSERVERMANUALLY="addservermanually";
	/**
	 * With this action the caller puts a Server extra under "server"; its name, host, MAC list and
	 * both system ports seed the form.
	 */
	public static final String ACTION_ADDSERVERFROMSERVERSEARCH="addserverfromserversearch";
	/**
	 * With this action the caller passes the stored Server under "server"; the edit-only rows are
	 * shown and saving updates that row by ID instead of inserting.
	 */
	public static final String ACTION_EDITSERVER="editserver";
	
	//Bundle key const
	public static final String BUNDLE_KEY_SERVER="server";
	/**
	 * Result extra holding the current password field, sent on Done whether or not the password is
	 * remembered in the database.
	 */
	public static final String BUNDLE_KEY_LOGIN_PASSWORD="login_password";
	public static final String BUNDLE_KEY_LOGIN_AFTER_EDIT="login_after_edit";
	/**
	 * Static, so one value is shared by every instance; onCreate sets it to true for both add
	 * flows and false for edit, the checkbox changes it, and Done returns it in the result bundle.
	 */
	public static boolean isLoginAfterEdit = false; 
	/**
	 * Both per-action keys hold the same text as BUNDLE_KEY_SERVER, so either flow reads the
	 * Server extra from the same key.
	 */
	public static final String ADDSERVERFROMSERVERSEARCH_BUNDLE_KEY_SERVER="server";
	public static final String EDITSERVER_BUNDLE_KEY_SERVER="server";
		
	//Request code const
	public static final int REQUESTCODE_SERVERSETTING_ADDSERVER_GETSERVERNETWORKINFOLIST=0;
	
	/**
	 * Stored in place of blank dialog input, so a cleared field becomes an empty string rather
	 * than null.
	 */
	private static final String STRING_EMPTY="";
	
	/**
	 * Each image button opens the input dialog for its field through the listener classes at the
	 * end of the class.
	 */
	private ImageButton imgbtn_servername;
	private ImageButton imgbtn_hostip;
	private ImageButton imgbtn_username;
	private ImageButton imgbtn_userpassword;	
	private ImageButton imgbtn_port;
	
	private TitleBar titlebar;
	
	/**
	 * The remember-password toggle drives isRememberPassword, and the SSL toggle drives ssl and
	 * swaps the port.
	 */
	private ToggleButton togglebtn_rememberpassword;
	private ToggleButton togglebtn_ssl;
	
	/**
	 * Display rows for the values below; checkInputValue validates the text in these views, not
	 * the string fields.
	 */
	private TextView textview_value_servername;
	private TextView textview_value_hostip;
	private TextView textview_value_username;
	private TextView textview_value_userpassword;
	private TextView textview_value_loginautomatically;
	private TextView textview_value_port;
	private TextView textview_value_ssl;
	private TextView textview_value_localip;
	private TextView textview_value_mycloudnas;
	private TextView textview_value_ddns;
	private TextView textview_value_externalip;
	
	private String servername;
	private String hostip;
	private String username;
	/**
	 * Starts empty, so a manual add shows a blank password; edit mode overwrites it with the
	 * stored password.
	 */
	private String userpassword = "";
	/**
	 * True unless edit mode loads the server's auto-login flag; when false, the database gets an
	 * empty password.
	 */
	private boolean isRememberPassword = true;
	/**
	 * Kept as text because it is shown and stored as typed; updateSSL and the SSL toggle overwrite
	 * it with systemPort or systemPortSSL.
	 */
	private String port=String.valueOf(Server.DEFAULT_PORT);
	/**
	 * The plain and SSL ports that SSL switching copies into port; only the search flow replaces
	 * these defaults, with the found server's ports.
	 */
	private String systemPort=String.valueOf(Server.DEFAULT_PORT);
	private String systemPortSSL=String.valueOf(Server.DEFAULT_PORT_FOR_SSL);
	private boolean ssl=false;
	private String localip = "";
	private String mycloudnas = "";
	private String ddns = "";
	private String externalip = "";
	
	/**
	 * Set only in edit mode; its ID selects the row for update and delete, and its name titles the
	 * delete and wake-up dialogs.
	 */
	private Server server_edit;
	private Server server_fromserversearch;
	
	/**
	 * Set at the end of onCreate and cleared by the first onResume, so that first resume skips the
	 * loading-view removal.
	 */
	private boolean isOnCreateExecutedBeforeonResume = false;
	private HashMap<String, Object> internetipdata;
	private RelativeLayout serversetting_root;
	private RelativeLayout component_loading;
	private CheckBox checkbox_login_after_edit;
	
	/**
	 * Starts empty; the edit and search flows replace it with the Server's own list, and wake-up
	 * reloads it from server_edit.
	 */
	private ArrayList<byte[]> macList = new ArrayList<byte[]>();
	private Server server_btndoneclicked;
	
	
	/**
	 * Reads the action, copies the incoming Server into the fields, wires every control, fills
	 * each display row, and shows or hides the edit-only parts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_serversetting);
		
		// The left button cancels and the right button is Done; the back key is routed to the left
		// button in onKeyUp.
		this.titlebar = (TitleBar)this.findViewById(R.id.include_title_bar);
		this.titlebar.setLeftBtnVisibility(View.VISIBLE);
		this.titlebar.setLeftBtnImg(this, R.drawable.btn_titlebar_back);
		this.titlebar.setLeftBtnOnClickListener(new back_to_list_titlebar_leftbtn_onclicklistener());
		this.titlebar.setRightBtnVisibility(View.VISIBLE);
		this.titlebar.setRightBtnText(this, R.string.str_titlebar_btntext_done);
		this.titlebar.setRightBtnOnClickListener(new done_titlebar_rightbtn_onclicklistener());
		this.serversetting_root=(RelativeLayout)this.findViewById(R.id.serversetting_root);
		
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_ADDSERVERMANUALLY))
		{
			this.titlebar.setTitle(R.string.str_title_serversetting_addserver);
			// A manually added server defaults to logging in right after saving.
			isLoginAfterEdit = true;
		}
		else if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			this.titlebar.setTitle(R.string.str_title_serversetting_editserver);
			// The Server extra must be present; every setting, including port and SSL, is copied
			// so the form starts from the stored values.
			server_edit=(Server)this.getIntent().getSerializableExtra(EDITSERVER_BUNDLE_KEY_SERVER);
			this.servername = server_edit.getName();
			this.hostip = server_edit.getHost();
			this.username = server_edit.getUsername();
			this.userpassword = server_edit.getUserPassword();
			this.isRememberPassword = server_edit.getAutoLogin();
			this.port = String.valueOf(server_edit.getPort());
			this.ssl = server_edit.isSSL();
			this.localip = server_edit.getLocalIP();
			this.mycloudnas = server_edit.getMyCloudNAS();
			this.ddns = server_edit.getDDNS();
			this.externalip = server_edit.getInternetIP();
			// The size log dereferences the list, so the stored server must supply a non-null MAC
			// list.
			this.macList = server_edit.getMacList();
			DebugLog.log("Maclist.size(): "+this.macList.size());

			isLoginAfterEdit = false;
		}
		else if(this.getIntent().getAction().equals(ServerSetting.ACTION_ADDSERVERFROMSERVERSEARCH))
		{
			this.titlebar.setTitle(R.string.str_title_serversetting_addserver);
			server_fromserversearch=(Server)this.getIntent().getSerializableExtra(ADDSERVERFROMSERVERSEARCH_BUNDLE_KEY_SERVER);
			this.servername = server_fromserversearch.getName();
			this.hostip = server_fromserversearch.getHost();
			this.macList = server_fromserversearch.getMacList();
			// A search result supplies the server's plain and SSL ports; updateSSL copies one of
			// them into port because SSL starts off in this flow.
			this.systemPort=String.valueOf(server_fromserversearch.getSystemPort());
			this.systemPortSSL=String.valueOf(server_fromserversearch.getSystemPortSSL());
			isLoginAfterEdit = true;
		}
		
		this.imgbtn_servername=(ImageButton)this.findViewById(R.id.imgbtn_servername);
		this.imgbtn_servername.setOnClickListener(new imgbtn_servername_onclicklistener());
		this.imgbtn_hostip=(ImageButton)this.findViewById(R.id.imgbtn_hostip);
		this.imgbtn_hostip.setOnClickListener(new imgbtn_hostip_onclicklistener());
		this.imgbtn_username=(ImageButton)this.findViewById(R.id.imgbtn_username);
		this.imgbtn_username.setOnClickListener(new imgbtn_username_onclicklistener());
		this.imgbtn_userpassword=(ImageButton)this.findViewById(R.id.imgbtn_userpassword);
		this.imgbtn_userpassword.setOnClickListener(new imgbtn_userpassword_onclicklistener());
				
		this.togglebtn_rememberpassword=(ToggleButton)this.findViewById(R.id.togglebtn_rememberpassword);
		this.togglebtn_rememberpassword.setOnCheckedChangeListener(new togglebtn_rememberpassword_oncheckedstatechangedlistener());
		this.imgbtn_port=(ImageButton)this.findViewById(R.id.imgbtn_port);
		this.imgbtn_port.setOnClickListener(new imgbtn_port_onclicklistener());
		this.togglebtn_ssl=(ToggleButton)this.findViewById(R.id.togglebtn_ssl);
		// The checked state is set before the listener is attached, so the initial value does not
		// fire the listener and overwrite the port loaded for an edited server.
		this.togglebtn_ssl.setChecked(this.ssl);
		this.togglebtn_ssl.setOnCheckedChangeListener(new togglebtn_ssl_oncheckedstatechangedlistener());
		
		
		// Each update method dereferences its TextView, so it is called only after that view has
		// been looked up.
		this.textview_value_servername=(TextView)this.findViewById(R.id.textview_value_servername);
		this.updateServerName();
		this.textview_value_hostip=(TextView)this.findViewById(R.id.textview_value_hostip);
		this.updateHostIP();
		this.textview_value_username=(TextView)this.findViewById(R.id.textview_value_username);
		// Any flow that supplies no username starts with "admin", so checkInputValue does not flag
		// it.
		if(this.username==null)
		{
			this.username="admin";
		}
		this.updateUserName();
		this.textview_value_userpassword=(TextView)this.findViewById(R.id.textview_value_userpassword);
		// When an edited server's stored password is empty, the row's hint is cleared so the row
		// shows nothing at all.
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER)&&this.userpassword!=null&&this.userpassword.equals(STRING_EMPTY))
		{
			this.textview_value_userpassword.setHint(STRING_EMPTY);
		}
		this.updateUserPassword();
		// This ID comes from a different R class than the rest of the layout.
		this.textview_value_loginautomatically=(TextView)this.findViewById(com.zendavel.qtshttp.R.id.textview_value_loginautomatically);
		// This also sets the remember toggle, whose listener is already attached; it reassigns the
		// same value, so no state changes.
		this.updateLoginAutomatically();
		this.textview_value_port=(TextView)this.findViewById(R.id.textview_value_port);
		this.updatePort();
		this.textview_value_ssl=(TextView)this.findViewById(R.id.textview_value_ssl);
		// In the add flows this replaces port with systemPort because ssl is false; for example, a
		// search result reporting system port 8080 shows port 8080. Edit mode keeps the stored
		// port.
		this.updateSSL();
		this.textview_value_localip=(TextView)this.findViewById(R.id.textview_value_localip);
		this.updateLocalIP();
		// The local, cloud, DDNS and external address rows are shown only when editing.
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			this.findViewById(R.id.relativelayout_localip).setVisibility(View.VISIBLE);
		}
		else
		{
			this.findViewById(R.id.relativelayout_localip).setVisibility(View.GONE);
		}
		
		this.textview_value_mycloudnas=(TextView)this.findViewById(R.id.textview_value_mycloudnas);
		this.updateMyCloudNAS();
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			this.findViewById(R.id.relativelayout_mycloudnas).setVisibility(View.VISIBLE);
		}
		else
		{
			this.findViewById(R.id.relativelayout_mycloudnas).setVisibility(View.GONE);
		}
		
		this.textview_value_ddns=(TextView)this.findViewById(R.id.textview_value_ddns);
		this.updateDDNS();
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			this.findViewById(R.id.relativelayout_ddns).setVisibility(View.VISIBLE);
		}
		else
		{
			this.findViewById(R.id.relativelayout_ddns).setVisibility(View.GONE);
		}
		
		this.textview_value_externalip=(TextView)this.findViewById(R.id.textview_value_externalip);
		this.updateExternalIP();
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			this.findViewById(R.id.relativelayout_externalip).setVisibility(View.VISIBLE);
		}
		else
		{
			this.findViewById(R.id.relativelayout_externalip).setVisibility(View.GONE);
		}
		
		// The toolbar layout is shown only when editing, and hidden for both add flows.
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			RelativeLayout ToolBar = (RelativeLayout)this.findViewById(R.id.ToolBar);
			ToolBar.setVisibility(View.VISIBLE);
		}
		else
		{
			RelativeLayout ToolBar = (RelativeLayout)this.findViewById(R.id.ToolBar);
			ToolBar.setVisibility(View.GONE);
		}
		
		Button btnDeleteServer = (Button)this.findViewById(R.id.button_DeleteServer);
		// Either button may be missing from the layout, so both lookups are null-checked before
		// use.
		if(btnDeleteServer != null)
		{
			btnDeleteServer.setOnClickListener(new imgbtn_deleteserver_onclicklistener());
			btnDeleteServer.setLongClickable(false);
		}
		
		checkbox_login_after_edit = (CheckBox)this.findViewById(R.id.checkbox_login_after_edit);
		// The box is checked before its listener is attached, so the initial state does not write
		// the static flag again.
		checkbox_login_after_edit.setChecked(isLoginAfterEdit);
		checkbox_login_after_edit.setOnCheckedChangeListener(new loginAfterEditOnClickListener());
		
		Button btnWakeUpServer = (Button)this.findViewById(R.id.button_WakeUpServer);
		if(btnWakeUpServer != null)
		{
			btnWakeUpServer.setOnClickListener(new imgbtn_wakeup_onclicklistener());
			btnWakeUpServer.setLongClickable(false);
		}
		DebugLog.log("localip = "+localip+
							"mycloudnas = "+mycloudnas+
							"ddns = "+ddns+
							"externalip = "+externalip);
		// An edited server with all four address strings empty hides those rows and the wake-up
		// button again. The four strings must be non-null here, because length() is called
		// directly.
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			if(localip.length()==0&&
			   mycloudnas.length()==0&&
			   ddns.length()==0&&
			   externalip.length()==0)
			{
				this.findViewById(R.id.relativelayout_localip).setVisibility(View.GONE);
				this.findViewById(R.id.relativelayout_mycloudnas).setVisibility(View.GONE);
				this.findViewById(R.id.relativelayout_ddns).setVisibility(View.GONE);
				this.findViewById(R.id.relativelayout_externalip).setVisibility(View.GONE);
				if(btnWakeUpServer != null)
					btnWakeUpServer.setVisibility(View.GONE);
			}
		}		
		
		// Must be the last step so that only the onResume that directly follows this onCreate is
		// skipped.
		this.isOnCreateExecutedBeforeonResume=true;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate only clears the flag. Later resumes remove the loading
		// view from the root layout when one has been attached.
		if(this.isOnCreateExecutedBeforeonResume){this.isOnCreateExecutedBeforeonResume=false;return;}else{if(this.component_loading!=null){this.serversetting_root.removeView(this.component_loading);}}
	}

	/**
	 * Inflates the shared one-field dialog with the current name preselected. The dialog cannot be
	 * cancelled by touching outside or pressing back, so only its two buttons close it. OK stores
	 * the text and refreshes the row; cancel leaves the field unchanged. The other input dialogs
	 * follow the same pattern.
	 */
	private void showDialogInputServerName()
	{
		LayoutInflater layoutinflater_context=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentview=layoutinflater_context.inflate(R.layout.component_serversetting_dialog_contentview, null);
		final EditText edittext_servername=(EditText)contentview.findViewById(R.id.edittext_datainput);
		edittext_servername.setInputType(InputType.TYPE_CLASS_TEXT);
				
		if(this.servername==null)
		{
			edittext_servername.setText(STRING_EMPTY);
		}
		else
		{
			edittext_servername.setText(this.servername);
			edittext_servername.selectAll();
		}		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
		       .setPositiveButton(R.string.str_positivebtn_dialog_inputservername, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Reads the field from the shown dialog by ID rather than through the
		        	   // captured view; both refer to the same inflated layout.
		        	   EditText edittext_servername=(EditText)((AlertDialog)dialog).findViewById(R.id.edittext_datainput);
		        	   if(edittext_servername.getText().length()==0)
		        	   {
		        		   ServerSetting.this.servername=STRING_EMPTY;
		        	   }
		        	   else
		        	   {
		        		   ServerSetting.this.servername=edittext_servername.getText().toString();
		        	   }		        	   
		        	   ServerSetting.this.updateServerName();		        	   
		           }
		       }).setNegativeButton(R.string.str_negativebtn_dialog_inputservername, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       })
		       .setView(contentview);
		
		Dialog dialog=builder.create();
		dialog.setTitle(R.string.str_title_dialog_inputservername);
		// Opens the soft keyboard as soon as the dialog appears, so typing can start without
		// tapping the field.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);		
		dialog.show();
	}
	
	/**
	 * Same flow as the name dialog; any text is accepted as the host, and only emptiness is
	 * checked later, on Done.
	 */
	private void showDialogInputHostIP()
	{
		LayoutInflater layoutinflater_context=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentview=layoutinflater_context.inflate(R.layout.component_serversetting_dialog_contentview, null);
		final EditText edittext_hostip=(EditText)contentview.findViewById(R.id.edittext_datainput);
		edittext_hostip.setInputType(InputType.TYPE_CLASS_TEXT);
				
		if(this.hostip==null)
		{
			edittext_hostip.setText(STRING_EMPTY);
		}
		else
		{
			edittext_hostip.setText(this.hostip);
			edittext_hostip.selectAll();
		}		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
		       .setPositiveButton(R.string.str_positivebtn_dialog_inputhostip, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   EditText edittext_hostip=(EditText)((AlertDialog)dialog).findViewById(R.id.edittext_datainput);
		        	   if(edittext_hostip.getText().length()==0)
		        	   {
		        		   ServerSetting.this.hostip=STRING_EMPTY;
		        	   }
		        	   else
		        	   {
		        		   ServerSetting.this.hostip=edittext_hostip.getText().toString();
		        	   }		        	   
		        	   ServerSetting.this.updateHostIP();		        	   
		           }
		       }).setNegativeButton(R.string.str_negativebtn_dialog_inputhostip, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       })
		       .setView(contentview);
		
		Dialog dialog=builder.create();
		dialog.setTitle(R.string.str_title_dialog_inputhostip);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);		
		dialog.show();
	}
	
	/**
	 * Same flow as the name dialog, except OK also dismisses explicitly. A cleared name is saved
	 * as empty, and checkInputValue then reports it.
	 */
	private void showDialogInputUserName()
	{
		LayoutInflater layoutinflater_context=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentview=layoutinflater_context.inflate(R.layout.component_serversetting_dialog_contentview, null);
		final EditText edittext_username=(EditText)contentview.findViewById(R.id.edittext_datainput);
		edittext_username.setInputType(InputType.TYPE_CLASS_TEXT);
				
		if(this.username==null)
		{
			edittext_username.setText(STRING_EMPTY);
		}
		else
		{
			edittext_username.setText(this.username);
			edittext_username.selectAll();
		}		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
		       .setPositiveButton(R.string.str_positivebtn_dialog_inputusername, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   EditText edittext_username=(EditText)((AlertDialog)dialog).findViewById(R.id.edittext_datainput);
		        	   if(edittext_username.getText().length()==0)
		        	   {
		        		   ServerSetting.this.username=STRING_EMPTY;
		        	   }
		        	   else
		        	   {
		        		   ServerSetting.this.username=edittext_username.getText().toString();
		        	   }		        	   
		        	   ServerSetting.this.updateUserName();
		        	   dialog.dismiss();
		           }
		       }).setNegativeButton(R.string.str_negativebtn_dialog_inputusername, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       })
		       .setView(contentview);
		
		Dialog dialog=builder.create();
		dialog.setTitle(R.string.str_title_dialog_inputusername);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);		
		dialog.show();		
	}
	
	/**
	 * The password input variation masks the typed characters. The logs record only whether a
	 * password is set and how long the text is.
	 */
	private void showDialogInputUserPassword()
	{
		LayoutInflater layoutinflater_context=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentview=layoutinflater_context.inflate(R.layout.component_serversetting_dialog_contentview, null);
		final EditText edittext_userpassword=(EditText)contentview.findViewById(R.id.edittext_datainput);
		edittext_userpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		DebugLog.log("onCreateDialog userpassword set = "+(this.userpassword!=null));
		if(this.userpassword==null)
		{
			edittext_userpassword.setText(STRING_EMPTY);
			DebugLog.log("edittext_userpassword length = "+edittext_userpassword.getText().length());
		}
		else
		{
			edittext_userpassword.setText(this.userpassword);
			edittext_userpassword.selectAll();
			DebugLog.log("edittext_userpassword length = "+edittext_userpassword.getText().length());
		}		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
		       .setPositiveButton(R.string.str_positivebtn_dialog_inputuserpassword, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   EditText edittext_userpassword=(EditText)((AlertDialog)dialog).findViewById(R.id.edittext_datainput);
		        	   if(edittext_userpassword.getText().length()==0)
		        	   {
		        		   ServerSetting.this.userpassword=STRING_EMPTY;
		        	   }
		        	   else
		        	   {
		        		   ServerSetting.this.userpassword=edittext_userpassword.getText().toString();
		        	   }		        	   
		        	   ServerSetting.this.updateUserPassword();		        	   
		           }
		       }).setNegativeButton(R.string.str_negativebtn_dialog_inputuserpassword, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       })
		       .setView(contentview);
		
		Dialog dialog=builder.create();
		dialog.setTitle(R.string.str_title_dialog_inputuserpassword);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);		
		dialog.show();
	}
	
	/**
	 * A number input type restricts the keyboard to digits. The text is stored as is, and an empty
	 * port is later rejected by checkInputValue.
	 */
	private void showDialogInputPort()
	{
		LayoutInflater layoutinflater_context=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentview=layoutinflater_context.inflate(R.layout.component_serversetting_dialog_contentview, null);
		final EditText edittext_port=(EditText)contentview.findViewById(R.id.edittext_datainput);
		edittext_port.setInputType(InputType.TYPE_CLASS_NUMBER);
				
		if(this.port==null)
		{
			edittext_port.setText(STRING_EMPTY);
		}
		else
		{
			edittext_port.setText(this.port);
			edittext_port.selectAll();
		}		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
		       .setPositiveButton(R.string.str_positivebtn_dialog_inputport, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   EditText edittext_port=(EditText)((AlertDialog)dialog).findViewById(R.id.edittext_datainput);
		        	   if(edittext_port.getText().length()==0)
		        	   {
		        		   ServerSetting.this.port=STRING_EMPTY;
		        	   }
		        	   else
		        	   {
		        		   ServerSetting.this.port=edittext_port.getText().toString();
		        	   }		        	   
		        	   ServerSetting.this.updatePort();		        	   
		           }
		       }).setNegativeButton(R.string.str_negativebtn_dialog_inputport, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       })
		       .setView(contentview);
		
		Dialog dialog=builder.create();
		dialog.setTitle(R.string.str_title_dialog_inputport);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);		
		dialog.show();
	}
	
	private void updateServerName()
	{
		this.textview_value_servername.setText(this.servername);
	}
	
	private void updateHostIP()
	{
		this.textview_value_hostip.setText(this.hostip);
	}
	
	private void updateUserName()
	{
		this.textview_value_username.setText(this.username);
	}
	
	private void updateUserPassword()
	{
		this.textview_value_userpassword.setText(this.userpassword);
	}
	
	/**
	 * Sets both the label and the toggle, so the two agree on isRememberPassword.
	 */
	private void updateLoginAutomatically()
	{
		if(this.isRememberPassword)
		{
			this.textview_value_loginautomatically.setText(R.string.str_textview_value_loginautomatically_turnon);
			this.togglebtn_rememberpassword.setChecked(true);
		}
		else
		{
			this.textview_value_loginautomatically.setText(R.string.str_textview_value_loginautomatically_turnoff);
			this.togglebtn_rememberpassword.setChecked(false);
		}
	}
	
	private void updatePort()
	{
		this.textview_value_port.setText(this.port);
	}
	
	/**
	 * Shows the SSL state. In the add flows it also sets port to the SSL or plain system port,
	 * while edit mode keeps the stored port. It writes the port view directly instead of calling
	 * updatePort.
	 */
	private void updateSSL()
	{
		if(this.ssl)
		{
			this.textview_value_ssl.setText(R.string.str_textview_value_ssl_turnon);
			if(!this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
				this.port=this.systemPortSSL;
		}
		else
		{
			this.textview_value_ssl.setText(R.string.str_textview_value_ssl_turnoff);
			if(!this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
				this.port=this.systemPort;
		}
		this.textview_value_port.setText(this.port);
	}
	
	
	/**
	 * A null or empty address shows as an empty string; the other address rows below use the same
	 * rule.
	 */
	private void updateLocalIP()
	{
		if(this.localip == null || this.localip.length()==0)
			this.textview_value_localip.setText("");
		else
			this.textview_value_localip.setText(this.localip);
	}
	
	private void updateMyCloudNAS()
	{
		if(this.mycloudnas==null||this.mycloudnas.length()==0)
			this.textview_value_mycloudnas.setText("");
		else
			this.textview_value_mycloudnas.setText(this.mycloudnas);
	}
	
	private void updateDDNS()
	{
		if(this.ddns==null||this.ddns.length()==0)
			this.textview_value_ddns.setText("");
		else
			this.textview_value_ddns.setText(this.ddns);
	}
	
	private void updateExternalIP()
	{
		if(this.externalip==null||this.externalip.length()==0)
			this.textview_value_externalip.setText("");
		else
			this.textview_value_externalip.setText(this.externalip);
	}

	/**
	 * Maps the fields to the server list columns; booleans and the port text go in as stored. The
	 * action chooses between insert and update, and an action matching none of the three constants
	 * writes nothing.
	 */
	private void write_server_data_into_db()
	{
		ContentValues values = new ContentValues();
		
		values.put("name", this.servername);
		values.put("hostip", this.hostip);
		values.put("internetip",this.externalip);
		//localip,mycloudnas,ddns
		values.put("localip", this.localip);
		values.put("mycloudnas", this.mycloudnas);
		values.put("ddns", this.ddns);
		values.put("login_id", this.username);
		// The password is only stored when it is remembered
		if(this.isRememberPassword)
		{
			values.put("login_password", this.userpassword);
		}
		else
		{
			values.put("login_password", STRING_EMPTY);
		}
		
		values.put("auto_login",this.isRememberPassword);
		values.put("port", this.port);
		values.put("ssl_login",this.ssl);
		
		if(macList != null && macList.size() > 0)
		{
			for(int i = 0; i< macList.size();i++)
			{
				if(i > 3)
					break;
				
			}
		}
		else
		{
			values.put("mac_address1", "");
			values.put("mac_address2", "");
			values.put("mac_address3", "");
			values.put("mac_address4", "");
		}
		
		// The logged copy leaves out the password column, so the password is not written to the
		// debug log.
		ContentValues logValues = new ContentValues(values);
		logValues.remove("login_password");
		DebugLog.log("server setting values = "+logValues);
		
		SQLite_ServerList sqlite_serverlist=new SQLite_ServerList(this);
		if(this.getIntent().getAction().equals(ServerSetting.ACTION_ADDSERVERMANUALLY)||this.getIntent().getAction().equals(ServerSetting.ACTION_ADDSERVERFROMSERVERSEARCH))
		{
			sqlite_serverlist.insert(values);
		}
		else if(this.getIntent().getAction().equals(ServerSetting.ACTION_EDITSERVER))
		{
			// Edit mode rewrites the row whose ID came with the incoming Server.
			sqlite_serverlist.update(values, this.server_edit.getID());
		}
		// The helper is closed after the single write, for both insert and update.
		sqlite_serverlist.close();
	}
	
	/**
	 * Works only in edit mode; in the add flows server_edit is null, so nothing is deleted.
	 */
	public void removeServer()
	{
		if(this.server_edit != null)
		{
			SQLite_ServerList sqlite_serverlist=new SQLite_ServerList(this);
			sqlite_serverlist.delete(this.server_edit.getID());
			sqlite_serverlist.close();
		}
	}
	
	/**
	 * Passes a successful result from the request above back to this screen's caller and closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUESTCODE_SERVERSETTING_ADDSERVER_GETSERVERNETWORKINFOLIST)
		{
      	    if(resultCode == RESULT_OK){
      	    	this.setResult(RESULT_OK);
      	    	this.finish();
      	    }
		}
	}
	
	/**
	 * The back key clicks the title bar's back button, so it takes the same RESULT_CANCELED path;
	 * returning true consumes the key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret_val = false;
		
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			this.titlebar.getLeftBtn().performClick();
			ret_val = true;
			break;
		default: 
			ret_val = super.onKeyUp(keyCode, event);
			break;
		}
		
		return ret_val;
	}
	
	/**
	 * Checks the displayed text for name, host, username and port, and collects one message per
	 * empty field, separated by newlines. For example, an empty name and port give two lines. The
	 * password is not checked. It returns true only when none is empty.
	 */
	private boolean checkInputValue(){
		boolean resultSucess = true;
		String errorMessage = "";
		
		if(this.textview_value_servername != null && this.textview_value_servername.getText().length()==0)
		{
			resultSucess = false;
			errorMessage = errorMessage + this.getResources().getString(R.string.str_no_server_name);
		}
		
		if(this.textview_value_hostip != null && this.textview_value_hostip.getText().length()==0)
		{
			resultSucess = false;
			if(errorMessage.length() > 0)
			{
				errorMessage = errorMessage + "\n";
			}
			errorMessage = errorMessage + this.getResources().getString(R.string.str_no_server_host);
		}

		if(this.textview_value_username != null && this.textview_value_username.getText().length()==0)
		{
			resultSucess = false;
			if(errorMessage.length() > 0)
			{
				errorMessage = errorMessage + "\n";
			}
			errorMessage = errorMessage + this.getResources().getString(R.string.str_no_username);
		}
		
		if(this.textview_value_port != null && this.textview_value_port.getText().length()==0)
		{
			resultSucess = false;
			if(errorMessage.length() > 0)
			{
				errorMessage = errorMessage + "\n";
			}
			errorMessage = errorMessage + this.getResources().getString(R.string.str_no_port_value);
		}
		
		if(!resultSucess)
		{
			alarm(errorMessage, getCurrentFocus());
		}

		DebugLog.log("resultSucess = "+resultSucess);
		return resultSucess;
	}
	
	/**
	 * Shows a dialog that can only be closed with its confirm button, posted to the UI thread.
	 */
	private void alarm(final String message, final View viewForFocus){
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ServerSetting.this)
				.setCancelable(false)
				.setTitle(R.string.str_qmanager)
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.str_confirm), 
				new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
				}).create().show();	
				}
		});

	}
	
	/**
	 * Saves only when validation passes. It then returns the launching intent with the typed
	 * password and the login-after-edit flag. The password is returned even when remembering is
	 * off, though the database then stores an empty one.
	 */
	class done_titlebar_rightbtn_onclicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {
			DebugLog.log("getIntent().getAction() = "+ServerSetting.this.getIntent().getAction());
			
			if(checkInputValue()){
				ServerSetting.this.write_server_data_into_db();
			
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_LOGIN_PASSWORD, userpassword);
				bundle.putBoolean(BUNDLE_KEY_LOGIN_AFTER_EDIT, isLoginAfterEdit);
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				ServerSetting.this.finish();
			}
		}		
	}
	
	/**
	 * Closes without saving and reports RESULT_CANCELED.
	 */
	class back_to_list_titlebar_leftbtn_onclicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {
			ServerSetting.this.setResult(RESULT_CANCELED);
			ServerSetting.this.finish();			
		}		
	}
	
	/**
	 * Asks for confirmation, with the edited server's name as the title; confirming deletes the
	 * row and finishes without setting a result.
	 */
	class imgbtn_deleteserver_onclicklistener implements OnClickListener{

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ServerSetting.this);
		    builder.setTitle(ServerSetting.this.server_edit.getName())
		           .setMessage(R.string.str_serverlogin_message_dialog_serverremove_confirm)
		           .setCancelable(false)
		           .setPositiveButton(R.string.str_serverlogin_positivebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   ServerSetting.this.removeServer();
		            	   ServerSetting.this.finish();
		               }
		           })
		           .setNegativeButton(R.string.str_serverlogin_negativebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	    dialog.cancel();
		               }
		           });
		    Dialog deleteServerDialog = builder.create();
		    deleteServerDialog.show();
		}		
	}
	
	class imgbtn_servername_onclicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {
			ServerSetting.this.showDialogInputServerName();
		}		
	}
	
	class imgbtn_hostip_onclicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {
			ServerSetting.this.showDialogInputHostIP();
		}		
	}
	
	class imgbtn_username_onclicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {
			ServerSetting.this.showDialogInputUserName();
		}		
	}
	
	class imgbtn_userpassword_onclicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {
			ServerSetting.this.showDialogInputUserPassword();
		}		
	}
		
	class imgbtn_port_onclicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {
			ServerSetting.this.showDialogInputPort();
		}		
	}
	
	/**
	 * Updates only the flag and its label; the password field is kept, and
	 * write_server_data_into_db decides whether it is stored.
	 */
	class togglebtn_rememberpassword_oncheckedstatechangedlistener implements OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ServerSetting.this.isRememberPassword=isChecked;
			if(ServerSetting.this.isRememberPassword)
			{
				ServerSetting.this.textview_value_loginautomatically.setText(R.string.str_textview_value_loginautomatically_turnon);
			}
			else
			{
				ServerSetting.this.textview_value_loginautomatically.setText(R.string.str_textview_value_loginautomatically_turnoff);
			}
		}		
	}
	
	/**
	 * Swaps the port in every flow, edit included. When editing a server on a custom port, turning
	 * SSL on sets port to systemPortSSL, which in edit mode is still Server.DEFAULT_PORT_FOR_SSL.
	 */
	class togglebtn_ssl_oncheckedstatechangedlistener implements OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ServerSetting.this.ssl=isChecked;
			DebugLog.log("Click!");
			if(ServerSetting.this.ssl)
			{
				ServerSetting.this.port=ServerSetting.this.systemPortSSL;
				ServerSetting.this.textview_value_ssl.setText(R.string.str_textview_value_ssl_turnon);
			}
			else
			{
				ServerSetting.this.port=ServerSetting.this.systemPort;
				ServerSetting.this.textview_value_ssl.setText(R.string.str_textview_value_ssl_turnoff);
			}
			ServerSetting.this.updatePort();
		}		
	}
	
	/**
	 * After confirmation, reloads the MAC list from the edited Server and passes it to
	 * WakeOnLan.wakeUp. The dialog reuses the delete dialog's button labels.
	 */
	class imgbtn_wakeup_onclicklistener implements OnClickListener{

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ServerSetting.this);
		    builder.setTitle(ServerSetting.this.server_edit.getName())
		           .setMessage(R.string.str_serverlogin_listitem_wakeonlan_dialog_function_confirm)
		           .setCancelable(false)
		           .setPositiveButton(R.string.str_serverlogin_positivebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   DebugLog.log("befor macList size is :"+ServerSetting.this.macList.size());
		            	   ServerSetting.this.macList = ServerSetting.this.server_edit.getMacList();
		            	   DebugLog.log("after macList size is :"+ServerSetting.this.macList.size());
		            	   WakeOnLan wol = new WakeOnLan();
				    		wol.wakeUp(ServerSetting.this.macList);
				    		DebugLog.log("It Work!! :"+String.valueOf(ServerSetting.this.macList));
		            	   
		               }
		           })
		           .setNegativeButton(R.string.str_serverlogin_negativebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	    dialog.cancel();
		               }
		           });
		    Dialog deleteServerDialog = builder.create();
		    deleteServerDialog.show();
		}		
	}
	
	/**
	 * Writes the static isLoginAfterEdit, which Done places in the result bundle.
	 */
	class loginAfterEditOnClickListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			isLoginAfterEdit = isChecked;
			
		}
		
	}
}
