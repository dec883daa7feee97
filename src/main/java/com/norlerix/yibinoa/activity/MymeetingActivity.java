/*
 * Hosts four meeting-list fragments in a ViewPager with a tab strip, plus four text tabs and an
 * indicator line beneath them. onCreate first sizes the line and computes each tab's x offset from
 * the screen width. It then finds the views, gives each text tab a click listener and builds the
 * pager. Tapping a tab only sets the pager's current item; the page-change listener then moves the
 * line and recolours the tabs, with currIndex recording the last selected page so the next
 * animation knows where to start.
 */
package com.norlerix.yibinoa.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.MyFragmentAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.fragment.BenReceivedFragment;
import com.norlerix.yibinoa.fragment.BenmeetingFragment;
import com.norlerix.yibinoa.fragment.WaiReceivedFragment;
import com.norlerix.yibinoa.fragment.WaimeetingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会议界面
 * 
 */
public class MymeetingActivity extends BaseFragmentActivity {

	private WaimeetingFragment waimeetingFragment;
	private BenmeetingFragment benmeetingFragment;
	private WaiReceivedFragment waiReceivedFragment;
	private BenReceivedFragment benReceivedFragment;
	private ViewPager viewPager;
	private PagerTabStrip pagertab;
	private TextView title;
	private ImageView ivBottomLine;

	private TextView waimeeting;
	private TextView benmeeting;
	private TextView waiReceived;
	private TextView benReceived;
	/**
	 * Starts at 0 to match the page the pager opens on.
	 */
	private int currIndex = 0;
	private int bottomLineWidth;
	private int offset = 0;
	/**
	 * X offsets of tabs 1 to 3 in pixels, filled by initWidth; tab 0 sits at 0.
	 */
	private int position_one;
	private int position_two;
	private int position_three;
	private Resources resources;

	/**
	 * Page order here must match list_title and the indices given to MyOnClickListener.
	 */
	public List<Fragment> list = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymeeting);

		resources = getResources();

		initWidth();
		initView();
		initViewpager();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.top_text);
		title.setText("会议签收");
		this.viewPager = (ViewPager) findViewById(R.id.viewpager_mymeetting_transaction);
		this.pagertab = (PagerTabStrip) findViewById(R.id.pagertab_mymeetting_transaction);

		waimeeting = (TextView) findViewById(R.id.tv_mymeetting_wai);
		benmeeting = (TextView) findViewById(R.id.tv_mymeetting_ben);
		waiReceived = (TextView) findViewById(R.id.tv_waimeetting_received);
		benReceived = (TextView) findViewById(R.id.tv_mymeetting_received);

		// Indices 0 to 3 match the fragment order in list, so each text tab opens its own page.
		waimeeting.setOnClickListener(new MyOnClickListener(0));
		benmeeting.setOnClickListener(new MyOnClickListener(1));
		waiReceived.setOnClickListener(new MyOnClickListener(2));
		benReceived.setOnClickListener(new MyOnClickListener(3));
	}

	public void initViewpager() {
		ArrayList<String> list_title = new ArrayList<String>();

		pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
		pagertab.setBackgroundColor(getResources().getColor(R.color.bule));
		list_title.add("外部未签收");
		list_title.add("本部未签收");
		list_title.add("外部已签收");
		list_title.add("本部已签收");

		benmeetingFragment = new BenmeetingFragment();
		waimeetingFragment = new WaimeetingFragment();
		benReceivedFragment = new BenReceivedFragment();
		waiReceivedFragment = new WaiReceivedFragment();

		// The order of adding, not of creating, sets the page indices, and it pairs each fragment
		// with the list_title entry at the same index.
		list.add(waimeetingFragment);
		list.add(benmeetingFragment);
		list.add(waiReceivedFragment);
		list.add(benReceivedFragment);

		MyFragmentAdapter mAdapter = new MyFragmentAdapter(
				getSupportFragmentManager(), list, list_title);
		viewPager.setAdapter(mAdapter);
		// With four pages, keeping two on each side alive means only the page farthest from an end
		// page can be destroyed while off screen.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so that first selection runs no
		// animation or recolouring; the layout's own colours and line position apply until the
		// first change.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_mymeetting_bottom_line);

		// Read before params.width is overwritten below, so offset uses the layout's original
		// width.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		ViewGroup.LayoutParams params = ivBottomLine.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: on a 1080-pixel screen with a 100-pixel line, a tab is 270 wide and offset is
		// (270 - 100) / 2 = 85.
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);

		// The line is widened to one full tab, 270 pixels in the example.
		params.width = screenW / 4;
		ivBottomLine.setLayoutParams(params);

		// For a 1080-pixel screen the offsets are 270, 540 and 810; the later two multiply the
		// truncated quarter, so on a 1081-pixel screen position_two is 540, not 540.5 rounded.
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the item fires onPageSelected, which does the animation and colouring;
			// picking the page already shown fires nothing.
			viewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			// Each case moves the line from the old tab's x to the new one. The old tab turns blue
			// and the new tab red. Moves leaving tab 0 start at 0, where moves into tab 0 end.
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					benmeeting.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					waiReceived.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
					benReceived.setTextColor(resources.getColor(R.color.blue));
				}
				waimeeting.setTextColor(resources.getColor(R.color.red));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0,
							0);
					waimeeting.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					waiReceived.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_one, 0, 0);
					benReceived.setTextColor(resources.getColor(R.color.blue));
				}
				benmeeting.setTextColor(resources.getColor(R.color.red));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_two, 0,
							0);
					waimeeting.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					benmeeting.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_two, 0, 0);
					benReceived.setTextColor(resources.getColor(R.color.blue));
				}
				waiReceived.setTextColor(resources.getColor(R.color.red));
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_three,
							0, 0);
					waimeeting.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_three, 0, 0);
					benmeeting.setTextColor(resources.getColor(R.color.blue));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_three, 0, 0);
					waiReceived.setTextColor(resources.getColor(R.color.blue));
				}
				benReceived.setTextColor(resources.getColor(R.color.red));
				break;
			}
			// Updated before the animation starts, so the next selection begins from this page.
			currIndex = index;
			// fillAfter keeps the line drawn at the end offset after the 300 ms animation; without
			// it the line would snap back to tab 0.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
