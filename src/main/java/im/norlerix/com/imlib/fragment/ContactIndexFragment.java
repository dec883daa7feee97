/*
 * Hosts the contacts screen as four ViewPager pages tied to a TabLayout: my department, address
 * book, groups and frequent contacts. The address-book page is a ContactTreeFragment2 when isTree
 * is set, or a ContactFragment otherwise. The optional title argument shows an app bar with that
 * text. onCreateView finds the views, registers a broadcast receiver for contact updates and
 * builds the pages, and onDestroyView unregisters the receiver. Skin changes re-style the tab
 * layout.
 */
package im.norlerix.com.imlib.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.SearchContactAct;
import im.norlerix.com.imlib.adapter.MyFragmentAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.eventbus.SkinChangeEvent;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */

public class ContactIndexFragment extends IMBaseFragment {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    TextView mBtnSearch;
    RelativeLayout mRelAppbar;
    TextView mTitle;

    private View mBaseView;
    private Context mContext;
    private UserInfoDao mUserInfoDao;
    private DepartFragment mDepartFragment;
    private ContactTreeFragment2 mTreeFragment;
    private ContactFragment mContactFragment;
    private ChatGroupFragment mTeamFragment;
    private CommonContactFragment mCommonContactFragment;
    private UpdateReciver mUpdateReciver;
    private List<Fragment> fgList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Stays true only when no arguments were set; both factory methods store an explicit value.
     */
    private boolean isTree = true;
    private String title;

    /**
     * Creates the screen without a title, so the app bar keeps its layout visibility.
     */
    public static ContactIndexFragment getInstance(boolean isTree) {
        ContactIndexFragment mContactIndexFragment = new ContactIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTree", isTree);
        mContactIndexFragment.setArguments(bundle);
        return mContactIndexFragment;
    }

    /**
     * A non-empty title shows the app bar with that text.
     */
    public static ContactIndexFragment getInstance(boolean isTree, String title) {
        ContactIndexFragment mContactIndexFragment = new ContactIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTree", isTree);
        bundle.putString("title", title);
        mContactIndexFragment.setArguments(bundle);
        return mContactIndexFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isTree = getArguments().getBoolean("isTree");
            title = getArguments().getString("title");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_contact_index, null);
        findView();
        initReciver();
        initFragmentManager();
        return mBaseView;
    }

    private void initReciver() {
        mUpdateReciver = new UpdateReciver();
        // Listens for the "com.android.update.contact" broadcast action.
        IntentFilter filter = new IntentFilter("com.android.update.contact");
        IMTools.registerAppReceiver(mContext, mUpdateReciver, filter);
    }

    private void initFragmentManager() {
        mDepartFragment = new DepartFragment();
        mTeamFragment = new ChatGroupFragment();
        mCommonContactFragment = new CommonContactFragment();
        // Both lists are cleared before filling, so rebuilding after the view is recreated does
        // not duplicate pages. Titles match pages by position and must stay in the same order as
        // fgList.
        fgList.clear();
        titles.clear();
        fgList.add(mDepartFragment);
        if (isTree) {
            mTreeFragment = ContactTreeFragment2.getInstance(0, 0, null,
                    null);
            fgList.add(mTreeFragment);
        } else {
            // choseFlag 0 makes ContactFragment hide its search bar, and a null choosedList leaves
            // its selection unset.
            mContactFragment = ContactFragment.getInstance(0, 0, null);
            fgList.add(mContactFragment);
        }
        fgList.add(mTeamFragment);
        fgList.add(mCommonContactFragment);

        titles.add("我的部门");
        titles.add("通讯录");
        titles.add("群组");
        titles.add("常联系人");

        MyFragmentAdapter mFGApadter = new MyFragmentAdapter(getChildFragmentManager(), fgList, titles);
        mViewPager.setAdapter(mFGApadter);
        // With four pages, a limit of 3 keeps every other page alive from any position. For
        // example, from page 0 pages 1 to 3 all lie within 3, so no page is torn down when
        // switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setCurrentItem(0);
        // Skin styling of the tab indicator is applied only when skins are supported, and any
        // error is printed without stopping setup.
        try {
            if (IMTools.isSupportSkin())
                dynamicAddView(mTabLayout, "tabLayoutIndicator", R.color.colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void lazyLoad() {

    }

    private void findView() {
        mTabLayout = (TabLayout) $(mBaseView, R.id.tabLayout);
        mViewPager = (ViewPager) $(mBaseView, R.id.viewPager);
        mBtnSearch = (TextView) $(mBaseView, R.id.btn_search);
        mRelAppbar = (RelativeLayout) $(mBaseView, R.id.rel_appbar);
        mTitle = (TextView) $(mBaseView, R.id.title);
        setTableLayout(mTabLayout);
        // An empty or null title leaves the app bar at its layout visibility.
        if (!StringUtils.isEmpty(title)) {
            mRelAppbar.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchContactAct.startActivity(mContext);
            }
        });
        // The DAO is created here because findView runs first in onCreateView.
        mUserInfoDao = new UserInfoDao(mContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in initReciver during onCreateView.
        mContext.unregisterReceiver(mUpdateReciver);
    }

    class UpdateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    public void onSkinChange(SkinChangeEvent e) {
        setTableLayout(mTabLayout);
    }

}
