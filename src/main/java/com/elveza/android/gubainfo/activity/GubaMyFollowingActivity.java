/*
 * Hosts a two-page pager: page 0 shows a TheStockFriendOpinionWhite fragment, page 1 a
 * FollowingAndFollowerListFragment, and two header tabs switch between them. onCreate must run
 * initTitleBar, initView and initTabLineWidth in that order. initView finds the tab indicator view
 * and wires the pager. initTabLineWidth then sizes that indicator to half the screen width and
 * stores screenWidth, which the scroll listener uses to slide the indicator. Tab clicks and page
 * selection both keep the two tab labels' selected states opposite to each other.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.FollowingAndFollowerListFragment;
import com.elveza.android.gubainfo.fragment.TheStockFriendOpinionWhite;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GubaMyFollowingActivity extends HttpListenerActivity{

	/**
	 * Sent as the "type" int in the arguments built for the list fragment when page 1 is selected.
	 */
	public static final int CURRRNTTYPE = 100;
	private GTitleBar mTitleBar;
	private View mTabLine;
	private TextView mTextViewFriendStates;
	private TextView mTextViewConcernFriend;
	private LinearLayout mTagChangeFriendStateLayout;
	private LinearLayout mTabChangeConcernFriendLayout;
	
	private ViewPager mViewPager;
	private TheStockFriendOpinionWhite mTheStockFriendOpinion;
	private FollowingAndFollowerListFragment mFollowingAndFollowerListFragment;
	/**
	 * Page order of the pager; the adapter keeps this same list object, so its indices 0 and 1 are
	 * the tab positions used by the click handlers.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Base tab index for the indicator offset in onPageScrolled; each step of it adds screenWidth
	 * / 2 to the left margin.
	 */
	private int currentIndex;
	/**
	 * Display width in pixels, set by initTabLineWidth; it is zero before that call.
	 */
	private int screenWidth;
	private String mUid = null;
	private String titleText = null;
	private FragmentAdapter mFragmentAdapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_my_following);
		titleText = LocaleResources.getString("");
		initTitleBar();
		initView();
		// Must follow initView, which assigns the mTabLine view that this call resizes.
		initTabLineWidth();
	}

	/**
	 * 标题栏
	 */
	private void initTitleBar(){
		mTitleBar = (GTitleBar) findViewById(R.id.guba_titlebar);
		mTitleBar.setActivity(this);
		mTitleBar.setTitleName(titleText);
		mTitleBar.setTitleBarProgressVisibility(View.GONE);
		mTitleBar.setProgressBarInTitle(false);
		mTitleBar.setRightButtonVisibility(View.GONE);
		mTitleBar.setSecondToRightButtonVisibility(View.GONE);
	}
	
	private void initView(){

		mTextViewFriendStates = (TextView) this.findViewById(R.id.text_friend_state_title);
		mTextViewConcernFriend = (TextView) this.findViewById(R.id.text_concern_friend_title);
		mTabLine = findViewById(R.id.id_tab_line_iv);
		mTabLine.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
		mViewPager = (ViewPager) findViewById(R.id.id_page_vp);
		mTagChangeFriendStateLayout = (LinearLayout) this.findViewById(R.id.id_tab_friend_state_ll);
		mTabChangeConcernFriendLayout = (LinearLayout) this.findViewById(R.id.id_tab_concern_friend_ll);
		
		mTheStockFriendOpinion = new TheStockFriendOpinionWhite();
		mFollowingAndFollowerListFragment = new FollowingAndFollowerListFragment();
		mFragmentList.add(mTheStockFriendOpinion);
		mFragmentList.add(mFollowingAndFollowerListFragment);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		// Page 0 is the pager's initial page, so its label starts out selected.
		mTextViewFriendStates.setSelected(true);
		
		mTagChangeFriendStateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
				mTextViewConcernFriend.setSelected(false);
				mTextViewFriendStates.setSelected(true);
			}
		});
		
		mTabChangeConcernFriendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
				mTextViewConcernFriend.setSelected(true);
				mTextViewFriendStates.setSelected(false);
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator is moved by changing its left margin, so its parent must be a
				// LinearLayout for this cast to hold.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
						.getLayoutParams();
				if (currentIndex == 0 && position == 0) {
					// Example: screenWidth 1080, currentIndex 0, dragged halfway (positionOffset
					// 0.5) gives 0.5 * 540 + 0 = 270 px, so the indicator follows the finger
					// across the left half.
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2)
							+ currentIndex * (screenWidth / 2));
				} else if (currentIndex == 1 && position == 0) {
					// Example: screenWidth 1080, currentIndex 1, positionOffset 0.25 gives -(0.75
					// * 540) + 540 = 135 px.
					lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
				} 
				mTabLine.setLayoutParams(lp);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the labels in step when the user swipes between pages rather than tapping
				// a tab.
				switch(position){
				case 0:
					Bundle bundle1 = new Bundle();
					mTextViewConcernFriend.setSelected(false);
					mTextViewFriendStates.setSelected(true);
					mTheStockFriendOpinion = new TheStockFriendOpinionWhite();
					break;
				case 1:
					// Page 1 arguments carry mUid and CURRRNTTYPE under the "uid" and "type" keys.
					Bundle bundle = new Bundle();
					bundle.putString("uid", mUid);
					bundle.putInt("type", CURRRNTTYPE);
					mFollowingAndFollowerListFragment = FollowingAndFollowerListFragment.newInstance(bundle);
					mTextViewConcernFriend.setSelected(true);
					mTextViewFriendStates.setSelected(false);
					break;
				}
			}
		});
		
	}
	
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		// Width of the default display, used both for the indicator width and for the scroll
		// offsets.
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		// There are two tabs, so the indicator is half the screen wide; for example, 1080 px gives
		// 540.
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);
	}
	
	/**
	 * Serves fragments straight from the supplied list, so the page count is that list's size and
	 * position n is its n-th entry.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		List<Fragment> fragmentList = new ArrayList<Fragment>();

		public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			// Keeps the caller's list object, replacing the empty list made by the field
			// initializer.
			this.fragmentList = list;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
}
