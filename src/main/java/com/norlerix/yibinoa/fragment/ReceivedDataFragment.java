/*
 * Lists data items the user has received in a pull-to-refresh list, and handles downloading and
 * reopening their files. The adapter calls onDownload when a row asks for a download and
 * onOpenFile when a row asks to view its file. Items with a password go through ConfirmPwdDialog,
 * whose OnPwdCorrect continues into download. File type 1 fetches a file list into a
 * FileListDialog, whose onItemDownload starts a ContentFileTool; type 0 starts the tool directly.
 * The tool reports back through onGetDownloadUrl, and the fields ID and downFileName remember the
 * last download so that onOpenFile can reopen it.
 */
package com.norlerix.yibinoa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.ReceivedDataAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DataChangeInfo;
import com.norlerix.yibinoa.model.DownloadFileListInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.widgets.ConfirmPwdDialog;
import com.norlerix.yibinoa.widgets.FileListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
* 收到的资料
* */
public class ReceivedDataFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack,
        ConfirmPwdDialog.OnPwdCorrectCallBack,
        ContentFileTool.OnGetDownloadUrlCallBack,
        ReceivedDataAdapter.OnDownloadCallBack,
        FileListDialog.OnFileListItemDownloadCallBack,
        ReceivedDataAdapter.OnOpenFileCallBack {
    Context context;
    // pull's temp field
    View view = null;
    @ViewInject(R.id.pullListView)
    PullToRefreshListView myListView;
    PullFlushView myFooter;
    ReceivedDataAdapter myAdapter;


    private ConfirmPwdDialog dialog;

    private ImageView img_search;
    EditText edit_key;
    private ContentFileTool fileTool;

    FileListDialog fileListDialog;

    /**
     * Shared between the file-list request and the dialog: it is cleared and refilled on each
     * successful reply, then handed to a new FileListDialog.
     */
    private List<DownloadFileListInfo> moreDataList = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructed the fragment, so the file-list reply's
     * message 0 creates and shows the dialog on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //获取到文件列表信息
                fileListDialog = new FileListDialog(context, moreDataList);
                fileListDialog.setOnFileListItemDownloadCallBack(ReceivedDataFragment.this);
                fileListDialog.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_received_data, container, false);
        // Fills the @ViewInject field myListView from the inflated view; it must run before
        // setAdapter below, which would otherwise hit a null field.
        ViewUtils.inject(this, view);
        context = getActivity();
        img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        edit_key = (EditText) view.findViewById(R.id.edit_meetingkey);


        //pull的初始化
        myAdapter = new ReceivedDataAdapter(this, context, edit_key);
        myAdapter.setCallBack(this);
        myAdapter.setOpenFileCallBack(this);
        myListView.setAdapter(myAdapter);
        myFooter = new PullFlushView(getActivity(), myAdapter, myListView);
        dialog = new ConfirmPwdDialog(context);
        dialog.setOnDowlLoadCallBack(this);

        initEvent();
        return view;
    }

    private void initEvent() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAdapter.InitData();
            }
        });
    }


    @OnItemClick(R.id.pullListView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - 1;
        if (position > -1) {
            int count = myAdapter.getCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time the fragment returns to the foreground, not only on first
        // display.
        myAdapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean is_empty) {
        myFooter.LoadFinished(is_empty);
    }


    /**
     * Set wherever a download of an item starts; onOpenFile compares against it, so only that
     * item's file can be reopened.
     */
    private String ID;//文件ID，用于打开文件
    /**
     * Set in onGetDownloadUrl when a download starts, and kept until another download replaces it.
     */
    private String downFileName;//已下载文件名，用于打开文件

    /*
    * 下载资料
    * */
    @Override
    public void onDownload(DataChangeInfo data) {
        //判断是否有密码，有则验证密码 否则下载
        if (data.getPassword() != null) {
            // Any non-null password sends the item to the dialog, which is wired to OnPwdCorrect
            // in onCreateView.
            dialog.setDataInfo(data);
            dialog.show();
        } else {
            download(data);
        }
    }

    /*
    * 下载（无密码，或密码验证通过后）
    * */
    private void download(DataChangeInfo data) {
        // Type 1 fetches a file list for the user to pick from, type 0 starts the tool for this
        // item directly, and any other value does nothing.
        if (data.getFileType() == 1) {
            //打开文件列表框
            getDataDownLoadFileList(data.getID());
        } else if (data.getFileType() == 0) {
            // Recording the item's ID here is what later lets onOpenFile match this row.
            ID = data.getID();
            fileTool = new ContentFileTool(context, data.getID(), false, false);
            fileTool.setOnGetDownloadUrlCallBack(this);
        }
    }

    /*
* 获取文件列表信息
* */
    private void getDataDownLoadFileList(String ID) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "DataExchange-GetDataDownLoadFileList",
                params, null, new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams params, JSONObject jsonObject) {

                        if (jsonObject == null)
                            return;
                        try {
                            // optInt gives 0 when Code is missing or not a number, so such replies
                            // also take the success path; a missing Data or GridData then throws
                            // inside the try and ends in the failure toast.
                            if (jsonObject.optInt("Code") == 0) {
                                JSONObject data = jsonObject.optJSONObject("Data");
                                moreDataList.clear();

                                // An empty GridData leaves the list empty, and the dialog is still
                                // shown, with no rows.
                                for (int i = 0; i < data.getJSONArray("GridData").length(); i++) {
                                    Gson gson = new Gson();
                                    DownloadFileListInfo mInfo = gson.fromJson(data.getJSONArray("GridData").getJSONObject(i).toString(), DownloadFileListInfo.class);
                                    moreDataList.add(mInfo);
                                }

                                handler.sendEmptyMessage(0);
                            } else {
                                UIHelper.showToast(context, jsonObject.optString("Msg"));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            UIHelper.showToast(context, "文件列表获取失败！");
                        }
                    }
                }, true);

    }


    /*
    * 判断密码验证通过回调函数
    * */
    @Override
    public void OnPwdCorrect(DataChangeInfo info) {
        download(info);
        dialog.dismiss();
    }

    /*
    * 获取下载地址(包括默认下载文件与选择下载文件）
    * */
    @Override
    public void onGetDownloadUrl(String DownloadUrl, String fileName) {
        //下载文件
        fileTool.downFile(fileName, DownloadUrl);
        // Stored between the download call and the open call, so onOpenFile can reopen the same
        // name later.
        downFileName = fileName;
        //打开已下载文件
        fileTool.startOpenFile(fileName);
    }

    /*
    * 下载单个文件
    * */
    @Override
    public void onItemDownload(DownloadFileListInfo info) {
        // ID takes the item's getPFileID() rather than its own getID(), so onOpenFile compares the
        // row's ID against that value; the tool itself is built from getID().
        ID = info.getPFileID();
        fileTool = new ContentFileTool(context, info.getID(), false, true);
        fileTool.setOnGetDownloadUrlCallBack(this);
    }


    /*
    * 收文查看文件
    * */
    @Override
    public void onOpenFile(DataChangeInfo info) {
        // Only the row whose ID equals the last recorded one reopens downFileName; any other row,
        // or any row before a download has set ID, gets the failure toast.
        if (info.getID().equals(ID)) {
            fileTool.startOpenFile(downFileName);//打开已下载过的文件
        } else {
            UIHelper.showToast(context, "文件查看失败，请选择当前下载文件！");
        }
    }


}
