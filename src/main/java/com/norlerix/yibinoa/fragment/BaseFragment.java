/*
 * Base class shared by the OA fragments, with a lazily built loading dialog, a bottom list picker
 * that writes its choice into a TextView, and two empty hooks for subclasses. Only subclasses
 * registered with EventBus receive the save event, and they receive it on the main thread.
 */
package com.norlerix.yibinoa.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.widget.LoadingDialog;
import com.norlerix.yibinoa.model.WpsSaveAction;
import com.norlerix.yibinoa.utils.ListDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 基础Fragment：加载动画、列表选择对话框、数据刷新与WPS保存事件
 */
public class BaseFragment extends Fragment {

    /**
     * Created on first use and then reused, so repeated showDialog calls only change its text.
     */
    private LoadingDialog dialog;

    /**
     * 显示加载动画
     */
    public void showDialog(String msg) {
        // A detached fragment has no activity to host the dialog, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity());
        }
        // A null or empty message falls back to the default loading text.
        dialog.setLoadText(StringUtil.isNullOrEmpty(msg) ? "加载中..." : msg);
        dialog.show();
    }

    /**
     * 隐藏加载动画
     */
    public void dismissDialog() {
        // Does nothing if showDialog never built the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 从下弹出列表对话框，选中项写入tv
     */
    public void showListDialog(String title, List<String> list, final TextView tv) {
        // The chosen string replaces tv's text, and nothing else is done with the selection.
        ListDialogFragment listDialogFragment = ListDialogFragment.getInstance();
        listDialogFragment.setTitle(title);
        listDialogFragment.setDatas(list);
        listDialogFragment.setOnChooseListen(new ListDialogFragment.OnChooseListen() {
            @Override
            public void onCall(ListDialogFragment listDialogFragment, String s) {
                tv.setText(s);
            }
        });
        // Shown through the child fragment manager, so the picker is tied to this fragment's
        // lifecycle.
        listDialogFragment.show(getChildFragmentManager(), "dialogOpinions");
    }

    /**
     * 刷新数据，由子类实现
     */
    public void updateData() {
    }

    /**
     * WPS保存文件事件（已在EventBus注册的Fragment收到），由子类处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMsgApply(WpsSaveAction innerMsg) {
    }
}
