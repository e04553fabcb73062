/*
 * Runs one UDP search at a time through mUdpControllPoint. startSearch stops any earlier search,
 * clears the list and arms a timeout on mHandler. Each answer is posted through mHandler to
 * addFoundServer, which appends unseen hosts to mFoundServerList; FoundServerAdapter reads that
 * same list directly. updateViews picks the list, the progress view or the not-found view from two
 * facts: whether a search is running and whether anything was found. Picking a row, either bottom
 * button, pausing and destroying all stop the search; onResume restarts it only once the frame is
 * built and no search is running.
 */
package com.lanmetro.base.wrapper.searchnas;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.search.udpsearch.QCL_PacketReceivedEvent;
import com.lanmetro.common.library.search.udpsearch.QCL_PacketReceivedEventParam;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * NAS search screen. While it is in front it searches the local network (UDP search) and lists
 * every NAS that answers; picking one, or "add manually", goes to the subclass's edit page. The
 * menu searches again or opens the about page, and a cloud sign-in button opens the QID login
 * page when the subclass needs it (its result comes back with REQUESTCODE_QID_LOGIN).
 */
public abstract class QBW_SearchNas extends QBU_Toolbar {
    /**
     * Request code under which the QID login page is started, so the code reading its result can
     * tell that result apart.
     */
    public static final int REQUESTCODE_QID_LOGIN = 10;
    /** Milliseconds the search waits for answers before it reports that nothing was found. */
    public static final int SEARCH_TIMEOUT = 10 * 1000;
    /**
     * Menu item ids read by onOptionsItemSelected; any other id is passed on to the superclass.
     */
    private static final int MENU_ITEM_REFRESH = 1;
    private static final int MENU_ITEM_ABOUT = 2;

    /**
     * Shared by addFoundServer, updateViews and FoundServerAdapter; additions arrive through
     * mHandler, so the list and the adapter change on the handler's thread.
     */
    private final ArrayList<QCL_Server> mFoundServerList = new ArrayList<QCL_Server>();
    /**
     * Non-null exactly while a search runs; onResume and addFoundServer use it as that flag, and
     * both stopSearch and the timeout set it back to null.
     */
    private QCL_UDPControllPoint mUdpControllPoint = null;
    /**
     * Carries both the search timeout and the posted answers; stopSearch removes only the timeout,
     * so answers already posted still reach addFoundServer.
     */
    private final Handler mHandler = new Handler();
    /**
     * These views stay null until initMainFrameControl finds them; updateViews tests only
     * mListView before using the rest.
     */
    private ListView mListView = null;
    private View mProgressLayout = null;
    private View mNotFoundView = null;
    private FoundServerAdapter mAdapter = null;

