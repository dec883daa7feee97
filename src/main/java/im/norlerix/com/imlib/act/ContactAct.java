/*
 * Shows three tabbed lists (contacts, chat groups and the address-book tree) in a ViewPager bound
 * to a TabLayout, and opens on the tab picked by the caller through the "tag" extra. The launcher
 * stores the tab index in the intent, and initFragmentManager reads it back once the pager is
 * built. The view lookups in findView must run before initFragmentManager, which uses both
 * widgets. GroupIQ events that reach the subscriber are only logged.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.MyFragmentAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.fragment.ChatGroupFragment;
import im.norlerix.com.imlib.fragment.ContactFragment;
import im.norlerix.com.imlib.fragment.ContactTreeFragment;
import im.norlerix.com.imlib.iq.GroupIQ;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

public class ContactAct extends IMBaseActivity {


    private ContactFragment mContactFragment; //联系人
    private ContactTreeFragment mContactTreeFragment;//通讯录
    private ChatGroupFragment mTeamFragment;//群组

    private Context mContext;
    /**
     * Index into fgList: 0 is contacts, 1 is groups, 2 is the tree, in the order the fragments are
     * added below.
     */
    private int currentItem = 0;

    ViewPager mViewPager;
    TabLayout mTabLayout;


    /**
     * fgList and titles are parallel lists, so titles.get(i) labels the page fgList.get(i); adding
     * a tab means adding to both at the same position.
     */
    private List<Fragment> fgList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * @param context
     * @param tag     0 jump to contact fragment ; 1 jump to team fragment;2 jump to contact tree fragment
     */
    public static void startActivity(Context context, int tag) {
        Intent intent = new Intent(context, ContactAct.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }


    private void initFragmentManager() {
        // A missing extra defaults to 0, which opens the contacts tab; ViewPager clamps an
        // out-of-range index to the first or last page.
        currentItem = getIntent().getIntExtra("tag", 0);

        mContactFragment = ContactFragment.getInstance(0, 0, null);
        mTeamFragment = new ChatGroupFragment();
        mContactTreeFragment = ContactTreeFragment.getInstance(1, 0, null, null);

        fgList.add(mContactFragment);
        fgList.add(mTeamFragment);
        fgList.add(mContactTreeFragment);
        titles.add("联系人");
        titles.add("群组");
        titles.add("通讯录");


        //通过getSupportFragmentManager 得到的是SupportFragmentManager，这个必须继承android.support.v4.app.Fragment
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fgList, titles);
        mViewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every fragment alive from any position, so
        // switching tabs never rebuilds a list.
        mViewPager.setOffscreenPageLimit(2);
        // Tabs are built from the adapter's pages, so this must come after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);


        mTabLayout.setTabMode(TabLayout.MODE_FIXED); //这是tablayout左右滑动的开关，MODE_FIXED不容许滑动，用于tab数量不超过3个，MODE_SCROLLABLE 可以滑动，用于tab数量超过3个的
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Done last, once the adapter holds all three pages, so the index points at an existing
        // page.
        mViewPager.setCurrentItem(currentItem);
    }


    Toolbar mToolbar;
    AppBarLayout mTopbar;
    TextView mBtnSearch;

    private void initViews() {
        initToolbar("联系人");

    }

    private void findView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_contact);
        mContext = this;
        // Must come before initFragmentManager, which dereferences mViewPager and mTabLayout.
        findView();
        initViews();
        initFragmentManager();

    }


    @Subscribe
    public void onEventMainThread(GroupIQ iq) {
        LogUtil.d("onEventMainThread收到了消息：" + iq.getResult());
    }
}
