/*
 * Shows the detail page of one official document, either received (type 0) or dispatched (type 1),
 * and lets the user favourite it or cancel the favourite. onCreate injects views, then initView
 * reads the intent's ID and type and sends one detail request, while checkHasCollected asks the
 * server for the favourite state. A successful detail callback fills the header fields and the
 * shared CommonInfo, builds the attachment list, and posts a message to the handler, which creates
 * the process and reader adapters from that CommonInfo. Last, it creates the ContentFileTool that
 * opens the body file. onDestroy nulls fileList, so a detail callback that arrives afterwards
 * returns before touching the views.
 */
package com.norlerix.yibinoa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.FileListAdapter;
import com.norlerix.yibinoa.adapter.ProcessListAdapter;
import com.norlerix.yibinoa.adapter.ReaderListAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DispatchDocuManageInfo;
import com.norlerix.yibinoa.model.FileBean;
import com.norlerix.yibinoa.model.IncomingDocuManageInfo;
import com.norlerix.yibinoa.model.ProcessInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.ContentFileTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公文管理详情page
 */
public class DocuManageDetailActivity extends BaseFragmentActivity {

    /**
     * ID comes from the intent and is sent as the record ID in every server request and to
     * FavouriteActivity; ContentFileID is taken from the detail response and handed to
     * ContentFileTool.
     */
    private String ID, ContentFileID;
    private Context context;
    @ViewInject(R.id.basic_view_content)
    private View basic_view_content;//内容
    @ViewInject(R.id.basic_view_casualties)
    private View basic_view_casualties;
    @ViewInject(R.id.basic_view_eventType)
    private View basic_view_eventType;
    @ViewInject(R.id.basic_view_eventLevel)
    private View basic_view_eventLevel;
    @ViewInject(R.id.basic_view_person)
    private View basic_view_person;
    @ViewInject(R.id.basic_view_property)
    private View basic_view_property;
    private TextView Tv_classID;
    private TextView basic_classID_left;
    private TextView mTv_title;
    @ViewInject(R.id.tv_focus)
    private TextView tv_focus;
    private TextView mTv_degree_left;
    private TextView mTv_degree;
    private LinearLayout reader_list_layout;
    /**
     * Stays null until a detail response succeeds and getFile runs, so the open-file button and
     * the attachment rows do nothing useful before then.
     */
    private ContentFileTool fileTool;
    /**
     * Filled with the document's bCode and record ID in the detail callback, before the handler
     * message is handled, and given to both list adapters so they can load their data.
     */
    CommonInfo info;
    ProcessListAdapter processListAdapter;
    ReaderListAdapter readerListAdapter;
    /**
     * 0 selects the received-document request and labels, 1 the dispatched one; any other value
     * sends no detail request.
     */
    private int type;
    private String ContentFilePath = "";
    @ViewInject(R.id.img_focus)
    private ImageView img_focus;
    private ListView mFileListView;
    private TextView mTv_fileTips;
    private FileListAdapter fAdapter;
    /**
     * Appended to by the detail callbacks and never cleared; onDestroy sets it to null, which the
     * callbacks use as a sign that the page is gone.
     */
    private List<FileBean> fileList = new ArrayList<FileBean>();

    //0：收文，1：发文
    private IncomingDocuManageInfo incomingDocuManageInfo;
    private DispatchDocuManageInfo dispatchDocuManageInfo;

