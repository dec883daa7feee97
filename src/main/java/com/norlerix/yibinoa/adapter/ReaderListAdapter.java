/*
 * Loads the reader list of one workflow record through mode "1" of WorkFlow-GetMonitorList, using
 * the bCode and AppRecordID from the CommonInfo given at construction. Each reader is shown as a
 * row with name, department, item name, status label, time and result. LoadData maps each JSON
 * entry to a ProcessInfo in a single request. getView renders rows from the inherited myList,
 * recycling them through ListItemView.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class ReaderListAdapter extends PullBaseAdapter<ProcessInfo> {
    /**
     * Only the three-argument constructor sets this; LoadData reads its bCode and AppRecordID.
     */
    CommonInfo info;

    public ReaderListAdapter(PullAdapterCallBack pullAdapterCallBack, Context context) {
        super(pullAdapterCallBack, context);
    }

    public ReaderListAdapter(PullAdapterCallBack pullAdapterCallBack, Context context, CommonInfo info) {
        super(pullAdapterCallBack, context);
        this.info = info;
    }

    @Override
    protected EntityList<ProcessInfo> LoadData(int pageIndex) throws Exception {
        EntityList<ProcessInfo> list = new EntityList<>();
        RequestParams params = CommonInterface.getMonitorList("1", info.getbCode(), info.getAppRecordID());
        JSONObject res = HttpClient.sendRequest(context, "WorkFlow-GetMonitorList", params, null);
        JSONArray data = res.getJSONArray("Data");
        for (int i = 0; i < data.length(); i++) {
            ProcessInfo item = new ProcessInfo();
            JSONObject object = data.getJSONObject(i);
            item.setHandleName(object.optString("UserName"));
            item.setDeptName(object.optString("UserFilName"));
            // Unlike the process list, the step column comes from ItemName and the advice column
            // from DoResult, and no PendID or attachment count is read.
            item.setStepName(object.optString("ItemName"));
            item.setStatus(object.optString("State"));
            item.setTime(object.optString("TxtStateChangeTime"));
            item.setAdvice(object.optString("DoResult"));
            // getString throws a JSONException when IsBold is missing, failing the whole load,
            // while the optString fields fall back to an empty string.
            item.setIsBold(object.getString("IsBold"));
            list.lstData.add(item);
        }
        return list;
    }

    class ListItemView {
        @ViewInject(R.id.tv_reader_dengji)
        private TextView reg;
        @ViewInject(R.id.tv_reader_advice)
        private TextView advice;
        @ViewInject(R.id.tv_reader_time)
        private TextView time;
        @ViewInject(R.id.tv_reader_state)
        private TextView state;
        @ViewInject(R.id.tv_reader_person_name)
        private TextView name;
        @ViewInject(R.id.tv_reader_dept_name)
        private TextView deptName;


        public ListItemView(View view) {

            ViewUtils.inject(this, view);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemView viewHolder =null;
        if (view == null) {
            view = inflater.inflate(R.layout.reader_list_item, null);
            viewHolder = new ListItemView(view);
            view.setTag(viewHolder);
        } else
            viewHolder=  (ListItemView) view.getTag();
        ProcessInfo model = myList.lstData.get(position);
        viewHolder.advice.setText(model.getAdvice());
        viewHolder.deptName.setText(model.getDeptName());
        viewHolder.name.setText(model.getHandleName());
        // The step name appears in square brackets, so ItemName X shows as [X].
        viewHolder.reg.setText("[" + model.getStepName() + "]");
        // Four statuses are mapped, including "88". Any other value clears the label.
        if (model.getStatus().equals("0")) {
            viewHolder.state.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.state.setText("[未阅读]");
        } else if (model.getStatus().equals("1")) {
            viewHolder.state.setTextColor(context.getResources().getColor(im.norlerix.com.imlib.R.color.blue));
            viewHolder.state.setText("[已阅读]");
        } else if (model.getStatus().equals("2")) {
            viewHolder.state.setTextColor(context.getResources().getColor(im.norlerix.com.imlib.R.color.green));
            viewHolder.state.setText("[已阅结]");
        } else if (model.getStatus().equals("88")) {
            // Status "88" takes the brown colour from the app's own R, as "0" does, while "1" and
            // "2" use the imlib library colours.
            viewHolder.state.setTextColor(context.getResources().getColor(R.color.brown));
            viewHolder.state.setText("[阅转办]");
        } else {
            viewHolder.state.setText("");
        }
        viewHolder.time.setText(model.getTime());
        return view;
    }
}
