/*
 * Builds a bottom sheet for one user entirely in code. newInstance stores the user id, anchor id,
 * head info and channel id as fragment arguments, while the mention flag, presenter and listeners
 * are plain fields the caller sets before showing; only the arguments survive the system
 * re-creating the fragment, so the fields return to their defaults then. onCreateView lays out the
 * avatar, the name and an optional level label, and adds the mention and managing buttons only
 * when their listeners are set. Each button reports through its listener and then dismisses the
 * sheet.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.ReportUserPresenter;
import com.elveza.live.ui.AvatarLevelViewFresco;

/**
 * The sheet of a user in a room: avatar, name and level, a button to mention the user in the
 * chat (unless mentions are forbidden) and, for the room's managers, a button for the managing
 * actions.
 */
public class PersonSheetDialog extends DialogFragment {

    /**
     * Keys under which newInstance stores the arguments that onCreateView reads back.
     */
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_ANCHOR_ID = "anchor_id";
    private static final String ARG_HEAD = "head_info";
    private static final String ARG_CHANNEL_ID = "channel_id";

    /** Told to mention the user in the chat input. */
    public interface OnAtPersonClickListener {
        void onAtPersonClick(String user);
    }

    /** Told to open the managing actions for the user. */
    public interface OnManagerClickListener {
        void onManagerClick(String userId, int channelId);
    }

    private boolean atPersonForbid;
    private ReportUserPresenter reportUserPresenter;
    private OnAtPersonClickListener atPersonClickListener;
    private OnManagerClickListener managerClickListener;

    public static PersonSheetDialog newInstance(String userId, String anchorId, UserHeadInfo headInfo, int channelId) {
        PersonSheetDialog dialog = new PersonSheetDialog();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_ANCHOR_ID, anchorId);
        args.putSerializable(ARG_HEAD, headInfo);
        args.putInt(ARG_CHANNEL_ID, channelId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * When true, the mention button is left out even if a listener is set; it is read only when
     * the view is built.
     */
    public void isAtPersonForbid(boolean forbid) {
        this.atPersonForbid = forbid;
    }

    /** The presenter that the page reports users through; kept with the sheet it opened. */
    public void setReportUserPresenter(ReportUserPresenter presenter) {
        this.reportUserPresenter = presenter;
    }

    public void setOnAtPersonClickListener(OnAtPersonClickListener listener) {
        this.atPersonClickListener = listener;
    }

    public void setOnManagerClickListener(OnManagerClickListener listener) {
        this.managerClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // An empty bundle is used when no arguments were set, giving a null user id and channel id
        // 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String userId = args.getString(ARG_USER_ID);
        final int channelId = args.getInt(ARG_CHANNEL_ID);
        UserHeadInfo head = (UserHeadInfo) args.getSerializable(ARG_HEAD);
        // The nickname is shown when present; with no head info or an empty nickname the user id
        // is shown instead, and that same text goes into the mention.
        final String name = head != null && !TextUtils.isEmpty(head.getNickname()) ? head.getNickname() : userId;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Sizes are given in dp and scaled by density; at density 2.0 the 16 dp padding is 32 px
        // and the 64 dp avatar is 128 px.
        int padding = (int) (16 * density);
        root.setPadding(padding, padding, padding, padding);

        AvatarLevelViewFresco avatar = new AvatarLevelViewFresco(context);
        int size = (int) (64 * density);
        root.addView(avatar, new LinearLayout.LayoutParams(size, size));
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextColor(Color.BLACK);
        root.addView(nameView);
        if (head != null) {
            avatar.setAvatarUrl(head.getAvatarUrl());
            avatar.setIdentify(head.getIdentify());
            if (head.getLevel() > 0) {
                MsgView level = new MsgView(context);
                level.setLevel(head.getLevel());
                root.addView(level);
            }
        }
        if (!atPersonForbid && atPersonClickListener != null) {
            root.addView(button(context, "@" + name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the displayed name, not the user id, so a user without a nickname is
                    // mentioned by id.
                    atPersonClickListener.onAtPersonClick(name);
                    dismiss();
                }
            }));
        }
        if (managerClickListener != null) {
            root.addView(button(context, "···", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the id and channel from the arguments rather than the displayed
                    // name.
                    managerClickListener.onManagerClick(userId, channelId);
                    dismiss();
                }
            }));
        }
        return root;
    }

    /**
     * A plain clickable text view with 10 dp padding and blue text, used for both action buttons.
     */
    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setTextColor(Color.rgb(0x33, 0x7A, 0xFF));
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // The transparent window background lets only the white root show, and bottom gravity
            // with full width and wrapped height lays the window along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // Does nothing once the fragment has no fragment manager; dismissAllowingStateLoss lets a
        // button close the sheet even after the host's state was saved, where a plain dismiss
        // would throw.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
