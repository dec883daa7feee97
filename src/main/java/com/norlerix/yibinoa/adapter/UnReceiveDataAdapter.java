/*
 * Lists data-exchange entries the current user has not yet received, in a pull-to-load list.
 * LoadData posts a paged request with the optional search keyword and app token, and Gson turns
 * each GridData element into a DataChangeInfo. getView binds items to recycled rows. Download and
 * hide presses go to callbacks the host sets through the two setters, while the forward button
 * opens the forward screen with the file's name and ID.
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
import com.norlerix.yibinoa.activity.DataForwardActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DataChangeInfo;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人未收
 */
public class UnReceiveDataAdapter extends PullBaseAdapter<DataChangeInfo> {

    /**
     * Receives the row's item when its invisible button is pressed. It is set through
     * setOnVisibleCallBack and called directly by the click handler.
     */
    private OnVisibleCallBack visibleCallBack;
    /**
     * Receives the row's item when its download button is pressed. It is set through setCallBack.
     */
    private OnDownloadCallBack mCallBack;
    /**
     * Optional search box. It is null when the adapter is built with the two-argument constructor,
     * and in that case LoadData sends an empty keyword.
     */
    private EditText txtKey;

    public void setOnVisibleCallBack(OnVisibleCallBack visibleCallBack) {
        this.visibleCallBack = visibleCallBack;
    }

    public void setCallBack(OnDownloadCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public UnReceiveDataAdapter(PullAdapterCallBack callBack , Context context) {
        super(callBack, context);
    }

    public UnReceiveDataAdapter(PullAdapterCallBack callBack, Context context,EditText txt) {
        super(callBack, context);
        this.txtKey = txt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and tagged with a new holder only when no recycled view is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_unreceivedata, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataChangeInfo model = myList.lstData.get(position);
        // FileType 1 shows the more marker and any other value hides it. Both branches are needed
        // so a recycled row does not keep an old marker.
        if (model.getFileType() == 1)
            holder.tv_isMore.setVisibility(View.VISIBLE);
        else
            holder.tv_isMore.setVisibility(View.GONE);
        holder.tv_name.setText(model.getUploadPersonName());
        holder.tv_time.setText(model.getUploadTime());
        holder.tv_title.setText(model.getFilePhyName());
        // The size is divided by one million and printed with three decimals plus M. For example,
        // 750000 becomes 0.750M.
        DecimalFormat df = new DecimalFormat("######0.000");
        holder.tv_size.setText(df.format(Double.valueOf(model.getFileSize()) / 1000000) + "M");
        // A non-null password shows the key icon; null hides it.
        if (model.getPassword() != null)
            holder.img_key.setVisibility(View.VISIBLE);
        else
            holder.img_key.setVisibility(View.GONE);
        // Listeners are set on every bind so a reused row acts on the item now at this position,
        // captured as the final model.
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onDownload(model);
            }
        });
        holder.btn_invisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visibleCallBack.onInvisible(model);
            }
        });
        // Passes the file name and ID to the forward screen, using the adapter's context.
        holder.btn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataForwardActivity.startActivity(context, model.getFilePhyName(), model.getID());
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
        // Builds a new page holding TotalCount from TotalRecords and one item per GridData
        // element.
        EntityList<DataChangeInfo> myList = new EntityList<DataChangeInfo>();
        RequestParams params = new RequestParams();
        // Page size is fixed at 15. PageIndex is sent as text.
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("PageIndex", pageIndex + "");
        params.addBodyParameter("Keyword", txtKey == null ? "" : txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // A missing Data, TotalRecords or GridData key throws JSONException out of this method.
        JSONObject json = HttpClient.sendRequest(context, "DataExchange-GetMyWaitDataList",params,null);
        JSONObject jsonD = json.getJSONObject("Data");
        myList.TotalCount = jsonD.getInt("TotalRecords");
        JSONArray jsonarray = jsonD.getJSONArray("GridData");
        for (int i = 0; i < jsonarray.length(); i++) {
            // Gson maps each element onto DataChangeInfo by field name.
            DataChangeInfo model = new Gson().fromJson(jsonarray.getJSONObject(i).toString(), DataChangeInfo.class);
            myList.lstData.add(model);
        }
        return myList;
    }

    /**
     * Caches the row's text, icon and button views, looked up once per inflated row.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_name;//发送者
        TextView tv_size;//大小
        ImageView img_key;
        TextView tv_isMore;
        Button btn_invisible;
        Button btn_download;
        Button btn_forward;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_isMore = (TextView) view.findViewById(R.id.tv_isMore);
            btn_download = (Button) view.findViewById(R.id.btn_download);
            img_key = (ImageView) view.findViewById(R.id.img_key);
            btn_invisible = (Button) view.findViewById(R.id.btn_invisible);
            btn_forward = (Button) view.findViewById(R.id.btn_forward);
        }
    }

    /**
     * Implemented by the host to download the tapped item.
     */
    public interface OnDownloadCallBack {
        void onDownload(DataChangeInfo model);
    }

    /**
     * Implemented by the host to hide the tapped item from this list.
     */
    public interface OnVisibleCallBack {
        void onInvisible(DataChangeInfo model);
    }
}
