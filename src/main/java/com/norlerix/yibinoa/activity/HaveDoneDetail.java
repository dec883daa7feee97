/*
 * Shows the detail page of one completed work item, whose CommonInfo arrives as the "Item" extra,
 * and lets the user open its files and add it to or remove it from favourites. onCreate injects
 * the views, then initView attaches the process and reader list adapters and asks the server
 * whether the record is already a favourite, and initDetails chooses what to load from the
 * record's bCode. Dispatch and receipt records go through HttpClient and fill the title fields,
 * the attachment list and the content-file tool. Emergency records reveal extra rows and post to
 * the event host, first asking whether the record is an event or a follow-up report and then
 * loading the matching detail, which sets eventUrl. The fields info, ContentFileID,
 * fileToolcontent, eventUrl and isEvent are written by these responses and read later by the
 * shared click listener l, and the favourite state is kept only as the text of tv_focus.
 */
package com.norlerix.yibinoa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.DensityUtil;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.FileListAdapter;
import com.norlerix.yibinoa.adapter.ProcessListAdapter;
import com.norlerix.yibinoa.adapter.ReaderListAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.FileBean;
import com.norlerix.yibinoa.model.ProcessFileListInfo;
import com.norlerix.yibinoa.model.ProcessInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.AppIPConfig;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.utils.DownloadFile;
import com.norlerix.yibinoa.widgets.ProcessFileListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已办事项详情界面
 */
