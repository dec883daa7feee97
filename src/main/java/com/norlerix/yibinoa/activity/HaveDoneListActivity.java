/*
 * Shows a completed item through two pages, HaveDone_DidFragment and HaveDone_RedFragment, in a
 * swipeable pager. The built-in tab strip is hidden, and two text tabs with a sliding underline
 * are used instead. The item arrives as a serialized Item extra and is handed to both fragments
 * under the YBOA key. onCreate injects the layout and views, wires the tabs, sizes the underline
 * from the screen width and then builds the pager. Tab clicks move the pager, and the page
 * listener recolours the tabs and slides the line, with currIndex tracking the page shown.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.yibinoa.adapter.MyFragmentAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.fragment.HaveDone_DidFragment;
import com.norlerix.yibinoa.fragment.HaveDone_RedFragment;
import com.norlerix.yibinoa.utils.CommonInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_have_done_list)
public class HaveDoneListActivity extends BaseFragmentActivity {
    Context context;
    @ViewInject(R.id.top_text)
    private TextView title_txt;
    @ViewInject(R.id.tv_basic_info)
    private TextView tv_info;
    @ViewInject(R.id.tv_process_manage)
    private TextView tv_pro_manage;
    @ViewInject(R.id.iv_bottom_line)
    private ImageView ivBottomLine;
    @ViewInject(R.id.viewpager_transaction)
    private ViewPager mPager;
    @ViewInject(R.id.pagertab_transaction)
    private PagerTabStrip pagertab;

    private HaveDone_RedFragment redFragment;
    private HaveDone_DidFragment didFragment;
    public List<Fragment> list = new ArrayList<>();
    private int currIndex = 0; // 当前页卡编号
    private int bottomLineWidth; // 底部横线图片宽度
    private int offset = 0; // 页卡滑动起始位置的偏移量
    private int position_one;  // 页卡1 -> 页卡2 偏移量
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the content view and fills the annotated fields, so it must come before
        // any use of them, such as title_txt on the next line.
        ViewUtils.inject(this);
        title_txt.setText("已办事项");
        resources = this.getResources();
        initTextView();
        initWidth();
        initViewpager();
    }

    private void initTextView() {
        // tv_pro_manage selects page 0 and tv_info selects page 1, matching the fragment order in
        // initViewpager.
        tv_pro_manage.setOnClickListener(new MyOnClickListener(0));
        tv_info.setOnClickListener(new MyOnClickListener(1));
    }

    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        // 得到底部横线图片的宽度
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // offset centres a line of the original width within half the screen; for example, a 1080
        // px screen and a 100 px line give (540 - 100) / 2 = 220.
        offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2);
        // Widened to half the screen so that the line spans one tab; position_one equals that
        // width, so one slide moves it exactly one tab.
        lp.width = screenW / 2;
        ivBottomLine.setLayoutParams(lp);
        position_one = (int) (screenW / 2.0);
    }


    public void initViewpager() {
        pagertab.setVisibility(View.GONE);
        ArrayList<String> mList = new ArrayList<String>();
        pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
        pagertab.setBackgroundColor(getResources().getColor(R.color.bule));
        mList.add("已办信息");
        mList.add("已阅信息");
        didFragment = new HaveDone_DidFragment();
        redFragment = new HaveDone_RedFragment();
        // The item the caller passed as the Item extra.
        CommonInfo item = (CommonInfo) getIntent().getSerializableExtra(
                "Item");
        // One Bundle instance becomes the arguments of both fragments, so both read the same item
        // under YBOA.
        Bundle bundle = new Bundle();
        bundle.putSerializable("YBOA", item);
        didFragment.setArguments(bundle);
        redFragment.setArguments(bundle);
        // HaveDone_DidFragment is added first, making it page 0 under tv_pro_manage;
        // HaveDone_RedFragment is page 1 under tv_info.
        list.add(didFragment);
        list.add(redFragment);
        mPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),
                list, mList));
        // Keeps up to two pages on each side of the current one, so with only two pages neither
        // fragment is torn down while swiping.
        mPager.setOffscreenPageLimit(2);
        mPager.setCurrentItem(0);
        // setOnPageChangeListener replaces any listener already set rather than adding another.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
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
            // The line moves by pixel deltas from its layout position: position_one to 0 brings it
            // back under tab 0, and 0 to position_one moves it under tab 1.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        // The tab being left turns blue and the newly selected tab turns red.
                        tv_info.setTextColor(resources.getColor(R.color.blue));
                    }
                    tv_pro_manage.setTextColor(resources.getColor(R.color.red));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                        tv_pro_manage.setTextColor(resources.getColor(R.color.blue));
                    }
                    tv_info.setTextColor(resources.getColor(R.color.red));
                    break;
            }
            // Updated before animating so that the next selection is compared with this page.
            currIndex = arg0;
            // Fill-after holds the line at its end point after the 300 ms slide; without it the
            // line would snap back to its layout position under tab 0.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }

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
            // Changing the page also fires onPageSelected, which updates the tab colours and the
            // line.
            mPager.setCurrentItem(index);
        }
    }
}
