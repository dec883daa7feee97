/*
 * Lists the current user's sent data-exchange entries in a pull-to-load list. LoadData posts a
 * paged request carrying the search keyword and the app token, then turns each GridData element
 * into a DataChangeInfo with Gson. getView binds those items to recycled rows. Download and delete
 * presses go to callbacks the host sets through the two setters, while the look button opens the
 * receive list for the entry's ID.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.MyDataReceiveListActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DataChangeInfo;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人已发
 *
 */
public class SendDataAdapter extends PullBaseAdapter<DataChangeInfo> {

    /**
     * Receives the row's item when its delete button is pressed. It must be set through
     * setDeleteCallBack before any row is clicked, because the click handler calls it directly.
     */
    private OnDeleteCallBack deleteCallBack;
    /**
     * Receives the row's item when its download button is pressed. It is set through setCallBack
     * and called directly by the click handler.
     */
    private OnDownloadCallBack mCallBack;
    /**
     * Search box whose current text becomes the Keyword parameter on every page load. Only the
     * three-argument constructor sets it.
     */
    private EditText txtKey;

    public void setDeleteCallBack(OnDeleteCallBack deleteCallBack) {
        this.deleteCallBack = deleteCallBack;
    }

    public void setCallBack(OnDownloadCallBack callBack) {
        this.mCallBack = callBack;
    }

    public SendDataAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }

    public SendDataAdapter(PullAdapterCallBack callBack, Context context, EditText txt) {
        super(callBack, context);
        this.txtKey = txt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its ViewHolder stored as the tag only when no recycled view is
        // offered. A reused row gets its holder back from the tag, so findViewById runs once per
        // row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_senddata, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataChangeInfo model = myList.lstData.get(position);
        // FileType 1 shows the more marker and every other value hides it. Setting both branches
        // also clears the marker on a recycled row.
        if (model.getFileType() == 1)
            holder.tv_isMore.setVisibility(View.VISIBLE);
        else
            holder.tv_isMore.setVisibility(View.GONE);
        holder.tv_name.setText(model.getUploadPersonName());
        holder.tv_time.setText(model.getUploadTime());
        holder.tv_title.setText(model.getFilePhyName());
        // The size is divided by one million and printed with three decimals plus M. For example,
        // 2500000 becomes 2.500M and 1234 becomes 0.001M.
        DecimalFormat df = new DecimalFormat("######0.000");
        holder.tv_size.setText(df.format(Double.valueOf(model.getFileSize()) / 1000000) + "M");
        // Any non-null password shows the key icon; a null one hides it.
        if (model.getPassword() != null)
            holder.img_key.setVisibility(View.VISIBLE);
        else
            holder.img_key.setVisibility(View.GONE);
        // Listeners are reassigned on every bind, so a recycled row acts on its current item. Each
        // listener captures the final model for this position.
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onDownload(model);
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCallBack.onDelete(model);
            }
        });
        holder.btn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the receive list for this entry, keyed by its ID.
                MyDataReceiveListActivity.startActivity(context, model.getID());
            }
        });
        return convertView;
    }

    /**
     * 加载列表数据
     *
     * @param pageIndex 请求页索引
     * @throws Exception
     */
    @Override
    protected EntityList<DataChangeInfo> LoadData(int pageIndex) throws Exception {
        // Builds a fresh page holding TotalCount from TotalRecords and one item per GridData
        // element.
        EntityList<DataChangeInfo> myList = new EntityList<DataChangeInfo>();
        RequestParams params = new RequestParams();
        // Pages are fixed at 15 items. PageIndex is the page number passed in by the pull adapter.
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("PageIndex", pageIndex + "");
        params.addBodyParameter("Keyword", txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // A missing Data, TotalRecords or GridData key throws JSONException, which propagates out
        // of this method.
        JSONObject jsonObject = HttpClient.sendRequest(context, "DataExchange-GetMySendDataList", params,null);
        JSONObject jsonD = jsonObject.getJSONObject("Data");
        myList.TotalCount = jsonD.getInt("TotalRecords");
        JSONArray array = jsonD.getJSONArray("GridData");
        for (int i = 0; i < array.length(); i++) {
            // Gson fills DataChangeInfo from each element's fields, matched by field name.
            DataChangeInfo model = new Gson().fromJson(array.getJSONObject(i).toString(), DataChangeInfo.class);
            myList.lstData.add(model);
        }
        return myList;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_name;//发送者
        TextView tv_size;//大小
        ImageView img_key;
        TextView tv_isMore;
        Button btn_delete;
        Button btn_download;
        Button btn_edit;
        Button btn_look;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_isMore = (TextView) view.findViewById(R.id.tv_isMore);
            btn_download = (Button) view.findViewById(R.id.btn_download);
            img_key = (ImageView) view.findViewById(R.id.img_key);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
            btn_edit = (Button) view.findViewById(R.id.btn_edit);
            btn_look = (Button) view.findViewById(R.id.btn_look);
        }
    }

    /**
     * Implemented by the host to handle a download request for the tapped item.
     */
    public interface OnDownloadCallBack {
        void onDownload(DataChangeInfo model);
    }
    /**
     * Implemented by the host to handle a delete request for the tapped item.
     */
    public interface OnDeleteCallBack {
        void onDelete(DataChangeInfo model);
    }
}
