/*
 * Shows two document lists, incoming first and dispatched second, in a swipeable pager. The
 * pager's built-in tab strip is hidden, and two text tabs with a sliding underline image are used
 * instead. onCreate sizes the underline from the screen width before the views and pager are set
 * up. Tab clicks move the pager, and the page-change listener recolours the tabs and slides the
 * underline, with currIndex tracking the page that is shown.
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

import com.norlerix.yibinoa.adapter.MyFragmentAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.fragment.DispatchDocuFragment;
import com.norlerix.yibinoa.fragment.IncomingDocuFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文管理
 */
public class DocuManagementActivity extends BaseFragmentActivity {

    private TextView title;//头部布局标题栏文字
    private TextView nosign, yessign;
    private ViewPager viewPager;
    private PagerTabStrip pagertab;
    private DispatchDocuFragment dispatchDocuFragment;
    private IncomingDocuFragment incomingDocuFragment;
    /**
     * Pager pages in display order; a page's position here is the tab index used by the click and
     * page listeners.
     */
    public List<Fragment> list = new ArrayList<Fragment>();
    private ImageView ivBottomLine;
    /**
     * Page the underline currently sits under; onPageSelected compares it with the new page to
     * choose the slide direction.
     */
    private int currIndex = 0; // 当前页卡编号
    private int bottomLineWidth; // 底部横线图片宽度
    /**
     * Horizontal distance in pixels between the underline's place under page 0 and under page 1,
     * set to half the screen width.
     */
    private int position_one;  // 页卡1 -> 页卡2 偏移量
    private int offset = 0; // 页卡滑动起始位置的偏移量
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docu_management);
        resources = this.getResources();
        initWidth();
        initView();
        initViewpager();
    }

    private void initViewpager() {
        // The strip is hidden, so the nosign and yessign text views act as the visible tabs.
        pagertab.setVisibility(View.GONE);
        ArrayList<String> mList = new ArrayList<String>();
        pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
        pagertab.setBackgroundColor(getResources().getColor(R.color.bule));
        mList.add("收文管理");
        mList.add("发文管理");
        dispatchDocuFragment = new DispatchDocuFragment();
        incomingDocuFragment = new IncomingDocuFragment();
        // Incoming is added first, so it is page 0 under nosign and the first title; dispatch is
        // page 1 under yessign.
        list.add(incomingDocuFragment);
        list.add(dispatchDocuFragment);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list, mList));
        // Starting on page 0 keeps the initial currIndex of 0 in step with the page shown.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initView() {
        title = (TextView) findViewById(R.id.top_text);
        title.setText("公文管理");
        viewPager = (ViewPager) findViewById(R.id.viewpager_signdoc_transaction);
        pagertab = (PagerTabStrip) findViewById(R.id.pagertab_signdoc_transaction);
        nosign = (TextView) findViewById(R.id.tv_signdoc_no);
        yessign = (TextView) findViewById(R.id.tv_signdoc_yes);
        // Each text tab carries the page index it selects: nosign jumps to page 0 and yessign to
        // page 1.
        nosign.setOnClickListener(new MyOnClickListener(0));
        yessign.setOnClickListener(new MyOnClickListener(1));
    }

    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_signdoc_bottom_line);
        // 得到底部横线图片的宽度
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        // The same LayoutParams object is edited below and applied again so that the new width
        // takes effect.
        ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // offset centres a line of the original width within one third of the screen; for example,
        // a 1080 px screen and a 100 px line give (360 - 100) / 2 = 130.
        offset = (int) ((screenW / 3.0 - bottomLineWidth) / 2);
        Log.i("SigndocActivity", "offset=" + offset);
        // The underline is widened to half the screen so that it spans one tab; on a 1080 px
        // screen it becomes 540 px and position_one is also 540, so one slide moves it exactly one
        // tab width.
        lp.width = screenW / 2;
        ivBottomLine.setLayoutParams(lp);
        position_one = (int) (screenW / 2.0);
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page this way also fires onPageSelected, which updates the colours and
            // the underline.
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // TranslateAnimation deltas are pixels relative to the line's laid-out position, so
            // position_one to 0 brings it back under tab 0 and 0 to position_one moves it under
            // tab 1.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        // The tab being left turns blue and the selected tab turns red.
                        yessign.setTextColor(resources.getColor(R.color.blue));
                    }
                    nosign.setTextColor(resources.getColor(R.color.red));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                        nosign.setTextColor(resources.getColor(R.color.blue));
                    }
                    yessign.setTextColor(resources.getColor(R.color.red));
                    break;
            }
            // currIndex is updated before animating so that the next selection is compared against
            // this page.
            currIndex = arg0;
            // Fill-after holds the line at the animation's end point, because a view animation
            // otherwise snaps back to its layout position; the slide takes 300 ms.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }

    }
}
