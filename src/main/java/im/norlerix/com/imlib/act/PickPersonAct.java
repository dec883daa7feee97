/*
 * Lets the user pick people from either a grouped tree fragment or a flat contact fragment, shows
 * the picks in a horizontal strip, and hands them back to the caller. startActivityForResult packs
 * the mode and the tree flag, plus the org id and the already chosen users when they are given;
 * onCreate reads all of these in initTitleBar before it chooses and adds the fragment. pickLists
 * is handed to the fragment and to PickedPerAdapter, and updateUsers adds or removes users by
 * business id whenever a User event arrives. Tapping a picked user unchecks it, tells whichever
 * fragment exists and posts the user again, and commit returns the list in the result intent and
 * on EventBus.
 */
package im.norlerix.com.imlib.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.PickedPerAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.fragment.ContactFragment;
import im.norlerix.com.imlib.fragment.ContactTreeFragment2;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

/**
 * 选择人员
 *
 */
public class PickPersonAct extends IMBaseActivity implements OnRecyclerViewItemClickListener {

    private static final String KEY_MODE = "MODE";
    private static final String KEY_ORG = "org";
    private static final String KEY_CHOSED = "choosed";
    private static final String KEY_ISTREE = "isTree";
    RecyclerView mGridUers;
    Button mBtnSend;
    private LinearLayoutManager linearLayoutManager;
    private PickedPerAdapter mPickedPerAdapter;
    private ContactFragment mPersonFragment;
    private ContactTreeFragment2 mTreeFragment;
    private boolean isTree = true;
    private int mode = Constants.PICK_FOR_MORE;
    private String orgId = null;

    /**
     * Chosen users, one per business id as updateUsers keeps it. The same list object goes to the
     * fragment and to the adapter.
     */
    private List<User> pickLists = new ArrayList<>();

    /**
     * @param activity
     * @param orgId
     * @param mode
     * @param requestCode
     * @param isTree      是否分组显示
     */
    public static void startActivityForResult(Activity activity, String orgId, int mode, int requestCode, boolean isTree, List<User> choosedList) {
        Intent intent = new Intent(activity, PickPersonAct.class);
        intent.putExtra(KEY_MODE, mode);
        // Extras are added only when present, so in that case initTitleBar gets null for orgId and
        // for the chosen list.
        if (!StringUtils.isEmpty(orgId)) {
            intent.putExtra(KEY_ORG, orgId);
        }
        intent.putExtra(KEY_ISTREE, isTree);
        if (choosedList != null) {
            intent.putExtra(KEY_CHOSED, (Serializable) choosedList);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_person);
        findView();
        // initTitleBar needs mBtnSend from findView, and it must fill mode, isTree, orgId and
        // pickLists before initFragment builds the fragment from them.
        initTitleBar();
        initFragment();
        initPickedPerList();
    }

    private void findView() {
        mBtnSend = (Button) findViewById(R.id.btn_commit);
        mGridUers = (RecyclerView) findViewById(R.id.grid_uers);

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void initPickedPerList() {
        linearLayoutManager = new LinearLayoutManager(this);
        // Picked users line up in a single horizontal row rather than in a grid.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGridUers.setLayoutManager(linearLayoutManager);
        // The click listener is passed through the constructor, and its clicks arrive in
        // onItemClick.
        mPickedPerAdapter = new PickedPerAdapter(mContext, pickLists, this);
        mGridUers.setAdapter(mPickedPerAdapter);
    }

    private void initFragment() {

        // Exactly one of mTreeFragment and mPersonFragment is created; the other stays null, which
        // onItemClick checks.
        if (isTree) {
            mTreeFragment = ContactTreeFragment2.getInstance(mode, 1, orgId, pickLists);
            getSupportFragmentManager().beginTransaction().add(R.id.fm_person, mTreeFragment).commit();
        } else {
            mPersonFragment = ContactFragment.getInstance(mode, 1, pickLists);
            getSupportFragmentManager().beginTransaction().add(R.id.fm_person, mPersonFragment).commit();
        }
    }

    private void initTitleBar() {
        initToolbar("选择人员");
        mode = getIntent().getIntExtra(KEY_MODE, 0);
        isTree = getIntent().getBooleanExtra(KEY_ISTREE, true);
        orgId = getIntent().getStringExtra(KEY_ORG);
        List<User> users = (List<User>) getIntent().getSerializableExtra(KEY_CHOSED);
        if (users != null) {
            pickLists.addAll(users);
            mBtnSend.setText(pickLists.size() == 0 ? "确定" : ("确定" + "(" + pickLists.size() + ")"));
        }

    }

    private void refresh() {
        mBtnSend.setText(pickLists.size() == 0 ? "确定" : ("确定" + "(" + pickLists.size() + ")"));
        mPickedPerAdapter.notifyDataSetChanged();
        // Keeps the newest pick in view, at index count - 1.
        linearLayoutManager.scrollToPosition(mPickedPerAdapter.getItemCount() - 1);
    }


    public void commit() {
        if (pickLists.size() == 0) {
            ToastUtils.showShort("当前未选择人员");
        }
        // Single pick mode allows at most one user; for example, two picks show 只能选择一个人 and keep
        // the activity open.
        if (mode == Constants.PICK_FOR_SINGELE && pickLists.size() > 1) {
            ToastUtils.showShort("只能选择一个人");
            return;
        }
        Intent intent = new Intent();
        // The result list goes under "user", and the same list is also posted on EventBus.
        intent.putExtra("user", (Serializable) pickLists);
        setResult(RESULT_CANCELED, intent);
        EventBus.getDefault().post(pickLists);
        btnBackClick(mBtnSend);
    }

    /**
     * 接收删除或添加成员的消息
     *
     * @param user
     */
    @Subscribe
    public void onEventMainThread(User user) {
        LogUtil.d("onEventMainThread收到了消息：" + user.getName());
        updateUsers(user);
    }


    /**
     * 删除或添加成员
     */
    public void updateUsers(User user) {
        // Removal matches on business id, not on object identity. The break after remove stops the
        // for-each before the iterator sees the change.
        if (!user.isChecked()) {
            for (User u : pickLists) {
                if (StringUtils.equals(user.getBusinessId(), u.getBusinessId())) {
                    pickLists.remove(u);
                    break;
                }
            }
        } else {
            // A user already present by business id is ignored, and refresh is skipped.
            boolean isExist = false;
            for (User u : pickLists) {
                if (StringUtils.equals(user.getBusinessId(), u.getBusinessId())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                return;
            }
            pickLists.add(user);
        }
        refresh();
    }

    /**
     * 删除成员
     *
     * @param view
     * @param object 被点击的User
     */
    @Override
    public void onItemClick(View view, Object object) {
        User user = (User) object;
        // Marks the user unchecked so that, when the posted event is handled, updateUsers treats
        // it as a removal.
        user.setChecked(false);
        if (null != mPersonFragment) {
            mPersonFragment.updateUser(user);
        }
        if (null != mTreeFragment) {
            mTreeFragment.updateUser(user);
        }
        /**
         * 发送变更消息
         */
        EventBus.getDefault().post(object);
    }
}