@ContentView(R.layout.activity_have_done)
public class HaveDoneDetail extends BaseActivity implements
        PullBaseAdapter.PullAdapterCallBack, ProcessListAdapter.OnShowFileListCallBack,ProcessFileListDialog.OnProcessFileListItemDownloadCallBack {
    /**
     * 界面基本信息
     */
    @ViewInject(R.id.top_text)
    private TextView txtTitle;// 标题
    /**
     * 展示基本措施,收发文时有数据显示
     */
    private TextView mTv_title, mTv_Mer_Time, mTv_Addtion, basic_tv_info;// 标题
    private TextView tv_left_Mer_Time, tv_left_Addtion, mTv_fileTips;// 左边

    // 流程
    @ViewInject(R.id.sc_doc_process)
    private ScrollView sc_doc;
    /**
     * The label's own text is the toggle state: the click handler flips it between "显示全部流程" and
     * "显示部分流程" and compares against exactly those strings.
     */
    @ViewInject(R.id.showAll)
    private TextView showAll;// 显示全部流程
    /**
     * 流程，阅文
     */
    @ViewInject(R.id.doc_process_listview)
    private PullToRefreshListView proListView;// 处理流程
    @ViewInject(R.id.doc_reader_listview)
    private PullToRefreshListView reListview;// 阅文情况流程
    /**
     * ContentFileID is set from the dispatch or receipt response before getFile builds
     * fileToolcontent from it; ContentFilePath is set only when that tool reports the file exists.
     */
    private String ContentFileID, ContentFilePath;// 收发文表格的文件详情
    /**
     * 文件处理的工具类
     */
    private ContentFileTool fileTool, fileToolcontent;
    /**
     * 传递过来的实体类
     */
    CommonInfo info;
    /**
     * 关注收藏
     */
    @ViewInject(R.id.ll_favourite)
    private LinearLayout ll_favourite;
    /**
     * img_focus, tv_focus and ll_favourite are always restyled together, and the favourite click
     * handler decides what to do from tv_focus's text alone.
     */
    @ViewInject(R.id.img_focus)
    private ImageView img_focus;
    @ViewInject(R.id.tv_focus)
    private TextView tv_focus;

    /**
     * "应急事件"
     */
    private boolean isEvent;
    /**
     * These six layout rows and their six matching divider views stay hidden until layoutViewShow
     * runs for an emergency bCode.
     */
    @ViewInject(R.id.basic_layout_casualties)
    private LinearLayout basic_layout_casualties;
    @ViewInject(R.id.basic_view_casualties)
    private View basic_view_casualties;

    @ViewInject(R.id.basic_layout_property)
    private LinearLayout basic_layout_property;
    @ViewInject(R.id.basic_view_property)
    private View basic_view_property;

    @ViewInject(R.id.basic_title_left)
    private TextView basic_title_left;


    @ViewInject(R.id.basic_layout_level)
    private LinearLayout basic_layout_level;
    @ViewInject(R.id.basic_view_eventLevel)
    private View basic_view_eventLevel;

    @ViewInject(R.id.basic_layout_type)
    private LinearLayout basic_layout_type;
    @ViewInject(R.id.basic_view_eventType)
    private View basic_view_eventType;

    @ViewInject(R.id.basic_layout_person)
    private LinearLayout basic_layout_person;
    @ViewInject(R.id.basic_view_person)
    private View basic_view_person;

    @ViewInject(R.id.basic_layout_content)
    private LinearLayout basic_layout_content;
    @ViewInject(R.id.basic_view_content)
    private View basic_view_content;

    @ViewInject(R.id.basic_casualties_right)
    private TextView basic_casualties_right;
    @ViewInject(R.id.basic_eventLevel_right)
    private TextView basic_eventLevel_right;
    @ViewInject(R.id.basic_eventType_right)
    private TextView basic_eventType_right;
    @ViewInject(R.id.basic_property_right)
    private TextView basic_property_right;
    @ViewInject(R.id.basic_person_right)
    private TextView basic_person_right;
    @ViewInject(R.id.basic_content_right)
    private TextView basic_content_right;
    /**
     * Holds the "accfil" value from either event detail response; it stays null until one of them
     * succeeds, and the open button passes it straight to DownloadFile.
     */
    private String eventUrl;

    /**
     * 打开应急预案
     */
    @ViewInject(R.id.have_done_btn_open_file)
    private Button btnOpenText;
    /**
     * 上传应急预案
     */
    @ViewInject(R.id.have_done_btn_upload_file)
    private Button btnUploadText;
    /**
     * One listener serves both buttons. For emergency records the open button downloads eventUrl
     * into "YBdownload/File"; for other records it opens the content file through fileToolcontent.
     */
    private View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.have_done_btn_open_file:
                    if (isEvent) {
                        DownloadFile downloadFile = new DownloadFile(HaveDoneDetail.this, eventUrl, "", "YBdownload/File", "");
                        downloadFile.startDownFile(eventUrl);
                    } else {
                        // fileToolcontent exists only after a dispatch or receipt response has
                        // reached getFile, and onDestroy clears it, so the null check covers taps
                        // made before the response or on emergency records.
                        if (fileToolcontent != null)
                            fileToolcontent
                              .startOpenFile(true);
                    }
                    break;
                case R.id.have_done_btn_upload_file:
                         uploadFile();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 收发文需要显示的附件列表
     */
    @ViewInject(R.id.doc_listview)
    private ListView fileListView;
    @ViewInject(R.id.doc_list_layout)
    private LinearLayout doc_list_layout;
    /**
     * Rebuilt on each dispatch or receipt response; the attachment click listener indexes into
     * whatever list this field holds at tap time.
     */
    private List<FileBean> fileList;
    FileListAdapter fAdapter;
    ProcessListAdapter processListAdapter;
    ReaderListAdapter readerListAdapter;
    Context context;
    /**
     * Allocated once in onCreate and reused: showFileList clears and refills it, and hands the
     * same list object to each new dialog.
     */
    private List<ProcessFileListInfo> fileListInfos;
    ProcessFileListDialog dialog;


    protected void uploadFile() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and applies the @ContentView layout, so it must run before
        // initView, which calls methods on those fields.
        ViewUtils.inject(this);
        // Created here because showFileList calls clear() on it and would fail on null.
        fileListInfos = new ArrayList<>();
        context = this;
        // initView must come before initDetails because it reads info from the intent, and every
        // request in initDetails uses it.
        initView();
        initDetails();
        initListener();
    }

    /**
     * 初始化view，变量
     */
    private void initView() {
        txtTitle.setText("已办事项详情");
        basic_tv_info = (TextView) findViewById(R.id.have_done_info);
        tv_left_Mer_Time = (TextView) findViewById(R.id.tv_left_Mer_Time);
        mTv_Mer_Time = (TextView) findViewById(R.id.have_done_Mer_Time);
        tv_left_Addtion = (TextView) findViewById(R.id.tv_left_addtion);
        mTv_Addtion = (TextView) findViewById(R.id.have_done_addtion);
        mTv_title = (TextView) findViewById(R.id.have_done_title);
        mTv_fileTips = (TextView) findViewById(R.id.have_done_filetips);// 文件提示
        // Every request and adapter in this class reads info, so the activity depends on the
        // caller always putting this extra under "Item".
        info = (CommonInfo) getIntent().getSerializableExtra("Item");
        sc_doc.smoothScrollTo(0, 0);
        processListAdapter = new ProcessListAdapter(this,context, info);
        processListAdapter.setOnShowFileListCallBack(this);
        readerListAdapter = new ReaderListAdapter(this,context, info);
        // Both adapters are attached to their lists before InitData is called on either of them.
        proListView.setAdapter(processListAdapter);
        reListview.setAdapter(readerListAdapter);
        processListAdapter.InitData();
        readerListAdapter.InitData();
        // 检查是否已收藏
        checkHasCollected();
    }

    /**
     * 不同的页面详情需要处理
     */
    private void initDetails() {
        // Opens the loading dialog shared by all branches; the HttpClient callbacks close it for
        // dispatch and receipt, and the event host callbacks in getIsEvent close it for emergency
        // records.
        showDialog("数据载入中...");
        RequestParams params = new RequestParams();
        // These ID and Token parameters serve only the two HttpClient branches; the emergency
        // branches build their own request with a single "m" field.
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // The bCode picks one of four branches. Any other value loads only the process lists and
        // the favourite state.
        if (info.getbCode().equals("WFB0004")) {// 发文
            basic_tv_info.setText("发文信息");
            tv_left_Addtion.setText("文 种");
            tv_left_Mer_Time.setText("紧急程度");
            // For dispatch the whole attachment block is hidden, yet the response below still
            // fills fileList and initFileList still sets the visibility of the views inside it.
            doc_list_layout.setVisibility(View.GONE);
            HttpClient.sendRequest(context, "Arc-GetDispatchDetail", params, null,
                    new HttpClient.HttpNewCallback() {

                        @Override
                        public void execute(RequestParams params, JSONObject result) {
                            // A null result is how this callback reports a failed connection, so
                            // it shows the network message instead of reading fields.
                            if (result == null) {
                                UIHelper.ToastMessage(context, "网络连接异常，请稍后再试！");
                                return;
                            }
                            // Any Code other than 0 is a server-side refusal; its Msg is shown and
                            // nothing is filled.
                            if (result.optInt("Code") != 0) {
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                                return;
                            }
                            try {
                                // getJSONObject throws if "Data" is missing or not an object; the
                                // catch logs it and the finally still closes the dialog.
                                JSONObject Data = result.getJSONObject("Data");
                                mTv_title.setText(Data.optString("Title"));// 标题
                                mTv_Addtion.setText(Data.optString("ClassID"));// 文种
                                mTv_Mer_Time.setText(Data.optString("ExigentDegreeName"));// 紧急程度
                                ContentFileID = Data.optString("ContentFileID");
                                // Must run after ContentFileID is assigned, because getFile builds
                                // the file tool from that ID.
                                getFile();// 获取文件详情
                                fileList = new ArrayList<FileBean>();
                                // getJSONArray throws when "AttachmentList" is missing, which
                                // skips initFileList, so the attachment views keep their layout
                                // defaults.
                                JSONArray AttachmentList = Data.getJSONArray("AttachmentList");
                                fileList = getFileList(AttachmentList);
                                initFileList();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                dismissDialog();
                            }
                        }

                    }, true);
        } else if (info.getbCode().equals("WFB0007")) {// 收文
            basic_tv_info.setText("收文信息");
            tv_left_Mer_Time.setText("来文时间");
            tv_left_Addtion.setText("来文单位");
            HttpClient.sendRequest(context, "Arc-GetReceipDetail", params, null,
                    new HttpClient.HttpNewCallback() {

                        @Override
                        public void execute(RequestParams params, JSONObject result) {
                            // Closed before the checks so the early returns below also close it;
                            // the finally closes it again on the parsing path.
                            dismissDialog();
                            if (result == null) {
                                UIHelper.ToastMessage(context, "网络连接异常，请稍后再试！");
                                return;
                            }
                            if (result.optInt("Code") != 0) {
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                                return;
                            }
                            try {
                                JSONObject Data = result.getJSONObject("Data");
                                mTv_title.setText(Data.optString("Title"));// 标题
                                // For receipts the "来文单位" row shows PrintOrgID and the time row
                                // shows ExecTimeText, reusing the same two TextViews that dispatch
                                // fills with ClassID and ExigentDegreeName.
                                mTv_Addtion.setText(Data.optString("PrintOrgID"));// 来文单位
                                mTv_Mer_Time.setText(Data.optString("ExecTimeText"));// 来文时间
                                ContentFileID = Data.optString("ContentFileID");
                                getFile();// 获取文件详情
                                fileList = new ArrayList<FileBean>();
                                JSONArray AttachmentList = Data.getJSONArray("AttachmentList");
                                fileList = getFileList(AttachmentList);
                                initFileList();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                dismissDialog();
                            }
                        }

                    }, true);
        }else if (info.getbCode().equals("WFB0085")){// 应急信息
            basic_tv_info.setText("应急信息");
            basic_title_left.setText("事件标题");
            tv_left_Mer_Time.setText("事发地点");
            tv_left_Addtion.setText("事发时间");

            // Setting isEvent makes the open button download eventUrl instead of opening
            // fileToolcontent.
            isEvent=true;
            layoutViewShow();
            getIsEvent();

        }else if (info.getbCode().equals("WFB0084")){// 应急信息

            // Shares the rest of the path with WFB0085: both reveal the emergency rows and then
            // ask the event host which detail to load.
            isEvent=true;
            layoutViewShow();
            getIsEvent();
        }
    }
    /**
     * 判断是否是应急事件还是续报事件
     */
    private void getIsEvent() {
        // The event host takes one form field "m" whose value is a JSON object, here
        // {"method":"iseventorxb","id":<record ID>}, built from this map.
        HashMap<String,String > hashMap= new HashMap<>();
        hashMap.put("method","iseventorxb");
        hashMap.put("id",info.getAppRecordID());

        JSONObject jsonObject= new JSONObject(hashMap);

        HttpUtils httpUtils= new HttpUtils();
        RequestParams params= new RequestParams();
        params.addBodyParameter("m", jsonObject.toString());

        // POST to the event host; the callback either chains into a detail request or only closes
        // the dialog.
        httpUtils.send(HttpRequest.HttpMethod.POST, AppIPConfig.getEventHost(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result= responseInfo.result;
                try {
                    JSONObject jsonObject1= new JSONObject(result);
                    // Only result == 1 selects the event detail. Any other value, including a
                    // missing key (which optInt reads as 0), loads the follow-up report, so
                    // {"result":0} leads to getContinueDetail.
                    if(jsonObject1.optInt("result")==1){
                        getEventDetail();
                    }else {
                        getContinueDetail();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Closes the initDetails dialog as soon as this first answer is parsed, so the
                    // detail request that follows runs without a visible loading dialog.
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure nothing is shown to the user; the rows stay empty and eventUrl stays
                // null.
                e.toString();
                dismissDialog();
            }
        });

    }

    /**
     *  应急续报
     */
    private void getContinueDetail() {
        // Same labels as getEventDetail except that the title row reads "续报标题".
        basic_tv_info.setText("应急信息");
        basic_title_left.setText("续报标题");
        tv_left_Mer_Time.setText("事发地点");
        tv_left_Addtion.setText("事发时间");
        HashMap<String,String > hashMap= new HashMap<>();
        hashMap.put("method","eventxbdetail");
        // The "wfs" value comes from the record's typeCode; the server call differs from
        // getEventDetail only by the method name "eventxbdetail".
        hashMap.put("wfs",info.getTypeCode());
        hashMap.put("id",info.getAppRecordID());

        JSONObject jsonObject= new JSONObject(hashMap);
        HttpUtils httpUtils= new HttpUtils();
        RequestParams params= new RequestParams();
        params.addBodyParameter("m", jsonObject.toString());

        httpUtils.send(HttpRequest.HttpMethod.POST, AppIPConfig.getEventHost(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result= responseInfo.result;
                try {
                    JSONObject object= new JSONObject(result);
                    // getJSONObject throws if "result" is missing or is not an object, leaving
                    // every field unfilled and eventUrl null.
                    JSONObject result1= object.getJSONObject("result");
                    mTv_title.setText(result1.optString("name"));// 标题
                    mTv_Addtion.setText(result1.optString("happentime"));// 事发时间
                    mTv_Mer_Time.setText(result1.optString("address"));// 事发地点

                    // Joins the four counts into one line. optString returns "" for missing keys,
                    // so injured=2 and death=0 with the others absent gives
                    // "受伤:2人,死亡:0人,失踪:人,被困:人".
                    basic_casualties_right.setText("受伤:"+result1.optString("injured") +"人,"+"死亡:"+result1.optString("death") +"人,"+"失踪:"+result1.optString("missing") +"人,"+"被困:"+result1.optString("trapped") +"人" );
                    basic_eventLevel_right.setText(result1.optString("levelname"));
                    basic_eventType_right.setText(result1.optString("typename"));
                    basic_property_right.setText(result1.optString("assetsloss"));
                    basic_person_right.setText(result1.optString("teamon"));
                    basic_content_right.setText(result1.optString("content"));

                    // The only place a follow-up report sets eventUrl; the open button reads it
                    // from here.
                    eventUrl =result1.optString("accfil");

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.toString();
                dismissDialog();
            }
        });

    }

    /**
     * 获取"应急事件"的相关信息
     */
    private void getEventDetail() {
        // Mirrors getContinueDetail but sends method "eventdetail" and labels the title row
        // "事件标题".
        basic_tv_info.setText("应急信息");
        basic_title_left.setText("事件标题");
        tv_left_Mer_Time.setText("事发地点");
        tv_left_Addtion.setText("事发时间");
        HashMap<String,String > hashMap= new HashMap<>();
        hashMap.put("method","eventdetail");
        hashMap.put("wfs",info.getTypeCode());
        hashMap.put("id",info.getAppRecordID());

        JSONObject jsonObject= new JSONObject(hashMap);
        HttpUtils httpUtils= new HttpUtils();
        RequestParams params= new RequestParams();
        params.addBodyParameter("m", jsonObject.toString());

        httpUtils.send(HttpRequest.HttpMethod.POST, AppIPConfig.getEventHost(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result= responseInfo.result;
                try {
                    JSONObject object= new JSONObject(result);
                    // As in the follow-up path, a missing "result" object throws into the catch
                    // and leaves the page unfilled.
                    JSONObject result1= object.getJSONObject("result");
                    mTv_title.setText(result1.optString("name"));// 标题
                    mTv_Addtion.setText(result1.optString("happentime"));// 事发时间
                    mTv_Mer_Time.setText(result1.optString("address"));// 事发地点

                     // Builds the same casualty line as the follow-up report, with optString
                     // giving "" for any count the response omits.
                     basic_casualties_right.setText("受伤:"+result1.optString("injured") +"人,"+"死亡:"+result1.optString("death") +"人,"+"失踪:"+result1.optString("missing") +"人,"+"被困:"+result1.optString("trapped") +"人" );
                     basic_eventLevel_right.setText(result1.optString("levelname"));
                     basic_eventType_right.setText(result1.optString("typename"));
                     basic_property_right.setText(result1.optString("assetsloss"));
                     basic_person_right.setText(result1.optString("teamon"));
                     basic_content_right.setText(result1.optString("content"));

                    // Sets the URL the open button downloads when isEvent is true.
                    eventUrl =result1.optString("accfil");

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.toString();
                dismissDialog();
            }
        });

    }

    /**
     * 显示"应急事件"相关的隐藏布局
     */
    private void layoutViewShow() {

        // Only makes these rows visible; no code in this class hides them again, so they stay
        // shown for the rest of the activity's life.
        basic_layout_casualties.setVisibility(View.VISIBLE);
        basic_layout_level.setVisibility(View.VISIBLE);
        basic_layout_person.setVisibility(View.VISIBLE);
        basic_layout_property.setVisibility(View.VISIBLE);
        basic_layout_type.setVisibility(View.VISIBLE);
        basic_layout_content.setVisibility(View.VISIBLE);


        basic_view_casualties.setVisibility(View.VISIBLE);
        basic_view_eventLevel.setVisibility(View.VISIBLE);
        basic_view_eventType.setVisibility(View.VISIBLE);
        basic_view_person.setVisibility(View.VISIBLE);
        basic_view_property.setVisibility(View.VISIBLE);
        basic_view_content.setVisibility(View.VISIBLE);


    }

    /**
     * 获得收发文文件
     */
    protected void getFile() {
        // Creates a new tool on each call, replacing any earlier one, keyed by the ContentFileID
        // just read from the response.
        fileToolcontent = new ContentFileTool(ContentFileID, context, "", "");

        fileToolcontent.setOnFileListen(new ContentFileTool.OnFileListen() {

            @Override
            public void isFileExist(Boolean isFile, String filePath) {
                // When the file exists its path is kept in ContentFilePath; in both branches the
                // upload button ends up hidden.
                if (isFile) {
                    btnUploadText.setVisibility(View.GONE);
                    ContentFilePath = filePath;
                } else {
                    btnUploadText.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initListener() {
        // The process list reports positions that include the pull-to-refresh header, hence the
        // shift by one below.
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // pullToRefreshListView有个头部，所以位置要减1
                position -= 1;
                // After the shift, the header tap becomes -1 and is rejected, as is any position
                // past the adapter's count; a tap at list position 1 reads adapter item 0.
                if (position > -1 && position < processListAdapter.getCount()) {
                    ProcessInfo info = (ProcessInfo) processListAdapter.getItem(position);
                    // A popup appears only when the step has a non-empty advice text; taps on
                    // steps without advice do nothing.
                    if (!StringUtil.isNullOrEmpty(info.getAdvice()))
                        UIHelper.ShowMessage(context, info.getAdvice(), "意见说明:");
                }
            }
        });
        reListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Same header offset as the process list: position 1 maps to reader item 0, and
                // the header (-1) is ignored.
                position -= 1;
                if (position > -1 && position < readerListAdapter.getCount()) {
                    ProcessInfo info = (ProcessInfo) readerListAdapter.getItem(position);
                    if (!StringUtil.isNullOrEmpty(info.getAdvice()))
                        UIHelper.ShowMessage(context, info.getAdvice(), "意见:");
                }
            }
        });
        /**
         * 流程显示设置
         */
        showAll.setOnClickListener(new View.OnClickListener() {

            
            @Override
            public void onClick(View v) {
                // Compares against exact label strings, so changing either label text here or in
                // the layout needs both branches changed to match.
                if (showAll.getText().toString().equals("显示全部流程")) {
                    processListAdapter.showAllList(true);
                    showAll.setText("显示部分流程");
                } else if (showAll.getText().toString().equals("显示部分流程")) {
                    processListAdapter.showAllList(false);
                    showAll.setText("显示全部流程");
                }
            }
        });
        /**
         * 打开应急预案
         */
        btnOpenText.setOnClickListener(l);
        /**
         * 上传应急预案
         */
        btnUploadText.setOnClickListener(l);

        /**
         * 收藏
         */
        ll_favourite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The favourite state is read from tv_focus's text, which checkHasCollected,
                // cancelFavourite and onActivityResult keep in step with the icon and background.
                if (tv_focus.getText().equals("取消收藏"))
                    showCancelDialog();
                else if (tv_focus.getText().equals("收藏")) {
                    Intent intent = new Intent(context, FavouriteActivity.class);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("model", info.getbCode());
                    intent.putExtra("ID", info.getAppRecordID());
                    // Request code 0 is what onActivityResult checks to mark the record as saved
                    // when FavouriteActivity returns RESULT_OK.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Called when an adapter finishes loading; both nested lists are resized to the height of
     * their children because they sit inside the ScrollView, whatever the value of succ.
     */
    @Override
    public void onLoadFinished(boolean succ) {
        WindowUtil.setListViewHeightBasedOnChildren(proListView);
        WindowUtil.setListViewHeightBasedOnChildren(reListview);
    }

    /**
     * 取消收藏提醒
     */
    private void showCancelDialog() {
        // Cancelling a favourite always goes through this confirmation; only the positive button
        // sends the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定要取消收藏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFavourite();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 取消收藏
     */
    private void cancelFavourite() {
        // Shows the loading dialog with an empty message; the callback's finally closes it on
        // every path, including the null-result return.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-CancelFavouriteRecord", params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                                return;
                            }
                            // getInt throws when "Code" is missing, which the catch logs; only
                            // Code 0 restyles the views.
                            if (result.getInt("Code") == 0) {
                                UIHelper.ToastMessage(context, "取消成功！");
                                tv_focus.setText("收藏");
                                // Restores the not-saved look so that the next tap on
                                // ll_favourite, which reads the text "收藏", opens
                                // FavouriteActivity.
                                tv_focus.setTextColor(getResources().getColor(R.color.blue));
                                ll_favourite.setBackgroundResource(R.drawable.unfavourite_bg);
                                img_focus.setImageResource(R.drawable.ic_focused);
                            } else
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }

                }, true);
    }

    /**
     * 是否已收藏
     */
    private void checkHasCollected() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // Runs while initView is still setting up; the page starts in the not-saved look and
        // switches only if the server reports the record as saved.
        HttpClient.sendRequest(context, "Favourite-CheckHasCollected", params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                                return;
                            }
                            // Code 0 means saved and switches to the saved look; Code 100 means
                            // not saved and keeps the default; any other code shows the server
                            // message.
                            if (result.getInt("Code") == 0) {
                                // "已收藏"
                                tv_focus.setText("取消收藏");
                                tv_focus.setTextColor(getResources().getColor(R.color.grey));
                                ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
                                img_focus.setImageResource(R.drawable.ic_unfocus);
                            } else if (result.getInt("Code") == 100) {// "未收藏"
                                return;
                            } else
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }

                }, true);
    }

    /**
     * Sets the list's height to a fixed 250dp, but only when it has an adapter holding at least
     * two items; otherwise the height is left as it is.
     */
    public void setListViewHeight(PullToRefreshListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 判断底部是否有数据，没有则无需显示
        int pageFloor = adapter.getCount();
        // With no items or a single item the method returns at once and leaves the layout params
        // untouched.
        if (pageFloor < 2) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Converts 250dp to pixels for the current screen density before writing it into the
        // layout params.
        params.height = DensityUtil.dip2px(context, 250.0F);
        listView.setLayoutParams(params);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FavouriteActivity returning RESULT_OK for request 0 means the record was saved, so the
        // same saved look as checkHasCollected's Code 0 is applied.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            tv_focus.setText("取消收藏");
            tv_focus.setTextColor(getResources().getColor(R.color.grey));
            ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
            img_focus.setImageResource(R.drawable.ic_unfocus);
        }
    }

    /**
     * 显示文件列表
     */
    private void initFileList() {
        // A null or empty list shows the no-file tip in place of the list; otherwise the list is
        // shown and the tip hidden.
        if (fileList == null || fileList.size() == 0) {
            mTv_fileTips.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
        } else {
            mTv_fileTips.setVisibility(View.GONE);
            fileListView.setVisibility(View.VISIBLE);
            fAdapter = new FileListAdapter(this, fileList);
            fileListView.setAdapter(fAdapter);
            // The height is measured after the adapter is set, because it is computed from the
            // rows the adapter creates.
            WindowUtil.setListViewHeightBasedOnChildren(fileListView);
            fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // This plain ListView has no header, so position indexes fileList directly,
                    // unlike the two pull-to-refresh lists.
                    FileBean item = fileList.get(position);

                    // fileTool is created lazily and then shared with onItemDownload, so one
                    // instance handles both attachment taps and process-file downloads.
                    if (fileTool == null) {
                        fileTool = new ContentFileTool(HaveDoneDetail.this);
                    }
                    // Downloads and then opens by the same title, so the two calls must receive
                    // the same name to refer to the same file.
                    fileTool.downFile(item.getFileTitle(), item.getUrl());
                    fileTool.startOpenFile(item.getFileTitle());
                }
            });
        }

    }

    /**
     * json数据转集合
     */
    private List<FileBean> getFileList(JSONArray AttachmentList) {
        // Returns an empty, non-null list for a null or empty array, which initFileList treats as
        // "no attachments".
        List<FileBean> list = new ArrayList<FileBean>();
        if (AttachmentList != null && AttachmentList.length() != 0)
            for (int i = 0; i < AttachmentList.length(); i++) {
                try {
                    // A non-object element throws and is skipped, so the result can be shorter
                    // than the array; missing keys become empty strings through optString.
                    JSONObject json = AttachmentList.getJSONObject(i);
                    FileBean item = new FileBean();
                    item.setFileTitle(json.optString("Title"));
                    item.setCreateTime(json.optString("CreateTime"));
                    item.setUrl(json.optString("Url"));// 下载路径
                    item.setSize(json.optString("Size"));
                    item.setAuthor(json.optString("Author"));
                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return list;

    }

    /**
     * 显示文件列表
     *
     * @param appRecordID
     */
    @Override
    public void showFileList(String appRecordID) {
        // Cleared before the request because the list is reused across calls; a second call would
        // otherwise show the first call's files as well.
        fileListInfos.clear();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", appRecordID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "SystemAccessories-GetPendingFileList", params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                                return;
                            }
                            // Code 0 carries a "Data" array; each element is turned back into a
                            // string and mapped by Gson onto ProcessFileListInfo by field name.
                            if (result.getInt("Code") == 0) {
                                JSONArray array = result.getJSONArray("Data");
                                for (int i = 0; i < array.length(); i++) {
                                    ProcessFileListInfo info = new Gson().fromJson(array.getJSONObject(i).toString(), ProcessFileListInfo.class);
                                    fileListInfos.add(info);
                                }

                                // Each call builds a new dialog over the shared list and registers
                                // this activity, so a download request from an item comes back
                                // through onItemDownload.
                                dialog = new ProcessFileListDialog(context, fileListInfos);
                                dialog.setOnProcessFileListItemDownloadCallBack(HaveDoneDetail.this);
                                dialog.show();
                            } else {
                                // Any non-zero Code shows the server message and opens no dialog.
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }

                }, true);
    }

    @Override
    public void onItemDownload(ProcessFileListInfo info) {
        // Reuses the lazily created fileTool from the attachment list, then downloads and opens
        // the file by its title, in the same order as there.
        if (fileTool == null) {
            fileTool = new ContentFileTool(HaveDoneDetail.this);
        }
        fileTool.downFile(info.getTitle(), info.getUrl());
        fileTool.startOpenFile(info.getTitle());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting isEvent and dropping fileToolcontent leaves the shared listener l with nothing
        // to open if it fires after destruction, since it checks fileToolcontent for null.
        isEvent= false;
        fileToolcontent=null;
    }
}
