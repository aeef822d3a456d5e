/*
 * Makes a user's name in room text clickable. UserClickParam carries the user and the fragment
 * manager, plus the room data filled in through setChannelData, and onClick builds a
 * PersonSheetDialog from them and shows it. updateDrawState paints the name in the colour given at
 * construction, without the underline a ClickableSpan gets by default.
 */
package com.elveza.emlive.live.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.emlive.LiveConfig;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.ReportUserPresenter;

/**
 * A user's name in a room message: a click opens the user's sheet with the room's data.
 */
public class NameClickSpan extends ClickableSpan {

    /** The user a name stands for, and the room data that the user's sheet needs. */
    public static class UserClickParam {
        private final LvbIM_UserInfo userInfo;
        private final FragmentManager fragmentManager;
        /**
         * Stays 0 until setChannelData is called, as anchorId and the listeners stay null; onClick
         * passes them to the sheet exactly as they are.
         */
        private int channelId;
        private String anchorId;
        private ReportUserPresenter reportUserPresenter;
        private PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
        private PersonSheetDialog.OnManagerClickListener managerClickListener;
        private boolean atPersonForbid;

        public UserClickParam(LvbIM_UserInfo userInfo, FragmentManager fragmentManager) {
            this.userInfo = userInfo;
            this.fragmentManager = fragmentManager;
        }

        public void setChannelData(int channelId, String anchorId, ReportUserPresenter reportUserPresenter,
                                   PersonSheetDialog.OnAtPersonClickListener atPersonClickListener,
                                   PersonSheetDialog.OnManagerClickListener managerClickListener,
                                   boolean atPersonForbid) {
            this.channelId = channelId;
            this.anchorId = anchorId;
            this.reportUserPresenter = reportUserPresenter;
            this.atPersonClickListener = atPersonClickListener;
            this.managerClickListener = managerClickListener;
            this.atPersonForbid = atPersonForbid;
        }
    }

    private final UserClickParam param;
    private final int color;

    public NameClickSpan(UserClickParam param, int color) {
        this.param = param;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        LvbIM_UserInfo user = param.userInfo;
        // Showing the sheet after the manager has saved its state would throw, so such clicks are
        // dropped. Clicks on accounts that SpannableUtil.isSNH48 matches are dropped as well.
        if (user == null || param.fragmentManager == null || param.fragmentManager.isStateSaved()
                || SpannableUtil.isSNH48(user.IntegratedSysUserID)) {
            return;
        }
        // Level and Authenticated may be null; both fall back to 0 for the sheet's header.
        int level = user.Level != null ? user.Level : 0;
        int identify = user.Authenticated != null ? user.Authenticated : 0;
        PersonSheetDialog dialog = PersonSheetDialog.newInstance(user.IntegratedSysUserID, param.anchorId,
                new UserHeadInfo(null, identify, level, user.Nickname), param.channelId);
        dialog.setReportUserPresenter(param.reportUserPresenter);
        dialog.isAtPersonForbid(param.atPersonForbid);
        dialog.setOnAtPersonClickListener(param.atPersonClickListener);
        dialog.setOnManagerClickListener(param.managerClickListener);
        // Each show takes a fresh tag from the shared counter, so successive sheets get distinct
        // tags.
        dialog.show(param.fragmentManager, String.valueOf(LiveConfig.dialogTagIndex++));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the name's own colour instead of the link colour that a ClickableSpan uses by
        // default.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
