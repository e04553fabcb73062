/*
 * A server list row that binds its child views on first use and turns taps into Handler messages.
 * Each of the three listeners sends a Message to its Handler when one is set, with arg1 holding
 * the row's position field, which the adapter fills in. The name, host and username setters and
 * showEditButton call init if their view is still unbound. setImageResource does not, so one of
 * those calls must come first.
 */
package com.zendavel.qmanagerhd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.widget.listener.QBU_OnSingleClickListener;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class ServerListItem extends RelativeLayout{
    private TextView mTextViewServerName;
    private TextView mTextViewHostIp;
    private TextView mTextViewUserName;
    private ImageView mIconView;
    private ImageView mServerMoreEdit;
    private RelativeLayout mRelativeLayoutServerMoreEdit;
    private QCL_Server mServerData;

    private Handler mServerMoreEditNotifyHandler;
    private Handler mClickItemNotifyHandler;
    private Handler mLongClickItemNotifyHandler;

    /**
     * The row index assigned by the adapter and copied into arg1 of every message this row sends.
     */
    public int position;

    private View.OnClickListener serverMoreEditEvent=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no handler set, the tap is dropped silently.
            if(mServerMoreEditNotifyHandler!=null){
                Message msg = Message.obtain();
                if(msg!=null){
                    msg.arg1 = position;
                    mServerMoreEditNotifyHandler.sendMessage(msg);
                }
            }
        }
    };

    private View.OnClickListener onClickEvent=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(mClickItemNotifyHandler!=null){
                Message msg = Message.obtain();
                if(msg!=null){
                    msg.arg1 = position;
                    mClickItemNotifyHandler.sendMessage(msg);
                }
            }
        }
    };

    private View.OnLongClickListener onLongClickEvent = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(mLongClickItemNotifyHandler!=null){
                Message msg = Message.obtain();
                if(msg!=null){
                    msg.arg1 = position;
                    mLongClickItemNotifyHandler.sendMessage(msg);
                    // Returning true consumes the long press. When no handler is set it returns
                    // false, so the press falls through to default handling.
                    return true;
                }
            }
            return false;
        }
    };

    public ServerListItem(Context context) {
        super(context);
    }
    public ServerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ServerListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * findViewById searches this row's children, so init only works after the layout's children
     * are inflated. The edit button lookup is null-checked before its listener is attached.
     */
    private void init(){
        mTextViewServerName = (TextView)findViewById(R.id.textview_servername);
        mTextViewHostIp = (TextView)findViewById(R.id.textview_hostip);
        mTextViewUserName = (TextView)findViewById(R.id.textview_username);
        mServerMoreEdit = (ImageView)findViewById(R.id.button_ServerMoreEdit);

        if(mServerMoreEdit!=null){
            // The row itself gets the click and long-click listeners, so tapping anywhere outside
            // the edit button counts as an item click.
            mServerMoreEdit.setOnClickListener(new QBU_OnSingleClickListener(serverMoreEditEvent));
        }

        // Setting an OnClickListener also marks the row as clickable.
        this.setOnClickListener(new QBU_OnSingleClickListener(onClickEvent));
        this.setOnLongClickListener(onLongClickEvent);
        mIconView = (ImageView) findViewById(R.id.img_serverlogin_server);
    }

    public void setServerName(String servername){
        // init is keyed on this one view being null, so it runs once per row at most when the
        // layout has this view.
        if(mTextViewServerName==null)
            init();
        mTextViewServerName.setText(servername);
    }

    public void setServerHostIP(String serverhostip){
        if(mTextViewHostIp==null)
            init();
        mTextViewHostIp.setText(serverhostip);
    }

    public void setServerUsername(String serverusername){
        if(mTextViewUserName==null)
            init();
        mTextViewUserName.setText(serverusername);
    }

    public void setServerData(QCL_Server mServerData) {
        this.mServerData = mServerData;
    }

    public void showEditButton(boolean show){
        // This needs button_ServerMoreEdit in the layout, since init is the only place that
        // assigns it.
        if(mServerMoreEdit==null)
            init();
        if(show)
            mServerMoreEdit.setVisibility(View.VISIBLE);
        else
            mServerMoreEdit.setVisibility(View.INVISIBLE);
    }

    public QCL_Server getServerData() {
        return mServerData;
    }

    public void setServerMoreEditNotifyHandler(Handler serverMoreEditNotifyHandler){
        mServerMoreEditNotifyHandler = serverMoreEditNotifyHandler;
    }

    public void setClickItemNotifyHandler(Handler clickHandler){
        mClickItemNotifyHandler = clickHandler;
    }
    public void setLongClickItemNotifyHandler(Handler longClickHandler){
        mLongClickItemNotifyHandler = longClickHandler;
    }
    public void setImageResource(int resid){
        // mIconView is assigned only in init, so a text setter or showEditButton must run first,
        // as ServerListAdapter does.
        mIconView.setImageResource(resid);
    }
}
