/*
 * Shows a label for whichever of three handled type values the stored HideInfo holds, and links to
 * a selector for that value and to a blacklist screen. onCreate sends a network request, while
 * onResume reads the cached HideInfo stored under KEY_HIDEINFO and fills the label through
 * setTextData. When the matching response arrives, onHandleGubaEvent copies its result into
 * hideInfo, writes it back to the cache and posts to setDataHandle so the label is redrawn.
 * Failures go through errorHandle instead. The permission row opens SelectedPermissionActivity for
 * a result, and the blacklist row opens BlacklistSettingActivity.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.event.NetworkEvent;

public class HideSettingActivity extends HttpListenerActivity implements View.OnClickListener{
    
    /**
     * Id of the last request sent by sendRequest; onHandleGubaEvent drops every event whose
     * requestId differs from it.
     */
    private int mRequestId;
    /**
     * Cache key under which HideInfo is read in onResume and written back after a successful
     * response.
     */
    private final String KEY_HIDEINFO = "permission_hideinfo";
    /**
     * Current setting; can be null right after the cache read in onResume, but setTextData
     * replaces null with a new HideInfo.
     */
    private HideInfo hideInfo;
    
    private TextView mPermission_setting;
    private RelativeLayout mPermissionLayout;
    private RelativeLayout mBlacklistLayout;
    /**
     * Request code for SelectedPermissionActivity, matched again in onActivityResult.
     */
    private static final int SELECTED_PERMISSION = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_setting);
        
        initTitleBar();
        initView();
        // Issued once per creation; the progress indicator it opens is closed by the success path
        // or by errorHandle.
        sendRequest();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // A new session manager is opened for this read and closed straight after it, so no
        // database handle outlives the call.
        GubaSessionManager mManager = new GubaSessionManager(this);
        hideInfo = new HideInfo();
        hideInfo = mManager.select(KEY_HIDEINFO, HideInfo.class);
        mManager.close(mManager.getGubaDao());
        
        // Besides drawing the label, this turns a null cache result into a fresh HideInfo, so
        // later click and network handlers have an object to read and update.
        setTextData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While the activity is finishing, every key is consumed and ignored.
        if (isFinishing())
            return true;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first back event finishes the screen; auto-repeat events fall through to
            // super.onKeyDown.
            if (event.getRepeatCount() == 0) {
                finish();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_SEARCH:
            // Search is consumed so it has no effect on this screen.
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.permission_setting_layout) {
            EMLogEvent.w(this, "");
            Intent it = new Intent();
            it.setClass(this, SelectedPermissionActivity.class);
            // Passes the current type to the selector, or 0 when no HideInfo is loaded.
            it.putExtra("permission",hideInfo!=null ? hideInfo.getType() : 0);
            startActivityForResult(it, SELECTED_PERMISSION);
        } else if (v.getId() == R.id.blacklist_setting_layout) {
            EMLogEvent.w(this, "more.yinsi.heimingdan");
            
            Intent i = new Intent();
            i.setClass(this, BlacklistSettingActivity.class);
            startActivity(i);
        }
    }
    
    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        // Events for any other request id are ignored.
        if (event.requestId != mRequestId) {
            return;
        }
        
        int type = event.type;
        boolean success = event.success;
        
        // Only event type 64 is handled; other types for this request id are ignored.
        if (type == 64) {
            if (success) {
                closeProgress();
                SimpleResponse resp = (SimpleResponse) event.data;
                
                // hideInfo is non-null once onResume has run setTextData; the server result
                // becomes the new type and is cached for the next visit.
                if (hideInfo != null) {
                    hideInfo.setType(resp.result);
                    
                    GubaSessionManager mManager = new GubaSessionManager(this);
                    mManager.insert(KEY_HIDEINFO, hideInfo, 7);
                    mManager.close(mManager.getGubaDao());
                    
                    // The label update goes through a Handler, which runs setTextData on the
                    // thread that created it, the one that constructed the activity.
                    setDataHandle.sendMessage(Message.obtain());
                }
                
            }else {
                errorHandle.sendMessage(Message.obtain());
            }
            
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or other result codes return early and leave the label as it is.
        switch (resultCode) {
        case Activity.RESULT_OK:
            break;
        default:
            return;
        }

        switch (requestCode) {
        case SELECTED_PERMISSION:
            // The selector returns display text, which is shown verbatim; hideInfo and the cache
            // are not changed here.
            String permission = data.getStringExtra("permission");
            mPermission_setting.setText(permission);
            break;
        default:
            break;
        }
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar)findViewById(R.id.titlebar);
        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initView() {
        mPermission_setting = (TextView) findViewById(R.id.tv_permission_introduction);
        mPermissionLayout = (RelativeLayout) findViewById(R.id.permission_setting_layout);
        mBlacklistLayout = (RelativeLayout) findViewById(R.id.blacklist_setting_layout);

        mPermissionLayout.setOnClickListener(this);
        mBlacklistLayout.setOnClickListener(this);
    }
    
    private void setTextData() {
        // Guards against a missing cache entry; the fresh HideInfo has whatever default type its
        // constructor gives.
        if (hideInfo == null) {
            hideInfo = new HideInfo();
        }
        // Types 0, 1 and 2 each pick their own string; any other value leaves the label unchanged.
        switch (hideInfo.getType()) {
        case 0:
            mPermission_setting.setText(LocaleResources.getString(""));
            break;
        
        case 1:
            mPermission_setting.setText(LocaleResources.getString(""));
            break;
        case 2:
            mPermission_setting.setText(LocaleResources.getString(""));
            break;

        default:
            break;
        }
    }


    private Handler setDataHandle = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            setTextData();
        }
    };

    /**
     * Shows a short toast only when the localized text is non-empty, then always hides the
     * progress indicator opened by sendRequest.
     */
    private Handler errorHandle = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            String err = LocaleResources.getString("");
            if (!TextUtils.isEmpty(err)) {
                Toast.makeText(HideSettingActivity.this, err, Toast.LENGTH_SHORT).show();
            }
            closeProgress();
        }
    };
    
    private void sendRequest() {
        startProgress();
        // Only the request id is kept; the response comes back through onHandleGubaEvent.
        mRequestId = GubaApiImpl.getInstance().submit().requestId;
    }
}
