/*
 * Shows one meeting's details and, depending on the launch type, lets the user submit a handling
 * result with advice text. onCreate calls initView first, which reads the CommonInfo item and type
 * from the intent, sets meetId and state, and builds the adapters. loadingData then fetches the
 * detail with those values, and bindData fills the views. Common opinions are fetched only when
 * requested and kept in Opinions. Buttons lead to opinion management, forwarding and the submit
 * request, which closes the screen on success.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.T;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.adapter.AttachmentListAdapter;
import com.norlerix.yibinoa.adapter.ReaderListAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.MeetingDetailBean;
import com.norlerix.yibinoa.model.OpinionBean;
import com.norlerix.yibinoa.model.ProcessInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.widgets.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetdetailActivity extends BaseFragmentActivity implements PullBaseAdapter.PullAdapterCallBack {

    private Button btn_advice, btn_submit;
    private ImageView img_expand, img_collapse;
    private TextView tv_meetdetail_meet, tv_meetdetail_room,
            tv_meetdetail_time, tv_meetdetail_title, tv_meetdetail_phone, tv_meetdetail_name, tv_meetdetail_department,
            tv_meetdetail_claim, tv_meet_organizer, tv_meet_convener, tv_title,tvManageOption;
    private TextView tv_meet_agenda, tv_attachment;
    /**
     * Set in initView from the intent item, according to type, before loadingData uses it for the
     * detail request.
     */
    private String meetId = "";
    /**
     * Read from the "meetType" extra. startActivity puts no such extra, so it is null after
     * initView, and bindData then falls back to the generic title.
     */
    private String meetType = "0";
    /**
     * The item's state turned into text with + "", so a null state becomes the text "null" rather
     * than staying null.
     */
    private String state = "";
    private LinearLayout ll_process, layout_agenda, llAdvice;
    private ListViewForScrollView lv_attachment;
    private AttachmentListAdapter fAdapter;
    private EditText editAdvice;
    private CommonInfo info;
    private ScrollView scrollView;
    private Context context;
    private ContentFileTool fileTool;
    private MeetingDetailBean.DataBean bean;
    /**
     * Launch mode from the "type" extra, defaulting to 0: 0 takes meetId from the item's meet ID,
     * 1 (待办) shows the submit button and advice area, and 2 (已办) hides the submit button.
     */
    private int type;
    private PullToRefreshListView reListview;
    private ReaderListAdapter readerListAdapter;

    /**
     * Kept as one list instance that bindData clears and refills, because fAdapter was built on
     * this exact list and only sees changes made to it.
     */
    private List<MeetingDetailBean.DataBean.AttachmentListBean> attachmentLists = new ArrayList<MeetingDetailBean.DataBean.AttachmentListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetdetail);
        context = this;
        initView();
        loadingData();
    }

    public static void startActivity(Context context, CommonInfo item, int type) {
        Intent intent = new Intent(context, MeetdetailActivity.class);
        intent.putExtra("Item", item);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Requires initView to have run, since the request is built from meetId and state.
     */
    private void loadingData() {
        showDialog("数据载入中...");
        RequestParams params = CommonInterface.getMeetDetails(meetId, state);
        HttpClient.sendRequest(context, "Conference-GetDetail", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject response) {
                // The dialog is dismissed before any checks, so every path through the callback
                // closes it.
                MeetdetailActivity.this.dismissDialog();
                if (response == null) {
                    UIHelper.ToastMessage(MeetdetailActivity.this.context, "网络连接异常，请稍后再试！");
                    return;
                }
                // optInt returns 0 when Code is missing, so a reply without Code is handled as
                // success and parsed.
                int code = response.optInt("Code");
                if (code != 0) {
                    UIHelper.ToastMessage(MeetdetailActivity.this.context, response.optString("Msg"));
                } else {
                    MeetingDetailBean meetingDetailBean = GsonTools.getBean(response.toString(), MeetingDetailBean.class);
                    bean = meetingDetailBean.getData();
                    bindData();
                }
            }
        }, false);
    }

    /**
     * Fills every detail view from bean; it assumes the join-department and attachment lists in
     * the response are non-null, since both are read without checks.
     */
    protected void bindData() {
        tv_meetdetail_title.setText(bean.getConferName());// 会议标题
        tv_meetdetail_time.setText(bean.getStartTime());// 开始时间
        tv_meetdetail_room.setText(bean.getPlace());// 到会地点
        tv_meetdetail_name.setText(bean.getLinkMan());// 联系人
        tv_meetdetail_phone.setText(bean.getLinkTel());// 联系电话
        tv_meetdetail_meet.setText(bean.getConferClass());// 会议类型
        tv_meet_convener.setText(bean.getConferCompere());// 主持人
        tv_meet_organizer.setText(bean.getConferProposerID());// 主办单位
        // An absent or empty remark shows the "no agenda" placeholder instead of a blank field.
        if (bean.getRemark() != null && !"".equals(bean.getRemark())) {
            tv_meet_agenda.setText(bean.getRemark());// 会议议程
        } else {
            tv_meet_agenda.setText("暂无会议议程");// 会议议程
        }
        // Picks the top title from meetType: "0" and "1" map to the two department labels, and any
        // other value, null included, shows "会议详情".
        if ("0".equals(meetType)) {
            tv_title.setText("本部门");
        } else if ("1".equals(meetType)) {
            tv_title.setText("外部门");
        } else {
            tv_title.setText("会议详情");
        }
        // Each department is followed by a full-width comma, so ["A","B"] shows as "A，B，", keeping
        // the trailing separator.
        StringBuilder dept = new StringBuilder();
        for (int i = 0; i < bean.getJoinDeptList().size(); i++) {
            dept.append(bean.getJoinDeptList().get(i) + "，");
        }
        tv_meetdetail_department.setText(dept);// 参会部门

        tv_meetdetail_claim.setText(bean.getClaim());//特殊要求
        attachmentLists.clear();
        attachmentLists.addAll(bean.getAttachmentList());
        // With attachments the placeholder text view is hidden; with none it stays visible and
        // shows "暂无附件".
        if (attachmentLists.size() > 0) {
            fAdapter.notifyDataSetChanged();
            tv_attachment.setVisibility(View.GONE);
        } else {
            tv_attachment.setText("暂无附件");
        }
    }

    private void initView() {
        tvManageOption = (TextView) findViewById(R.id.manageOption);
        tvManageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always opens the management screen for list ID "0", the same ID
                // loadDataForOpinions uses to fetch opinions.
                ManagerOptionActivity.startActivityThis(context,"0");
            }
        });

        fileTool = new ContentFileTool(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        btn_submit = (Button) findViewById(R.id.btn_finish_meeting);// 完成会议
        tv_meet_agenda = (TextView) findViewById(R.id.tv_meet_agenda);// 会议议程
        layout_agenda = (LinearLayout) findViewById(R.id.layout_agenda);
        reListview = (PullToRefreshListView) findViewById(R.id.reader_listview);
        tv_meetdetail_title = (TextView) findViewById(R.id.tv_meetdetail_title);// 会议标题
        tv_meetdetail_time = (TextView) findViewById(R.id.tv_meetdetail_time);// 开始时间
        tv_meetdetail_room = (TextView) findViewById(R.id.tv_meetdetail_room);// 到会地点
        tv_meetdetail_name = (TextView) findViewById(R.id.tv_meetdetail_name);// 联系人
        tv_meetdetail_phone = (TextView) findViewById(R.id.tv_meetdetail_phone);// 联系电话
        tv_meetdetail_meet = (TextView) findViewById(R.id.tv_meetdetail_meet);// 会议类型
        tv_meetdetail_department = (TextView) findViewById(R.id.tv_meetdetail_department);
        tv_meetdetail_claim = (TextView) findViewById(R.id.tv_meetdetail_claim);// 特殊要求
        tv_meet_organizer = (TextView) findViewById(R.id.tv_meetdetail_organizer);// 主办单位
        tv_meet_convener = (TextView) findViewById(R.id.tv_meetdetail_convener);// 主持人
        lv_attachment = (ListViewForScrollView) findViewById(R.id.lv_attachment);// 附件
        img_expand = (ImageView) findViewById(R.id.img_expand);// 手风琴展开箭头
        img_collapse = (ImageView) findViewById(R.id.img_collapse);// 手风琴收缩箭头
        tv_title = (TextView) findViewById(R.id.top_text);
        ll_process = (LinearLayout) findViewById(R.id.ll_process);// 会签明细
        llAdvice = (LinearLayout) findViewById(R.id.ll_advice);// 意见
        editAdvice = (EditText) findViewById(R.id.edit_advice);
        btn_advice = (Button) findViewById(R.id.btn_chose_advice);

        Intent intent = getIntent();
        info = (CommonInfo) intent.getSerializableExtra("Item");
        type = intent.getIntExtra("type", 0);
        // For type 0 the item is also given the fixed business code and its AppRecordID is set to
        // the meet ID, so later screens that receive info, such as forwarding, see it in the same
        // form as a to-do item.
        if (type == 0) {
            meetId = info.getMeetId();
            info.setbCode("WFB0067");
            info.setAppRecordID(meetId);
        } else if (type == 1) {// 待办
            meetId = info.getAppRecordID();
            btn_submit.setVisibility(View.VISIBLE);
            llAdvice.setVisibility(View.VISIBLE);
        } else if (type == 2) {// 已办
            meetId = info.getAppRecordID();
            btn_submit.setVisibility(View.GONE);
        }
        // Any other type value leaves meetId at "", and the detail request is then sent with an
        // empty ID.
        meetType = getIntent().getStringExtra("meetType");
        state = info.getState() + "";
        // The reader list gets the same info object, so the type-0 fields set above are already in
        // place when InitData runs.
        readerListAdapter = new ReaderListAdapter(this, context, info);
        reListview.setAdapter(readerListAdapter);
        readerListAdapter.InitData();

        btn_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataForOpinions();
            }
        });

        fAdapter = new AttachmentListAdapter(this, attachmentLists);
        lv_attachment.setAdapter(fAdapter);
        tv_attachment = (TextView) findViewById(R.id.tv_meetdetail_attachment);

        img_expand.setOnClickListener(new View.OnClickListener() {// 会议议程展开按钮
            @Override
            public void onClick(View v) {
                layout_agenda.setVisibility(View.VISIBLE);
                img_collapse.setVisibility(View.VISIBLE);
                img_expand.setVisibility(View.GONE);
            }
        });
        reListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's position is offset by one from the adapter index, so position 0 maps
                // to -1 and is ignored, and position 1 opens the first reader's advice.
                int curos = position - 1;
                if (curos > -1 && curos < readerListAdapter.getCount()) {
                    ProcessInfo info = (ProcessInfo) readerListAdapter.getItem(curos);
                    // Rows with no advice text do nothing when tapped.
                    if (!StringUtil.isNullOrEmpty(info.getAdvice())) {
                        UIHelper.ShowMessage(context, info.getAdvice(), "意见:");
                    }
                }
            }
        });
        img_collapse.setOnClickListener(new View.OnClickListener() {// 会议议程“收缩”按钮响应
            @Override
            public void onClick(View v) {
                layout_agenda.setVisibility(View.GONE);
                img_expand.setVisibility(View.VISIBLE);
                img_collapse.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_forward_meeting).setOnClickListener(new View.OnClickListener() {// 转发按钮响应
            @Override
            public void onClick(View v) {
                // Writes meetId back into info so the forward screen has it for every launch type,
                // including 1 and 2 where it came from AppRecordID.
                info.setMeetId(meetId);
                MeetingForwardActivity.startActivity(context, info);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {// 完成会议按钮响应
            @Override
            public void onClick(View v) {
                showDialog("");
                RequestParams params = new RequestParams();
                // The submit uses the item's ItemId, not meetId, together with whatever advice
                // text is typed, which may be empty.
                params.addBodyParameter("ID", info.getItemId());
                params.addBodyParameter("DoResult", editAdvice.getText().toString());
                params.addBodyParameter("Token", MyApplication.getInstance().getToken());

                HttpClient.sendRequest(context, "WorkFlow-RedFenYueSubmit", params, null,
                        new HttpClient.HttpNewCallback() {
                            @Override
                            public void execute(RequestParams params, JSONObject response) {
                                try {
                                    if (response == null) {
                                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                                        dismissDialog();
                                        return;
                                    }
                                    // As in loadingData, a reply without Code counts as success: a
                                    // toast is shown and the screen finishes.
                                    int code = response.optInt("Code");
                                    if (code != 0) {
                                        UIHelper.ToastMessage(context, response.optString("Msg"));
                                        dismissDialog();
                                    } else {
                                        UIHelper.ToastMessage(context, "操作成功");
                                        finish();
                                        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    dismissDialog();
                                }
                            }
                        }, true);
            }
        });
        lv_attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an attachment calls downFile and then startOpenFile with the same title,
                // so the file is opened by its title.
                MeetingDetailBean.DataBean.AttachmentListBean bean = attachmentLists.get(position);
                fileTool.downFile(bean.getTitle(), bean.getUrl());
                fileTool.startOpenFile(bean.getTitle());
            }
        });
    }

    /**
     * Cache of common-opinion texts; it is fetched again only while it is null or empty.
     */
    private List<String> Opinions;

    protected void loadDataForOpinions() {
        // The first tap fetches list "0" from the server, and later taps reuse the cache. Opinions
        // edited in ManagerOptionActivity therefore do not appear until this activity is
        // recreated.
        if (Opinions == null || Opinions.size() == 0) {
            HttpClient.sendRequest(this, "Accounts-GetOpinionList", CommonInterface.getOpinions("0"), null,
                    new HttpClient.HttpNewCallback() {
                        @Override
                        public void execute(RequestParams params, JSONObject response) {
                            try {
                                if (response == null || response.getInt("Code") != 0) {
                                    if (response != null) {
                                        UIHelper.ToastMessage(context, response.optString("Msg"));
                                    }
                                } else {
                                    OpinionBean opinionBean = GsonTools.getBean(response.toString(),
                                            OpinionBean.class);
                                    Opinions = opinionBean.getData();
                                    // An empty reply leaves Opinions empty, so the next tap asks
                                    // the server again.
                                    if (Opinions.size() == 0) {
                                        T.ShowToast(context, "没有常用意见数据", 1);
                                    } else {
                                        showListDialog("常用意见", Opinions, editAdvice);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
        } else {
            // The cached list is shown without a network call, with editAdvice passed along as on
            // the fetch path.
            showListDialog("常用意见", Opinions, editAdvice);
        }
    }

    /**
     * Callback from PullBaseAdapter.PullAdapterCallBack. The activity passes itself to
     * ReaderListAdapter, and on each callback the reader list's height is recalculated from its
     * children so it lays out inside the ScrollView.
     */
    @Override
    public void onLoadFinished(boolean isEmpty) {
        WindowUtil.setListViewHeightBasedOnChildren(reListview);
    }
}
