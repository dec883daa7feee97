/*
 * Shows a searchable, paged list of signed meetings and opens MeetdetailActivity for the tapped
 * row. The view, list and adapter are built once and cached, so only the first onCreateView loads
 * data, and the search icon reloads it. The nested adapter requests Conference-GetJoinList with
 * the fragment's type and the search text, and subclasses change the meeting type by setting type
 * in their constructor. Load results reach the footer through onLoadFinished.
 */
package com.norlerix.yibinoa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.activity.MeetdetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外部已签收会议列表（BenReceivedFragment为本部），点击查看会议详情
 */
public class WaiReceivedFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack {

	// 会议类型：1外部，0本部
	protected String type = "1";
	/**
	 * Cached root view, returned as is on later onCreateView calls, so list state survives view
	 * recreation.
	 */
	private View view;
	private EditText txtKey;
	private PullToRefreshListView listView;
	private ReceivedMeetingAdapter myAdapter;
	private PullFlushView myFooter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_meeting_signed, container, false);
			listView = (PullToRefreshListView) view.findViewById(R.id.list_meeting);
			txtKey = (EditText) view.findViewById(R.id.edit_meetingkey);
			ImageView img_search = (ImageView) view.findViewById(R.id.img_searchkey);
			// The inner adapter reads type and txtKey from this fragment on every load.
			myAdapter = new ReceivedMeetingAdapter(this, getActivity());
			listView.setAdapter(myAdapter);
			myFooter = new PullFlushView(getActivity(), myAdapter, listView);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// 列表第一行是下拉刷新的头部
					int p = position - 1;
					// The refresh header is row 0, so row 1 maps to item 0, and header or
					// out-of-range taps are ignored.
					if (p > -1 && p < myAdapter.getCount()) {
						Intent intent = new Intent(getActivity(), MeetdetailActivity.class);
						// type is passed so the detail screen knows which meeting type the item
						// belongs to.
						intent.putExtra("meetType", type);
						intent.putExtra("Item", (CommonInfo) myAdapter.getItem(p));
						startActivity(intent);
					}
				}
			});
			img_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myAdapter.InitData();
				}
			});
			// The first page loads only here and when searching; resuming does not reload.
			myAdapter.InitData();
		}
		return view;
	}

	@Override
	public void onLoadFinished(boolean isSuccess) {
		myFooter.LoadFinished(isSuccess);
	}

	/**
	 * 已签收会议列表：Conference-GetJoinList，IsSign为1
	 */
	class ReceivedMeetingAdapter extends PullBaseAdapter<CommonInfo> {

		public ReceivedMeetingAdapter(PullAdapterCallBack callBack, Context context) {
			super(callBack, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when available, but looks up both TextViews again on
			// each call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_havesign, null);
			}
			// position indexes the loaded rows directly, without the header offset used for
			// clicks.
			CommonInfo item = myList.lstData.get(position);
			((TextView) convertView.findViewById(R.id.tv_item_havesign_title)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.tv_item_havesign_time)).setText(item.getTime());
			return convertView;
		}

		@Override
		protected EntityList<CommonInfo> LoadData(int PageIndex) throws Exception {
			EntityList<CommonInfo> data = new EntityList<CommonInfo>();
			// The keyword is read from txtKey at load time, and PageIndex is sent as a string.
			RequestParams params = CommonInterface.searchForMeeting(type, "1",
					txtKey.getText().toString(), "" + PageIndex);
			JSONObject obj = HttpClient.sendRequest(context, "Conference-GetJoinList", params, null)
					.getJSONObject("Data");
			// Missing Data, TotalRecords or GridData throws out of LoadData, while missing row
			// fields become empty strings.
			data.TotalCount = obj.getInt("TotalRecords");
			JSONArray array = obj.getJSONArray("GridData");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				CommonInfo info = new CommonInfo();
				// The row's ID is the meeting ID that the detail screen uses.
				info.setMeetId(object.optString("ID"));// 会议ID
				info.setTitle(object.optString("ConferName"));
				info.setTime(object.optString("StartTime"));
				data.lstData.add(info);
			}
			return data;
		}
	}
}
