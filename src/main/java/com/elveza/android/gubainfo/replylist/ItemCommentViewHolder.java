/*
 * A view holder for one row of a reply list. It inflates the row layout once and keeps its child
 * views. It binds a PostReplyPoint into them: author, time, like count, dialog link and, when
 * called for, a quoted source reply with its own fold toggle. Header values (comment count,
 * forward count, sort label, arrow direction) are stored by setters and only pushed into the views
 * by setView on the row whose index equals size. Clicks go either straight to a user home page or
 * to an OnItemViewClickListener, with data attached as view tags. setView hides the source block,
 * so setInnerContent must run after setView for the block to stay visible.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.util.PostReplyPointUtils;
import com.elveza.android.gubainfo.ui.list.SpannableTextView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;

/**
 * 帖子回复列表Holder
 */
public class ItemCommentViewHolder {

    /**
     * Tells the listener which control fired: the dialog link, the sort layout, a like or unlike
     * that has already been applied to the entry, or the comment button.
     */
    public enum ViewClickType {TXT_LOOK_TALK, LL_SORT, LIKE, CANCEL_LIKE, COMMENT}

    /**
     * The view passed in already carries the tags the receiver needs, and index is the value given
     * to setView or initListeners when the row was bound.
     */
    public interface OnItemViewClickListener {
        void onClick(ViewClickType viewClickType, View contentView, int index);
    }

    /**
     * Root of the inflated row; every lookup in the constructor goes through findViewById on this
     * view.
     */
    private View mView;
    public LinearLayout txtTabLayout;
    public RelativeLayout txtCommentLayout;
    public TextView txtCommentCount;
    public TextView txtForwardCount;
    public TextView txtSortChange;
    public ImageView mImgSortArrow;
    public LinearLayout mLlSortLayout;
    public TextView txtTab;
    public ImageView imgLogo;
    public TextView txtName;
    public TextView txtManagerSignal;
    public TextView txtTime;
    public TextView txtLike;
    public TextView txtGood;
    public LinearLayout llName;
    public LinearLayout txtGoodLayout;
    public TextView txtComment;
    public SpannableTextView txtContent;
    public TextView txtLookTalk;
    public TextView txtOpenFold;
    public LinearLayout llSource;
    public ImageView imgLogoSource;
    public TextView txtNameSource;
    public SpannableTextView txtContentSource;
    public TextView txtOpenFoldSource;
    public RatingBar influLevel;
    public TextView txtAge;
    public LinearLayout influ;
    public LinearLayout influ_txt;
    public TextView user_black_type;

    /**
     * Comment and forward counts are only held here until setView binds the header row (index ==
     * size); setting them alone changes nothing on screen.
     */
    private String mCommentCount;
    private String mForwardCount;
    /**
     * Starts as true (down). setView re-applies it on the header row, and a sort click forces it
     * back to true before notifying the listener.
     */
    private boolean mArrowBtnTitleDown = true;
    private String mSortBtnName;
    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * Set only by setNoPadding; while false, setView leaves the tab layout padding as inflated.
     */
    private boolean mNoTopPadding;
    /**
     * 10dp converted to pixels once at construction, used as the top gap of the tab layout.
     */
    private int DIP10 = DensityUtil.dpToPx(10f);

