/*
 * Shows the detail of a favourited document: an incoming document when the intent's "type" extra
 * is 0 and a dispatched one when it is 1, fetched by the "ID" extra and the session token.
 * onCreate binds the annotated views, then initView labels the screen and sends the matching
 * detail request. The reply callback fills the header fields and copies the attachments into
 * fileList for the file list. It stores the record's BCode and ID in info, then posts a message
 * whose handler builds the process and reader lists from that info. getFile then creates the
 * ContentFileTool, which both attachment clicks and the open-text button use.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
 * 我的收藏详情
 */
public class MyFavouriteDetailActivity extends BaseFragmentActivity {
    private Context context;
    private TextView mTv_degree_left, Tv_classID, basic_classID_left;
    private TextView mTv_degree, basic_tv_info, mTv_title, mTv_fileTips;
    private FileListAdapter fAdapter;
    private ContentFileTool fileTool;
    /**
     * Set from the detail reply and passed to ContentFileTool in getFile, so it must be assigned
     * before getFile runs.
     */
    private String ContentFileID;
    private String ContentFilePath = "";
    @ViewInject(R.id.reader_listview)
    private PullToRefreshListView reListview;
    /**
     * Stays null until the handler message is processed, and is replaced with a new adapter on
     * each message.
     */
    ReaderListAdapter readerListAdapter;
    @ViewInject(R.id.process_listview)
    private PullToRefreshListView proListView;
    /**
     * Only ever appended to by the detail callbacks and never cleared; the file list adapter and
     * its click listener index straight into it.
     */
    private List<FileBean> fileList = new ArrayList<>();
    private ListView mFileListView;
    /**
     * 0 loads incoming detail, 1 loads dispatch detail; initView sends no request for any other
     * value, so the fields stay as the layout sets them.
     */
    private int type;//类型
    private String ID;
    private LinearLayout reader_list_layout;
    private boolean isReadOnly = true;
    @ViewInject(R.id.showAll)
    private TextView showAll;
    /**
     * Filled with the record's BCode and ID by the detail callback before the handler message is
     * sent; both list adapters receive this same instance.
     */
    CommonInfo info;
    ProcessListAdapter processListAdapter;
    @ViewInject(R.id.top_text)
    private TextView top_title;
    @ViewInject(R.id.basic_scroll)
    private ScrollView scroll;
    @ViewInject(R.id.basic_title_left)
    private TextView basic_title_left;
    @ViewInject(R.id.basic_eventLevel_right)
    private TextView basic_eventLevel_right; //事故级别
    @ViewInject(R.id.basic_view_eventLevel)
    private View basic_view_eventLevel;
    @ViewInject(R.id.basic_eventType_right)
    private TextView basic_eventType_right;//事故类型
    @ViewInject(R.id.basic_view_eventType)
    private View basic_view_eventType;
    @ViewInject(R.id.basic_property_right)
    private TextView basic_property_right; //直接经济损失
    @ViewInject(R.id.basic_view_property)
    private View basic_view_property;
    @ViewInject(R.id.basic_casualties_right)
    private TextView basic_casualties_right; //伤亡人数
    @ViewInject(R.id.basic_view_casualties)
    private View basic_view_casualties;
    @ViewInject(R.id.basic_person_right)
    private TextView basic_person_right;//主要负责单位及责任人
    @ViewInject(R.id.basic_view_person)
    private View basic_view_person;
    @ViewInject(R.id.basic_content_right)
    private TextView basic_content_right;//主要内容和后续处置情况
    @ViewInject(R.id.basic_view_content)
    private View basic_view_content;
    @ViewInject(R.id.basic_btn_open_file)
    private Button btnOpenText;//查看正文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favourite_detail);
        context = this;
        // Must run before initView and initListener, because they use the @ViewInject fields such
        // as top_title, btnOpenText, scroll and showAll, which are null until injection.
        ViewUtils.inject(this);
        initView();
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The shift by one treats position 0 as not an item, as with a header row, so
                // position 3 maps to adapter item 2; the range test drops position 0 and any
                // position past the last item.
                int p = position - 1;
                if (p > -1 && p < processListAdapter.getCount()) {
                    ProcessInfo processInfo = (ProcessInfo) processListAdapter.getItem(p);
                    // Rows with null or empty advice are ignored, so tapping them shows nothing.
                    if (!StringUtil.isNullOrEmpty(processInfo.getAdvice())) {
                        UIHelper.ShowMessage(context, processInfo
                                .getAdvice(), "意见说明:");
                    }

                }
            }
        });
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processListAdapter == null) {
                    return;
                }
                // The button's own text serves as the toggle state, so these strings must match
                // the ones set below exactly; if the text matches neither, a click changes
                // nothing.
                if (showAll.getText().toString().equals("显示全部流程")) {
                    processListAdapter.showAllList(true);
                    showAll.setText("显示部分流程");
                } else if (showAll.getText().toString().equals("显示部分流程")) {
                    processListAdapter.showAllList(false);
                    showAll.setText("显示全部流程");
                }
            }
        });

        reListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same offset and range rule as the process list, but this reads from the reader
                // adapter and titles the dialog differently.
                int p = position - 1;
                if (p > -1 && p < readerListAdapter.getCount()) {
                    ProcessInfo processInfo = (ProcessInfo) readerListAdapter.getItem(p);
                    if (!StringUtil.isNullOrEmpty(processInfo.getAdvice())) {
                        UIHelper.ShowMessage(context, processInfo
                                .getAdvice(), "意见:");
                    }

                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initView() {
        top_title.setText("收藏详情");
        ID = getIntent().getStringExtra("ID");
        // A missing "type" extra defaults to 0, so the incoming-document detail is loaded.
        type = getIntent().getIntExtra("type", 0);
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

        btnOpenText.setOnClickListener(openFileClickListener);
        scroll.smoothScrollTo(0, 0);
        // Only the incoming case relabels the left-hand captions to receive time and sending unit;
        // the dispatch case keeps the captions from the layout.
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

    /**
     * 发文接口
     */
    private void getDispatchDetail() {
        // The dialog is closed in the callback's finally block, so it closes on success, on an
        // error code, on a JSON error and on the early return alike.
        showDialog("数据载入中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // Only the dispatch view hides the reader section, although the handler still builds and
        // loads the reader adapter for it.
        reader_list_layout.setVisibility(View.GONE);
        HttpClient.sendRequest(context, "ArcManage-GetDispatchDetail", params, null,
                new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams params, JSONObject response) {
                        try {
                            // This return sits inside the try, so the finally block still
                            // dismisses the loading dialog.
                            if (fileList == null) {
                                return;
                            }
                            if (null == response) {
                                UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                            } else {
                                // A Code of 0 means success; any other code shows the server's
                                // "Msg" text. If "Code" or "Data" is missing, getInt or
                                // getJSONObject throws, and that JSONException is only printed.
                                if (response.getInt("Code") == 0) {
                                    JSONObject responseObj = response.getJSONObject("Data");
                                    // The "Data" object is turned back into a string so Gson can
                                    // map it onto the dispatch model.
                                    DispatchDocuManageInfo docuManageInfo = new Gson().fromJson(responseObj.toString(), DispatchDocuManageInfo.class);

                                    mTv_title.setText(docuManageInfo.getTitle());
                                    Tv_classID.setText(docuManageInfo.getClassID());
                                    mTv_degree.setText(docuManageInfo.getExigentDegreeName());
                                    ContentFileID = docuManageInfo.getContentFileID();
                                    // These must be set before the handler message below, because
                                    // the handler hands info to both list adapters as they are
                                    // created.
                                    info.setbCode(docuManageInfo.getBCode());
                                    info.setAppRecordID(docuManageInfo.getID());
                                    //接收发文附件列表,如果为空直接显示提示
                                    if (docuManageInfo.getAttachmentList() != null) {
                                        // Each attachment's author, create time, title, size and
                                        // url are copied into a new FileBean; any other attachment
                                        // fields are dropped.
                                        for (int i = 0; i < docuManageInfo.getAttachmentList().size(); i++) {
                                            FileBean fileBean = new FileBean();
                                            fileBean.setAuthor(docuManageInfo.getAttachmentList().get(i).getAuthor());
                                            fileBean.setCreateTime(docuManageInfo.getAttachmentList().get(i).getCreateTime());
                                            fileBean.setFileTitle(docuManageInfo.getAttachmentList().get(i).getTitle());
                                            fileBean.setSize(docuManageInfo.getAttachmentList().get(i).getSize());
                                            fileBean.setUrl(docuManageInfo.getAttachmentList().get(i).getUrl());
                                            fileList.add(fileBean);
                                        }
                                        // A non-null but empty attachment list still shows the
                                        // tips and hides the file list here.
                                        initFileList();
                                        Message msg = new Message();
                                        msg.what = 1;
                                        // handleMessage never reads what, so 1 here and 0 in the
                                        // incoming request do the same thing. The message is also
                                        // sent when the attachment list is null.
                                        handler.sendEmptyMessage(msg.what);
                                    } else {
                                        // A null attachment list shows the tips without touching
                                        // the file list view, and the process lists are still
                                        // loaded.
                                        mTv_fileTips.setVisibility(View.VISIBLE);
                                        handler.sendEmptyMessage(1);
                                    }
                                    // Runs only after a successful reply, so fileTool stays null
                                    // after a failure and the open-text button then does nothing.
                                    // An attachment list only gets a click listener on the success
                                    // path, and this line follows it in the same callback.
                                    getFile();
                                } else {
                                    UIHelper.ToastMessage(context, response.optString("Msg"));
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

    /**
     * 收文接口
     */
    private void getReceipDetail() {
        // Mirrors the dispatch request but uses the receipt endpoint and the incoming model, and
        // leaves the reader section visible.
        showDialog("数据载入中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "ArcManage-GetReceipDetail", params, null,
                new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams params, JSONObject response) {
                        try {
                            if (fileList == null) {
                                return;
                            }
                            if (null == response) {
                                UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                            } else {
                                // As in the dispatch reply, a nonzero Code shows the server's
                                // "Msg", and a missing "Code" or "Data" ends in a printed
                                // JSONException.
                                if (response.getInt("Code") == 0) {
                                    JSONObject responseObj = response.getJSONObject("Data");
                                    IncomingDocuManageInfo docuManageInfo =
                                            new Gson().fromJson(responseObj.toString(), IncomingDocuManageInfo.class);
                                    mTv_title.setText(docuManageInfo.getTitle());
                                    // The execution time goes into the field that initView
                                    // relabelled as receive time.
                                    Tv_classID.setText(docuManageInfo.getExecTimeText());
                                    // The print organisation ID fills the field that initView
                                    // relabelled as sending unit.
                                    mTv_degree.setText(docuManageInfo.getPrintOrgID());
                                    ContentFileID = docuManageInfo.getContentFileID();
                                    // Set before the handler message below so the adapters it
                                    // creates get this record's BCode and ID.
                                    info.setbCode(docuManageInfo.getBCode());
                                    info.setAppRecordID(docuManageInfo.getID());
                                    //接收收文附件列表,如果为空直接显示提示
                                    if (docuManageInfo.getAttachmentList() != null) {
                                        for (int i = 0; i < docuManageInfo.getAttachmentList().size(); i++) {
                                            FileBean fileBean = new FileBean();
                                            fileBean.setAuthor(docuManageInfo.getAttachmentList().get(i).getAuthor());
                                            fileBean.setCreateTime(docuManageInfo.getAttachmentList().get(i).getCreateTime());
                                            fileBean.setFileTitle(docuManageInfo.getAttachmentList().get(i).getTitle());
                                            fileBean.setSize(docuManageInfo.getAttachmentList().get(i).getSize());
                                            fileBean.setUrl(docuManageInfo.getAttachmentList().get(i).getUrl());
                                            fileList.add(fileBean);
                                        }
                                        initFileList();
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendEmptyMessage(msg.what);
                                    } else {
                                        mTv_fileTips.setVisibility(View.VISIBLE);
                                        handler.sendEmptyMessage(0);
                                    }
                                    getFile();
                                } else {
                                    UIHelper.ToastMessage(context, response.optString("Msg"));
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

    /**
     * 初始化文件列表
     */
    private void initFileList() {
        // A null or empty list shows the tips text and hides the attachment list.
        if (fileList == null || fileList.size() == 0) {
            mTv_fileTips.setVisibility(View.VISIBLE);
            mFileListView.setVisibility(View.GONE);
        } else {
            mTv_fileTips.setVisibility(View.GONE);
            mFileListView.setVisibility(View.VISIBLE);
            // The adapter gets the fileList instance itself, so later additions to fileList change
            // what it shows.
            fAdapter = new FileListAdapter(context, fileList);
            mFileListView.setAdapter(fAdapter);
            WindowUtil.setListViewHeightBasedOnChildren(mFileListView);
            mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the position as given, with no header offset, unlike the two
                    // pull-to-refresh lists.
                    FileBean fileBean = fileList.get(position);
                    // Each tap passes the attachment's title and url to the download call, then
                    // opens the file by that same title.
                    fileTool.downFile(fileBean.getFileTitle(), fileBean.getUrl());
                    fileTool.startOpenFile(fileBean.getFileTitle());
                }
            });
        }
    }

    /**
     * Makes the title view focusable in touch mode and gives it focus; does nothing while
     * mTv_title is null.
     */
    public void initScorll() {
        if (mTv_title != null) {
            mTv_title.setFocusable(true);
            mTv_title.setFocusableInTouchMode(true);
            mTv_title.requestFocus();
        }
    }

    /**
     * 获取文件
     */

    protected void getFile() {
        // Creates a new tool on every call, replacing the previous one, from the current
        // ContentFileID and two empty strings.
        fileTool = new ContentFileTool(ContentFileID, context,
                "", "");
    }


    /**
     * 加载流程list
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message creates fresh adapters, and both get the same info. After each load
            // they recalculate their list's height through WindowUtil.
            processListAdapter = new ProcessListAdapter(
                    new PullBaseAdapter.PullAdapterCallBack() {
                        @Override
                        public void onLoadFinished(boolean canLoadMore) {
                            WindowUtil
                                    .setListViewHeightBasedOnChildren(proListView);
                        }
                    }, context, info);
            readerListAdapter = new ReaderListAdapter(
                    new PullBaseAdapter.PullAdapterCallBack() {
                        @Override
                        public void onLoadFinished(boolean canLoadMore) {
                            WindowUtil
                                    .setListViewHeightBasedOnChildren(reListview);
                        }
                    }, context, info);
            proListView.setAdapter(processListAdapter);
            reListview.setAdapter(readerListAdapter);
            // Data loading starts only after both adapters are attached to their lists.
            processListAdapter.InitData();
            readerListAdapter.InitData();

        }
    };

    /**
     * 查看正文按钮
     */
    private View.OnClickListener openFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the open-text button is handled; a click from any other view does nothing.
            switch (view.getId()) {
                case R.id.basic_btn_open_file: { // 打开正文
                    if (fileTool != null) {
                        // Passes the static ContentFileTool.isReadOnly flag, not this class's
                        // isReadOnly field.
                        fileTool.startOpenFile(ContentFileTool.isReadOnly);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the file references on destroy. A detail reply that lands afterwards sees the
        // null fileList and returns.
        ContentFileID = null;
        fileList = null;
    }

}
