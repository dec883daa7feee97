/*
 * Lists data items the user has sent in a pull-to-refresh list, and handles download, delete and
 * opening the receiver list. Tapping a row opens MyDataReceiveListActivity for that item, and the
 * adapter calls onDownload and onDelete for its row buttons. A password goes through
 * ConfirmPwdDialog; file type 1 loads a file list into FileListDialog. ContentFileTool reports
 * back through onGetDownloadUrl, which downloads and opens the file. Deletes post to the server
 * behind a progress dialog and reload the list on success.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.T;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.MyDataReceiveListActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.SendDataAdapter;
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

public class SendedDataFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack
        , SendDataAdapter.OnDownloadCallBack
        , SendDataAdapter.OnDeleteCallBack
        , ConfirmPwdDialog.OnPwdCorrectCallBack
        , ContentFileTool.OnGetDownloadUrlCallBack
        , FileListDialog.OnFileListItemDownloadCallBack {
    Context context;

    //pull 的初始化
    View view = null;
    PullToRefreshListView myListView;
    PullFlushView myFooter;
    SendDataAdapter myAdapter;

    private ImageView img_search;
    EditText edit_key;
    private ConfirmPwdDialog dialog;
    private ContentFileTool fileTool;

    FileListDialog fileListDialog;

    /**
     * Refilled on each successful file-list reply and passed to the FileListDialog that the
     * handler creates; it is the same list object each time.
     */
    private List<DownloadFileListInfo> moreDataList = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructed the fragment, so the dialog is built and
     * shown there after the file-list reply sends message 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //获取到文件列表信息
                fileListDialog = new FileListDialog(context, moreDataList);
                fileListDialog.setOnFileListItemDownloadCallBack(SendedDataFragment.this);
                fileListDialog.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sended_data, container, false);
        ViewUtils.inject(this, view);
        context = getActivity();

        img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        edit_key = (EditText) view.findViewById(R.id.edit_meetingkey);


        //pull的初始化
        myAdapter = new SendDataAdapter(this, context, edit_key);
        // No field here carries @ViewInject, so the list view is looked up by hand; it must be set
        // before setAdapter and setOnItemClickListener use it.
        myListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        myAdapter.setCallBack(this);
        myAdapter.setDeleteCallBack(this);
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
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                  // The position is shifted down by one to get the
                                                  // adapter index, and only indices from 0 to count-1
                                                  // open the receiver list; tapping position 3 opens
                                                  // item 2, while position 0 becomes -1 and is
                                                  // ignored.
                                                  position = position - 1;
                                                  if (position > -1) {
                                                      int count = myAdapter.getCount();
                                                      if (position < count) {
                                                          DataChangeInfo data = (DataChangeInfo) myAdapter.getItem(position);
                                                          MyDataReceiveListActivity.startActivity(context, data.getID());
                                                      }
                                                  }
                                              }
                                          }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, not only on first display.
        myAdapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean is_empty) {
        myFooter.LoadFinished(is_empty);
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
    public void onGetDownloadUrl(String fileName, String DownloadUrl) {
        // Opens the file right after asking the tool to download it; no name is stored, so this
        // screen has no later reopen path.
        fileTool.downFile(DownloadUrl, fileName);
        fileTool.startOpenFile(DownloadUrl);
    }

    /*
    *
    * 点击下载事件
    * */
    @Override
    public void onDownload(DataChangeInfo data) {
        //判断是否有密码，有则验证 没有直接下载默认文件 ，默认文件不唯一则提示用户选择
        if (data.getPassword() != null) {
            // Any non-null password opens the dialog; its OnPwdCorrect, wired in onCreateView,
            // calls download with the same item and then closes the dialog.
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
        // Type 1 fetches a file list to choose from, type 0 starts the tool for this item at once,
        // and any other type does nothing.
        if (data.getFileType() == 1) {
            //打开文件列表框
            getDataDownLoadFileList(data.getID());
        } else if (data.getFileType() == 0) {
            //直接下载
            fileTool = new ContentFileTool(context, data.getID(), true, false);
            fileTool.setOnGetDownloadUrlCallBack(this);
        }
    }


    /*
    * 删除
    * */
    @Override
    public void onDelete(DataChangeInfo info) {
        dataDelete(info);
    }

    /*
    *
    * 发文删除
    * */
    private void dataDelete(final DataChangeInfo info) {

        // The progress dialog opened here is closed at the end of the callback on every branch,
        // including a null reply.
        showDialog("提交中,请稍候...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", info.getID());
        HttpClient.sendRequest(context, "DataExchange-MyDataDelete",
                params, null, new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams params, JSONObject jsonObject) {
                        if (jsonObject == null)
                            T.ShowToast(context, "服务器连接异常，请稍后再试！", Toast.LENGTH_LONG);
                        else if (jsonObject.optInt("Code") == 0) {
                            T.ShowToast(context, "删除成功！", Toast.LENGTH_LONG);
                            // A successful delete reloads the whole list from the server rather
                            // than removing the row locally.
                            myAdapter.InitData();
                        } else {
                            T.ShowToast(context, jsonObject.optString("Msg"), Toast.LENGTH_LONG);
                        }
                        dismissDialog();
                    }
                }, true);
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
                            // optInt yields 0 for a missing or non-numeric Code, so such a reply
                            // is handled as success; a missing Data or GridData then throws in the
                            // try and shows the failure toast.
                            if (jsonObject.optInt("Code") == 0) {
                                JSONObject data = jsonObject.optJSONObject("Data");
                                moreDataList.clear();

                                // Zero GridData rows still end with an empty dialog being shown.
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
    *
    * 下载单个文件
    * */
    @Override
    public void onItemDownload(DownloadFileListInfo info) {
        // The tool is built from the picked file's own getID(); nothing is recorded for reopening,
        // unlike the received-data screen.
        fileTool = new ContentFileTool(context, info.getID(), true, true);
        fileTool.setOnGetDownloadUrlCallBack(this);
        // Closes the list dialog that delivered this choice once the tool has been started.
        fileListDialog.dismiss();
    }
}
