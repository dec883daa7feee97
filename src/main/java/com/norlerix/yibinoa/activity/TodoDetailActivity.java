/*
 * Shows one to-do item on two pages: BasicWaitDoFragment at index 0 and ProcessManFragment at
 * index 1. The layout and view fields come from xUtils annotations, so ViewUtils.inject must run
 * before any of those fields is used. The CommonInfo received in the intent extra "Item" is put
 * into one Bundle under "YBOA" and given to both fragments. Header taps move the pager, and each
 * page change recolors the headers and slides a bottom line under the selected tab.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.MyFragmentAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.fragment.BasicWaitDoFragment;
import com.norlerix.yibinoa.fragment.ChooseTransactorFragment;
import com.norlerix.yibinoa.fragment.ProcessManFragment;
import com.norlerix.yibinoa.fragment.TextFragment;
import com.norlerix.yibinoa.utils.CommonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the layout through ViewUtils.inject instead of a setContentView call.
 */
@ContentView(R.layout.activity_todo_detail)
public class TodoDetailActivity extends BaseFragmentActivity {
	Context context;
	@ViewInject(R.id.viewpager_transaction)
	private ViewPager mPager;
	@ViewInject(R.id.pagertab_transaction)
	private PagerTabStrip pagertab;
	/**
	 * List order is the page index: bwdFragment is 0 and processFragment is 1.
	 */
	public List<Fragment> list = new ArrayList<Fragment>();
	private ProcessManFragment processFragment;
	private BasicWaitDoFragment bwdFragment;
	private TextFragment textFragment;
	@ViewInject(R.id.top_text)
	private TextView title_txt;
	@ViewInject(R.id.tv_process_manage)
	private TextView tv_pro_manage;
	@ViewInject(R.id.tv_basic_info)
	private TextView tv_info;
	/**
	 * Previous page, read by onPageSelected to choose the slide direction and whether to call
	 * initScorll.
	 */
	private int currIndex = 0;//当前页卡编号
	@ViewInject(R.id.iv_bottom_line)
	private ImageView ivBottomLine;
	private Resources resources;
	private int bottomLineWidth; //底部LineWidth的宽度
	/**
	 * 动画图片偏移量
	 */
	private int offset = 0;
	private ChooseTransactorFragment transactorFragment;
	private int position_one;//第二个页卡的位置

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the layout and the @ViewInject fields, which are null until this call, so it must
		// come before title_txt is used.
		ViewUtils.inject(this);

		title_txt.setText("待办事项详情");
		resources = getResources();
		// tv_pro_manage is bound to page 0 (BasicWaitDoFragment) and tv_info to page 1
		// (ProcessManFragment).
		initTextview();
		initWidth();
		initViewpager();
	}

	private void initTextview() {
		tv_pro_manage.setOnClickListener(new MyOnClickListener(0));
		tv_info.setOnClickListener(new MyOnClickListener(1));
	}

	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);//设置底部线条的宽度为屏幕宽度的1/2
		bottomLineWidth = ivBottomLine.getLayoutParams().width;

		ViewGroup.LayoutParams para;
		para = ivBottomLine.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics(); //获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Centers the original line width inside half the screen. For example, screenW 1080 and
		// bottomLineWidth 200 give (540 - 200) / 2 = 170.
		offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2.0);
		Log.i("MainActivity", "offset=" + offset);
		// Runs after offset is computed, because offset needs the width from the layout and this
		// line replaces it with half the screen.
		para.width = screenW / 2;
		ivBottomLine.setLayoutParams(para);

		// Left edge of page 1's tab and the line's target x, for example 540 on a 1080 px screen.
		position_one = (int) (screenW / 2.0);
	}

	public void initViewpager() {
		pagertab.setVisibility(View.GONE);
		ArrayList<String> titles = new ArrayList<String>();
		pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
		pagertab.setBackgroundColor(getResources().getColor(R.color.bule));

		titles.add("基本信息");
		titles.add("流程办理");

		processFragment = new ProcessManFragment();
		bwdFragment = new BasicWaitDoFragment();

		// If the extra is missing, getSerializableExtra returns null and both fragments receive
		// null under "YBOA".
		CommonInfo mCommonInfo = (CommonInfo) getIntent().getSerializableExtra("Item");
		Bundle mBundle = new Bundle();
		// The same Bundle instance is set as the arguments of both fragments.
		mBundle.putSerializable("YBOA", mCommonInfo);
		processFragment.setArguments(mBundle);
		bwdFragment.setArguments(mBundle);

		list.add(bwdFragment);
		list.add(processFragment);

		mPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list, titles));
		// With only two pages, this keeps both fragments alive while the other page is shown.
		mPager.setOffscreenPageLimit(2);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Adds ChooseTransactorFragment under tag "Transactor" with no container view. The same
		// transaction also queues hiding processFragment and showing the new fragment.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		transactorFragment = new ChooseTransactorFragment();
		ft.add(transactorFragment, "Transactor");
		ft.hide(processFragment);
		ft.show(transactorFragment);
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
			mPager.setCurrentItem(index);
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
		 * Builds the line slide and swaps the header colors: the header of the page being left
		 * turns blue and the selected header turns red.
		 */
		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			switch (index) {
				case 0:
					// 基本信息
					if (currIndex == 1) {
						animation = new TranslateAnimation(position_one, 0, 0, 0);
						tv_info.setTextColor(resources.getColor(R.color.blue));
						// Called only when returning to page 0 from page 1.
						bwdFragment.initScorll();
					}
					tv_pro_manage.setTextColor(resources.getColor(R.color.red));
					break;
				case 1:
					// 流程办理
					if (currIndex == 0) {
						// Starts at x = 0 and ends at position_one, for example 0 to 540 on a 1080
						// px screen.
						animation = new TranslateAnimation(0, position_one, 0, 0);
						tv_pro_manage.setTextColor(resources.getColor(R.color.blue));
					}
					tv_info.setTextColor(resources.getColor(R.color.red));

					break;
			}
			// Set after the switch, because both cases test the page being left.
			currIndex = index;
			// The line's layout position remains x = 0, so the next animation starts where this
			// one visually stopped.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}
}