    @ViewInject(R.id.showAll)
    private TextView basic_showProcss;
    @ViewInject(R.id.ll_favourite)
    private LinearLayout collect_layout;
    @ViewInject(R.id.basic_title_left)
    private TextView basic_title_left;
    private TextView basic_tv_info;
    @ViewInject(R.id.basic_person_right)
    private TextView basic_person_right;
    @ViewInject(R.id.basic_property_right)
    private TextView basic_property_right;
    @ViewInject(R.id.basic_casualties_right)
    private TextView basic_casualties_right;
    @ViewInject(R.id.basic_eventType_right)
    private TextView basic_eventType_right;
    @ViewInject(R.id.basic_eventLevel_right)
    private TextView basic_eventLevel_right;
    @ViewInject(R.id.basic_content_right)
    private TextView basic_content_right;
    @ViewInject(R.id.top_text)
    private TextView basic_top_title;
    @ViewInject(R.id.basic_scroll)
    private ScrollView scroll;
    @ViewInject(R.id.basic_btn_open_file)
    private Button btnOpenFile;
    @ViewInject(R.id.process_listview)
    private PullToRefreshListView proListView;
    @ViewInject(R.id.reader_listview)
    private PullToRefreshListView reListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docu_manage_detail);
        context = this;
        // Must run before initView and initListener, because both use fields filled by the
        // @ViewInject annotations.
        ViewUtils.inject(this);//注入view和事件
        initView();
        initListener();
        // Runs in parallel with the detail request started in initView, so the favourite state and
        // the detail can arrive in either order.
        checkHasCollected();
    }
    
    /***
     * 初始化事件
     */
    private void initListener() {

        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one to get the adapter index, and position 0 is
                // ignored; for example, a tap at position 3 reads adapter item 2, and positions
                // past the adapter's count are ignored.
                if (position - 1 > -1 && position - 1 < processListAdapter.getCount()) {
                    ProcessInfo proInfo = (ProcessInfo) processListAdapter.getItem(position - 1);
                    // Rows with no advice text do nothing, so only steps that carry an opinion
                    // open the message dialog.
                    if (!StringUtil.isNullOrEmpty(proInfo.getAdvice())) {
                        UIHelper.ShowMessage(context, proInfo.getAdvice(), "意见说明:");
                    }
                }
            }
        });

        reListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same position-minus-one mapping as the process list, applied to the reader
                // adapter.
                if (position - 1 > -1 && position - 1 < readerListAdapter.getCount()) {
                    ProcessInfo proInfo = (ProcessInfo) readerListAdapter.getItem(position - 1);
                    if (!StringUtil.isNullOrEmpty(proInfo.getAdvice())) {
                        UIHelper.ShowMessage(context, proInfo.getAdvice(), "意见:");
                    }
                }
            }
        });

        basic_showProcss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after the handler has run, so a tap before the detail
                // loads is ignored.
                if (processListAdapter == null) {
                    return;
                }
                // The button's own label is the toggle state: the full list is shown while it
                // reads "显示部分流程", and each tap swaps the label and the adapter mode together.
                if (basic_showProcss.getText().toString().equals("显示全部流程")) {
                    processListAdapter.showAllList(true);
                    basic_showProcss.setText("显示部分流程");
                } else if (basic_showProcss.getText().toString().equals("显示部分流程")) {
                    processListAdapter.showAllList(false);
                    basic_showProcss.setText("显示全部流程");
                }
            }
        });

        collect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite button's label decides the action; checkHasCollected,
                // cancelFavourite and onActivityResult keep that label in step with the server
                // state.
                if (tv_focus.getText().equals("取消收藏")) {
                    showCancelDialog();
                } else if (tv_focus.getText().equals("收藏")) {
                    Intent intent = new Intent(context, FavouriteActivity.class);
                    intent.putExtra("title", mTv_title.getText().toString());
					intent.putExtra("model", "WFB0007");
                    intent.putExtra("ID", ID);
                    // Request code 0 is the one onActivityResult checks to switch the button to
                    // the collected look.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void initView() {
        basic_top_title.setText("公文管理详情");
        // A missing "type" extra defaults to 0, so the page then treats the document as a received
        // one.
        ID = getIntent().getStringExtra("ID");
        type = getIntent().getIntExtra("type", 0);//0是收文，1是发文
        info = new CommonInfo();
        mTv_degree = (TextView) findViewById(R.id.basic_degree_right);
        basic_tv_info = (TextView) findViewById(R.id.basic_tv_info);
        mTv_title = (TextView) findViewById(R.id.basic_title_right);
        Tv_classID = (TextView) findViewById(R.id.basic_classID_right);
        basic_classID_left = (TextView) findViewById(R.id.basic_classID_left);
        mTv_degree_left = (TextView) findViewById(R.id.basic_degree_left);
        mTv_fileTips = (TextView) findViewById(R.id.basic_tv_filetips);
        mFileListView = (ListView) findViewById(R.id.basic_listview);
        reader_list_layout = (LinearLayout) findViewById(R.id.reader_list_layout);
        btnOpenFile.setOnClickListener(openFileListener);
        // Scrolls to the top before the detail data arrives.
        scroll.smoothScrollTo(0, 0);
        // Received documents relabel the shared rows as receive time and source unit; dispatched
        // documents keep the layout's labels and reuse the same text views.
        if (type == 0) {
            basic_tv_info.setText("收文信息");
            basic_classID_left.setText("收文时间");
            mTv_degree_left.setText("来文单位");
            getReceipDetail();
        } else if (type == 1) {
            basic_tv_info.setText("发文信息");
            getDispatchDetail();
        }
    }

    private void showCancelDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("确定要取消收藏吗？");
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cancelFavourite();
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Sends the cancel request for this ID; on Code 0 it restores the not-collected label, colour,
     * background and icon, otherwise it shows the server's Msg.
     */
    private void cancelFavourite() {
        showDialog("");
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("ID", ID);
        rp.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-CancelFavouriteRecord", rp, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                try {
                    // A null json means no usable server response, so only a connection toast is
                    // shown and the favourite state stays as it is.
                    if (json == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else {
                        int Code = json.getInt("Code");
                        if (Code == 0) {
                            UIHelper.ToastMessage(context, "取消成功！");
                            tv_focus.setText("收藏");
                            tv_focus.setTextColor(getResources().getColor(R.color.blue));
                            collect_layout.setBackgroundResource(R.drawable.unfavourite_bg);
                            img_focus.setImageResource(R.drawable.ic_focused);
                        } else {
                            UIHelper.ToastMessage(context, json.optString("Msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the JSON error, so the progress dialog opened
                    // above is always closed.
                    dismissDialog();
                }
            }
        }, true);
    }

    /**
     * Reads the favourite state once at start: Code 0 switches the button to "取消收藏", Code 100
     * leaves the layout's default look, and any other code shows the server's Msg.
     */
    private void checkHasCollected() {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("ID", ID);
        rp.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-CheckHasCollected", rp, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                try {
                    if (json == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else {
                        int Code = json.getInt("Code");
                        if (Code == 0) {//已收藏
                            tv_focus.setText("取消收藏");
                            tv_focus.setTextColor(getResources().getColor(R.color.grey));
                            collect_layout.setBackgroundResource(R.drawable.favourited_bg);
                            img_focus.setImageResource(R.drawable.ic_unfocus);
                        } else if (Code == 100) {//未收藏
                        } else {
                            UIHelper.ToastMessage(context, json.optString("Msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Called in the finally block, so it runs on every path of this callback.
                    dismissDialog();
                }
            }
        }, true);
    }

    /*--------------公文相关------------------*/
    /*--------------发文------------------*/

    /**
     * 获取发文公文详细信息
     */
    private void getDispatchDetail() {
        showDialog("数据载入中...");
        RequestParams rq = new RequestParams();
        rq.addBodyParameter("ID", ID);
        rq.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // Dispatched documents hide the reader list block; the received branch leaves it visible.
        reader_list_layout.setVisibility(View.GONE);
        HttpClient.sendRequest(context, "ArcManage-GetDispatchDetail", rq, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                try {
                    // fileList is null only after onDestroy, so a response that arrives after the
                    // page closed does nothing.
                    if (fileList == null) {
                        return;
                    }
                    if (json == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else {
                        int Code = json.getInt("Code");
                        if (Code == 0) {
                            JSONObject jsonObject = json.getJSONObject("Data");
                            Gson gson = new Gson();
                            DispatchDocuManageInfo dispatchDocuManageInfo = gson.fromJson(jsonObject.toString(),
                                    DispatchDocuManageInfo.class);
                            mTv_title.setText(dispatchDocuManageInfo.getTitle());
                            Tv_classID.setText(dispatchDocuManageInfo.getClassID());
                            mTv_degree.setText(dispatchDocuManageInfo.getExigentDegreeName());
                            ContentFileID = dispatchDocuManageInfo.getContentFileID();
                            // CommonInfo must be filled before the handler message is processed,
                            // because the handler builds both adapters from it.
                            info.setbCode(dispatchDocuManageInfo.getBCode());
                            info.setAppRecordID(dispatchDocuManageInfo.getID());
                            //附件处理
                            if (dispatchDocuManageInfo.getAttachmentList() != null) {
                                // Each attachment is copied into a FileBean with author, time,
                                // title, size and URL, in server order, so row positions in the
                                // file list match fileList indices.
                                for (int i = 0; i < dispatchDocuManageInfo.getAttachmentList().size(); i++) {
                                    FileBean fileInfo = new FileBean();
                                    fileInfo.setAuthor(dispatchDocuManageInfo.getAttachmentList().get(i).getAuthor());
                                    fileInfo.setCreateTime(dispatchDocuManageInfo.getAttachmentList().get(i).getCreateTime());
                                    fileInfo.setFileTitle(dispatchDocuManageInfo.getAttachmentList().get(i).getTitle());
                                    fileInfo.setSize(dispatchDocuManageInfo.getAttachmentList().get(i).getSize());
                                    fileInfo.setUrl(dispatchDocuManageInfo.getAttachmentList().get(i).getUrl());
                                    fileList.add(fileInfo);
                                }
                                initFileList();
                                Message m = new Message();
                                m.what = 1;
                                // The handler does not read msg.what, so the value 1 here and 0 in
                                // the received branch lead to the same adapter setup.
                                handler.sendEmptyMessage(m.what);
                            } else {
                                // A null attachment list shows the tips text and skips
                                // initFileList. The handler that builds the process and reader
                                // lists still runs.
                                mTv_fileTips.setVisibility(View.VISIBLE);
                                handler.sendEmptyMessage(1);
                            }
                            // Called after the handler message is posted but still inside this
                            // callback, so fileTool exists before the user can tap an attachment
                            // row or the open-file button.
                            getFile();
                        } else {
                            // A nonzero Code shows the server's Msg and leaves the header fields,
                            // lists and fileTool unset.
                            UIHelper.ToastMessage(context, json.optString("Msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        }, true);
    }

    /*------------------收文----------------------*/

    /**
     * 获取收文公文详细信息
     */
    private void getReceipDetail() {
        showDialog("数据载入中...");
        RequestParams rq = new RequestParams();
        rq.addBodyParameter("ID", ID);
        rq.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "ArcManage-GetReceipDetail", rq, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                try {
                    // Same after-destroy guard as in the dispatched request.
                    if (fileList == null) {
                        return;
                    }
                    if (json == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else {
                        int Code = json.getInt("Code");
                        if (Code == 0) {
                            JSONObject jsonObject = json.getJSONObject("Data");
                            Gson gson = new Gson();
                            IncomingDocuManageInfo incomingDocuManageInfo = gson.fromJson(jsonObject.toString(),
                                    IncomingDocuManageInfo.class);
                            mTv_title.setText(incomingDocuManageInfo.getTitle());
                            // For received documents the row labelled as receive time shows the
                            // execution time text, and the degree row shows the source unit.
                            Tv_classID.setText(incomingDocuManageInfo.getExecTimeText());
                            mTv_degree.setText(incomingDocuManageInfo.getPrintOrgID());
                            ContentFileID = incomingDocuManageInfo.getContentFileID();
                            info.setbCode(incomingDocuManageInfo.getBCode());
                            info.setAppRecordID(incomingDocuManageInfo.getID());                            //附件处理
                            if (incomingDocuManageInfo.getAttachmentList() != null) {
                                for (int i = 0; i < incomingDocuManageInfo.getAttachmentList().size(); i++) {
                                    FileBean fileInfo = new FileBean();
                                    fileInfo.setAuthor(incomingDocuManageInfo.getAttachmentList().get(i).getAuthor());
                                    fileInfo.setCreateTime(incomingDocuManageInfo.getAttachmentList().get(i).getCreateTime());
                                    fileInfo.setFileTitle(incomingDocuManageInfo.getAttachmentList().get(i).getTitle());
                                    fileInfo.setSize(incomingDocuManageInfo.getAttachmentList().get(i).getSize());
                                    fileInfo.setUrl(incomingDocuManageInfo.getAttachmentList().get(i).getUrl());
                                    fileList.add(fileInfo);
                                }
                                // Builds the file list only when the attachment list is non-null;
                                // an empty list still reaches initFileList, which then shows the
                                // tips text.
                                initFileList();
                                Message m = new Message();
                                m.what = 0;
                                handler.sendEmptyMessage(m.what);
                            } else {
                                // A null attachment list shows the tips text and skips
                                // initFileList. The handler that builds the process and reader
                                // lists still runs.
                                mTv_fileTips.setVisibility(View.VISIBLE);
                                handler.sendEmptyMessage(0);
                            }
                            // Creates fileTool from the ContentFileID read above, in the same
                            // order as the dispatched branch.
                            getFile();
                        } else {
                            UIHelper.ToastMessage(context, json.optString("Msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        }, true);
    }
    
    /***
     * 点击事件
     */
    private View.OnClickListener openFileListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the open-file button is handled; the read-only flag is read from
            // ContentFileTool's static field at click time.
            switch (v.getId()) {
                case R.id.basic_btn_open_file:
                    Boolean action = ContentFileTool.isReadOnly;
                    // Without a loaded detail there is no fileTool, and the tap is ignored.
                    if (fileTool != null) {
                        fileTool.startOpenFile(action);
                    }
                    break;
            }
        }
    };

    /**
     * 初始化文件列表
     */
    private void initFileList() {
        // Null or empty shows the "no attachments" tips and hides the list; otherwise the tips are
        // hidden and the list is shown.
        if (fileList == null || fileList.size() == 0) {
            mTv_fileTips.setVisibility(View.VISIBLE);
            mFileListView.setVisibility(View.GONE);
        } else {
            mTv_fileTips.setVisibility(View.GONE);
            mFileListView.setVisibility(View.VISIBLE);
            fAdapter = new FileListAdapter(context, fileList);
            mFileListView.setAdapter(fAdapter);
            // Resizes the list after its adapter is set, so that all attachment rows are laid out.
            WindowUtil.setListViewHeightBasedOnChildren(mFileListView);
            mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes fileList directly; the file is downloaded by title
                    // and URL and then opened by the same title.
                    FileBean files = fileList.get(position);
                    fileTool.downFile(files.getFileTitle(), files.getUrl());
                    fileTool.startOpenFile(files.getFileTitle());
                }
            });
        }
    }

    /**
     * Makes the title focusable in touch mode and requests focus for it, so the view focuses the
     * title.
     */
    public void initScorll() {
        if (mTv_title != null) {
            mTv_title.setFocusable(true);
            mTv_title.setFocusableInTouchMode(true);
            mTv_title.requestFocus();
        }
    }

    /**
     * 获取文件路径
     */
    protected void getFile() {
        // The ContentFileID is null if the response had none; the two other arguments are passed
        // as empty strings.
        fileTool = new ContentFileTool(ContentFileID, context , "" , "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful favourite (RESULT_OK) switches to the collected state.
        if (requestCode == 0 && resultCode == RESULT_OK) {//之前未收藏的，此时已收藏
            // Same collected look as checkHasCollected sets for Code 0.
            tv_focus.setText("取消收藏");
            tv_focus.setTextColor(getResources().getColor(R.color.grey));
            collect_layout.setBackgroundResource(R.drawable.favourited_bg);
            img_focus.setImageResource(R.drawable.ic_unfocus);
        }
    }

    /**
     * Runs on the main thread after a detail response; it creates fresh process and reader
     * adapters each time, attaches them, and starts their loading.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processListAdapter = new ProcessListAdapter(new PullBaseAdapter.PullAdapterCallBack() {
                @Override
                public void onLoadFinished(boolean success) {
                    // Each adapter resizes its list view once its data has loaded, since the rows
                    // are unknown until then.
                    WindowUtil.setListViewHeightBasedOnChildren(proListView);
                }
            }, context, info);
            readerListAdapter = new ReaderListAdapter(new PullBaseAdapter.PullAdapterCallBack() {
                @Override
                public void onLoadFinished(boolean success) {
                    WindowUtil.setListViewHeightBasedOnChildren(reListview);
                }
            }, context, info);
            proListView.setAdapter(processListAdapter);
            reListview.setAdapter(readerListAdapter);
            // Loading starts only after both adapters are attached to their lists, so the load
            // callbacks can resize views that already show them.
            processListAdapter.InitData();
            readerListAdapter.InitData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContentFileID = null;
        // Pending detail callbacks check fileList for null and return early, so clearing it here
        // stops them from updating a destroyed page.
        fileList = null;
    }
}
