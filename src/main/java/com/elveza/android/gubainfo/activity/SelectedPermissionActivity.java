/*
 * Lets the user choose one of three options by radio button and saves the choice to the server.
 * The last saved HideInfo is loaded from the local session store to preselect a button; Save sends
 * the checked index through GubaApiImpl and keeps the request id. The response arrives in
 * onHandleGubaEvent, which on success stores HideInfo locally, sets the result extra and finishes,
 * and on failure clears isSaving and shows an error toast. isSaving blocks a second request while
 * one is pending.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.event.NetworkEvent;

import skin.lib.SkinManager;

/**
 * 设置权限的页面
 */
public class SelectedPermissionActivity extends HttpListenerActivity {
    /**
     * Result extra key; its value is the text label for the saved choice.
     */
    public static final String PERMISSION = "permission";
    private EMTitleBar mTitlebar;
    /**
     * 保存
     */
    private Button mBtnSave;
    /**
     * Index into permission_ids and mRBPermissions, so 0, 1 or 2; also the value sent to the
     * server and stored in HideInfo.
     */
    private int mPermissionId;//权限
    private RadioButton[] mRBPermissions;//权限的选项
    /**
     * Set when a request is sent and cleared only on failure, since success finishes the page.
     */
    private boolean isSaving = false;
    /**
     * Lets onHandleGubaEvent ignore responses that belong to other requests.
     */
    private int mRequestId;//保存的请求id

    private final int[] permission_ids = new int[]{R.id.rb_all, R.id.rb_part, R.id.rb_none};
    private HideInfo hideInfo;
    private final String KEY_HIDEINFO = "permission_hideinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_permission);
        initTitleBar();
        initPermissionId();
        initView();
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        if (event.requestId != mRequestId) {
            return;
        }
        // Only events of type 90 for the matching request are acted on.
        if (event.type == 90) {
            if (event.success) {
                WriteRespData data = (WriteRespData) event.data;
                // hideInfo already carries the new type from sendRequest, so the stored copy
                // matches what was sent.
                GubaSessionManager manager = new GubaSessionManager(this);
                manager.insert(KEY_HIDEINFO, hideInfo, 7);
                manager.close(manager.getGubaDao());
                closeProgress();
                // setDataHandler.handleMessage is called directly, not posted, so the result is
                // set before finish.
                setDataHandler.handleMessage(Message.obtain());
                finish();
            } else {
                isSaving = false;
                errorHandler.sendMessage(Message.obtain());
                closeProgress();
            }
        }
    }

    private void initTitleBar() {
        this.mTitlebar = (EMTitleBar) findViewById(R.id.title_bar);
        this.mTitlebar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.mTitlebar.setTitleText(LocaleResources.getString(""));
    }

    /**
     * A missing stored HideInfo is replaced by a new instance and whatever type it reports is
     * used; that type must be 0 to 2 because initView uses it as an array index.
     */
    private void initPermissionId() {
        GubaSessionManager manager = new GubaSessionManager(this);
        hideInfo = manager.select(KEY_HIDEINFO, HideInfo.class);
        manager.close(manager.getGubaDao());
        if (hideInfo == null) {
            hideInfo = new HideInfo();
        }
        mPermissionId = hideInfo != null ? hideInfo.getType() : 0;
    }

    private void initView() {
        this.mBtnSave = (Button) findViewById(R.id.btn_save);
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
        gd.setCornerRadius(DensityUtil.dpToPx(5f));
        this.mBtnSave.setBackgroundDrawable(gd);

        this.mRBPermissions = new RadioButton[permission_ids.length];
        for (int i = 0; i < permission_ids.length; i++) {
            this.mRBPermissions[i] = (RadioButton) findViewById(permission_ids[i]);
        }
        // Throws if the stored type is outside 0 to 2.
        this.mRBPermissions[mPermissionId].setChecked(true);
        this.mBtnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while a save is pending; without a network only the error toast
                // shows.
                if (isSaving) {
                    return;
                }
                if (NetworkUtil.isNetworkAvailable()) {
                    sendRequest();
                    startProgress();
                } else {
                    errorHandler.sendMessage(Message.obtain());
                }
            }
        });
    }

    private void sendRequest() {
        isSaving = true;
        // The last checked button wins; with none checked, mPermissionId keeps its previous value.
        for (int i = 0; i < this.mRBPermissions.length; i++) {
            if (this.mRBPermissions[i].isChecked()) {
                this.mPermissionId = i;
            }
        }
        if (hideInfo != null) {
            hideInfo.setType(mPermissionId);
        }
        mRequestId = GubaApiImpl.getInstance().savePermission(mPermissionId).requestId;
    }

    private Handler setDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String permission = "";
            // Maps the saved index to its label; any other index leaves the label empty.
            if (mPermissionId == 0) {
                permission = LocaleResources.getString("");
            } else if (mPermissionId == 1) {
                permission = LocaleResources.getString("");
            } else if (mPermissionId == 2) {
                permission = LocaleResources.getString("");
            }
            setResult(RESULT_OK, (new Intent()).putExtra(PERMISSION, permission));
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(SelectedPermissionActivity.this,
                            LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(SelectedPermissionActivity.this,
                    LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            closeProgress();
        }
    };

}
