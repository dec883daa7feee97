/*
 * Pages through notices that match a keyword, fetched from News-GetNotifyList, and shows each
 * notice's title and creation time. LoadData builds the request with CommonInterface.getNotifyList
 * from the keyword box and the page index. It then copies Title, CreateTime, GUID and Type from
 * each GridData entry into a CommonInfo. getView reads these rows from the base adapter's
 * myList.lstData.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeAdapter extends PullBaseAdapter<CommonInfo> {

    private EditText txtKey;

    public NoticeAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }

    /**
     * LoadData reads the edit text, and only this constructor sets it.
     */
    public NoticeAdapter(PullAdapterCallBack callBack, Context context, EditText editText) {
        super(callBack, context);
        txtKey = editText;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder stored in its tag; only a fresh row is inflated and
        // tagged.
        if (null == convertView) {
            convertView = inflater.inflate(
                    R.layout.notice_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommonInfo info = myList.lstData.get(i);
        viewHolder.pendTitle.setText(info.getTitle());
        viewHolder.txtCreateTime.setText(info.getTime());
        return convertView;
    }

    /**
     * String.valueOf turns page 4 into "4". Data, TotalRecords and GridData must exist or the load
     * throws, while fields inside each row fall back to empty strings through optString.
     */
    @Override
    protected EntityList<CommonInfo> LoadData(int pageIndex) throws Exception {
        EntityList<CommonInfo> entityList = new EntityList<CommonInfo>();
        RequestParams params = CommonInterface.getNotifyList(txtKey.getText().toString(), String.valueOf(pageIndex));
        JSONObject object = HttpClient.sendRequest(context,
                "News-GetNotifyList", params, null);
        object = object.getJSONObject("Data");
        entityList.TotalCount = object.getInt("TotalRecords");
        JSONArray array = object.getJSONArray("GridData");

        for (int i = 0; i < array.length(); i++) {

            CommonInfo commonInfo = new CommonInfo();
            object = array.getJSONObject(i);
            commonInfo.setTitle(object.optString("Title"));
            commonInfo.setTime(object.optString("CreateTime"));
            // GUID is stored as the item id and Type in the AppRecordID property. getView shows
            // neither; it shows only the title and time.
            commonInfo.setItemId(object.optString("GUID"));
            commonInfo.setAppRecordID(object.optString("Type"));
            entityList.lstData.add(commonInfo);
        }
        return entityList;

    }

    /**
     * Holds the title and time views, found once per inflated row.
     */
    class ViewHolder {
        TextView pendTitle;
        TextView txtCreateTime;

        public ViewHolder(View convertView) {
            pendTitle = (TextView) convertView.findViewById(R.id.notice_tv_title);
            txtCreateTime = (TextView) convertView.findViewById(R.id.notice_tv_time);
        }
    }
}
