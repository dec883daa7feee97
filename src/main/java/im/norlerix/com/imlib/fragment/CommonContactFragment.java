/*
 * Shows the current user's common contacts in a pull-to-refresh list with load-more turned off.
 * Contacts are read from UserInfoDao first. If none are stored, or on a refresh or an
 * UpdateDataEvent with code 101, the server's list of contact ids is fetched and written to the
 * database. The list is then read back from there, so the screen always shows database rows rather
 * than the raw reply. setData replaces the adapter's list in place and stops the refresh
 * animation.
 */
package im.norlerix.com.imlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.BaseContactAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.Resp.RespComContact;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     @desc   : 常用联系人
 * </pre>
 */

public class CommonContactFragment extends IMBaseFragment implements OnRefreshListener {

    private String                 userId;
    private View                   mBaseView;
    private Context                mContext;
    private List<User>             lists       = new ArrayList<>();
    SmartRefreshLayout mRefreshLayout;
    RecyclerView       mXRecyclerView;

    /**
     * setLoadComplete stops the animation only while isRefresh is true; it starts true and
     * onRefresh sets it true again.
     */
    private boolean isRefresh = true;
    private int     pageIndex = 1;
    private int     pageSize  = 10;

    UserInfoDao        mUserInfoDao;
    BaseContactAdapter mBaseContactAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_my_contacts, null);
        // Read once here; getData falls back to IMTools.getUserId() when it is null.
        userId = IMTools.getUserId();

        findView();
        initView();
        initAdapter();
        initData();
        return mBaseView;
    }

    private void findView() {
        mRefreshLayout = $(mBaseView, R.id.refreshLayout);
        mXRecyclerView = $(mBaseView, R.id.recyclerView);
    }

    private void initView() {
        mUserInfoDao = new UserInfoDao(mContext);
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is off, so pull-to-refresh is the only gesture that fetches.
        mRefreshLayout.setEnableLoadmore(false);
    }

    private void initAdapter() {
        mBaseContactAdapter = new BaseContactAdapter(mContext, lists);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mXRecyclerView.setFocusableInTouchMode(false);
        mXRecyclerView.setAdapter(mBaseContactAdapter);
    }

    /**
     * 从本地加数据
     */
    private void initData() {
        // An empty (or null) local list triggers a server fetch.
        List<User> userByUser = mUserInfoDao.getAllCommonByUser(userId);
        if (userByUser != null && !userByUser.isEmpty()) {
            setData(userByUser);
        } else {
            // First load from the server when nothing is stored, starting at page 1.
            getData(true, pageIndex);
        }
    }

    private void getData(final boolean isRefresh, final int page) {
        // The request carries only the user id.
        UserModel.getCommonContact(new ReqBaseUser(userId == null ? IMTools.getUserId() : userId), new ModelListener<RespComContact>() {
            @Override public void onSuccess(RespComContact respComContact) {
                // The animation stops before the reply is saved and shown.
                setLoadComplete();
                saveCommon2SqlLite(respComContact.getResults());
                // Read back from the database; if the reply had no ids, saving was skipped and the
                // previously stored contacts are shown again.
                List<User> allUserByUser = mUserInfoDao.getAllCommonByUser(userId);
                if (allUserByUser != null) {
                    setData(allUserByUser);
                }
            }

            @Override public void onFail(String msg) {
                setLoadComplete();
                // On failure, the list keeps its current contents and only a toast is shown.
                ToastUtils.showShort(msg);
            }

            @Override public void onBackLogin() {

            }

        });
    }

    private void setData(List<User> lists1) {
        lists.clear();
        lists.addAll(lists1);
        mBaseContactAdapter.notifyDataSetChanged();
        setLoadComplete();
    }

    private void saveCommon2SqlLite(List<String> userIds) {
        // A null or empty reply returns early and keeps the stored contacts instead of clearing
        // them.
        if (userIds == null || userIds.size() == 0) return;
        // Replaces rather than merges: stored ids [a, c] with reply [a, b] become [a, b].
        mUserInfoDao.delAllCommonByUser(userId);
        for (int i = 0; i < userIds.size(); i++) {
            String otheraccount = userIds.get(i);
            mUserInfoDao.addCommon(userId, otheraccount);
        }
    }

    /**
     * Uses EventBus's default posting thread; code 101 reloads from the server through onRefresh.
     */
    @Subscribe
    public void onEventMainThread(UpdateDataEvent updateDataEvent) {
        if (updateDataEvent.getUpdateData() == 101) {
            onRefresh(mRefreshLayout);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        isRefresh = true;
        // Always starts a fresh fetch of page 1.
        getData(isRefresh, pageIndex);
    }

    private void setLoadComplete() {
        if (mRefreshLayout != null && isRefresh) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void updateUIorData(UpdateDataEvent updateDataEvent) {
        try {
            // KEY_refresh_update_success rereads the database, while 101 asks the server; any
            // exception here is printed and swallowed.
            if (updateDataEvent.getUpdateData() == UpdateDataEvent.KEY_refresh_update_success) {
                initData();
            } else if (updateDataEvent.getUpdateData() == 101) {
                getData(true, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No deferred loading; all data is loaded in onCreateView.
     */
    @Override protected void lazyLoad() {
    }
}
