/*
 * Serves a fixed list of fragments and titles to a ViewPager and can dress the linked TabLayout
 * with custom tabs carrying a badge count and an optional icon. setUpTabBadge rebuilds every tab's
 * custom view through getTabItemView, taking text from titleList, count from mBadgeCountList and
 * icon from imgList at the same index. It then marks the currently selected tab's view as
 * selected. The lists are expected to line up index by index with the fragment list.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.widget.BadgeView;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {


    private Context mContext;
    private TabLayout mTabLayout;
    /**
     * Read by position; a missing list or index is caught per tab and leaves that badge without
     * text.
     */
    private List<Integer> mBadgeCountList;// 未读数
    List<Fragment> list;
    List<String> titleList;
    List<Integer> imgList;
    Fragment fragment;

    /**
     * Without a context or TabLayout, setUpTabBadge returns at once, so only paging and titles
     * work.
     */
    public MyFragmentAdapter(FragmentManager fm, List<Fragment>
            list, List<String> titleList) {
        super(fm);
        this.list = list;
        this.titleList = titleList;
    }

    public MyFragmentAdapter(Context context, FragmentManager fm, TabLayout tabLayout, List<Fragment>
            list, List<String> titleList, List<Integer> badgeCountList) {
        super(fm);
        mContext = context;
        this.list = list;
        this.mTabLayout = tabLayout;
        this.mBadgeCountList = badgeCountList;
        this.titleList = titleList;
    }


    public MyFragmentAdapter(Context context, FragmentManager fm, TabLayout tabLayout, List<Fragment>
            list, List<String> titleList, List<Integer> badgeCountList, List<Integer> imgList) {
        super(fm);
        mContext = context;
        this.list = list;
        this.mTabLayout = tabLayout;
        this.mBadgeCountList = badgeCountList;
        this.titleList = titleList;
        this.imgList = imgList;
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    /**
     * Builds a fresh tab view each time it is called, so the caller owns it and must attach it.
     */
    public View getTabItemView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tablayout_item, null);
        TextView tabTitle = (TextView) view.findViewById(R.id.textview);
        ImageView iv_icon = view.findViewById(R.id.img_icon);

        //文字
        tabTitle.setText(titleList.get(position));

        //角标
        View target = view.findViewById(R.id.badgeview_target);



        BadgeView badgeView = new BadgeView(mContext);

        badgeView.setTargetView(target);
        // 设置往右移动
        badgeView.setBadgeMargin(0, 6, 10, 0);

        badgeView.setTextSize(10);
        // A null list or out-of-range position is caught and logged, and the tab is still
        // returned.
        try {
            // 根据状态给个业务参数值
            int num = mBadgeCountList.get(position);
            badgeView.setText(formatBadgeNumber(num));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //图标
        try {

            // The icon is hidden when no image list was given; any failed lookup lands in the
            // catch below.
            iv_icon.setVisibility(imgList == null ? View.GONE:View.VISIBLE);
            iv_icon.setImageResource(imgList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * 小于等于0，隐藏
     * 小于10，显示个位
     * 小于100，显示十位
     * 大于等于100，显示99+
     *
     * @param num
     * @return
     */
    public static String formatBadgeNumber(int num) {
        if (num <= 0)
            return null;
        else if (num < 100)
            return Integer.toString(num);
        else
            return "99+";
    }


    public void setUpTabBadge() {
        if (mTabLayout == null) {
            return;
        }
        // Iterates by fragment count, so the TabLayout must already hold at least that many tabs,
        // or getTabAt returns null.
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            View customView = tabAt.getCustomView();
            if (customView != null) {
                ViewParent parent = customView.getParent();
                // Detaches the previous custom view from its parent before the replacement is set.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            tabAt.setCustomView(getTabItemView(i));
        }
        //设置当前选中的Tab为选中状态
        TabLayout.Tab tabAt = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        View customView = tabAt.getCustomView();
        customView.setSelected(true);

    }

}
