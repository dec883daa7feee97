/*
 * Shows a searchable, paged list of unreceived shared data, where each row can be downloaded,
 * hidden or forwarded. A download first passes a ConfirmPwdDialog when the item has a password,
 * then either fetches the item's file list (FileType 1) or resolves one file directly (FileType
 * 0). The file list arrives in an HTTP callback, is stored in moreDataList and is shown through
 * the handler in a FileListDialog, whose selection starts a per-file download. Every download path
 * creates a new ContentFileTool in the shared fileTool field, and onGetDownloadUrl downloads and
 * opens the file with it.
 */
package com.norlerix.yibinoa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.UnReceiveDataAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 未接收的资料：下载（有密码先验证密码，多文件先选文件）、不显示、转发
 */
public class UnReceiveDataFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack,
        ConfirmPwdDialog.OnPwdCorrectCallBack,
        ContentFileTool.OnGetDownloadUrlCallBack,
        UnReceiveDataAdapter.OnDownloadCallBack,
        UnReceiveDataAdapter.OnVisibleCallBack,
        FileListDialog.OnFileListItemDownloadCallBack {
    Context context;
    PullToRefreshListView myListView;
    PullFlushView myFooter;
    UnReceiveDataAdapter myAdapter;
    /**
     * Created once in onCreateView and reused for every password-protected item through
     * setDataInfo.
     */
    private ConfirmPwdDialog dialog;
    /**
     * Replaced by each download, so onGetDownloadUrl always works on the most recently started
     * file.
     */
    private ContentFileTool fileTool;
    private FileListDialog fileListDialog;
    /**
     * Reused between requests: cleared before each fill and handed to the new FileListDialog.
     */
    private List<DownloadFileListInfo> moreDataList = new ArrayList<>();

    /**
     * Bound to the thread that created the fragment, so the file list dialog is built there rather
     * than inside the HTTP callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //获取到文件列表信息
                fileListDialog = new FileListDialog(context, moreDataList);
                fileListDialog.setOnFileListItemDownloadCallBack(UnReceiveDataFragment.this);
                fileListDialog.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_received_data, container, false);
        context = getActivity();
        myListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        ImageView img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        EditText edit_key = (EditText) view.findViewById(R.id.edit_meetingkey);
        // The adapter reports download and hide actions back to this fragment through the two
        // callbacks set next.
        myAdapter = new UnReceiveDataAdapter(this, context, edit_key);
        myAdapter.setCallBack(this);
        myAdapter.setOnVisibleCallBack(this);
        myListView.setAdapter(myAdapter);
        myFooter = new PullFlushView(getActivity(), myAdapter, myListView);
        dialog = new ConfirmPwdDialog(context);
        // A correct password reaches OnPwdCorrect.
        dialog.setOnDowlLoadCallBack(this);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAdapter.InitData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list whenever the fragment resumes.
        myAdapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean isSuccess) {
        myFooter.LoadFinished(isSuccess);
    }

    /*
     * 下载资料：有密码先验证密码；FileType 1 先取文件列表，0 直接下载
     */
    @Override
    public void onDownload(DataChangeInfo data) {
        // Only null skips the check, so an empty password string still opens the password dialog.
        if (data.getPassword() != null) {
            dialog.setDataInfo(data);
            dialog.show();
        } else {
            download(data);
        }
    }

    /*
     * 下载（无密码，或密码验证通过后）：多文件先选文件
     */
    private void download(DataChangeInfo data) {
        // FileType values other than 0 and 1 start no download.
        if (data.getFileType() == 1) {
            getDataDownLoadFileList(data.getID());
        } else if (data.getFileType() == 0) {
            // The tool is created with the item's own ID, and the download starts once it calls
            // back with a URL.
            fileTool = new ContentFileTool(context, data.getID(), false, false);
            fileTool.setOnGetDownloadUrlCallBack(this);
        }
    }

    /*
     * 不显示：从未接收列表中移除该行
     */
    @Override
    public void onInvisible(DataChangeInfo model) {
        // The row is removed only from the local page; TotalCount drops by one only when something
        // was removed, for example 10 to 9.
        if (myAdapter.myList.lstData.remove(model)) {
            myAdapter.myList.TotalCount--;
            myAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 获取文件列表信息
     */
    private void getDataDownLoadFileList(String ID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // Loads the files belonging to the data item so the user can choose one.
        HttpClient.sendRequest(context, "DataExchange-GetDataDownLoadFileList",
                params, null, new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams params, JSONObject jsonObject) {
                        // A null response (no server contact) ends silently, with no toast.
                        if (jsonObject == null)
                            return;
                        try {
                            if (jsonObject.optInt("Code") == 0) {
                                // A missing Data object causes a NullPointerException, which the
                                // catch below turns into the failure toast.
                                JSONArray array = jsonObject.optJSONObject("Data").getJSONArray("GridData");
                                moreDataList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each row is mapped with Gson, so DownloadFileListInfo fields
                                    // must match the GridData keys.
                                    moreDataList.add(new Gson().fromJson(array.getJSONObject(i).toString(),
                                            DownloadFileListInfo.class));
                                }
                                // The dialog opens only after the list is fully filled.
                                handler.sendEmptyMessage(0);
                            } else {
                                UIHelper.showToast(context, jsonObject.optString("Msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A parsing error shows the generic failure message instead of the
                            // server's Msg.
                            UIHelper.showToast(context, "文件列表获取失败！");
                        }
                    }
                }, true);
    }

    /*
     * 密码验证通过
     */
    @Override
    public void OnPwdCorrect(DataChangeInfo info) {
        // The download starts before the password dialog closes.
        download(info);
        dialog.dismiss();
    }

    /*
     * 获取到下载地址：下载并打开
     */
    @Override
    public void onGetDownloadUrl(String url, String fileName) {
        // The file is downloaded first and then opened under the same name.
        fileTool.downFile(fileName, url);
        fileTool.startOpenFile(fileName);
    }

    /*
     * 下载文件列表中选中的文件
     */
    @Override
    public void onItemDownload(DownloadFileListInfo info) {
        // Uses the selected file's ID, and the last argument differs from the single-file path.
        fileTool = new ContentFileTool(context, info.getID(), false, true);
        fileTool.setOnGetDownloadUrlCallBack(this);
        // The list dialog closes as soon as the download is requested.
        fileListDialog.dismiss();
    }
}
