/*
 * Loads the monitor list of one workflow record, keyed by the bCode and AppRecordID of the
 * CommonInfo given at construction, and renders each step as a row with handler, department, step
 * name, status label, time and advice. LoadData sends WorkFlow-GetMonitorList requests whose mode
 * depends on isShowAll and maps each JSON entry to a ProcessInfo. getView then reads the rows from
 * the inherited myList. showAllList switches the mode and reloads, and setOnShowFileListCallBack
 * enables the attachment button on rows that have attachments.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.model.ProcessInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessListAdapter extends PullBaseAdapter<ProcessInfo> {
    /**
     * Holds the bCode and AppRecordID that every request in LoadData reads; only the
     * three-argument constructor sets it.
     */
    CommonInfo info;
    /**
     * Replaced by a new EntityList at the start of each LoadData; the show-all branch and the
     * non-empty mode "2" branch fill and return it.
     */
    EntityList<ProcessInfo> list;
    /**
     * false by default, so the first load uses mode "2" with its mode "0" fallback.
     */
    private boolean isShowAll;
    private OnShowFileListCallBack onShowFileListCallBack;

    public void setOnShowFileListCallBack(OnShowFileListCallBack onShowFileListCallBack) {
        this.onShowFileListCallBack = onShowFileListCallBack;
    }

    public ProcessListAdapter(PullAdapterCallBack pullAdapterCallBack, Context context) {
        super(pullAdapterCallBack, context);
    }

    public ProcessListAdapter(PullAdapterCallBack pullAdapterCallBack, Context context, CommonInfo info) {
        super(pullAdapterCallBack, context);
        this.info = info;
    }

    public void showAllList(boolean b) {
        isShowAll = b;
        // The old rows are dropped and the view refreshed before reloading, so rows from the
        // previous mode are no longer shown. isShowAll is assigned first because LoadData chooses
        // its request by it.
        myList.lstData.clear();
        notifyDataSetChanged();
        InitData();
    }

    @Override
    protected EntityList<ProcessInfo> LoadData(int pageIndex) throws Exception {
        EntityList<ProcessInfo> list = new EntityList<>();
        this.list = new EntityList<>();
        if (isShowAll) {
            RequestParams params = CommonInterface.getMonitorList("0", info.getbCode(), info.getAppRecordID());
            JSONObject res = HttpClient.sendRequest(context, "WorkFlow-GetMonitorList", params, null);
            JSONArray data = res.getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                ProcessInfo item = new ProcessInfo();
                JSONObject object = data.getJSONObject(i);
                item.setHandleName(object.optString("UserName"));
                item.setDeptName(object.optString("UserFilName"));
                item.setStepName(object.optString("TypeName"));
                item.setStatus(object.optString("State"));
                item.setPendID(object.optString("PendID"));
                item.setAccCount(object.optInt("AccCount"));
                item.setTime(object.optString("TxtStateChangeTime"));
                item.setAdvice(object.optString("Domessage"));
                // getString, unlike the optString calls above, throws a JSONException when IsBold
                // is missing, which fails the whole load; getView calls equals on IsBold and so
                // needs it non-null.
                item.setIsBold(object.getString("IsBold"));
                this.list.lstData.add(item);
            }
            return this.list;
        } else {
            RequestParams params = CommonInterface.getMonitorList("2", info.getbCode(), info.getAppRecordID());
            JSONObject res = HttpClient.sendRequest(context, "WorkFlow-GetMonitorList", params, null);
            JSONArray data = res.getJSONArray("Data");
            if (data.length() == 0) {
                RequestParams params2 = CommonInterface.getMonitorList("0", info.getbCode(), info.getAppRecordID());
                JSONObject res2 = HttpClient.sendRequest(context, "WorkFlow-GetMonitorList", params2, null);
                JSONArray data2 = res2.getJSONArray("Data");
                for (int i = 0; i < data2.length(); i++) {
                    ProcessInfo item = new ProcessInfo();
                    JSONObject object = data2.getJSONObject(i);
                    item.setHandleName(object.optString("UserName"));
                    item.setDeptName(object.optString("UserFilName"));
                    item.setStepName(object.optString("TypeName"));
                    item.setStatus(object.optString("State"));
                    item.setPendID(object.optString("PendID"));
                    item.setAccCount(object.optInt("AccCount"));
                    item.setTime(object.optString("TxtStateChangeTime"));
                    item.setAdvice(object.optString("Domessage"));
                    item.setIsBold(object.getString("IsBold"));
                    // optString returns an empty string for a missing key, so entries with no
                    // Domessage key are dropped along with those whose Domessage is empty.
                    if (!"".equals(object.optString("Domessage"))) {
                        list.lstData.add(item);
                    }
                }
                return list;
            } else {
                for (int i = 0; i < data.length(); i++) {
                    ProcessInfo item = new ProcessInfo();
                    JSONObject object = data.getJSONObject(i);
                    item.setHandleName(object.optString("UserName"));
                    item.setDeptName(object.optString("UserFilName"));
                    item.setStepName(object.optString("TypeName"));
                    item.setStatus(object.optString("State"));
                    item.setPendID(object.optString("PendID"));
                    item.setAccCount(object.optInt("AccCount"));
                    item.setTime(object.optString("TxtStateChangeTime"));
                    item.setAdvice(object.optString("Domessage"));
                    item.setIsBold(object.getString("IsBold"));
                    this.list.lstData.add(item);
                }
                return this.list;
            }

        }

    }

    class ListItemView {
        @ViewInject(R.id.tv_process_dengji)
        private TextView reg;
        @ViewInject(R.id.tv_process_advice)
        private TextView advice;
        @ViewInject(R.id.tv_process_time)
        private TextView time;
        @ViewInject(R.id.tv_process_state)
        private TextView state;
        @ViewInject(R.id.tv_process_person_name)
        private TextView name;
        @ViewInject(R.id.tv_process_dept_name)
        private TextView deptName;
        @ViewInject(R.id.lin_process_item)
        LinearLayout lin_notify_container;
        @ViewInject(R.id.btn_download)
        private Button btn_download;

        public ListItemView(View view) {

            ViewUtils.inject(this, view);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemView viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.process_list_item, null);
            viewHolder = new ListItemView(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (ListItemView) view.getTag();
        final ProcessInfo model = myList.lstData.get(position);
        viewHolder.advice.setText(model.getAdvice());
        viewHolder.deptName.setText(model.getDeptName());
        viewHolder.name.setText(model.getHandleName());
        // Both branches set the paint flag because a recycled row keeps the fake-bold setting of
        // the entry it showed before.
        if (model.getIsBold().equals("1")) {
            viewHolder.name.getPaint().setFakeBoldText(true);
            viewHolder.advice.getPaint().setFakeBoldText(true);
        } else {
            viewHolder.name.getPaint().setFakeBoldText(false);
            viewHolder.advice.getPaint().setFakeBoldText(false);
        }
        viewHolder.reg.setText("[" + model.getStepName() + "]");
        // The button shows only for entries with attachments and a screen that lists them. A tap
        // passes the entry's PendID to onShowFileListCallBack.
        if (model.getAccCount() > 0 && onShowFileListCallBack != null) {
            viewHolder.btn_download.setVisibility(View.VISIBLE);
            viewHolder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowFileListCallBack.showFileList(model.getPendID());
                }
            });
        } else {
            // Hidden explicitly so a recycled row that showed the button for an entry with
            // attachments does not keep it.
            viewHolder.btn_download.setVisibility(View.GONE);
        }
        // Only statuses "0", "1" and "2" set a label and colour. Any other value clears the label.
        if (model.getStatus().equals("0")) {
            // Each of the three mapped statuses sets both colour and label. The colours come from
            // two R classes: the app's own for red, and the imlib library's for blue and green.
            viewHolder.state.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.state.setText("[未签收]");
        } else if (model.getStatus().equals("1")) {
            viewHolder.state.setTextColor(context.getResources().getColor(im.norlerix.com.imlib.R.color.blue));
            viewHolder.state.setText("[已签收]");
        } else if (model.getStatus().equals("2")) {
            viewHolder.state.setTextColor(context.getResources().getColor(im.norlerix.com.imlib.R.color.green));
            viewHolder.state.setText("[已办理]");
        } else {
            viewHolder.state.setText("");
        }

        viewHolder.time.setText(model.getTime());
        return view;
    }

    public interface OnShowFileListCallBack {
        void showFileList(String pendId);
    }
}
