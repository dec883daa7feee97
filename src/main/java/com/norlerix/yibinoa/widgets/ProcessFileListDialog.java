/*
 * Lists process attachments as ProcessFileListInfo rows and passes a download request for a tapped
 * row to the caller. It reuses the dialog_filelist layout and fills its list view through a
 * ProcessFileDataListAdapter. The adapter reports taps back to this dialog through
 * OnProcessFileDownloadCallBack. OnItemFileDownload then forwards the same row to the
 * OnProcessFileListItemDownloadCallBack registered with the setter, without closing the dialog.
 * Only the list-taking constructor builds the views, and show() stretches the window to 95% of the
 * screen width once it is visible.
 */
package com.norlerix.yibinoa.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.ProcessFileDataListAdapter;
import com.norlerix.yibinoa.model.ProcessFileListInfo;

import java.util.List;

/**
 * 附件列表
 */
public class ProcessFileListDialog extends Dialog implements View.OnClickListener, ProcessFileDataListAdapter.OnProcessFileDownloadCallBack {

    private ListView mListView;
    private ProcessFileDataListAdapter adapter;
    private ImageView imgCancel;
    private TextView tv_title;
    private LinearLayout llTop;
    private Context context;
    private List<ProcessFileListInfo> mList;
    private OnProcessFileListItemDownloadCallBack callBack;
    private int type;

    public void setOnProcessFileListItemDownloadCallBack(OnProcessFileListItemDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    public ProcessFileListDialog(Context context, List<ProcessFileListInfo> mList) {
        this(context, R.style.dealDialog);
        this.context = context;
        this.mList = mList;
        // Runs after both fields are set, because the adapter is created from context and mList.
        initDialog();
    }

    public ProcessFileListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProcessFileListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Calls only the base constructor, so no layout is inflated and context stays null.
        super(context, cancelable, cancelListener);
    }

    private void initDialog() {
        // Uses the same layout as FileListDialog, so the view ids looked up below are shared with
        // it.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_filelist, null, false);
        imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        mListView = (ListView) view.findViewById(R.id.file_listView);
        adapter = new ProcessFileDataListAdapter(context, mList);
        // Registering this dialog routes each row's download tap back through OnItemFileDownload.
        adapter.setOnProcessFileDownloadCallBack(this);
        mListView.setAdapter(adapter);
        imgCancel.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void OnItemFileDownload(ProcessFileListInfo info) {
        setOnProcessFileListItemDownloadCallBack(callBack);
        // callBack is read without a null check, so the setter must be called before the list is
        // used; the info object is passed through untouched.
        callBack.onItemDownload(info);
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕尺寸
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕宽度
        // With a 1440-pixel width this gives (int)(1440 × 0.95) = 1368 pixels, applied after
        // super.show() to the window already on screen.
        lp.width = (int) (d.widthPixels * 0.95); // 宽度为屏幕的95%
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing only dismisses the dialog; no callback is notified.
            case R.id.img_cancel:
                dismiss();
                break;
        }

    }

    public interface OnProcessFileListItemDownloadCallBack {
        void onItemDownload(ProcessFileListInfo info);
    }
}
