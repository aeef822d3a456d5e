/*
 * Shows the empty-state hint for portfolio lists, choosing its blocks from the source code passed
 * to show() and from whether the account is logged in. The create, login, help, contest and ad
 * blocks sit in ViewStubs that are inflated on first use and afterwards only toggled between
 * VISIBLE and GONE, so each stub inflates at most once. This one instance is the click listener
 * for every inflated button and routes by view id, while a ClickableSpan inside the rank hint
 * opens the portfolio home page. show() stores fromType before any block is inflated, because the
 * login block setup and the click routing both read it.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.AdBannerHelper;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.config.PortfolioConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AppConfigManager;

import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 组合列表(我的组合，关注组合，竞赛组合)无数据时，或者未登陆状态下的空白提示页
 */
public class PfFollowHintView extends ScrollView implements View.OnClickListener, SkinListener {

	/**
	 * Source codes for show(); show() takes an int, so these short constants widen automatically,
	 * and unlisted values fall into the default branches.
	 */
	public static final short FROM_All = 0;// 全部
	public static final short FROM_MINE = 1;// 我的组合
	public static final short FROM_FOLLOW = 2;// 关注的组合
	public static final short FROM_CONTEST = 3;// 大赛推荐段落组合
	public static final short FROM_PF_CREATE = 4;// 组合模拟创建
	public static final short FROM_OPERATE = 5;// 被运营
	/**
	 * Stays -1 until show() runs; the login click and the first inflation of the login block
	 * compare it with FROM_CONTEST.
	 */
	private int fromType = -1;

	private TextView noPfHint;// 顶部的未登录或者未创建组合的提示信息
	private TextView jumpRankHint;// 跳转组合排行的文字提示
	private TextView operateHint;// 如果是被运营的组合显示提示

	/**
	 * Each stub is inflated once by its set...Visible method; the matching View field below stays
	 * null until then and serves as the inflated-once marker.
	 */
	private ViewStub createStub;// 创建模拟和实盘组合的ViewVtub
	private ViewStub loginStub;// 未登陆提示的ViewStub
	private ViewStub aboutStub;// 帮助信息的ViewStub
	private ViewStub contestStub;// 大赛信息的ViewStub
	private View createView;// 创建模拟和实盘组合block
	private View loginView;// 未登陆提示Block
	private View aboutView;// 帮助信息的block
	private View contestView;// 大赛信息的Block
	private ImageView adImage;// 广告图

	private Fragment fragment;// 所在Fragment
	/**
	 * Asked before a portfolio is created; a true result means the listener handled the click, and
	 * onClick returns without doing anything more.
	 */
	private HintActionListener hintListener;// 发起创建模拟或实盘组合的效验回调

	/**
	 * Both methods block the default action by returning true; false lets the view go on with its
	 * own create flow.
	 */
	public interface HintActionListener { // 创建组合效验接口
		/**
		 * 创建模拟组合前效验
		 * @return
		 */
		boolean canCreateVPf();

		/**
		 * 创建实盘组合前效验
		 * @return
		 */
		boolean canCreateRPf();
	}

	public PfFollowHintView(Context context) {
		super(context);
		initView(context);
	}

