/*
 * Shows a two-tab document-signing screen: a ViewPager with an unsigned-documents fragment at
 * index 0 and a signed-documents fragment at index 1, two header TextViews acting as tabs, and an
 * ImageView line under the selected tab. In onCreate, initWidth runs before the pager is built, so
 * offset and position_one are set before any page selection reaches the listener. Tapping a header
 * moves the pager, and the pager reports each new page to MyOnPageChangeListener, which recolors
 * the headers and slides the line. The built-in PagerTabStrip is hidden.
 */
package com.norlerix.yibinoa.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.MyFragmentAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.fragment.DocSignedFragment;
import com.norlerix.yibinoa.fragment.DocUnSignedFragment;
import com.norlerix.yibinoa.fragment.NoregisterFragment;
import com.norlerix.yibinoa.fragment.NosignFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件签收页
 *
 */
public class SigndocActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Fragments handed to the adapter; list order is the page index, so unsigned is 0 and signed
	 * is 1, matching the header listeners.
	 */
	public List<Fragment> list = new ArrayList<Fragment>();
	private ViewPager viewPager; //对应的viewPager

	/**
	 * Holds the previously selected page until onPageSelected overwrites it, and decides the
	 * direction of the line animation.
	 */
	private int currIndex = 0;//当前页卡编号
	private ImageView ivBottomLine;
	private int bottomLineWidth; //底部LineWidth的宽度
	/**
	 * Start x of the line when it slides from tab 0 to tab 1.
	 */
	private int offset = 0;//底部线条动画的起始偏移量

	private TextView title;
	private TextView nosign;
	private TextView yessign;
	private PagerTabStrip pagertab;
	private Resources resources;
	/**
	 * 动画图片偏移量
	 */

	private int position_one;//第二个页卡的位置

	private NosignFragment nosignFragment; //待签收
	private NoregisterFragment yessignFragment; //已签收
	private DocSignedFragment signedFragment; // 已签收 新
	private DocUnSignedFragment unSignedFragment; // 未签收 新

	/**
	 * initWidth must run before initViewpager so the line geometry exists when pages change.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signdoc);
		resources = getResources();
		initWidth();
		initView();
		initViewpager();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.top_text);
		title.setText("签收公文");
		viewPager = (ViewPager) findViewById(R.id.viewpager_signdoc_transaction);
		pagertab = (PagerTabStrip) findViewById(R.id.pagertab_signdoc_transaction);

		nosign = (TextView) findViewById(R.id.tv_signdoc_no);
		yessign = (TextView) findViewById(R.id.tv_signdoc_yes);

		// Each header carries a fixed page index: nosign opens page 0 and yessign opens page 1.
		nosign.setOnClickListener(new MyOnClickListener(0));
		yessign.setOnClickListener(new MyOnClickListener(1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	public void initViewpager() {
		// The header TextViews serve as tabs, so the strip is hidden even though titles are still
		// passed to the adapter.
		pagertab.setVisibility(View.GONE);
		ArrayList<String> titles = new ArrayList<String>();
		pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
		pagertab.setBackgroundColor(getResources().getColor(R.color.bule));

		titles.add("未签收");
		titles.add("已签收");

		unSignedFragment = new DocUnSignedFragment();
		signedFragment = new DocSignedFragment();

		list.add(unSignedFragment);
		list.add(signedFragment);
		// titles and list are filled in the same order, so title i belongs to fragment i.
		viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list, titles));
		viewPager.setCurrentItem(0);
		// Attached after the start page is set; from here on each page change is forwarded to
		// MyOnPageChangeListener.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_signdoc_bottom_line);//设置底部线条的宽度为屏幕宽度的1/2
		bottomLineWidth = ivBottomLine.getLayoutParams().width;

		ViewGroup.LayoutParams para;
		para = ivBottomLine.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics(); //获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// The line spans a whole tab (screenW / 2), so on tab 0 it starts at x = 0.
		offset = 0;
		Log.i("SigndocActivity", "offset=" + offset);
		// Makes the line one tab wide, for example 540 px on a 1080 px screen.
		para.width = screenW / 2;
		ivBottomLine.setLayoutParams(para);

		// Left edge of tab 1, which is the line's target x; on a 1080 px screen this is 540.
		position_one = (int) (screenW / 2.0);
	}

	/**
	 * Click handler that moves the pager to the page index it was built with.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Moving from page 0 to page 1 on a 1080 px screen builds TranslateAnimation(0, 540, 0,
		 * 0). The previous header turns blue and the new one turns red.
		 */
		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			switch (index) {
				case 0:
					// 未签收
					if (currIndex == 1) {
						// Slides back from position_one (x = 540 in the example) to x = 0.
						animation = new TranslateAnimation(position_one, 0, 0, 0);
						yessign.setTextColor(resources.getColor(R.color.blue));
					}
					nosign.setTextColor(resources.getColor(R.color.red));

					break;
				case 1:
					// 已签收
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, position_one, 0, 0);
						nosign.setTextColor(resources.getColor(R.color.blue));
					}
					yessign.setTextColor(resources.getColor(R.color.red));
					break;
			}
			// Updated only after the switch, because both cases compare against the previous page.
			currIndex = index;
			// The view's layout position stays at x = 0, so the line only appears to move; each
			// animation therefore starts from where the previous one visually ended.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}
}
