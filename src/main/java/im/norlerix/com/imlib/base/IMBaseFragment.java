/*
 * A base fragment that loads its data only when first shown and keeps an EventBus registration for
 * as long as its view exists. When the host reports the fragment as visible, setUserVisibleHint
 * calls onVisible, and the first such call runs the subclass's lazyLoad. The class also gives
 * subclasses helpers for refresh layouts, tab colours taken from the stored primary colour, empty
 * and error states, and a single shared progress dialog.
 */
package im.norlerix.com.imlib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.eventbus.SkinChangeEvent;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.utils.IMSkinUtils;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.widget.EmptyLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public abstract class IMBaseFragment extends SkinBaseFragment {

    protected Context mContext;
    protected IMBaseActivity mBaseFragmentActivity;
    protected boolean isVisible;
    protected MaterialDialog mDialog;

    /**
     * The cast is unchecked, so a view of another type only fails with ClassCastException where
     * the caller assigns the result.
     */
    public <T extends View> T $(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is read back through getUserVisibleHint after super stores it. Each call, even
        // a repeated one with the same value, runs onVisible or onInvisible.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Set after the first lazyLoad and never cleared in this class. Later visible calls on the
     * same instance therefore skip loading.
     */
    protected boolean isShow = false;

    protected void onVisible() {
        if (!isShow) {
            lazyLoad();
            isShow = true;
        }

    }

    protected abstract void lazyLoad();

    /**
     * An empty hook that subclasses may override; it runs on every hidden call.
     */
    protected void onInvisible() {

    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity context is kept here, so showProgressbarDialog works only after onCreate
        // has run.
        mContext = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered when the view is created and unregistered in onDestroyView. The three empty
        // @Subscribe methods below give every subclass subscriber methods, which EventBus register
        // requires.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化下拉刷新控件
     *
     * @param srl
     */
    protected void initSmartRefreshLayout(Context context, SmartRefreshLayout srl, boolean enabledRefresh, RefreshHeader refreshHeader) {
        // The flag is passed to setEnableLoadmore, so it turns load-more on or off.
        // Pull-to-refresh is not changed by it.
        srl.setEnableLoadmore(enabledRefresh);
        if (refreshHeader == null) {
            // With a null header a ClassicsHeader in Scale spinner style is built from the given
            // context.
            srl.setRefreshHeader(new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Scale));
        } else {
            srl.setRefreshHeader(refreshHeader);
        }
    }

    public void setTableLayout(TabLayout tablayout) {
        if (tablayout != null) {
            // If no primary colour is stored, the tabs keep their own colours. Otherwise
            // unselected text is black, and the selected text and the indicator take the primary
            // colour.
            if (!StringUtils.isEmpty(IMTools.getPrimaryColor())) {
                tablayout.setTabTextColors(getResources().getColor(R.color.text_color_black), IMSkinUtils.getColorId(IMTools.getPrimaryColor()));
                tablayout.setSelectedTabIndicatorColor(IMSkinUtils.getColorId(IMTools.getPrimaryColor()));
            }
        }
    }

    protected void setLoadComplete(SmartRefreshLayout srl) {
        if (srl != null) {
            try {
                // Both the refresh and the load-more state are ended. Any exception is printed and
                // swallowed.
                srl.finishRefresh();
                srl.finishLoadmore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置空
     *
     * @param layout
     * @param r      请求数量
     */
    public void setEmptyLayout(EmptyLayout layout, int r) {
        if (null == layout) {
            return;
        }
        // Only exactly 0 shows the empty view; any other count, such as 5 or -1, shows the
        // content.
        if (r == 0) {
            layout.showEmpty();
        } else {
            layout.showSuccess();
        }
    }

    /**
     * 返回错误页面
     *
     * @param layout
     */
    public void setErrorEmptyLayout(EmptyLayout layout) {
        if (null == layout) {
            return;
        }
        layout.showError();
    }


    /**
     * 弹出圆形的progress dialog
     */
    public void showProgressbarDialog(String content) {
        // Each call dismisses the previous mDialog before replacing it, so only one dialog is shown.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // progress(true, 0) makes an indeterminate spinner, and show() displays it at once.
        mDialog = new MaterialDialog.Builder(mContext)
                .content(content)
                .progress(true, 0)
                .show();
    }

    /**
     * 弹出圆形的progress dialog
     */
    public void showProgressbarDialog() {
        showProgressbarDialog("加载中...");
    }

    /**
     * 隐藏progress dialog
     */
    public void dismissProgressbarDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, so a fragment that is no longer shown
        // stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseMthord(int skinChange) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChange(SkinChangeEvent skinChangeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUIorData(UpdateDataEvent eventUpdateData) {
    }
}
