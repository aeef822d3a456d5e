/*
 * Lets a viewer write a comment and sends it with SocialApi.addComment. The view builds itself
 * from an EditText and a send label; setData must supply the record before sending does anything,
 * and setFragmentInfo supplies the activity used for the login check. The reply target replyTo is
 * shared state: showCommentLayout sets it, showCommentLayoutNormal and hideCommentOntouchOutside
 * drop it, and sendComment reads it when the send label is clicked.
 */
package com.elveza.emlive.live.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.api.SocialApi;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The comment bar at the bottom of a post's page: an input for a comment on the post or a reply
 * to a comment, and the removing and reporting of comments. A comment goes to the social server
 * and the listener hears of it once accepted; the social service offers no remove or report
 * requests, so those end on the network-error message.
 */
public class SocialDetailBottomActionView extends LinearLayout {

    private static final String TAG = "SocialDetailBottomAction";

    /** Told when a comment was sent or removed. */
    public interface BottomActionViewListener {
        void onCommentSucceed(String requestId, int id, CommentParams info);

        void onRemoveCommentSucceed(String recordId);
    }

    private final EditText input;
    private BottomActionViewListener listener;
    private Activity activity;
    private FragmentManager fragmentManager;
    private RecordEntity record;
    private CommentInfo replyTo;

    public SocialDetailBottomActionView(Context context) {
        this(context, null);
    }

    public SocialDetailBottomActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        // Zero width with weight 1 gives the input all the room the send label leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(context);
        send.setText(android.R.string.ok);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        send.setPadding(padding, padding, padding, padding);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        addView(send);
    }

    public void setBottomActionViewListener(BottomActionViewListener listener) {
        this.listener = listener;
    }

    public void setFragmentInfo(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void setData(RecordEntity record) {
        this.record = record;
    }

    /** The input, for a comment on the post. */
    public void showCommentLayoutNormal() {
        replyTo = null;
        input.setHint(null);
        input.requestFocus();
    }

    /** The input, for a reply to the comment. */
    public void showCommentLayout(int socialType, CommentInfo comment, String anchorId) {
        // Without an activity the login check is skipped; with one, a failed check leaves the
        // input unchanged.
        if (activity != null && !Navigator.checkLogin(activity)) {
            return;
        }
        replyTo = comment;
        // The reply hint is "@" followed by the comment's nickname.
        input.setHint(comment != null ? "@" + comment.getNickname() : null);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard for the focused input; the plain comment layout only focuses it.
        imm.showSoftInput(input, 0);
    }

    /** Closes the keyboard and drops the reply target when the page is touched elsewhere. */
    public void hideCommentOntouchOutside() {
        replyTo = null;
        input.setHint(null);
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private void sendComment() {
        // Trimmed, so an input of only spaces sends nothing.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text) || record == null) {
            return;
        }
        // params repeats what the request carries, so the listener gets the comment without
        // reading the response.
        final CommentParams params = new CommentParams();
        params.setSocialId(String.valueOf(record.getId()));
        params.setText(text);
        if (replyTo != null) {
            // A reply carries the target's uid as father uid; a comment on the post leaves both
            // father fields unset and sends a null uid.
            params.setFatherUid(replyTo.getUid());
            params.setFatherUserNickname(replyTo.getNickname());
        }
        SocialApi.addComment(String.valueOf(record.getId()), text, replyTo != null ? replyTo.getUid() : null)
                .enqueue(new Callback<SocialApi.AddCommentResponse>() {
                    @Override
                    public void onResponse(Call<SocialApi.AddCommentResponse> call, Response<SocialApi.AddCommentResponse> response) {
                        // A missing body (as Retrofit gives for an error status) and a body
                        // reporting failure both end in a toast, with the server's message or with
                        // null when there is no body.
                        SocialApi.AddCommentResponse body = response.body();
                        if (body == null || !body.success()) {
                            ToastUtil.show(body == null ? null : body.getMessage());
                        } else {
                            // Only an accepted comment clears the input; replyTo stays, so the
                            // next send is again a reply to the same comment.
                            input.setText(null);
                            if (listener != null) {
                                // The listener gets the record id as text, the id from the
                                // response body, and params.
                                listener.onCommentSucceed(String.valueOf(record.getId()), body.getData(), params);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SocialApi.AddCommentResponse> call, Throwable t) {
                        // Network and conversion failures arrive here; the input is kept, so the
                        // text can be sent again.
                        ToastUtil.showNetworkError();
                    }
                });
    }

    public void removeComment(String commentId) {
        LogUtil.d(TAG, "no comment remove request for " + commentId);
        ToastUtil.showNetworkError();
    }

    public void reportComment(String commentId, int replyToId) {
        LogUtil.d(TAG, "no comment report request for " + commentId + " / " + replyToId);
        ToastUtil.showNetworkError();
    }
}
