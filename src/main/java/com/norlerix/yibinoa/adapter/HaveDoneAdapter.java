/*
 * Shows a paged, searchable list of workflow items for either the "did" or the "red" list type,
 * with each row styled by urgency and a revoke button where it is allowed. LoadData builds the
 * search request from the keyword box and the type, posts it to Workflow-GetPendedList, and turns
 * each GridData entry into a CommonInfo. The base adapter keeps those rows in myList.lstData, and
 * getView reads them to fill recycled row views through ViewHolder. Revoke clicks go to the
 * OnRevokeCallBack registered with setOnRevokeCallBack.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class HaveDoneAdapter extends PullBaseAdapter<CommonInfo> {

    /**
     * Keyword box read on every LoadData call, so each page is fetched with the text it holds at
     * that moment.
     */
    private EditText txtKey;
    /**
     * List selector: "did" sends "0" and "red" sends "1" as the first search argument.
     */
    private String type;

    /**
     * Must be called before any revoke button is tapped, because onClick calls the stored callback
     * directly.
     */
    public void setOnRevokeCallBack(OnRevokeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Separate from the PullAdapterCallBack constructor argument, which goes only to the base
     * class.
     */
    private OnRevokeCallBack callBack;

    public HaveDoneAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);

    }

    /**
     * LoadData reads both the edit text and type, and only this constructor sets them.
     */
    public HaveDoneAdapter(PullAdapterCallBack callBack, Context context, EditText editText, String type) {
        super(callBack, context);
        txtKey = editText;
        this.type = type;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so only a fresh row is
        // inflated and has its child views looked up.
        if (null == convertView) {
            convertView = inflater.inflate(
                    R.layout.havedone_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CommonInfo info = myList.lstData.get(i);
        // Levels 0, 1 and 2 each pick a background and a label. A missing IsInstancy parses to 0
        // through optInt, so such a row gets the first style.
        if (info.getUrgencyLevel() == 0) {
            viewHolder.item_frame.setBackgroundResource(R.drawable.level_third);
            viewHolder.txtIsInstancy.setText("普通");
        } else if (info.getUrgencyLevel() == 1) {
            viewHolder.item_frame.setBackgroundResource(R.drawable.level_second);
            viewHolder.txtIsInstancy.setText("加急");
        } else if (info.getUrgencyLevel() == 2) {
            viewHolder.item_frame.setBackgroundResource(R.drawable.level_first);
            viewHolder.txtIsInstancy.setText("特急");

        }
        viewHolder.stepName.setText("[" + info.getStepName() + "]");
        viewHolder.pendTitle.setText(info.getTitle());
        viewHolder.txtDoneTime.setText(info.getTime());
        viewHolder.tvFilName.setText("部门：" + info.getFilName());

        //权限
        if (AccountInfo.GetFromFile(context).getData().isCanRevokeWFPending() && info.getAllowRevoke().equals("true")) {
            // Both the account permission and an AllowRevoke text of exactly "true" are required;
            // a missing AllowRevoke parses to an empty string and hides the button. Visibility is
            // set in both branches because a recycled row would otherwise keep the previous row's
            // state.
            viewHolder.btn_revoke.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so a recycled row revokes the PendedID of
            // the item it now shows.
            viewHolder.btn_revoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onRevoke(info.getPendedID());
                }
            });
        } else
            viewHolder.btn_revoke.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * A missing Data, TotalRecords or GridData makes the org.json getter throw, which fails the
     * whole page. Fields inside each row use opt* getters, which fall back to defaults instead of
     * throwing.
     */
    @Override
    protected EntityList<CommonInfo> LoadData(int pageIndex) throws Exception {
        EntityList<CommonInfo> entityList = new EntityList<CommonInfo>();

        RequestParams params = null;
        // For type "red" on page 3, this becomes searchKeyWord("1", keyword, "3").
        if (type.equals("did"))
            params = CommonInterface.searchKeyWord("0", txtKey.getText().toString(), pageIndex + "");
        else if (type.equals("red")) {
            params = CommonInterface.searchKeyWord("1", txtKey.getText().toString(), pageIndex + "");
        }
        JSONObject object = HttpClient.sendRequest(context,
                "Workflow-GetPendedList", params, null);
        // Data replaces the outer response object. TotalRecords feeds TotalCount for paging, and
        // GridData holds this page's rows.
        object = object.getJSONObject("Data");
        entityList.TotalCount = object.getInt("TotalRecords");
        JSONArray array = object.getJSONArray("GridData");

        for (int i = 0; i < array.length(); i++) {

            CommonInfo commonInfo = new CommonInfo();
            object = array.getJSONObject(i);
            commonInfo.setTitle(object.optString("PendTitle"));
            commonInfo.setTime(object.optString("StateChangeTime"));
            commonInfo.setStepName(object.optString("StepName"));
            commonInfo.setFilName(object.optString("FilName"));
            commonInfo.setbCode(object.optString("BCode"));
            commonInfo.setTypeCode(object.optString("TypeCode"));
            commonInfo.setAppRecordID(object.optString("AppRecordID"));
            // IsInstancy is read as an int and becomes the urgency level that getView branches on.
            commonInfo.setUrgencyLevel(object.optInt("IsInstancy"));
            // PendedID is the id passed to onRevoke, and AllowRevoke is the text compared with
            // "true" in getView.
            commonInfo.setPendedID(object.optString("PendedID"));
            commonInfo.setAllowRevoke(object.optString("AllowRevoke"));
            entityList.lstData.add(commonInfo);
        }
        return entityList;
    }

    /**
     * Caches a row's child views so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        TextView stepName;
        TextView pendTitle;
        TextView txtDoneTime;
        TextView txtIsInstancy;
        FrameLayout item_frame;
        Button btn_revoke;
        TextView tvFilName;

        public ViewHolder(View convertView) {

            pendTitle = (TextView) convertView.findViewById(R.id.item_tv_title);
            txtDoneTime = (TextView) convertView.findViewById(R.id.item_tv_time);
            txtIsInstancy = (TextView) convertView.findViewById(R.id.item_tv_level);
            stepName = (TextView) convertView.findViewById(R.id.item_tv_setp);
            item_frame = (FrameLayout) convertView.findViewById(R.id.item_frame);
            btn_revoke = (Button) convertView.findViewById(R.id.btn_revoke);
            tvFilName = (TextView) convertView.findViewById(R.id.tv_filName);
        }
    }

    /**
     * Implemented by the host to revoke the item whose PendedID is passed.
     */
    public interface OnRevokeCallBack {
        void onRevoke(String id);
    }

}
