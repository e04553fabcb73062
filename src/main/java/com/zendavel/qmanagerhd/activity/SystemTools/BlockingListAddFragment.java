/*
 * Shows a form for adding one IPv4 entry to a block list and sends the whole updated list to the
 * server. The entry can be a single address, an address with a netmask, or a start–end range. The
 * spinner listener swaps in the input layout for the chosen kind, rebinds the text fields to it
 * and sets addressType. The Done menu item posts to handDone, which calls getAddress to validate
 * and format the entry into ipAddressAdded; only when that returns 1 does addIPAddressToBlocklist
 * start a background thread. That thread rebuilds the full list from the argument lists plus the
 * new entry and sends it, and the result goes back to the UI thread, which leaves the screen on
 * success or offers retry or exit on failure.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.CommonResource;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.util.ArrayList;
import java.util.HashMap;

public class BlockingListAddFragment extends QBU_BaseFragment
{

    /**
     * Host activity, cast in init; used to inflate layouts, read strings, show the loading
     * indicator and navigate, so most methods assume init has already run.
     */
    private Dashboard mActivity = null;

    private View mRootView = null;

    /**
     * Existing entries received in the arguments, kept in step with sourceDenyTypeList by index:
     * entry i of one pairs with entry i of the other when the upload list is built. getAddress
     * also scans this list to reject duplicates.
     */
    private ArrayList<String> sourceDenyList = new ArrayList<String>();
    private ArrayList<String> sourceDenyTypeList = new ArrayList<String>();

    /**
     * Upload payload of maps with keys "IP" and "type"; it is replaced with a fresh list on every
     * attempt, so a retry does not append the new entry twice.
     */
    private ArrayList<HashMap<String, Object>> destDenyList = new ArrayList<HashMap<String, Object>>();
    /**
     * Spinner labels; their order fixes the positions the selection switch relies on: 0 single, 1
     * address and netmask, 2 range.
     */
    private ArrayList<String>  mIPAddressTypeList = new ArrayList<String>();

    private Bundle mBundle = null;

    private QCL_Session session = null;

    /**
     * Written in the server callback and read in the runnable that callback posts to the UI
     * thread, which picks between leaving the screen and the failure dialog.
     */
    private boolean addIPAddressSuccess = false;

    private static final int IP_ADDRESS_TYPE_SINGLE = 0;
    private static final int IP_ADDRESS_TYPE_SINGLE_AND_NETMASK = 1;
    private static final int IP_ADDRESS_TYPE_IP_RANGE = 2;

    /**
     * Chosen kind of entry, set by the spinner listener; getAddress uses it to decide which fields
     * to read, and the upload thread uses it to pick the type tag.
     */
    private int addressType = IP_ADDRESS_TYPE_SINGLE;
    private static final int NETMASK_FIRST = 0;
    private static final int NETMASK_SECOND = 1;
    private static final int NETMASK_THIRD = 2;
    private static final int NETMASK_FOURTH = 3;

    /**
     * Records which netmask octet's view opened the popup, so the popup's item callback knows
     * which view to update. Only the second, third and fourth octets get click listeners, so
     * NETMASK_FIRST is never assigned and the first mask octet stays at its initial "255".
     */
    private int netmaskSelected = NETMASK_SECOND;

    private String ipAddressAdded = "";

    private ProgressDialog mDoneDialog = null;

    /**
     * Container whose only child is the layout of the current address kind; it is emptied and
     * refilled on each spinner change.
     */
    private View addressTypeView = null;
    private Spinner addressTypeSpinner = null;
    /**
     * Octet fields shared by the single and netmask layouts; each spinner change rebinds them to
     * the newly inflated views, so earlier references point at views that are no longer shown.
     */
    private EditText editTextFirst = null;
    private EditText editTextSecound = null;
    private EditText editTextThird = null;
    private EditText editTextFourth = null;


    /**
     * Netmask octet views of the netmask layout; they are read as text by getAddress, and none is
     * range-checked.
     */
    private TextView tvNetmaskFirst = null;
    private TextView tvNetmaskSecound = null;
    private TextView tvNetmaskThird = null;
    private TextView tvNetmaskFourth = null;

    /**
     * Start and end octet fields of the range layout; they are bound only once the range kind has
     * been picked.
     */
    private EditText editTextStartFirst = null;
    private EditText editTextStartSecound = null;
    private EditText editTextStartThird = null;
    private EditText editTextStartFourth = null;


    private EditText editTextEndFirst = null;
    private EditText editTextEndSecound = null;
    private EditText editTextEndThird = null;
    private EditText editTextEndFourth = null;


    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.layout_add_block_ip;
    }

    /**
     * Returning true makes the base fragment build the options menu that carries the Done item.
     */
    @Override
    protected boolean hasFragmentOptionsMenu() {
        return true;
    }

    /**
     * Reads the current entries from the arguments, fills the spinner, and installs the listener
     * that builds the input area; the spinner selection then picks the initial layout.
     */
    @Override
    protected boolean init(ViewGroup containerView)
    {
        mActivity = (Dashboard)getActivity();
        mRootView = containerView;
        mBundle = getArguments();

        // The lists are taken only when both are present, so the two parallel lists are either
        // both from the arguments or both left empty.
        if(mBundle != null && mBundle.getStringArrayList("blocking_list")!= null
                            && mBundle.getStringArrayList("blocking_type_list")!= null)
        {
           sourceDenyList = mBundle.getStringArrayList("blocking_list");
           DebugLog.log("sourceDenyList = "+sourceDenyList);
           sourceDenyTypeList = mBundle.getStringArrayList("blocking_type_list");
           DebugLog.log("sourceDenyTypeList = "+sourceDenyTypeList);

        }

        addressTypeView = mRootView.findViewById(R.id.linearLayout_address_type);

        addressTypeSpinner = (Spinner)mRootView.findViewById(R.id.spinner_ip_address_type);
        // Adding order must match the case numbers in onItemSelected; reordering these lines would
        // show one layout under another's label.
        mIPAddressTypeList.add(mActivity.getString(R.string.single_ip_address));
        mIPAddressTypeList.add(mActivity.getString(R.string.ip_address_and_netmask));
        mIPAddressTypeList.add(mActivity.getString(R.string.ip_range));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.widget_privileges_setting_home_folder_spinner, mIPAddressTypeList);
        adapter.setDropDownViewResource(R.layout.widget_privileges_setting_home_folder_spinner);
        addressTypeSpinner.setAdapter(adapter);
        // Each selection inflates a fresh layout, so anything typed under the previous kind is
        // discarded rather than converted.
        addressTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                try
                {
                    View changeContent = null;
                    // Position 1 maps to address plus netmask, 2 to range, and 0 or any other
                    // position falls to the single-address default.
                    switch(position)
                    {
                        case 1: //ip address and netmask
                            addressType = IP_ADDRESS_TYPE_SINGLE_AND_NETMASK;
                            // Inflated without attaching (false), because the container is emptied
                            // and the view added by hand after the switch.
                            changeContent = mActivity.getLayoutInflater().inflate(R.layout.widget_add_type_ip_address_and_netmask, (ViewGroup)addressTypeView, false);
                            editTextFirst = (EditText)changeContent.findViewById(R.id.editText_ip_first);
                            editTextSecound = (EditText)changeContent.findViewById(R.id.editText_ip_second);
                            editTextThird = (EditText)changeContent.findViewById(R.id.editText_ip_third);
                            editTextFourth = (EditText)changeContent.findViewById(R.id.editText_ip_fourth);
                            // The same CommonResource.ipFilter watcher is attached to every octet
                            // field of every layout.
                            editTextFirst.addTextChangedListener(CommonResource.ipFilter);
                            editTextSecound.addTextChangedListener(CommonResource.ipFilter);
                            editTextThird.addTextChangedListener(CommonResource.ipFilter);
                            editTextFourth.addTextChangedListener(CommonResource.ipFilter);
                            tvNetmaskFirst = (TextView)(changeContent.findViewById(R.id.tv_netmask_first));
                            tvNetmaskSecound = (TextView)(changeContent.findViewById(R.id.tv_netmask_second));
                            // Each clickable mask octet gets its own listener instance, but they
                            // share netmaskSelected, which a click sets just before the popup
                            // opens.
                            tvNetmaskSecound.setOnClickListener(new NetmaskOnClickListener());
                            tvNetmaskThird = (TextView)(changeContent.findViewById(R.id.tv_netmask_third));
                            tvNetmaskThird.setOnClickListener(new NetmaskOnClickListener());
                            tvNetmaskFourth = (TextView)(changeContent.findViewById(R.id.tv_netmask_fourth));
                            tvNetmaskFourth.setOnClickListener(new NetmaskOnClickListener());

                            // Every octet starts at "0", so an untouched form validates as
                            // 0.0.0.0.
                            editTextFirst.setText("0");
                            editTextSecound.setText("0");
                            editTextThird.setText("0");
                            editTextFourth.setText("0");

                            tvNetmaskFirst.setText("255");
                            tvNetmaskSecound.setText("255");
                            tvNetmaskThird.setText("0");
                            tvNetmaskFourth.setText("0");
                        break;

                        case 2: //ip range
                            addressType = IP_ADDRESS_TYPE_IP_RANGE;
                            // The range layout has eight fields, four for the start address and
                            // four for the end address, each filtered and zeroed like the single
                            // fields.
                            changeContent = mActivity.getLayoutInflater().inflate(R.layout.widget_add_type_ip_range, (ViewGroup)addressTypeView, false);
                            editTextStartFirst = (EditText)changeContent.findViewById(R.id.editText_start_ip_first);
                            editTextStartSecound = (EditText)changeContent.findViewById(R.id.editText_start_ip_second);
                            editTextStartThird = (EditText)changeContent.findViewById(R.id.editText_start_ip_third);
                            editTextStartFourth = (EditText)changeContent.findViewById(R.id.editText_start_ip_fourth);
                            editTextEndFirst = (EditText)changeContent.findViewById(R.id.editText_end_ip_first);
                            editTextEndSecound = (EditText)changeContent.findViewById(R.id.editText_end_ip_second);
                            editTextEndThird = (EditText)changeContent.findViewById(R.id.editText_end_ip_third);
                            editTextEndFourth = (EditText)changeContent.findViewById(R.id.editText_end_ip_fourth);

                            editTextStartFirst.addTextChangedListener(CommonResource.ipFilter);
                            editTextStartSecound.addTextChangedListener(CommonResource.ipFilter);
                            editTextStartThird.addTextChangedListener(CommonResource.ipFilter);
                            editTextStartFourth.addTextChangedListener(CommonResource.ipFilter);

                            editTextEndFirst.addTextChangedListener(CommonResource.ipFilter);
                            editTextEndSecound.addTextChangedListener(CommonResource.ipFilter);
                            editTextEndThird.addTextChangedListener(CommonResource.ipFilter);
                            editTextEndFourth.addTextChangedListener(CommonResource.ipFilter);

                            editTextStartFirst.setText("0");
                            editTextStartSecound.setText("0");
                            editTextStartThird.setText("0");
                            editTextStartFourth.setText("0");

                            editTextEndFirst.setText("0");
                            editTextEndSecound.setText("0");
                            editTextEndThird.setText("0");
                            editTextEndFourth.setText("0");
                        break;

                        default:
                            addressType = IP_ADDRESS_TYPE_SINGLE;
                            // Default layout for a single host, also used for any position other
                            // than 1 or 2.
                            changeContent = mActivity.getLayoutInflater().inflate(R.layout.widget_add_type_single_ip_address, (ViewGroup)addressTypeView, false);
                            editTextFirst = (EditText)changeContent.findViewById(R.id.editText_single_first);
                            editTextSecound = (EditText)changeContent.findViewById(R.id.editText_single_second);
                            editTextThird = (EditText)changeContent.findViewById(R.id.editText_single_third);
                            editTextFourth = (EditText)changeContent.findViewById(R.id.editText_single_fourth);
                            editTextFirst.addTextChangedListener(CommonResource.ipFilter);
                            editTextSecound.addTextChangedListener(CommonResource.ipFilter);
                            editTextThird.addTextChangedListener(CommonResource.ipFilter);
                            editTextFourth.addTextChangedListener(CommonResource.ipFilter);

                            editTextFirst.setText("0");
                            editTextSecound.setText("0");
                            editTextThird.setText("0");
                            editTextFourth.setText("0");
                        break;
                    }
                    // The container is emptied before the new layout is added, so only the current
                    // kind's fields are ever on screen.
                    if(changeContent != null)
                    {
                        ((ViewGroup)addressTypeView).removeAllViews();
                        ((ViewGroup)addressTypeView).addView(changeContent);
                    }
                }
                catch(Exception e)
                {
                    // An inflate or lookup failure is only logged; the previous layout and field
                    // bindings then stay in place.
                    DebugLog.log(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                DebugLog.log("arg0 = "+parent);
            }
        });

        // Position 0 selects the single-address kind; the listener inflates that layout when the
        // spinner reports the selection.
        addressTypeSpinner.setSelection(0);
        addressTypeSpinner.setEnabled(true);

        return true;
    }

    @Override
    protected void deinit() {

    }

    @Override
    public String getActionBarTitleString()
    {
        // Returns an empty title while the fragment is not yet bound to its activity.
        return mActivity == null ? "" : mActivity.getResources().getString(R.string.add_ip_to_block_list);
    }

    @Override
    public String getActionBarSubtitleString()
    {
        return null;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared first so items left by the host screen do not appear next to Done.
        menu.clear();
        inflater.inflate(R.menu.edit_server_menu, menu);
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item)
    {
        DebugLog.log("item = "+item);
        switch(item.getItemId())
        {
            case R.id.done:

                // Validation and upload are started through the handler, not inline in the menu
                // callback.
                handDone.sendEmptyMessage(0);

            break;

        }
        // Every item is reported as handled, including ones this switch ignores.
        return true;
    }

    @Override
    public boolean processBackPressed() {
        // False lets the host activity perform its normal back handling.
        return false;
    }



    /**
     * Opens a popup of mask values under the tapped octet and writes the chosen title into that
     * octet's view. Menu action_menu_netmask_type_a serves the second and third octets and
     * action_menu_netmask_type_b the fourth.
     */
    class NetmaskOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            PopupMenu popupMenu = new PopupMenu(mActivity, v);


            // The view id decides both the menu resource and which octet netmaskSelected points to
            // for the item callback below.
            switch(v.getId())
            {
                case R.id.tv_netmask_second:
                    popupMenu.inflate(R.menu.action_menu_netmask_type_a);
                    netmaskSelected = NETMASK_SECOND;
                break;

                case R.id.tv_netmask_third:
                    popupMenu.inflate(R.menu.action_menu_netmask_type_a);
                    netmaskSelected = NETMASK_THIRD;
                break;

                case R.id.tv_netmask_fourth:
                    popupMenu.inflate(R.menu.action_menu_netmask_type_b);
                    netmaskSelected = NETMASK_FOURTH;
                break;
            }
            popupMenu.getMenu();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // The callback reads the shared field instead of capturing v, so it updates
                    // whichever octet was tapped most recently.
                    switch(netmaskSelected)
                    {
                        case NETMASK_SECOND:
                           tvNetmaskSecound.setText(item.getTitle());
                        break;

                        case NETMASK_THIRD:
                            tvNetmaskThird.setText(item.getTitle());
                        break;

                        case NETMASK_FOURTH:
                            tvNetmaskFourth.setText(item.getTitle());
                        break;


                    }
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Validates the current form for addressType and builds ipAddressAdded. Returns 1 when the
     * entry is valid and not yet listed; otherwise it shows an alert with the reason and returns
     * 9. Blank or unbound fields leave their string empty, which fails the length checks and gives
     * the range message.
     */
    private int getAddress()
    {
        boolean checkFlag = true;
        String errorMessage = "";
        String singleIP1 = "";
        String singleIP2  = "";
        String singleIP3  = "";
        String singleIP4 = "";

        String netmask1 = "";
        String netmask2 = "";
        String netmask3 = "";
        String netmask4 = "";

        switch(addressType)
        {
            case IP_ADDRESS_TYPE_SINGLE_AND_NETMASK:
                if(editTextFirst!= null && editTextFirst.getText() != null && editTextFirst.getText().length() > 0)
                {
                    singleIP1 = String.valueOf(editTextFirst.getText());
                }
                if(editTextSecound!= null && editTextSecound.getText() != null && editTextSecound.getText().length() > 0)
                {
                    singleIP2 = String.valueOf(editTextSecound.getText());
                }
                if(editTextThird!= null && editTextThird.getText() != null && editTextThird.getText().length() > 0)
                {
                    singleIP3 = String.valueOf(editTextThird.getText());
                }
                if(editTextFourth!= null && editTextFourth.getText() != null && editTextFourth.getText().length() > 0)
                {
                    singleIP4 = String.valueOf(editTextFourth.getText());

                }

                // Mask octets are copied as displayed text and joined after the address with "/",
                // with no numeric check.
                if(tvNetmaskFirst!= null && tvNetmaskFirst.getText() != null && tvNetmaskFirst.getText().length() > 0)
                {
                    netmask1 = String.valueOf(tvNetmaskFirst.getText());
                }
                if(tvNetmaskSecound!= null && tvNetmaskSecound.getText() != null && tvNetmaskSecound.getText().length() > 0)
                {
                    netmask2 = String.valueOf(tvNetmaskSecound.getText());
                }
                if(tvNetmaskThird!= null && tvNetmaskThird.getText() != null && tvNetmaskThird.getText().length() > 0)
                {
                    netmask3 = String.valueOf(tvNetmaskThird.getText());
                }
                if(tvNetmaskFourth!= null && tvNetmaskFourth.getText() != null && tvNetmaskFourth.getText().length() > 0)
                {
                    netmask4 = String.valueOf(tvNetmaskFourth.getText());
                }

                if(singleIP1.length() >0 && singleIP2.length() >0 && singleIP3.length() >0 && singleIP4.length() >0)
                {
                    // Each octet must parse to 0..255; for example "256" in any field fails and
                    // shows the range message. The mask is not checked.
                    if(Integer.parseInt(singleIP1)  >= 0 && Integer.parseInt(singleIP1) < 256 &&
                            Integer.parseInt(singleIP2)  >= 0 && Integer.parseInt(singleIP2) < 256 &&
                            Integer.parseInt(singleIP3)  >= 0 && Integer.parseInt(singleIP3) < 256 &&
                            Integer.parseInt(singleIP4)  >= 0 && Integer.parseInt(singleIP4) < 256 )
                    {
                        ipAddressAdded = singleIP1+"."+singleIP2+"."+singleIP3+"."+singleIP4;
                        ipAddressAdded = ipAddressAdded + "/"+netmask1+"."+netmask2+"."+netmask3+"."+netmask4;

                    }
                    else
                    {
                        errorMessage = getString(R.string.str_block_list_ip_range);
                        checkFlag = false;
                    }
                }
                else
                {
                    errorMessage = getString(R.string.str_block_list_ip_range);
                    checkFlag = false;
                }


                break;

            // Start and end addresses are checked on their own first; either failing sets
            // checkFlag false, which also skips the ordering check below.
            case IP_ADDRESS_TYPE_IP_RANGE:

                // Declared inside the case, so these locals exist only within the range branch.
                String startAddress = "";
                String startIP1 = "";
                String startIP2 = "";
                String startIP3 = "";
                String startIP4 = "";

                String endAddress = "";
                String endIP1 = "";
                String endIP2 = "";
                String endIP3 = "";
                String endIP4 = "";

                if(editTextStartFirst!= null && editTextStartFirst.getText() != null && editTextStartFirst.getText().length() > 0)
                {
                    startIP1 = String.valueOf(editTextStartFirst.getText());
                }
                if(editTextStartSecound!= null && editTextStartSecound.getText() != null && editTextStartSecound.getText().length() > 0)
                {
                    startIP2 = String.valueOf(editTextStartSecound.getText());
                }
                if(editTextStartThird!= null && editTextStartThird.getText() != null && editTextStartThird.getText().length() > 0)
                {
                    startIP3 = String.valueOf(editTextStartThird.getText());
                }
                if(editTextStartFourth!= null && editTextStartFourth.getText() != null && editTextStartFourth.getText().length() > 0)
                {
                    startIP4 = String.valueOf(editTextStartFourth.getText());
                }

                if(startIP1.length() >0 && startIP2.length() >0 && startIP3.length() >0 && startIP4.length() >0)
                {
                    if( Integer.parseInt(startIP1)  >= 0 && Integer.parseInt(startIP1) < 256 &&
                            Integer.parseInt(startIP2)  >= 0 && Integer.parseInt(startIP2) < 256 &&
                            Integer.parseInt(startIP3)  >= 0 && Integer.parseInt(startIP3) < 256 &&
                            Integer.parseInt(startIP4)  >= 0 && Integer.parseInt(startIP4) < 256 )
                    {
                        startAddress = startIP1+"."+startIP2+"."+startIP3+"."+startIP4;
                    }
                    else
                    {
                        errorMessage = getString(R.string.str_block_list_ip_range);
                        checkFlag = false;
                    }
                }
                else
                {
                    errorMessage = getString(R.string.str_block_list_ip_range);
                    checkFlag = false;
                }

                if(editTextEndFirst!= null && editTextEndFirst.getText() != null && editTextEndFirst.getText().length() > 0)
                {
                    endIP1 = String.valueOf(editTextEndFirst.getText());
                }
                if(editTextEndSecound!= null && editTextEndSecound.getText() != null && editTextEndSecound.getText().length() > 0)
                {
                    endIP2 = String.valueOf(editTextEndSecound.getText());
                }
                if(editTextEndThird!= null && editTextEndThird.getText() != null && editTextEndThird.getText().length() > 0)
                {
                    endIP3 = String.valueOf(editTextEndThird.getText());
                }
                if(editTextEndFourth!= null && editTextEndFourth.getText() != null && editTextEndFourth.getText().length() > 0)
                {
                    endIP4 = String.valueOf(editTextEndFourth.getText());
                }

                if(endIP1.length() >0 && endIP2.length() >0 && endIP3.length() >0 && endIP4.length() >0)
                {
                    if( Integer.parseInt(endIP1)  >= 0 && Integer.parseInt(endIP1) < 256 &&
                            Integer.parseInt(endIP2)  >= 0 && Integer.parseInt(endIP2) < 256 &&
                            Integer.parseInt(endIP3)  >= 0 && Integer.parseInt(endIP3) < 256 &&
                            Integer.parseInt(endIP4)  >= 0 && Integer.parseInt(endIP4) < 256 )
                    {
                        endAddress = endIP1+"."+endIP2+"."+endIP3+"."+endIP4;
                    }
                    else
                    {
                        errorMessage = getString(R.string.str_block_list_ip_range);
                        checkFlag = false;
                    }
                }
                else
                {
                    errorMessage = getString(R.string.str_block_list_ip_range);
                    checkFlag = false;
                }

                if(checkFlag)
                {
                    // compare the addresses numerically, octet by octet
                    long startValue = (Long.parseLong(startIP1) << 24) + (Long.parseLong(startIP2) << 16)
                            + (Long.parseLong(startIP3) << 8) + Long.parseLong(startIP4);
                    long endValue = (Long.parseLong(endIP1) << 24) + (Long.parseLong(endIP2) << 16)
                            + (Long.parseLong(endIP3) << 8) + Long.parseLong(endIP4);
                    // Equal values are accepted, so a range whose start and end are the same
                    // address is allowed.
                    if(endValue >= startValue)
                    {
                        ipAddressAdded = startAddress + " - "+endAddress;
                    }
                    else
                    {
                        errorMessage = getString(R.string.start_ip_must_not_be_larger_than_end_ip);
                        checkFlag = false;
                    }
                }

            break;

            default:
                // Single host: the same four fields and the same 0..255 check as the netmask case,
                // but nothing is added after the address.
                if(editTextFirst!= null && editTextFirst.getText() != null && editTextFirst.getText().length() > 0)
                {
                    singleIP1 = String.valueOf(editTextFirst.getText());
                }
                if(editTextSecound!= null && editTextSecound.getText() != null && editTextSecound.getText().length() > 0)
                {
                    singleIP2 = String.valueOf(editTextSecound.getText());
                }
                if(editTextThird!= null && editTextThird.getText() != null && editTextThird.getText().length() > 0)
                {
                    singleIP3 = String.valueOf(editTextThird.getText());
                }
                if(editTextFourth!= null && editTextFourth.getText() != null && editTextFourth.getText().length() > 0)
                {
                    singleIP4 = String.valueOf(editTextFourth.getText());

                }


                if(singleIP1.length() >0 && singleIP2.length() >0 && singleIP3.length() >0 && singleIP4.length() >0)
                {
                    if(Integer.parseInt(singleIP1)  >= 0 && Integer.parseInt(singleIP1) < 256 &&
                            Integer.parseInt(singleIP2)  >= 0 && Integer.parseInt(singleIP2) < 256 &&
                            Integer.parseInt(singleIP3)  >= 0 && Integer.parseInt(singleIP3) < 256 &&
                            Integer.parseInt(singleIP4)  >= 0 && Integer.parseInt(singleIP4) < 256 )
                    {
                        ipAddressAdded = singleIP1+"."+singleIP2+"."+singleIP3+"."+singleIP4;

                    }
                    else
                    {
                        errorMessage = getString(R.string.str_block_list_ip_range);
                        checkFlag = false;
                    }
                }
                else
                {
                    errorMessage = getString(R.string.str_block_list_ip_range);
                    checkFlag = false;
                }


        }
        DebugLog.log("IP address = "+ipAddressAdded);
        // Duplicates are found by exact string equality with each existing entry, and the first
        // match stops the loop. The check is skipped when validation already failed or the list is
        // empty.
        if(checkFlag && sourceDenyList != null && sourceDenyList.size() > 0)
        {
            for(int i=0;i<sourceDenyList.size();i++)
            {
                if(ipAddressAdded.equals(sourceDenyList.get(i)))
                {
                    errorMessage = getString(R.string.str_entry_already_existed);
                    checkFlag = false;
                    break;
                }
            }
        }

        // 1 means proceed and 9 means an error; the handler only compares the result with 1.
        int status = 1;
        if(!checkFlag)
        {
            // The alert shows only the last message set, which is enough because every failure
            // path above has its own message.
            alarm(errorMessage);
            status = 9;
        }

        return status;
    }

    /**
     * Sends the complete block list, the existing entries plus the new one, on a new thread. Both
     * handDone and the Retry button call it, and each call rebuilds the payload from
     * sourceDenyList, ipAddressAdded and addressType as they are then.
     */
    private void addIPAddressToBlocklist()
    {

        new Thread (new Runnable() {
            @Override
            public void run() {
                try
                {
                    destDenyList = new ArrayList<HashMap<String, Object>>();
                    // Assumes sourceDenyTypeList has at least as many items as sourceDenyList; a
                    // shorter type list makes get(i) throw, which ends in the catch below.
                    for(int i=0;i<sourceDenyList.size();i++)
                    {
                        HashMap<String, Object> addressAndtype = new HashMap<String, Object>();
                        addressAndtype.put("IP", sourceDenyList.get(i));
                        addressAndtype.put("type", sourceDenyTypeList.get(i));
                        destDenyList.add(addressAndtype);
                    }
                    HashMap<String, Object> addressAndtype = new HashMap<String, Object>();
                    addressAndtype.put("IP", ipAddressAdded);
                    // Type tag for the new entry: "IP_SEC_NETWORK" for address plus mask,
                    // "IP_SEC_INTERVAL" for a range, and "IP_SEC_HOST" otherwise.
                    switch(addressType)
                    {
                        case IP_ADDRESS_TYPE_SINGLE_AND_NETMASK:
                            addressAndtype.put("type", "IP_SEC_NETWORK");
                            break;

                        case IP_ADDRESS_TYPE_IP_RANGE:
                            addressAndtype.put("type", "IP_SEC_INTERVAL");
                            break;

                        default:
                            addressAndtype.put("type", "IP_SEC_HOST");
                            break;
                    }

                    // The new entry always goes last, after all existing entries.
                    destDenyList.add(addressAndtype);
                    DebugLog.log("destDenyList = "+destDenyList);
                    // The server and session come from the static Dashboard.mSession, not from the
                    // session field of this fragment.
                    ManagerAPI managerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
                    // The callback may arrive off the UI thread, so the result is stored and the
                    // UI work goes through runOnUiThread.
                    managerAPI.setAllowOrDenyConnection(Dashboard.mSession, new ResultEventListener() {
                        @Override
                        public void executeFinished(int event, HashMap<String, Object> result)
                        {
                            if(event == ResultController.EVENT_OK)
                            {
                                addIPAddressSuccess = true;
                            }
                            else
                            {
                                addIPAddressSuccess = false;
                            }
                            mActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Turns off the loading indicator that the caller turned on
                                    // before starting the thread.
                                    mActivity.nowLoading(false);
                                    if(addIPAddressSuccess)
                                    {
                                        // On success the screen is left the way back would leave
                                        // it, returning to the previous view.
                                        mActivity.onBackPressed();
                                    }
                                    else
                                    {
                                        // Any event other than EVENT_OK counts as a connection
                                        // failure and offers Retry or Exit.
                                        connectFailDialog();
                                    }
                                }
                            });
                        }
                    }, destDenyList);
                }
                catch (Exception e)
                {
                    // Any exception while building the list or starting the request is logged,
                    // marked as a failure, ends loading and shows an "ERROR" toast, without the
                    // retry dialog.
                    DebugLog.log(e);
                    addIPAddressSuccess = false;
                    mActivity.nowLoading(false);
                    DebugToast.show(mActivity,"ERROR",0);
                }
            }
         }
         ).start();

    }

    /**
     * Receives the Done message; the no-argument Handler is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handDone = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            mDoneDialog = new ProgressDialog(mActivity);
            if(mDoneDialog != null){
                mDoneDialog.setCanceledOnTouchOutside(false);
                mDoneDialog.setCancelable(false);
            }



            // Only status 1 starts the upload; on 9 getAddress has already shown its alert and
            // nothing else happens.
            if(getAddress() == 1)
            {
                // Loading starts before the thread is launched and is ended by the result callback
                // or the catch block.
                mActivity.nowLoading(true);
                addIPAddressToBlocklist();
            }
        }

    };

    /**
     * Shows a non-cancelable message with one confirm button that just dismisses it; it does
     * nothing once the activity is gone, and builder failures are only logged.
     */
    private void alarm(String message) {

        try{
            if(mActivity != null){
                new AlertDialog.Builder(mActivity)
                               .setCancelable(false)
                               .setMessage(message)
                               .setPositiveButton(getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener() {

                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                   }
                               })
                               .create()
                               .show();
            }

        }catch(Exception e){
            DebugLog.log(e);
        }

    }

    /**
     * Posts itself to the UI thread, so it can be called from any thread, and shows nothing if the
     * activity is already finishing.
     */
    private void connectFailDialog()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if(mActivity != null && !mActivity.isFinishing())
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(R.string.str_connection_fail);
                        builder.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Retry repeats the whole upload, rebuilding the payload from
                                // scratch and turning loading back on first.
                                mActivity.nowLoading(true);
                                addIPAddressToBlocklist();
                            }
                        });
                        builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                                final Intent intent = new Intent();
                                // Exit clears the activities above Login, opens it, and finishes
                                // the current activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(mActivity, Login.class);
                                startActivity(intent);
                                mActivity.finish();
                            }
                        });
                        builder.create().show();
                    }
                }
                catch (Exception e)
                {
                    DebugLog.log(e);
                }
            }
        });
    }

}
