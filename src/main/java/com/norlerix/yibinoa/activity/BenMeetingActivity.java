/*
 * Shows two fragment pages in a swipeable pager, headed by two tab labels and a sliding underline
 * image that marks the selected page. onCreate sizes the underline first, then finds the views and
 * builds the pager. The tabs and the pager both lead into onPageSelected: clicking a tab only
 * moves the pager, and the page listener then recolours the labels and animates the underline. The
 * listener depends on currIndex, which holds the last selected page, and on position_one, which is
 * the distance between the two underline positions.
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

import java.util.ArrayList;
import java.util.List;

public class BenMeetingActivity extends BaseFragmentActivity {


    /**
     * Holds the pages in pager order. Index 0 is the unsigned page and index 1 is the signed page,
     * which matches the indexes given to the tab click listeners.
     */
    public List<Fragment> list = new ArrayList<>();
    private ViewPager viewPager;
    private PagerTabStrip pagertab;
    private BenmeetingFragment benmeetingFragment;
    private BenReceivedFragment benReceivedFragment;
    private Resources resources;
    private TextView benReceived;
    private TextView benmeeting;
    private int currIndex = 0;//当前页卡编号
    private int position_one;//页卡1 -> 页卡2 偏移量
    private ImageView ivBottomLine;
    private TextView title;
    /**
     * Set in initWidth to the margin that would centre an image of the original width in half the
     * screen. For example, a 1080 px screen and a 100 px line give (540 - 100) / 2 = 220.
     */
    private int offset = 0;
    private int bottomLineWidth;//动画图片宽度





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benmeeting);
        resources = getResources();
        // initWidth must run before initViewpager. The page listener reads position_one, and
        // the line's width is reset here before any page is selected.
        initWidth();
        initView();
        initViewpager();

    }

    private void initView(){
        title = (TextView) findViewById(R.id.top_text);
        title.setText("会议签收");
        benmeeting = (TextView) findViewById(R.id.tv_top_benmeeting_unsign);
        benReceived = (TextView) findViewById(R.id.tv_top_benmeeting_signed);
        viewPager = (ViewPager) findViewById(R.id.viewpager_benmeetting_transaction);
        pagertab = (PagerTabStrip) findViewById(R.id.pagertab_benmeetting_transaction);
        benmeeting.setOnClickListener(new MyOnClickListener(0));
        benReceived.setOnClickListener(new MyOnClickListener(1));
    }


    /**
     * Reads the underline's layout width before overwriting it, so offset is based on the original
     * width. It then stretches the line to half the screen. On a 1080 px screen the line becomes
     * 540 px wide and position_one becomes 540, so the line slides exactly one tab over.
     */
    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_mymeetting_bottom_line);
        bottomLineWidth = ivBottomLine.getLayoutParams().width;


        ViewGroup.LayoutParams linearParams = ivBottomLine.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2);// 计算偏移量
        linearParams.width = screenW / 2;
        ivBottomLine.setLayoutParams(linearParams);
        position_one = (int) (screenW / 2.0);// 页卡1 -> 页卡2 偏移量
    }

    public void initViewpager() {
        ArrayList<String> titles =new ArrayList<>();
        pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
        pagertab.setBackgroundColor(getResources().getColor(R.color.bule));
        titles.add("未签收");
        titles.add("已签收");

        benmeetingFragment = new BenmeetingFragment();
        benReceivedFragment = new BenReceivedFragment();
        list.add(benmeetingFragment);
        list.add(benReceivedFragment);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list, titles));
        // A limit of 2 covers both pages, so neither fragment is destroyed when the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // The listener is registered after setCurrentItem(0), so that initial selection does not
        // run the animation code.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Slides the underline between x = 0 and x = position_one and colours the newly selected
         * label red. The label of the page being left is coloured blue only when the page actually
         * changes. For example, going from currIndex 0 to page 1 translates the line from 0 to 540
         * on a 1080 px screen. currIndex is updated before the animation starts, so the next
         * selection reads the new page.
         */
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        benReceived.setTextColor(resources.getColor(R.color.blue));
                    }
                    benmeeting.setTextColor(resources.getColor(R.color.red));

                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                        benmeeting.setTextColor(resources.getColor(R.color.blue));
                    }
                    benReceived.setTextColor(resources.getColor(R.color.red));

                    break;

            }
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            // The slide runs for 300 ms.
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }
    }
   /**
    * Each instance stores one page index. onClick only changes the pager's page, and the
    * recolouring and animation happen in onPageSelected.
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
    };


}