	public PfFollowHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PfFollowHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 控件的初始化
	 * @param context
	 */
	private void initView(Context context) {
		// Stretches the single child to the ScrollView's height when the hint content is shorter
		// than the viewport.
		setFillViewport(true);

		// attachToRoot is true, so the layout root becomes this ScrollView's only child, and the
		// findViewById calls below search it.
		LayoutInflater.from(context).inflate(R.layout.pf_layout_follow_hint, this, true);
		noPfHint = (TextView) findViewById(R.id.tv_no_pf_hint);
		jumpRankHint = (TextView) findViewById(R.id.tv_jump_rank_hint);
		operateHint = (TextView) findViewById(R.id.tv_operate_hint);
		createStub = (ViewStub) findViewById(R.id.vs_create);
		loginStub = (ViewStub) findViewById(R.id.vs_login);
		aboutStub = (ViewStub) findViewById(R.id.vs_about);
		contestStub = (ViewStub) findViewById(R.id.vs_contest);

		// Must run after jumpRankHint is looked up, because it sets that view's text.
		updateLinkText();

		// Without a LinkMovementMethod, taps on the ClickableSpan in jumpRankHint are not
		// dispatched to it.
		jumpRankHint.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Builds the rank hint as prefix + link + suffix and spans only the link part; reSkin calls
	 * this again so the span redraws with the current skin colour.
	 */
	private void updateLinkText() {
		String clickText = LocaleResources.getString("", "");
		String wholeText = LocaleResources.getString("", "") + clickText + LocaleResources.getString("", "");
		final int start = wholeText.indexOf(clickText);
		SpannableString clickableText = new SpannableString(wholeText);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either of
		// its edges.
		clickableText.setSpan(linkSpan, start, start + clickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		jumpRankHint.setText(clickableText);
	}

	/**
	 * 外部调用设置所在的Fragment
	 * @param fragment
	 */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 返回消息回调处理
	 * @return
	 */
	public BindPhoneHelper.SelfEventCallback getOnCreateVPfCallback() {
		// Exposes the same callback onClick passes to the bind-phone check, so an outside caller
		// can trigger the step that opens the simulated portfolio creation page.
		return selfEventCallback;
	}

	@Override
	public void onClick(View v) {
		// Every inflated button registers this view as its listener, so the id alone decides the
		// action.
		if (v.getId() == R.id.tv_create_vpf) {// 创建模拟组合
			EMLogEvent.w(v, "zxzh.chuangjian.moni");
			// 初步判定是否可以创建模拟组合
			if (hintListener != null && hintListener.canCreateVPf()) {
				return;
			}
			// 判断是否需要绑定电话
			if (fragment != null
					&& !BindPhoneHelper.tryShowBindPhoneFromFragment(fragment,
					PortfolioConfig.userRealNameVerify.getCurrentConfig().intValue(), AppConfigManager.getInstance().getZuHeBindphoneTipText(), selfEventCallback)) {
				// Reached only when a fragment is set and tryShowBindPhoneFromFragment returns
				// false, and then the creation page opens at once; with no fragment set the click
				// only logs.
				selfEventCallback.dealSelfEvent();
			}
		} else if (v.getId() == R.id.tv_create_rpf) {// 创建实盘组合
			EMLogEvent.w(v, "zxzh.chuangjian.shipan");
			// 初步判定是否可以创建实盘组合
			if (hintListener != null && hintListener.canCreateRPf()) {
				return;
			}
			// Unlike the simulated path, the real-money path has no bind-phone step before
			// navigating.
			PfNavigator.openCreateRPf(getContext());
		} else if (v.getId() == R.id.tv_vpf_more) {// 模拟组合更多帮助
			EMLogEvent.w(v, "zxzh.chuangjian.moni.more");
			// Fixed help pages, opened in an in-app web page.
			String url = "http://help.stockapp.example/helper/Q036.html";
			PfNavigator.openH5Page(getContext(), url);
		} else if (v.getId() == R.id.tv_rpf_more) {// 实盘组合更多
			EMLogEvent.w(v, "zxzh.chuangjian.shipan.more");
			String url = "http://help.stockapp.example/helper/Q038.html";
			PfNavigator.openH5Page(getContext(), url);
		} else if (v.getId() == R.id.tv_login) {// 登陆
			EMLogEvent.w(v, "zxzh.weidenglu.denglu");
			// For the contest source, the login button carries a jump URL in its tag, set from
			// remote config in setLoginHintVisible; without that tag the click does nothing.
			if (fromType == FROM_CONTEST) {
				if (v.getTag() != null && v.getTag() instanceof String) {
					PfNavigator.openUrlOrWeb(getContext(),(String) v.getTag());
				}
			} else {
				// Every other source opens the portfolio module instead.
				PfNavigator.openPfModule(getContext());
			}
		}else if (v.getId() == R.id.tv_contest) {// 马上参赛
			// The tag is the jump URL set by setContestHintVisible; if it is missing, the click
			// does nothing.
			if (v.getTag() != null && v.getTag() instanceof String) {
				PfNavigator.openUrlOrWeb(getContext(),(String) v.getTag());
			}
		}
	}

	/**
	 * 设置点击时间监听回调函数
	 * @param listener
	 */
	public void setOnHintClickListener(HintActionListener listener) {
		this.hintListener = listener;
	}

	/**
	 * 设置广告图片
	 */
	public void showAdImage(){
		// Only the first call inflates the ad stub; later calls reuse adImage and just rebind the
		// data.
		if (adImage == null) {
			ViewStub adStub = (ViewStub) findViewById(R.id.vs_ad);
			View adView = adStub.inflate();
			adImage = (ImageView) adView.findViewById(R.id.iv_ad);
		}

		// Data may be null; the log tag is set only when data is present, but bindAd runs either
		// way.
		HomePageData data = AdBannerHelper.getAdData("app_dasaiad_focus_off");
		if (data != null) {
			data.setLogeventStr("zxzh.weidenglu.faxian.link");
		}
		AdBannerHelper.bindAd(adImage, data);
	}

	/**
	 * 提示界面可见，并按来源显示对应的提示
	 * @param fromType
	 */
	public void show(int fromType) {
		// Stored first because the set...Visible helpers and later clicks read it.
		this.fromType = fromType;
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		switch (fromType) {
		// The create source shows the create state whether or not the user is logged in.
		case FROM_PF_CREATE:
			showCreateState();
			break;
		default:
			if (AccountManager.isLoggedIn()) {
				setLoginHintVisible(false);
				noPfHint.setVisibility(View.VISIBLE);
				switch (fromType) {
				case FROM_All:
				case FROM_FOLLOW:
					setContestHintVisible(false);
					setCreateHintVisible(true);
					setAboutHintVisible(true);
					noPfHint.setText(LocaleResources.getString("", ""));
					jumpRankHint.setVisibility(View.VISIBLE);
					break;
				case FROM_MINE:
					setContestHintVisible(false);
					setCreateHintVisible(true);
					setAboutHintVisible(true);
					noPfHint.setText(LocaleResources.getString("", ""));
					jumpRankHint.setVisibility(View.GONE);
					break;
				// The contest source hides every other block and leaves only the contest block,
				// plus the ad image added after the switch.
				case FROM_CONTEST:
					setContestHintVisible(true);
					setCreateHintVisible(false);
					setAboutHintVisible(false);
					setLoginHintVisible(false);
					noPfHint.setVisibility(View.GONE);
					jumpRankHint.setVisibility(View.GONE);
					break;
				case FROM_OPERATE:
					setContestHintVisible(false);
					setCreateHintVisible(false);
					setAboutHintVisible(false);
					noPfHint.setText(LocaleResources.getString("", ""));
					operateHint.setVisibility(View.VISIBLE);
					// The rank hint text is swapped for a different phrase with its own link span;
					// the movement method is set again so the new link stays tappable.
					String text = jumpRankHint.getText().toString();
					if (!text.startsWith("")) {
						String wholeText = LocaleResources.getString("", "");
						String clickText = LocaleResources.getString("", "");
						// Here the link text is searched inside one full phrase rather than
						// concatenated, so the span covers its first occurrence.
						int start = wholeText.indexOf(clickText);
						SpannableString clickableText = new SpannableString(wholeText);
						clickableText.setSpan(linkSpan, start, start + clickText.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						jumpRankHint.setText(clickableText);
						jumpRankHint.setMovementMethod(LinkMovementMethod.getInstance());
					}
					jumpRankHint.setVisibility(View.VISIBLE);
					break;
				// Unlisted codes, such as 6, fall back to the create state.
				default:
					showCreateState();
					break;
				}
			} else {
				// Logged out: only the login block shows, and the rank hint stays visible except
				// for the contest source.
				setContestHintVisible(false);
				setAboutHintVisible(false);
				setCreateHintVisible(false);
				setLoginHintVisible(true);
				operateHint.setVisibility(View.GONE);
				noPfHint.setVisibility(View.GONE);
				if (fromType == FROM_CONTEST) {
					jumpRankHint.setVisibility(View.GONE);
				} else {
					jumpRankHint.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		// The ad image belongs to the contest source and appears whether or not the user is logged
		// in.
		if (fromType == FROM_CONTEST) {
			showAdImage();
		}
	}

	/**
	 * 显示创建组合的状态
	 */
	private void showCreateState(){
		// Neither operateHint nor the contest ad is touched here, so both keep whatever state an
		// earlier show() left.
		setContestHintVisible(false);
		setLoginHintVisible(false);
		setCreateHintVisible(true);
		setAboutHintVisible(true);
		noPfHint.setText(LocaleResources.getString("", ""));
		jumpRankHint.setVisibility(View.VISIBLE);
	}

	/**
	 * 组合提示控件隐藏
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 控件是否已经可见
	 * @return
	 */
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * 是否现实登陆提示的界面
	 * @param visible
	 */
	private void setLoginHintVisible(boolean visible) {
		if (visible) {// 显示
			// The contest wording is applied only on this first inflation; if the block was first
			// built for another source, a later contest show() keeps the default wording and the
			// button gets no URL tag.
			if (loginView == null) {// 第一次创建初始化
				loginView = loginStub.inflate();
				TextView tipText = (TextView) loginView.findViewById(R.id.tv_login_tip);
				TextView loginText = (TextView) loginView.findViewById(R.id.tv_login);
				TextView guideText = (TextView)loginView.findViewById(R.id.tv_login_guide);
				loginText.setOnClickListener(this);
				//大赛推荐可能会显示不同的文案
				if (fromType == FROM_CONTEST) {
					try {
						// The split title needs at least three parts; fewer cause an
						// ArrayIndexOutOfBoundsException, which the catch prints after the texts
						// before it are already set.
						Map<String, BaseIconConfigItem>  map = AppConfigManager.getInstance().getCGDSLoginConfig();
						if (map != null) {
							BaseIconConfigItem item = map.get("app_dasaiad_login_before");
							if (item != null && !TextUtils.isEmpty(item.getTitle())) {
								String[] result = splitTitle(item.getTitle());
								// The jump URL goes into the button's tag, where onClick reads it
								// for the contest source.
								loginText.setTag(item.getJumpAppUrl());
								tipText.setText(result[0]);
								loginText.setText(result[1]);
								guideText.setText(result[2]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {// 显示
				loginView.setVisibility(View.VISIBLE);
			}
		} else {// 隐藏
			if (loginView != null) {
				loginView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Splits on the literal marker #split# and turns each #newline# into a line break, e.g.
	 * "Join#split#Log in#newline#now#split#Tip" gives ["Join", "Log in\nnow", "Tip"]; String.split
	 * takes a regex, but neither marker holds regex metacharacters.
	 */
	private String[] splitTitle(String title){
        String[] result = title.split("#split#");
        int len = result.length;
        for (int i = 0; i < len; i++) {
            result[i] = result[i].replaceAll("#newline#","\n");
        }
        return result;
    }

	/**
	 * 设置创建模拟组合和实盘组合文字提示是否可见
	 * @param visible
	 */
	private void setCreateHintVisible(boolean visible) {
		if (visible) {// 显示
			// Both create buttons get this view as their listener once, at inflation, and keep it
			// across later hide/show toggles.
			if (createView == null) {// 第一次创建，初始化ViewStub
				createView = createStub.inflate();
				TextView createVPfText = (TextView) createView.findViewById(R.id.tv_create_vpf);
				TextView createRPfText = (TextView) createView.findViewById(R.id.tv_create_rpf);
				createVPfText.setOnClickListener(this);
				createRPfText.setOnClickListener(this);
			} else {
				createView.setVisibility(View.VISIBLE);
			}
		} else {// 隐藏
			if (createView != null) {
				createView.setVisibility(View.GONE);
			}
		}
	}

	private void setContestHintVisible(boolean visible) {
		if (visible){
			if (contestView == null) {
				// Texts and the URL tag come from the same remote config map as the login block,
				// read under the after-login key.
				contestView = contestStub.inflate();
				TextView hintTopTextView = (TextView) contestView.findViewById(R.id.tv_contest_top);
				TextView contestTextView = (TextView) contestView.findViewById(R.id.tv_contest);
				TextView hintBottomTextView = (TextView)contestView.findViewById(R.id.tv_contest_bottom);
				try {
					Map<String, BaseIconConfigItem>  map = AppConfigManager.getInstance().getCGDSLoginConfig();
					if (map != null) {
						BaseIconConfigItem item = map.get("app_dasaiad_login_after");
						if (item != null && !TextUtils.isEmpty("app_dasaiad_login_after")) {
							String[] result = splitTitle(item.getTitle());
							contestTextView.setTag(item.getJumpAppUrl());
							hintTopTextView.setText(result[0]);
							contestTextView.setText(result[1]);
							hintBottomTextView.setText(result[2]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The listener is attached even when the config lookup fails, but then the button
				// has no tag and a click does nothing.
				contestTextView.setOnClickListener(this);
			} else {
				contestView.setVisibility(View.VISIBLE);
			}
		} else {
			if (contestView != null) {
				contestView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置帮助信息是否可见
	 * @param visible
	 */
	private void setAboutHintVisible(boolean visible) {
		if (visible) { // 显示
			if (aboutView == null) {// 第一次创建初始化
				aboutView = aboutStub.inflate();
				TextView vpfMoreText = (TextView) aboutView.findViewById(R.id.tv_vpf_more);
				TextView rpfMoreText = (TextView) aboutView.findViewById(R.id.tv_rpf_more);
				vpfMoreText.setOnClickListener(this);
				rpfMoreText.setOnClickListener(this);
			} else {
				aboutView.setVisibility(View.VISIBLE);
			}
		} else {
			if (aboutView != null) {
				aboutView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Used both by the bind-phone check in onClick and by getOnCreateVPfCallback; its one action
	 * is opening the simulated portfolio creation page.
	 */
	private BindPhoneHelper.SelfEventCallback selfEventCallback = new BindPhoneHelper.SelfEventCallback() {

		@Override
		public void dealSelfEvent() {
			// 跳转到组合创建页面
			PfNavigator.openCreateVPf(getContext());
		}
	};

	/**
	 * Field initializers run after super() and before the constructor body, so linkSpan already
	 * exists when initView calls updateLinkText.
	 */
	private ClickableSpan linkSpan = new ClickableSpan() {

		@Override
		public void updateDrawState(TextPaint ds) {
			// The colour is read from the skin manager whenever the draw state is updated, so
			// rebuilding the text after a skin change repaints the link.
			ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (AccountManager.isLoggedIn()) {
				EMLogEvent.w(widget, "zxzh.yidenglu.faxian.link");
			} else {
				EMLogEvent.w(widget, "zxzh.weidenglu.faxian.link");
			}
			// Clears the selection that the link movement method leaves on the tapped span before
			// navigating away.
			SpannableString text = (SpannableString) jumpRankHint.getText();
			Selection.removeSelection(text);

			PfNavigator.openPfHome(getContext());
		}

	};

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering with the skin activity while attached lets reSkin run on theme changes;
        // onDetachedFromWindow undoes it.
        if (getContext() instanceof BaseSkinActivity)
            ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity)
            ((BaseSkinActivity) getContext()).removeCustomView(this);
    }

    /**
     * Only the link colour depends on the skin here, so rebuilding the spanned text is enough.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        //更新链接文字颜色
        updateLinkText();
    }
}
