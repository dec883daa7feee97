/*
 * Lists downloadable attachments and forwards a download request for whichever one is tapped. The
 * list-taking constructor stores the list, builds a FileDataListAdapter over it and registers
 * itself as that adapter's FileDownloadCallBack. When the adapter reports an item,
 * OnItemFileDownload relays the same DownloadFileListInfo to the OnFileListItemDownloadCallBack
 * the caller set, and the dialog stays open. The cancel image dismisses the dialog, and show()
 * widens the window to 95% of the screen width.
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
import com.norlerix.yibinoa.adapter.FileDataListAdapter;
import com.norlerix.yibinoa.model.DownloadFileListInfo;

import java.util.List;

/**
 * 附件列表
 */
public class FileListDialog extends Dialog implements View.OnClickListener, FileDataListAdapter.FileDownloadCallBack {

    private ListView mListView;
    private FileDataListAdapter adapter;
    private ImageView imgCancel;
    private TextView tv_title;
    private LinearLayout llTop;
    private Context context;
    private List<DownloadFileListInfo> mList;
    private OnFileListItemDownloadCallBack callBack;
    private int type;

    public void setOnFileListItemDownloadCallBack(OnFileListItemDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    public FileListDialog(Context context, List<DownloadFileListInfo> mList) {
        this(context, R.style.dealDialog);
        this.context = context;
        // mList and context must be set before initDialog, which hands both to the adapter.
        this.mList = mList;
        initDialog();
    }

    public FileListDialog(Context context, int themeResId) {
        // Builds no views, so a dialog made only through this constructor shows no list and
        // handles no clicks.
        super(context, themeResId);
    }

    protected FileListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initDialog() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_filelist, null, false);
        imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        mListView = (ListView) view.findViewById(R.id.file_listView);
        adapter = new FileDataListAdapter(context, mList);
        // Item events from the adapter come back through OnItemFileDownload below rather than
        // being handled inside the adapter.
        adapter.setFileDownloadCallBack(this);
        mListView.setAdapter(adapter);
        imgCancel.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void OnItemFileDownload(DownloadFileListInfo info) {
        setOnFileListItemDownloadCallBack(callBack);
        // Relays the adapter's item unchanged; the caller's callback must be registered before the
        // first tap, because it is used without a null check.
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
        // For example, 720 pixels gives (int)(720 × 0.95) = 684 pixels; lp.height is left as the
        // theme sets it.
        lp.width = (int) (d.widthPixels * 0.95); // 宽度为屏幕的95%
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel image is given this listener, so this is the only case handled.
            case R.id.img_cancel:
                dismiss();
                break;
        }

    }

    public interface OnFileListItemDownloadCallBack {
        void onItemDownload(DownloadFileListInfo info);
    }
}
