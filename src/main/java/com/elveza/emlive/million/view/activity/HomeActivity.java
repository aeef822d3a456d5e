/*
 * Runs the quiz home screen. onCreate builds the views, stores the host's Gtoken, then either
 * signs in with the host tokens or enters the quiz at once; both paths end in
 * presenter.enterMillion. The presenter reports back through the LoginCallback methods, which fill
 * the show, money and revive views and keep nextShow, inviteCode and reliveCount. The buttons then
 * pass these values on to the quiz room and the rank list.
 */
package com.elveza.emlive.million.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.million.presenter2.MillionMainPresenter;
import com.elveza.emlive.million.view.contract.LoginCallback;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.login.LoginApi;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The quiz home screen the host app opens: signs in to the live SDK with the host account's tokens,
 * shows the next show, the prize money and the user's revive cards, and leads to the quiz room and
 * the rank list.
 */
public class HomeActivity extends BaseActivity implements LoginCallback, View.OnClickListener {

    private static final String TAG = "MillionHome";
    /**
     * Extra for the real-name status, read from this screen's intent and passed on to the quiz
     * room.
     */
    private static final String K_REAL_NAME = "EMRealNameCertificated";

    private MillionMainPresenter presenter;
    private TextView nextShowText;
    private TextView moneyText;
    private TextView reliveText;
    private Button enterButton;
    private Button rankButton;

    /**
     * Null until showNextShow delivers a show, so the enter button only shows a notice until then.
     */
    private MillionNextShow nextShow;
    private String inviteCode;
    private int reliveCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout holds no title bar for this screen; the content goes into its centre.
        ((ViewGroup) findViewById(R.id.layout_center)).addView(buildContent(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These calls need the views that buildContent has just made. initData also stores the
        // Gtoken before the presenter sends any request.
        initData();
        initListeners();
        initViews();

        presenter = new MillionMainPresenter(this);
        Intent intent = getIntent();
        String cToken = intent.getStringExtra("EMCToken");
        String uToken = intent.getStringExtra("EMUToken");
        // Signs in with the host tokens only when no live account is set and both tokens are
        // present; otherwise the quiz is entered at once.
        if (!AccountManager.isLoggedIn() && !TextUtils.isEmpty(cToken) && !TextUtils.isEmpty(uToken)) {
            loginByHostToken(cToken, uToken);
        } else {
            presenter.enterMillion();
        }
    }

    private View buildContent() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        nextShowText = new TextView(this);
        moneyText = new TextView(this);
        reliveText = new TextView(this);
        enterButton = new Button(this);
        enterButton.setText("Enter");
        rankButton = new Button(this);
        rankButton.setText("Rank");
        content.addView(nextShowText);
        content.addView(moneyText);
        content.addView(reliveText);
        content.addView(enterButton);
        content.addView(rankButton);
        return content;
    }

    /** The quiz is entered once the live account is set, whatever the login's outcome. */
    private void loginByHostToken(String cToken, String uToken) {
        LoginApi.loginByEmToken(cToken, uToken).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse body = response.body();
                // A refused or empty answer leaves the account unchanged, and the quiz is still
                // entered.
                if (response.isSuccessful() && body != null && body.getData() != null) {
                    AccountManager.setAccount(body.getData());
                } else {
                    LogUtil.e(TAG, "login by host token refused");
                }
                enter();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                LogUtil.e(TAG, "login by host token failed: " + t.getMessage());
                enter();
            }
        });
    }

    private void enter() {
        // The callback may arrive after onDestroy has released the presenter and set it to null.
        if (presenter != null) {
            presenter.enterMillion();
        }
    }

    /** Keeps the host app's Gtoken where TokenHolder.getGtoken() reads it for the live requests. */
    @Override
    public void initData() {
        String gToken = getIntent().getStringExtra("Gtoken");
        // A missing extra leaves any stored Gtoken as it is.
        if (gToken != null) {
            ConfigPreference.putString("Gtoken", gToken);
        }
    }

    @Override
    public void initViews() {
        // Shows 0 revive cards until the user state arrives.
        updateReliveCount(0);
    }

    @Override
    public void initListeners() {
        enterButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == enterButton) {
            if (nextShow == null) {
                ToastUtil.show("No show yet");
                return;
            }
            Intent intent = new Intent(this, MillionLiveActivity.class);
            // The room gets the show's place and channel, the revive count last shown, and the
            // real-name flag, which defaults to false.
            intent.putExtra("placeId", nextShow.getPlaceId());
            intent.putExtra("channelId", nextShow.getChannelId());
            intent.putExtra("ph_count", reliveCount);
            intent.putExtra(K_REAL_NAME, getIntent().getBooleanExtra(K_REAL_NAME, false));
            startActivity(intent);
        } else if (v == rankButton) {
            Intent intent = new Intent(this, RankActivity.class);
            // inviteCode is null until showUserState has run with a state.
            intent.putExtra("invite_code", inviteCode);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Dropping the presenter makes enter skip any login callback that arrives later.
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void showNextShow(MillionNextShow show, String msg, int source) {
        nextShow = show;
        // With no show, the presenter's message is shown instead.
        nextShowText.setText(show == null ? msg : "Next show: " + show.getPlaceId());
    }

    @Override
    public void onNextShowFailed(String msg) {
        nextShowText.setText(msg);
    }

    @Override
    public void onNextShowError() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void showMoney(String money, String msg) {
        moneyText.setText(money);
    }

    @Override
    public void onMoneyFailed() {
        // A dash takes the place of the money when the request fails.
        moneyText.setText("-");
    }

    @Override
    public void showUserState(MillionUserState state, String msg) {
        if (state == null) {
            // A null state keeps the previous invite code and revive count.
            return;
        }
        inviteCode = state.getInviteCode();
        updateReliveCount(state.getReliveNum());
    }

    @Override
    public void onUserStateFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onUserStateError() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void updateReliveCount(int count) {
        // Kept for the enter button, which passes it to the room as ph_count.
        reliveCount = count;
        reliveText.setText(String.format("复活卡 %s", count));
    }
}