    protected abstract Class<?> getServerEditPageClass();
    protected abstract Class<?> getAboutPageClass();
    /**
     * May return null; the cloud sign-in button is then hidden.
     */
    protected abstract Class<?> getQidLoginPageClass();
    protected abstract boolean isNeedQidLogin();
    /**
     * Gets null when the user chooses to add a NAS by hand.
     */
    protected abstract void goToEditNASPage(QCL_Server serverInfo);
    /** Icon shown for each NAS found, 0 for the default one. */
    protected abstract int getIDimgIcon();
    /** Background of a row of the list, 0 for none. */
    protected abstract int getServerStateBackground();
    /** Background of the buttons at the bottom, 0 for the default one. */
    protected abstract int getBottomBottonStateBackground();

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.qbw_search_nas;
    }

    @Override
    protected int getIdMainContainerView() {
        return R.id.qbw_fl_search_nas_container;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        setActionBarTitle(getString(R.string.str_add_nas));
        setActionBarDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.qbw_lv_found_nas);
        mProgressLayout = findViewById(R.id.qbw_ll_searching);
        mNotFoundView = findViewById(R.id.qbw_tv_nas_not_found);
        Button addManually = (Button) findViewById(R.id.qbw_btn_add_nas_manually);
        Button qidLogin = (Button) findViewById(R.id.qbw_btn_qid_login);
        // Returning false here leaves mAdapter null, so no search is started now and onResume
        // never starts one later.
        if (mListView == null || addManually == null || qidLogin == null) return false;

        mAdapter = new FoundServerAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the current list are ignored; the search is stopped before
                // leaving so it does not keep running behind the edit page.
                if (position >= 0 && position < mFoundServerList.size()) {
                    stopSearch();
                    goToEditNASPage(mFoundServerList.get(position));
                }
            }
        });

        addManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSearch();
                goToEditNASPage(null);
            }
        });

        // Shown only when the subclass needs sign-in and supplies a page; the listener is set
        // either way, but a GONE button cannot be clicked.
        qidLogin.setVisibility(isNeedQidLogin() && getQidLoginPageClass() != null ? View.VISIBLE : View.GONE);
        qidLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSearch();
                startActivityForResult(new Intent(QBW_SearchNas.this, getQidLoginPageClass()), REQUESTCODE_QID_LOGIN);
            }
        });

        // A value of 0 or below keeps the layout's own background on both buttons.
        int bottomBackground = getBottomBottonStateBackground();
        if (bottomBackground > 0) {
            addManually.setBackgroundResource(bottomBackground);
            qidLogin.setBackgroundResource(bottomBackground);
        }

        // The first search starts here; when onResume then runs, mUdpControllPoint is already set,
        // so no second search begins.
        startSearch();
        return true;
    }

    @Override
    protected boolean processBackPressed() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ITEM_REFRESH, Menu.NONE, R.string.qbw_search_again).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        if (getAboutPageClass() != null) {
            menu.add(Menu.NONE, MENU_ITEM_ABOUT, Menu.NONE, R.string.qbu_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_REFRESH:
                // Restarts the search even when one is running, because startSearch stops it
                // first.
                startSearch();
                return true;
            case MENU_ITEM_ABOUT:
                // getAboutPageClass is non-null here because the about item is only added when it
                // is.
                startActivity(new Intent(this, getAboutPageClass()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another page searches again; the first search starts with the frame.
        if (mAdapter != null && mUdpControllPoint == null) {
            startSearch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here also sets mUdpControllPoint to null, which is what lets onResume search
        // again on return.
        stopSearch();
    }

    /**
     * Clears the list and searches again; the answers come in on the search's thread and are
     * added on the main thread.
     */
    protected void startSearch() {
        // Stopping first keeps a single control point and a single pending timeout; with the list
        // just cleared, updateViews(true) shows the progress view.
        stopSearch();
        mFoundServerList.clear();
        updateViews(true);
        try {
            mUdpControllPoint = new QCL_UDPControllPoint();
            mUdpControllPoint.asyncStart(mPacketReceivedEvent);
            // The timeout is armed only after asyncStart returns; if asyncStart throws, the catch
            // below runs instead.
            mHandler.postDelayed(mSearchTimeoutRunnable, SEARCH_TIMEOUT);
        } catch (Exception e) {
            DebugLog.log(e);
            // On failure the search is torn down, and with the list empty updateViews(false) shows
            // the not-found view at once.
            stopSearch();
            updateViews(false);
        }
    }

    /**
     * Can be called when nothing runs: removing an absent callback and the null check make it do
     * nothing.
     */
    protected void stopSearch() {
        mHandler.removeCallbacks(mSearchTimeoutRunnable);
        if (mUdpControllPoint != null) {
            mUdpControllPoint.asyncStop();
            mUdpControllPoint = null;
        }
    }

    private final QCL_PacketReceivedEvent mPacketReceivedEvent = new QCL_PacketReceivedEvent() {
        @Override
        public void fire(final QCL_PacketReceivedEventParam param) {
            // Null answers are dropped on the search's thread; the rest are handed to the main
            // thread, since the list and the views are changed there.
            if (param == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addFoundServer(param);
                }
            });
        }
    };

    /**
     * Ends the search but keeps what was found. For example, with two servers listed the list
     * stays visible; with none, the not-found view replaces the progress view.
     */
    private final Runnable mSearchTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUdpControllPoint != null) {
                mUdpControllPoint.asyncStop();
                mUdpControllPoint = null;
            }
            updateViews(false);
        }
    };

    /**
     * One row per NAS: an answer from an address already listed replaces nothing.
     */
    private void addFoundServer(QCL_PacketReceivedEventParam param) {
        // Answers without an address are skipped; hosts are compared by exact string, so one NAS
        // answering from two addresses gives two rows.
        String address = param.getAddress();
        if (address == null || address.isEmpty()) return;
        for (QCL_Server server : mFoundServerList) {
            if (address.equals(server.getHost())) return;
        }
        QCL_Server server = new QCL_Server();
        String name = param.getServerName();
        // An empty server name falls back to the address, so such a row shows the address both as
        // its name and as its host.
        server.setName(name.isEmpty() ? address : name);
        server.setHost(address);
        // A port is set only when the answer carries a positive one; otherwise the QCL_Server
        // default stays.
        if (param.getPort() > 0) {
            server.setPort(String.valueOf(param.getPort()));
        }
        server.setModelName(param.getModelName());
        server.setDisplayModelName(param.getDisplayModelName());
        server.setFWversoin(param.getFirmwareVersion());
        server.setMAC0(param.getMacAddress());
        // An empty MAC is still stored as MAC0 but is not added to the MAC list.
        if (!param.getMacAddress().isEmpty()) {
            server.getMacList().add(param.getMacAddress());
        }
        // No remember flag yet: EditServer starts it on, as for a NAS added by hand.
        server.setRememberPassword("");
        mFoundServerList.add(server);
        // An answer arriving after the timeout passes false, but the list is now non-empty, so the
        // list is shown either way.
        updateViews(mUdpControllPoint != null);
    }

    /**
     * Any listed server shows the list and hides the other two views; with an empty list, a
     * running search shows progress and a stopped one shows not-found.
     */
    private void updateViews(boolean searching) {
        // mListView is null before initMainFrameControl or when it returned early; the other views
        // are not checked.
        if (mListView == null) return;
        boolean hasServer = !mFoundServerList.isEmpty();
        mListView.setVisibility(hasServer ? View.VISIBLE : View.GONE);
        mProgressLayout.setVisibility(searching && !hasServer ? View.VISIBLE : View.GONE);
        mNotFoundView.setVisibility(!searching && !hasServer ? View.VISIBLE : View.GONE);
        // Makes the adapter reread mFoundServerList, which it reads without a copy.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops the search before the activity is torn down, so the control point is released
        // first.
        stopSearch();
        super.onDestroy();
    }

    private class FoundServerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFoundServerList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFoundServerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since found servers carry no stable database id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and every field is set again below, so no stale text
            // remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(QBW_SearchNas.this).inflate(R.layout.qbu_list_item_server, parent, false);
            }
            QCL_Server server = mFoundServerList.get(position);
            ((TextView) convertView.findViewById(R.id.IDTV_SERVER_NAME)).setText(server.getName());
            ((TextView) convertView.findViewById(R.id.IDTV_HOST_IP)).setText(server.getHost());
            String model = server.getDisplayModelName();
            ((TextView) convertView.findViewById(R.id.IDTV_USER_NAME)).setText(model == null || model.isEmpty() ? server.getModelName() : model);
            // Found servers are not saved yet, so the edit controls of the shared row layout are
            // hidden.
            convertView.findViewById(R.id.IDRELATIVELAYOUT_EDIT_CONTAINER).setVisibility(View.GONE);
            ImageView icon = (ImageView) convertView.findViewById(R.id.IDIV_SERVER_ICON);
            // A non-positive value from the subclass selects the default unknown NAS icon.
            icon.setImageResource(getIDimgIcon() > 0 ? getIDimgIcon() : R.drawable.qbu_ic_nas_unknown);
            // A background of 0 or below leaves the row untouched, so a recycled row keeps the one
            // it had.
            if (getServerStateBackground() > 0) {
                convertView.setBackgroundResource(getServerStateBackground());
            }
            return convertView;
        }
    }
}
