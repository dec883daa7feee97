/*
 * A DialogFragment that announces a new app version and lets the user either start its download or
 * quit the app. onCreateView inflates the layout and binds the annotated views with xUtils
 * ViewUtils.inject. When arguments exist, it also fills in the version name and description from
 * the VersionInfo stored under the "VersionInfo" key. onStart then sizes the window to 70% of the
 * screen width, with the height wrapping its content. The click handler either hands the download
 * URL and version code to DownloadService, or dismisses the dialog and ends the process.
 */
package com.norlerix.yibinoa.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.VersionInfo;
import com.norlerix.yibinoa.service.DownloadService;

import java.io.Serializable;

/**
 * 提示更新对话框
 */

public class UpdateDialogFragment extends DialogFragment {
    @ViewInject(R.id.update)
    Button mUpdate;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.img_cancel)
    ImageView mImgCancel;
    @ViewInject(R.id.versionName)
    TextView mVersionName;
    @ViewInject(R.id.tv_description)
    TextView tv_description;
    /**
     * Set only from the fragment arguments, and the update click reads it, so callers must supply
     * the "VersionInfo" argument.
     */
    VersionInfo versionInfo;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which is why this
        // comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//使dialog没有标题
        getDialog().setCanceledOnTouchOutside(false);//点击空白处不关闭
        Bundle bundle = getArguments();//取出版本更新信息
        View rootView = inflater.inflate(R.layout.update_dialog, container);
        context = getContext();
        // Fills the @ViewInject fields and binds onViewClicked; this must happen before
        // mVersionName or tv_description is used.
        ViewUtils.inject(this, rootView);
        if (bundle != null) {
            Serializable mVersionInfo = bundle.getSerializable("VersionInfo");
            // The cast expects the stored object to be a VersionInfo; any other Serializable type
            // throws ClassCastException.
            versionInfo = (VersionInfo) mVersionInfo;
            mVersionName.setText(versionInfo.getVirsionname());
            tv_description.setText(versionInfo.getDesription());
        }

        //设置背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //屏幕的适配
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = getActivity();
            // Reads the metrics from the hosting activity's display, so the fragment must be
            // attached when onStart runs.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = dialog.getWindow();
            double x = metrics.widthPixels * 0.7;
            // For example, 1080 pixels gives 756.0, cast to a width of 756, with the height
            // following the content.
            window.setLayout((int) x, ViewGroup.LayoutParams.WRAP_CONTENT);


        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick({R.id.img_cancel, R.id.update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                dismiss();
                // Declining the update ends the whole process right after the dismiss, so the user
                // does not return to the app.
                System.exit(0);
                break;
            case R.id.update:
                Toast.makeText(context, "已切换至通知栏下载！", Toast.LENGTH_SHORT).show();
                // Integer.valueOf parses the version code string and throws NumberFormatException
                // if it is not a whole number; the app name from resources goes in as the last
                // argument.
                DownloadService.downNewFile(context, versionInfo.getDownloadurl(), Integer.valueOf(versionInfo.getVirsioncode()), getResources().getString(R.string.app_name));
                dismiss();
                break;
        }
    }
}
