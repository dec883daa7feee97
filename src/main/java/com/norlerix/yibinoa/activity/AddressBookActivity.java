/*
 * Shows the address book as a three-page ViewPager of contact fragments, switched by swiping or by
 * tapping one of three text labels. A bottom line image, one third of the screen wide, slides
 * under the chosen label, and the labels change colour as pages change. onCreate runs initWidth,
 * then initView, then initViewpager, and the page listener reads the pixel positions from
 * initWidth and the views from initView. currIndex records the last selected page, so each move
 * animates from the old slot to the new one.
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
import com.norlerix.yibinoa.fragment.AddressCollectFragment;
import com.norlerix.yibinoa.fragment.AddressDepartFragment;
import com.norlerix.yibinoa.fragment.ContactAllFragment;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends BaseFragmentActivity {

    private ImageView ivBottomLine;
    private int bottomLineWidth;
    private TextView waimeeting, benmeeting, waiReceived, benReceived, title;
    private ViewPager viewPager;
    public List<Fragment> list = new ArrayList<Fragment>();
    /**
     * Read by onPageSelected as the start of each slide and updated at its end; it begins at 0 to
     * match the first page.
     */
    private int currIndex = 0;//当前页卡编号
    private int offset = 0;//偏移量
    private int position_one, position_two, position_three;
    private Resources resources;
    private ContactAllFragment fragment1;
    private AddressCollectFragment fragment2;
    private AddressDepartFragment fragment3;
    private PagerTabStrip pagertab;

    /**
     * setContentView must come before the init methods, because each one looks up views by id; the
     * resources are kept for the colour changes in the page listener.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressbook);
        resources = this.getResources();
        initWidth();
        initView();
        initViewpager();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.top_text);
        title.setText("通讯录");
        viewPager = (ViewPager) findViewById(R.id.viewpager_mymeetting_transaction);
        pagertab = (PagerTabStrip) findViewById(R.id.pagertab_mymeetting_transaction);
        waimeeting = (TextView) findViewById(R.id.tv_mymeetting_wai);
        benmeeting = (TextView) findViewById(R.id.tv_mymeetting_ben);
        waiReceived = (TextView) findViewById(R.id.tv_waimeetting_received);
        // The label indices 0, 1 and 2 are the page indices, so a tap goes to the matching
        // fragment.
        waimeeting.setOnClickListener(new MyOnClickListener(0));
        benmeeting.setOnClickListener(new MyOnClickListener(1));
        waiReceived.setOnClickListener(new MyOnClickListener(2));
    }

    /**
     * 初始化viewPager
     */
    public void initViewpager() {
        // Titles and fragments are added in the same order, so the adapter can pair title i with
        // fragment i.
        ArrayList<String> titleList = new ArrayList<String>();
        pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
        pagertab.setBackgroundColor(getResources().getColor(R.color.bule));
        titleList.add("所有通讯录");
        titleList.add("我的收藏");
        titleList.add("本部门通讯录");
        fragment1 = ContactAllFragment.getInstance();
        fragment2 = new AddressCollectFragment();
        fragment3 = new AddressDepartFragment();
        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);
        MyFragmentAdapter myFrAdapter = new MyFragmentAdapter(getSupportFragmentManager(), list, titleList);
        viewPager.setAdapter(myFrAdapter);
        // With three pages, a limit of 2 keeps every fragment alive whichever page is shown.
        viewPager.setOffscreenPageLimit(2);// 当前页面前后两个页面都缓存
        // The initial page is chosen before the listener is set, so no slide runs at start and
        // currIndex's 0 holds.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 设置动画条长度
     */
    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_mymeetting_bottom_line);
        // This is the width declared in the layout, read before it is replaced with one third of
        // the screen.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        ViewGroup.LayoutParams layoutParams = ivBottomLine.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 得到典型设备分辨率
        int screenW = dm.widthPixels;
        // Half the gap between a third of the screen and the declared line width; for a 1080-pixel
        // screen and a 120-pixel line this gives (360 - 120) / 2 = 120.
        offset = (int) ((screenW / 3.0 - bottomLineWidth) / 2);
        layoutParams.width = screenW / 3;
        ivBottomLine.setLayoutParams(layoutParams);
        // Each slot's left edge in pixels; for a 1080-pixel screen these are 360, 720 and 1080,
        // and for 1081 the first one truncates from 360.33 to 360.
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;
        position_three = position_one * 3;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Picks a slide from the old page's slot to the new one and recolours the labels: the
         * label left behind turns blue and the label of the new page turns red. For example, going
         * from page 0 to page 2 on a 1080-pixel screen slides the line from 0 to 720.
         */
        public void onPageSelected(int currentPageIndex) {
            //1,平移动画类 2，透明动画集 3，缩放动画集 4，帧动画集 5，旋转动画集
            Animation animation = null;
            switch (currentPageIndex) {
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
                        // Moves that start from page 0 begin at 0, where the resized line sits.
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                        waimeeting.setTextColor(resources.getColor(R.color.blue));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        waiReceived.setTextColor(resources.getColor(R.color.blue));
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(position_three, position_one, 0, 0);
                        benReceived.setTextColor(resources.getColor(R.color.blue));
                    }
                    benmeeting.setTextColor(resources.getColor(R.color.red));
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_two, 0, 0);
                        waimeeting.setTextColor(resources.getColor(R.color.blue));
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        benmeeting.setTextColor(resources.getColor(R.color.blue));
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(position_three, position_two, 0, 0);
                        benReceived.setTextColor(resources.getColor(R.color.blue));
                    }
                    waiReceived.setTextColor(resources.getColor(R.color.red));
                    break;
                case 3:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_three, 0, 0);
                        waimeeting.setTextColor(resources.getColor(R.color.blue));
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_three, 0, 0);
                        benmeeting.setTextColor(resources.getColor(R.color.blue));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_three, 0, 0);
                        waiReceived.setTextColor(resources.getColor(R.color.blue));
                    }
                    benReceived.setTextColor(resources.getColor(R.color.red));
                    break;
            }
            currIndex = currentPageIndex;
            // A TranslateAnimation does not change the view's layout position, so the line must
            // stay drawn at its end point; this is why every slide names its start slot explicitly
            // instead of moving from wherever the line looks to be.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }

        /**
         * Only the final page selection moves the line; it does not follow a finger during a drag.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Clicks only change the current item, so a tap reaches onPageSelected and gets the same slide
     * and colours as a swipe.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }

    }
}
