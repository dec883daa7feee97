/*
 * Shows three lists of exchanged files, one per page of a ViewPager, with three TextViews acting
 * as the tab bar and an underline image below them. Clicking a label moves the pager to that page.
 * Each page change then recolours the labels and slides the underline from the old tab's slot to
 * the new one. The slot positions come from the screen width in initWidth, and currIndex remembers
 * the previous page so the slide knows where to start.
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
import com.norlerix.yibinoa.fragment.ReceivedDataFragment;
import com.norlerix.yibinoa.fragment.SendedDataFragment;
import com.norlerix.yibinoa.fragment.UnReceiveDataFragment;

import java.util.ArrayList;
import java.util.List;

public class DataChangeActivity extends BaseFragmentActivity {

    private TextView title;

    private PagerTabStrip pagertab;

    private ImageView ivBottomLine;

    /**
     * Holds the pages in display order. Index 0, 1 and 2 must match both the title list built in
     * initViewpager and the indices given to the label click listeners.
     */
    public List<Fragment> list=new ArrayList<Fragment>();

    private ViewPager viewPager;

    private UnReceiveDataFragment unReceiveDataFragment;

    private ReceivedDataFragment receivedDataFragment;

    private SendedDataFragment sendedDataFragment;

    private TextView tv_unReceive,tv_received,tv_send;

    private Resources resources;

    /** 底部滑动条的宽度 */

    private int bottomLineWidth;

    /**
     * Page selected before the current change. onPageSelected reads it to pick the animation's
     * start point, and only then overwrites it.
     */
    private int currIndex = 0;

    /** 动画图片偏移量 */

    private int offset = 0;

    /** 位移标记*/

    private int position_one, position_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWidth, because initWidth looks up the underline view
        // in it.
        setContentView(R.layout.activity_data_change);
        resources = getResources();
        // initViewpager uses viewPager and pagertab, which initView finds, so this order is
        // required.
        initWidth();
        initView();
        initViewpager();
    }

    private void initViewpager() {
        title = (TextView) findViewById(R.id.top_text);
        title.setText("资料交换");
        // The built-in tab strip is hidden and the three TextViews act as tabs instead. The titles
        // below are still handed to the adapter.
        pagertab.setVisibility(View.GONE);
        ArrayList<String> arrayList = new ArrayList<>();

        pagertab.setTabIndicatorColor(getResources().getColor(R.color.bule));
        pagertab.setBackgroundColor(getResources().getColor(R.color.bule));
        arrayList.add("未接收");
        arrayList.add("已接收");
        arrayList.add("已发送");

        unReceiveDataFragment=new UnReceiveDataFragment();
        receivedDataFragment=new ReceivedDataFragment();
        sendedDataFragment=new SendedDataFragment();
        list.add(unReceiveDataFragment);
        list.add(receivedDataFragment);
        list.add(sendedDataFragment);
        // The adapter receives fragments and titles as two lists that are paired by index.
        MyFragmentAdapter myFragmentAdapter=new MyFragmentAdapter(getSupportFragmentManager(),list,arrayList);
        viewPager.setAdapter(myFragmentAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps both neighbours of any page alive, so no page is
        // torn down while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

    }

    private void initView() {
        title = (TextView) findViewById(R.id.top_text);
        title.setText("公文管理");
        viewPager= (ViewPager) findViewById(R.id.viewpager_signdoc_transaction);
        pagertab= (PagerTabStrip) findViewById(R.id.pagertab_signdoc_transaction);

        tv_unReceive= (TextView) findViewById(R.id.tv_unReceive);
        tv_received= (TextView) findViewById(R.id.tv_received);
        tv_send= (TextView) findViewById(R.id.tv_send);

        tv_unReceive.setOnClickListener(new MyOnClickListener(0));
        tv_received.setOnClickListener(new MyOnClickListener(1));
        tv_send.setOnClickListener(new MyOnClickListener(2));
    }

    private void initWidth(){
        ivBottomLine = (ImageView) findViewById(R.id.iv_signdoc_bottom_line);
        // Reads the underline's width as declared in the layout before it is overwritten below.
        // Only the offset calculation uses it.
        bottomLineWidth =  ivBottomLine.getLayoutParams().width;
        ViewGroup.LayoutParams params= ivBottomLine.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        double tab_lenght=(double)screenW/3;
        // Worked example: screenW 1080 gives tab_lenght 360.0; with a declared width of 120,
        // offset = (360 - 120) / 2 = 120, which is only logged.
        offset = (int) ((tab_lenght - bottomLineWidth)/2);
        Log.i("SigndocActivity", "offset=" + offset);
        // The underline is widened to exactly one tab slot, 1080 / 3 = 360 in the example above.
        params.width=screenW/3;
        ivBottomLine.setLayoutParams(params);
        // Left edges of tabs 1 and 2 relative to the underline's layout position. In the example
        // these are 360 and 720.
        position_one = (int) (tab_lenght);
        position_two = position_one * 2;
    }



    /**
     * Binds one label to one page index. The page change listener does the recolouring and the
     * animation.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {

            // Only moves the pager. If the page actually changes, onPageSelected runs and updates
            // colours and the underline.
            viewPager.setCurrentItem(index);

        }

    }



    /**

     * 页卡切换监听

     *

     */

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {



        @Override
        public void onPageScrollStateChanged(int arg0) {
        }



        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }



        /**
         * Chooses the slide from the (previous, new) pair of pages. For example, going from page 1
         * to page 0 animates x from 360 to 0. The old tab's label turns blue and the new one turns
         * red.
         */
        @Override
        public void onPageSelected(final int arg0) {

            Animation animation = null;

            switch (arg0) {

                case 0:
                    if (currIndex == 1)
                    {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        tv_received.setTextColor(resources.getColor(R.color.blue));
                    }
                    else if (currIndex == 2)
                    {
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                        tv_send.setTextColor(resources.getColor(R.color.blue));
                    }
                    tv_unReceive.setTextColor(resources.getColor(R.color.red));

                    break;

                case 1:
                    if (currIndex == 0)
                    {
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                        tv_unReceive.setTextColor(resources.getColor(R.color.blue));
                    }
                    else if (currIndex == 2)
                    {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        tv_send.setTextColor(resources.getColor(R.color.blue));
                    }
                    tv_received.setTextColor(resources.getColor(R.color.red));
                    break;

                case 2:
                    if (currIndex == 0)
                    {
                        animation = new TranslateAnimation(0, position_two, 0, 0);
                        tv_unReceive.setTextColor(resources.getColor(R.color.blue));
                    }
                    else if (currIndex == 1)
                    {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        tv_received.setTextColor(resources.getColor(R.color.blue));

                    }
                    tv_send.setTextColor(resources.getColor(R.color.red));
                    break;

            }

            // Updated only after the switch, because every case above compares against the
            // previous page.
            currIndex = arg0;
            // A TranslateAnimation moves only the drawing, not the view. fillAfter keeps the
            // underline shown at its end point, and each "from" value is given relative to the
            // layout position, not to where the line was last drawn.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);

        }



    }
}