    /**
     * Finds every child view once here so later binds do no tree searches; the layout is inflated
     * without a parent.
     */
    public ItemCommentViewHolder(Context context, ViewGroup parent) {
        mView = View.inflate(context, R.layout.item_gubainfo_postreply_list, null);
        txtTabLayout = (LinearLayout) findViewById(R.id.reply_title_layout);
        txtCommentLayout = (RelativeLayout) findViewById(R.id.rl_comment_layout);
        txtCommentCount = (TextView) findViewById(R.id.txt_comment);
        txtForwardCount = (TextView) findViewById(R.id.txt_foward);
        txtSortChange = (TextView) findViewById(R.id.txt_sort_change);
        mImgSortArrow = (ImageView) findViewById(R.id.img_sort_change_arrow);
        mLlSortLayout = (LinearLayout) findViewById(R.id.llSortLayout);
        txtTab = (TextView) findViewById(R.id.txt_tab);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtManagerSignal = (TextView) findViewById(R.id.txt_manager_singal);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtLike = (TextView) findViewById(R.id.txt_like);
        txtGood = (TextView) findViewById(R.id.tv_good);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        txtGoodLayout = (LinearLayout) findViewById(R.id.txt_more_layout);
        txtComment = (TextView) findViewById(R.id.tv_comment);
        // 本人回复
        txtContent = (SpannableTextView) findViewById(R.id.txt_content);
        txtLookTalk = (TextView) findViewById(R.id.txt_look_talk);
        txtOpenFold = (TextView) findViewById(R.id.txt_open_fold);
        // 原回复
        llSource = (LinearLayout) findViewById(R.id.ll_source);
        imgLogoSource = (ImageView) findViewById(R.id.img_logo_source);
        txtNameSource = (TextView) findViewById(R.id.txt_name_source);
        txtContentSource = (SpannableTextView) findViewById(R.id.txt_content_source);
        txtOpenFoldSource = (TextView) findViewById(R.id.txt_open_fold_source);
        // 其他
        influLevel = (RatingBar) findViewById(R.id.influ_level);
        txtAge = (TextView) findViewById(R.id.user_age);
        influ = (LinearLayout) findViewById(R.id.influ);
        influ_txt = (LinearLayout) findViewById(R.id.influ_txt);
        user_black_type = (TextView) findViewById(R.id.user_black_type);
        // The tint is set on the ImageView itself, so it also applies to whichever arrow image
        // setSortArrow sets later.
        mImgSortArrow.setColorFilter(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
    }

    public View getRootView() {
        return mView;
    }

    /**
     * Only stored; it shows on the next setView call for the header row.
     */
    public void setCommentText(String text) {
        this.mCommentCount = text;
    }

    public void setForwardText(String text) {
        this.mForwardCount = text;
    }

    /**
     * Unlike the count setters, this updates the label at once and also keeps the name so a later
     * setView can re-apply it.
     */
    public void setSortName(String name) {
        this.mSortBtnName = name;
        txtSortChange.setText(mSortBtnName);
    }

    /**
     * true shows the down arrow and false the up arrow; the value is kept so the header row can
     * restore it on rebind.
     */
    public void setSortArrow(boolean isDown) {
        mArrowBtnTitleDown = isDown;
        if (mArrowBtnTitleDown) {
            mImgSortArrow.setImageResource(R.drawable.guba_reply_arrow_down);
        } else {
            mImgSortArrow.setImageResource(R.drawable.guba_reply_arrow_up);
        }
    }

    public void setOnViewClickListener(OnItemViewClickListener viewClickListener) {
        mOnItemViewClickListener = viewClickListener;
    }

    /**
     * Binds the parts every row shares and decides whether this row carries the tab or the header.
     * The tab is hidden first, then shown in two cases. Example with size 3: index 0 shows the tab
     * with the counts and sort hidden, indices 1 and 2 show nothing extra, and index 3 shows the
     * tab with counts and sort. With size 0, index 0 matches only the second case.
     */
    public void setView(final PostReplyPoint entry, int size, final int index) {
        // Holders are reused across rows, so the tab is reset to hidden before the cases below can
        // show it again.
        txtTabLayout.setVisibility(View.GONE);
        if (size > 0 && index == 0) {
            txtTab.setText(LocaleResources.getString(""));
            txtCommentLayout.setVisibility(View.GONE);
            mLlSortLayout.setVisibility(View.GONE);
            txtTabLayout.setVisibility(View.VISIBLE);
        } else if (index == size) {
            txtTab.setText(LocaleResources.getString(""));
            txtTab.setVisibility(View.VISIBLE);
            txtTabLayout.setVisibility(View.VISIBLE);
        }
        // With no padding set, row 0 gets no top gap and every other row gets 10dp; without
        // setNoPadding this block is skipped.
        if (mNoTopPadding) {
            if (index == 0) {
                txtTabLayout.setPadding(0, 0, 0, 0);
            } else {
                txtTabLayout.setPadding(0, DIP10, 0, 0);
            }
        }
        // On the header row the stored counts go into the views. The sort label is only
        // overwritten when one was set, otherwise the layout's own text stays.
        if (index == size) {
            txtCommentLayout.setVisibility(View.VISIBLE);
            mLlSortLayout.setVisibility(View.VISIBLE);
            txtCommentCount.setText(mCommentCount);
            txtForwardCount.setText(mForwardCount);
            if (mSortBtnName != null) {
                txtSortChange.setText(mSortBtnName);
            }
            setSortArrow(this.mArrowBtnTitleDown);
            // The listener is replaced on each bind so it uses the current index. The holder goes
            // into the view's tag so the receiver can reach it, for example to call setSortName or
            // setSortArrow.
            mLlSortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered the click does nothing, and the arrow is left as
                    // it was.
                    if (mOnItemViewClickListener != null) {
                        setSortArrow(true);
                        v.setTag(ItemCommentViewHolder.this);
                        mOnItemViewClickListener.onClick(ViewClickType.LL_SORT, v, index);
                    }
                }
            });
        }
        // 无用户ID或马甲不显示
        if (StringUtils.isEmpty(entry.getUserId())) {
            influ.setVisibility(View.GONE);
        } else if (entry.getUserIsMaJia()) {
            influ.setVisibility(View.GONE);
        } else {
            influ.setVisibility(View.VISIBLE);
        }
        txtName.setText(PostReplyPointUtils.getNameFormat(entry));
        txtAge.setText(entry.getUserAge());
        // The influence level is halved for the rating bar, so a level of 7 shows 3.5 stars.
        influLevel.setRating(entry.getUserInfluLevel() / 2f);
        txtTime.setText(AmountFormat.formatRecentTime(entry.getReply_publish_time()));
        // Avatar loading runs on the main thread. From any other thread it is posted to the main
        // looper, so the load happens after setView has returned.
        if (isMain()) {
            AvatarLoader.loadAvatar(imgLogo, 10, R.drawable.guba_icon_default_head, entry.getReply_user().getUser_id(),
                GubaUtils.getVLevel(entry.getReply_user().getUser_v()), 0);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AvatarLoader.loadAvatar(imgLogo, 10, R.drawable.guba_icon_default_head, entry.getReply_user().getUser_id(),
                        GubaUtils.getVLevel(entry.getReply_user().getUser_v()), 0);
                }
            });
        }

        // An empty formatted count hides the like count instead of showing a blank label.
        if (StringUtils.isEmpty(entry.getReplyLikeCountFormat())) {
            txtLike.setVisibility(View.GONE);
        } else {
            txtLike.setText(entry.getReplyLikeCountFormat());
            txtLike.setVisibility(View.VISIBLE);
        }
        // The dialog link is shown only when the reply has a non-empty dialog id.
        if (StringUtils.isNotEmpty(entry.getReply_dialog_id()) && !"".equals(entry.getReply_dialog_id())) {
            txtLookTalk.setVisibility(View.VISIBLE);
        } else {
            txtLookTalk.setVisibility(View.GONE);
        }
        GubaUtils.setLikeView(entry.getReplyIsLikedFormat(), txtGood);
        // Hidden by default for every row; setInnerContent shows it again for replies that quote
        // another reply.
        llSource.setVisibility(View.GONE);
    }

    /**
     * 设置用户昵称颜色
     */
    public void setUserTitle(boolean isManager) {
        // Managers get a red name and the manager tag. Everyone else gets the skin's normal name
        // color with the tag hidden, which also resets a reused row.
        if (isManager) {
            txtName.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.red));
            txtManagerSignal.setVisibility(View.VISIBLE);
        } else {
            txtName.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            txtManagerSignal.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the full reply text in and removes any line limits. It then measures at up to maxWidth
     * with unbounded height so getLineCount counts the whole wrapped text before layout. Example:
     * 12 lines shows the toggle and, when the entry is folded, cuts the view to 5 lines. 8 lines
     * or fewer hides the toggle.
     */
    public void setContent(final PostReplyPoint entry, final int maxWidth) {
        txtContent.setText(PostReplyPointUtils.getCompleteReplyText(entry));
        // Reused views may still hold the 5-line limit from an earlier fold, so the limits are
        // cleared before measuring.
        txtContent.setMaxLines(Integer.MAX_VALUE);
        txtContent.setMinLines(0);
        txtContent.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (txtContent.getLineCount() > 8) {
            txtOpenFold.setVisibility(View.VISIBLE);
            setOpenFoldText(txtOpenFold, entry.isFold(), txtContent);
        } else {
            txtOpenFold.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the quoted source reply and applies the same measure-and-fold rule as setContent,
     * using the entry's separate source fold flag. It also binds the source avatar, clicks on the
     * source name and avatar to that user's home, and long-press copy. The context must be a
     * BaseActivity, because the name click casts it.
     */
    public void setInnerContent(final Context context, final PostReplyPoint entry, final int maxWidth) {
        llSource.setVisibility(View.VISIBLE);
        txtNameSource.setText(PostReplyPointUtils.getSourceReplyNameFormat(entry));

        txtContentSource.setText(PostReplyPointUtils.getCompleteSourceReplyText(entry));
        txtContentSource.setMaxLines(Integer.MAX_VALUE);
        txtContentSource.setMinLines(0);
        txtContentSource.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (txtContentSource.getLineCount() > 8) {
            txtOpenFoldSource.setVisibility(View.VISIBLE);
            setOpenFoldText(txtOpenFoldSource, entry.isFoldSource(), txtContentSource);
        } else {
            txtOpenFoldSource.setVisibility(View.GONE);
        }
        // Same main-thread rule as the main avatar; here the source user id is passed with 0 in
        // place of the level that setView computes.
        if (isMain()) {
            AvatarLoader.loadAvatar(imgLogoSource, 10, R.drawable.guba_icon_default_head, entry.getSource_reply_user_id(), 0, 0);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AvatarLoader.loadAvatar(imgLogoSource, 10, R.drawable.guba_icon_default_head,
                        entry.getSource_reply_user_id(), 0, 0);
                }
            });
        }

        txtNameSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHome((BaseActivity) context, entry.getSource_reply_user_id());
            }
        });
        imgLogoSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHome((BaseActivity) context, entry.getSource_reply_user_id());
            }
        });
        // The fold flag lives on the entry, so the chosen state is kept when the row is bound
        // again. The text is re-set before the new fold state is applied.
        txtOpenFoldSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry.setFoldSource(!entry.isFoldSource());
                txtContentSource.setText(PostReplyPointUtils.getCompleteSourceReplyText(entry));
                setOpenFoldText(txtOpenFoldSource, entry.isFoldSource(), txtContentSource);
            }
        });
        txtContentSource.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showClip(v, context);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Attaches the handlers for the reply itself. They capture this entry and index, so this must
     * run on every bind of a reused holder. llName and the like layout cast context to
     * BaseActivity, while the avatar and name clicks pass it through unchanged.
     */
    public void initListeners(final Context context, final PostReplyPoint entry, final int index) {
        txtOpenFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry.setFold(!entry.isFold());
                txtContent.setText(PostReplyPointUtils.getCompleteReplyText(entry));
                setOpenFoldText(txtOpenFold, entry.isFold(), txtContent);
            }
        });
        txtContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showClip(v, context);
                return true;
            }
        });

        txtLookTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    // The dialog id travels to the listener in this view tag.
                    v.setTag(R.id.guba_comment_list_reply_dialogid, entry.getReply_dialog_id());
                    mOnItemViewClickListener.onClick(ViewClickType.TXT_LOOK_TALK, v, index);
                }
            }
        });
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHome((BaseActivity) context, entry.getReply_user().getUser_id());
            }
        });
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHome(context, entry.getReply_user().getUser_id());
            }
        });
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHome(context, entry.getReply_user().getUser_id());
            }
        });
        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemViewClickListener != null) {
                    // The button is briefly disabled, with 500 as the duration, so repeated taps
                    // cannot fire twice. The entry, reply id, draft and formatted name are then
                    // attached as tags for the listener.
                    ClickFeedback.disableTemporarily(view, 500);
                    DraftsData draftsData = getReplyDraftsData(entry);
                    view.setTag(R.id.guba_comment_list_post_reply_point, entry);
                    view.setTag(R.id.guba_comment_list_replyid, entry.getReply_id());
                    view.setTag(R.id.guba_comment_list_drafdata, draftsData);
                    view.setTag(R.id.guba_comment_list_reply_username, PostReplyPointUtils.getNameFormat(entry));
                    mOnItemViewClickListener.onClick(ViewClickType.COMMENT, view, index);
                }
            }
        });
        txtGoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((BaseActivity) context).openLoginDialog(new LoginCallback() {
                    @Override
                    public void onFinish() {
                        // Runs only after the login dialog finishes. It reads the current liked
                        // state, so each tap toggles between like and unlike.
                        if (entry.getReplyIsLikedFormat()) {
                            sendReplyCancelLike(v, index, entry, txtLike, txtGood);
                        } else {
                            sendReplyLike(v, index, entry, txtLike, txtGood);
                        }
                    }
                });
            }
        });
    }

    /**
     * isOpenFold true means the content is folded: the toggle gets the open arrow and the content
     * is held to 5 lines. false gives the retract arrow and lifts the cap. setCompoundDrawables
     * uses the drawable's own bounds, so the bounds are set first; without them the arrow would
     * have zero size.
     */
    private void setOpenFoldText(TextView txtView, boolean isOpenFold, TextView txtContentView) {
        if (isOpenFold) {
            txtView.setText(LocaleResources.getString(""));
            Drawable arrow = ResourceUtil.getDrawable(R.drawable.gubainfo_open_arrow);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            txtView.setCompoundDrawables(null, null, arrow, null);
            // setLines fixes both minimum and maximum, so the folded text takes exactly 5 lines of
            // height. Text only reaches here after measuring more than 8 lines.
            txtContentView.setLines(5);
            txtContentView.invalidate();
        } else {
            txtView.setText(LocaleResources.getString(""));
            Drawable arrow = ResourceUtil.getDrawable(R.drawable.gubainfo_retract_arrow);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            txtView.setCompoundDrawables(null, null, arrow, null);
            txtContentView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Builds a one-off popup holding a single label. Tapping it copies the long-pressed view's
     * current text to the clipboard, shows a toast and closes the popup. Focus, outside touch and
     * a background drawable are set together so a tap outside also closes it.
     */
    private void showClip(final View sourcView, final Context context) {
        // 复制回复内容的弹窗
        TextView txtView = new TextView(context);
        final PopupWindow popupWindow = new PopupWindow(txtView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        txtView.setBackgroundResource(R.color.gubainfo_postreply_list_adapter);
        // Padding is given in pixels, and setTextSize(float) takes scaled pixels.
        txtView.setPadding(100, 20, 100, 20);
        txtView.setTextColor(AppContextHolder.getContext().getResources()
            .getColor(R.color.gubainfo_postreply_list_adapter_text));
        txtView.setTextSize(18);
        txtView.setText(LocaleResources.getString(""));
        txtView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                // Both callers pass txtContent or txtContentSource, which setOpenFoldText already
                // accepts as TextView, so the cast holds. The folded text is copied as set,
                // whatever the line limit.
                clip.setText(((TextView) sourcView).getText().toString());
                Toast.makeText(context, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });
        // Centered in the window that holds the pressed view.
        popupWindow.showAtLocation(sourcView, Gravity.CENTER, 0, 0);
    }

    /**
     * 填充再评论草稿箱内容
     */
    private DraftsData getReplyDraftsData(PostReplyPoint entry) {
        // The draft prefills a comment on this reply: the formatted author name as the mention,
        // the source post title and the quoted source reply text.
        DraftsData drafData = new DraftsData();
        drafData.setAtText(PostReplyPointUtils.getNameFormat(entry));
        drafData.setPostTitle(entry.getSource_post_title());
        drafData.setSourceReplyText(entry.getSource_reply_text());
        return drafData;
    }

    /**
     * 评论点赞
     */
    private void sendReplyLike(View v, int pos, PostReplyPoint entry, TextView txtCountView, TextView txtLikeView) {
        // The like is applied to the entry first, then the views are refreshed, then the listener
        // is told. The count is parsed and raised by one, so "12" becomes "13".
        entry.setReply_is_like("true");
        entry.setReply_like_count("" + (EMNumberUtils.parseInteger(entry.getReply_like_count()) + 1));
        if (txtCountView != null) {
            if (StringUtils.isEmpty(entry.getReplyLikeCountFormat())) {
                txtCountView.setVisibility(View.GONE);
            } else {
                txtCountView.setText(entry.getReplyLikeCountFormat());
                txtCountView.setVisibility(View.VISIBLE);
            }
        }

        if (txtLikeView != null) {
            GubaUtils.setLikeView(entry.getReplyIsLikedFormat(), txtLikeView);
            // The scale animation plays on the like icon each time the state changes.
            txtLikeView.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
        }

        // The reply id goes in the clicked view's tag so the listener can act on this reply.
        if (mOnItemViewClickListener != null) {
            v.setTag(R.id.guba_comment_list_replyid, entry.getReply_id());
            mOnItemViewClickListener.onClick(ViewClickType.LIKE, v, pos);
        }
    }

    /**
     * 取消点赞
     */
    private void sendReplyCancelLike(View v, int pos, PostReplyPoint entry, TextView txtCountView,
                                     TextView txtLikeView) {
        // Mirrors sendReplyLike with the count lowered by one, so "13" becomes "12", and ends by
        // sending CANCEL_LIKE to the listener.
        entry.setReply_is_like("false");
        entry.setReply_like_count("" + (EMNumberUtils.parseInteger(entry.getReply_like_count()) - 1));
        if (txtCountView != null) {
            if (StringUtils.isEmpty(entry.getReplyLikeCountFormat())) {
                txtCountView.setVisibility(View.GONE);
            } else {
                txtCountView.setText(entry.getReplyLikeCountFormat());
                txtCountView.setVisibility(View.VISIBLE);
            }
        }

        if (txtLikeView != null) {
            GubaUtils.setLikeView(entry.getReplyIsLikedFormat(), txtLikeView);
            txtLikeView.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
        }
        if (mOnItemViewClickListener != null) {
            v.setTag(R.id.guba_comment_list_replyid, entry.getReply_id());
            mOnItemViewClickListener.onClick(ViewClickType.CANCEL_LIKE, v, pos);
        }
    }

    /**
     * One-way switch; no method clears it, so later setView calls always adjust the padding.
     */
    public void setNoPadding() {
        mNoTopPadding = true;
    }

    /**
     * Compares the calling thread with the main looper's thread; setView and setInnerContent use
     * it to choose between loading avatars now or posting the load.
     */
    static boolean isMain() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Searches only within this row's inflated root.
     */
    private View findViewById(int id) {
        return mView.findViewById(id);
    }
}
