/*
 * Base Activity built on SkinBaseActivity. On creation it makes the status bar transparent, locks
 * portrait orientation and registers with AppManager and EventBus; on destroy it calls
 * AppManager.finishActivity and unregisters from EventBus. Subclasses call its helpers after
 * setContentView, because they look up the shared toolbar views by id to fill the title, a text
 * button and an image button. The helpers also pick colors from IMTools' primary color or the skin
 * path, drive a SmartRefreshLayout, show one progress dialog at a time and toggle the soft
 * keyboard. A SkinChangeEvent posted on EventBus recolors the toolbar and status bar on the main
 * thread.
 */
package im.norlerix.com.imlib.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.eventbus.SkinChangeEvent;
import im.norlerix.com.imlib.utils.AppManager;
import im.norlerix.com.imlib.utils.IMSkinUtils;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.TKeybord;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.base.SkinBaseActivity;

public abstract class IMBaseActivity extends SkinBaseActivity {

    /**
     * Points at this activity from onCreate and setContentView until onDestroy clears it. The
     * progress dialog builder uses it.
     */
    protected Context mContext;
    protected MaterialDialog mDialog;

    /**
     * An unchecked cast to whatever type the caller assigns to. A wrong type fails with
     * ClassCastException at the call site, and a missing id returns null.
     */
    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏透明
        BarUtils.transparentStatusBar(this);
        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 添加到堆栈
        AppManager.getAppManager().addActivity(this);
        // Registered here and unregistered in onDestroy. EventBus.register needs the @Subscribe
        // methods declared at the end of this class.
        EventBus.getDefault().register(this);
        mContext = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Takes a String, so it overloads rather than overrides Activity.setTitle. It writes to the
     * layout's R.id.title view and does nothing if the layout has none.
     */
    protected void setTitle(String title) {
        TextView tv_title = (TextView) this.findViewById(R.id.title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    protected void initToolbar(String title) {
        initToolbar(title, true);
    }

    protected void initToolbarForSkin(String title) {
        initToolbarForSkin(title, true);
    }


    protected void setToolbarBtn(String BtnText) {
        setToolbarBtn(BtnText, null);
    }

    /**
     * A null listener leaves any listener already on the button in place.
     */
    protected void setToolbarBtn(String BtnText, View.OnClickListener listener) {
        TextView btn_more = (TextView) this.findViewById(R.id.btn_toolbar);
        if (btn_more != null) {
            btn_more.setVisibility(View.VISIBLE);
            btn_more.setText(BtnText);
            if (listener != null) {
                btn_more.setOnClickListener(listener);
            }
        }
    }


    protected void initSmartRefreshLayout(Context context, SmartRefreshLayout layout, boolean enableLoadmore, RefreshHeader defaultHeader) {
        layout.setEnableLoadmore(enableLoadmore);
        if (defaultHeader == null) {
            layout.setRefreshHeader(new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Scale));
        } else {
            layout.setRefreshHeader(defaultHeader);
        }
    }

    /**
     * Ends both refresh and load-more, so it covers whichever one the layout is running; a null
     * layout is ignored.
     */
    protected void setLoadComplete(SmartRefreshLayout layout) {
        if (layout != null) {
            layout.finishRefresh();
            layout.finishLoadmore();
        }
    }

    /**
     * Does nothing unless both the title and the toolbar exist. The toolbar's own title is blanked
     * so only the custom TextView shows the title. With isCanBack, the back icon finishes the
     * activity.
     */
    protected void initToolbarForSkin(String title, boolean isCanBack) {
        TextView tv_title = (TextView) this.findViewById(R.id.title);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        if (tv_title != null && toolbar != null) {
            tv_title.setText(title);
            toolbar.setTitle("");
            if (isCanBack)
                toolbar.setNavigationIcon(R.mipmap.ic_back);

            this.setSupportActionBar(toolbar);
            if (isCanBack) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }


    protected void initToolbar(String title, boolean isCanBack) {

        //标题样式动态修改
        if (IMTools.isSupportSkin()) {
            initToolbarForSkin(title, isCanBack);
            return;
        }

        TextView tv_title = (TextView) this.findViewById(R.id.title);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        // An empty primary color colors the status bar with colorPrimary. Otherwise the status bar
        // goes transparent and the toolbar takes the primary color. If that throws, for example
        // with a NullPointerException from a layout without a toolbar, the catch colors the status
        // bar with the primary color instead.
        try {
            if (StringUtils.isEmpty(IMTools.getPrimaryColor())) {
                BarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
            } else {
                //状态栏样式动态修改   沉浸式
                BarUtils.transparentStatusBar(this);
                toolbar.setBackgroundColor(IMSkinUtils.getColorId(IMTools.getPrimaryColor()));
            }
        } catch (Exception e) {
            BarUtils.setStatusBarColor(this, IMSkinUtils.getColorId(IMTools.getPrimaryColor()));
        }


        if (tv_title != null && toolbar != null) {
            tv_title.setText(title);
            toolbar.setTitle("");
            if (isCanBack)
                toolbar.setNavigationIcon(R.mipmap.ic_back);

            this.setSupportActionBar(toolbar);
            if (isCanBack) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 设置标题栏右侧图片按钮
     */
    protected void setToolbarImgBtn(int resId) {
        setToolbarImgBtn(resId, null);
    }

    /**
     * Also forces the toolbar visible. A null listener keeps any existing one on the image.
     */
    protected void setToolbarImgBtn(int resId, View.OnClickListener listener) {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
        ImageView iv_right = (ImageView) this.findViewById(R.id.toolBar_iv_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(resId);
            if (listener != null) {
                iv_right.setOnClickListener(listener);
            }
        }
    }

    /**
     * 实现全透明状态栏
     */
    protected void setTreanslet() {
        // Runs only on API 21 and up, where setStatusBarColor exists; older versions are left
        // unchanged. The layout flags let content draw under both bars. The translucent flags are
        // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because bar colors only apply
        // with that setup.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //导航栏颜色也可以正常设置
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 显示不确定进度条
     */
    public void showProgressbarDialog(String title) {
        // Each call dismisses the previous mDialog before replacing it, so only one dialog is shown.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // progress(true, 0) makes the bar indeterminate. The dialog shows at once and stays in
        // mDialog for dismissProgressbarDialog.
        mDialog = new MaterialDialog.Builder(mContext)
                .content(title)
                .progress(true, 0).show();
    }

    public void showProgressbarDialog() {
        showProgressbarDialog("加载中...");
    }

    /**
     * Works when no dialog was ever shown. The reference is kept after dismissal.
     */
    public void dismissProgressbarDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        mContext = this;
        super.setContentView(layoutResID);
    }

    /**
     * 活动销毁基本操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity leaves AppManager and EventBus first. The InputMethodManager fix then runs
        // while mContext is still set, and only after that is mContext cleared.
        AppManager.getAppManager().finishActivity(this);
        //解除Activity与EventBus的绑定
        EventBus.getDefault().unregister(this);
        TKeybord.fixInputMethodManagerLeak(mContext);
        mContext = null;
    }


    /**
     * Public with a single View parameter, the shape a layout's android:onClick handler needs.
     */
    public void btnBackClick(View v) {
        this.finish();
    }


    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Skips when the window's soft input mode is STATE_HIDDEN, and when nothing has focus,
        // since hiding needs the focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * toggleSoftInput flips the current state, so it hides a keyboard that is already shown.
     */
    public void showSoftInputView() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseMthord(int msg) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChange(SkinChangeEvent event) {
        // Only a non-empty primary color is applied, parsed with Color.parseColor (for example
        // #3F51B5). Any exception, such as an unparseable color or a layout without a toolbar, is
        // swallowed and leaves the bars as they were.
        try {
            if (!StringUtils.isEmpty(IMTools.getPrimaryColor())) {
                Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(Color.parseColor(IMTools.getPrimaryColor()));
                StatusBarUtil.setColorNoTranslucent(this, Color.parseColor(IMTools.getPrimaryColor()));
            }
        } catch (Exception e) {
        }
    }

}
