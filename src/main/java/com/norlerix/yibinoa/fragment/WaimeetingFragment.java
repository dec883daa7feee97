/*
 * Shows a pull-to-refresh list of meetings of type "1", filtered by the keyword typed in the
 * search box, and lets the user tick meetings and sign them in one request along with an opinion
 * text. The view is inflated and wired only once, and later onCreateView calls return the same
 * layout. The inner adapter performs a blocking request per page in LoadData and reports back
 * through onLoadFinished, which hands completion to the footer. Selection lives in each item's
 * selected flag, and the common opinions are fetched once and cached for the picker dialog.
 */
package com.norlerix.yibinoa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.activity.ManagerOptionActivity;
import com.norlerix.yibinoa.activity.MeetdetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.model.MeetSginBean;
import com.norlerix.yibinoa.model.OpinionBean;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.utils.ListDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaimeetingFragment extends BaseFragment implements
		PullBaseAdapter.PullAdapterCallBack {

	// 意见
	private List<String> Opinions;

	@ViewInject(R.id.tv_benmeeting_sign)
	private TextView btnSignIn;
	/**
	 * Shared with the adapter, which reads its text on every page load, so a search always uses
	 * the current keyword.
	 */
	private EditText txtKey;
	ImageView img_search;
	@ViewInject(R.id.btn_benmeeting_advice)
	private Button btnOpinions;
	@ViewInject(R.id.et_benmeeting_advice)
	private EditText etOpinions;

	private ListDialogFragment dialogOpinions;
	private PullToRefreshListView listView;
	private WaiMeetingAdapter myAdapter;

	PullFlushView myFooter;

	private View view;

	// 已选中会议的ID
	List<String> list = new ArrayList<String>();
	List<CommonInfo> signList = new ArrayList<CommonInfo>();
	@ViewInject(R.id.manageOption)
	TextView tvManageOption;
	List<CommonInfo> datas;
	// 会议类型：1外部，0本部（BenmeetingFragment）
	protected String type = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_meeting_ben, container,
					false);
			// Fills the @ViewInject fields from the layout; it must run before initView, which
			// sets listeners on those fields.
			ViewUtils.inject(this, view);
			initView();
			// Called after initView because the adapter only exists from then on; this loads the
			// first page.
			myAdapter.InitData();
			initListener();
		}
		return view;
	}

	public void initListener() {
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search reloads from the first page with whatever is now in the keyword box.
				myAdapter.InitData();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.list_meeting);
		txtKey = (EditText) view.findViewById(R.id.edit_meetingkey);
		img_search = (ImageView) view.findViewById(R.id.img_searchkey);
		myAdapter = new WaiMeetingAdapter(this, getActivity(), txtKey);
		listView.setAdapter(myAdapter);
		// The footer couples adapter and list for loading more pages; onLoadFinished is forwarded
		// to it.
		myFooter = new PullFlushView(getActivity(), myAdapter, listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count one leading row before the items, so position 1 maps to
				// item 0; the range check drops taps outside the items.
				int p = position - 1;
				if (p > -1 && p < myAdapter.getCount()) {
					CommonInfo item = myAdapter.getItem(p);
					Intent intent = new Intent(getActivity(),
							MeetdetailActivity.class);
					intent.putExtra("meetType", type);
					intent.putExtra("Item", item);
					startActivity(intent);
				}
			}
		});

		btnSignIn.setOnClickListener(onButtonClickListener);
		btnOpinions.setOnClickListener(onButtonClickListener);
		/**
		 * 管理常用意见
		 */
		tvManageOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManagerOptionActivity.startActivityThis(getActivity(), "1");

			}
		});
	}

	/**
	 * 签到提交
	 */
	protected void SignInMeeting() {
		String ysOpinion = etOpinions.getText().toString();
		// An empty opinion stops the sign-in before selection is even checked.
		if (StringUtil.isNullOrEmpty(ysOpinion)) {
			com.norlerix.comm.util.T.ShowToast(getActivity(), "办理意见办理为空!", 0);
			return;
		}
		StringBuilder sb = new StringBuilder();
		// 取出用户选着的所有选项
		list.clear();
		// Rebuilt from the items' selected flags so the ids sent always match what is ticked,
		// whatever checkbox events came before.
		for (int i = 0; i < myAdapter.getCount(); i++) {
			CommonInfo item = myAdapter.getItem(i);
			if (item.isSelected()) {
				list.add(item.getMeetId());
			}
		}
		if (list.size() == 0) {
			Toast.makeText(getActivity(), "请选择会议进行签收。", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// Joins ids with commas and no trailing comma, e.g. "a","b","c" gives "a,b,c".
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					sb.append(list.get(i));
				} else {
					sb.append(list.get(i) + ",");
				}
			}
		}
		RequestParams params = CommonInterface.getMeetSign(ysOpinion,
				type, sb.toString());
		HttpClient.sendRequest(getActivity(), "Conference-Sign", params, null,
				new HttpClient.HttpNewCallback() {

					@Override
					public void execute(RequestParams arg0, JSONObject data) {
						// A null result means the request itself failed, handled by the generic
						// error toast below.
						if (data != null) {
							MeetSginBean bean = GsonTools.getBean(
									data.toString(), MeetSginBean.class);

							if (bean.getCode() == 0) {
								// Reloads from the first page after a successful sign; the id list
								// is still full here, so the toast reports how many were signed
								// before it is cleared.
								myAdapter.InitData();
								myAdapter.notifyDataSetChanged();
								UIHelper.ToastMessage(getActivity(), "您成功签收"
										+ list.size() + "条会议。");
								list.clear();
							} else if (bean.getCode() != 0) {
								UIHelper.ToastMessage(getActivity(),
										data.optString("Msg"));
							}
						} else if (data == null) {
							Toast.makeText(getActivity(),
									R.string.request_app_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, false);
	}

	/**
	 * 设置Button处理的事件
	 */
	private View.OnClickListener onButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_benmeeting_advice:
				loadDataForOpinions();
				break;

			case R.id.tv_benmeeting_sign:
				SignInMeeting();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取常用意见
	 */
	protected void loadDataForOpinions() {

		// Cached opinions open the dialog at once; otherwise they are fetched first and cached for
		// later presses.
		if (Opinions != null && Opinions.size() != 0) {
			dialogOpinions = ListDialogFragment.getInstance();
			dialogOpinions.setTitle("常用意见:");
			dialogOpinions.setDatas(Opinions);
			dialogOpinions.setOnChooseListen(new ListDialogFragment.OnChooseListen() {
				@Override
				public void onCall(ListDialogFragment mDialog, String value) {
					// The chosen opinion replaces whatever the user had typed.
					etOpinions.setText(value);
				}
			});

			dialogOpinions.show(getFragmentManager(), "dialogOpinions");
		} else {
			RequestParams params = CommonInterface.getOpinions("1");
			HttpClient.sendRequest(getActivity(), "Accounts-GetOpinionList",
					params, null, new HttpClient.HttpNewCallback() {

						@Override
						public void execute(RequestParams arg0, JSONObject data) {
							try {
								// getInt throws JSONException if "Code" is missing; that is only
								// printed, so no dialog or message appears.
								if (data != null
										&& data.getInt("Code") == 0) {
									OpinionBean bean = GsonTools.getBean(
											data.toString(), OpinionBean.class);
									Opinions = bean.getData();

									dialogOpinions = ListDialogFragment
											.getInstance();
									dialogOpinions.setTitle("常用意见:");
									dialogOpinions.setDatas(Opinions);
									dialogOpinions
											.setOnChooseListen(new ListDialogFragment.OnChooseListen() {
												@Override
												public void onCall(
														ListDialogFragment mDialog,
														String value) {
													etOpinions.setText(value);
												}
											});

									dialogOpinions.show(getFragmentManager(),
											"dialogOpinions");
								} else if (data != null
										&& data.getInt("Code") != 0) {
									UIHelper.ToastMessage(getActivity(),
											data.optString("Msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, false);
		}
	}

	@Override
	public void onLoadFinished(boolean isRefresh) {
		// Called by the adapter when a page load ends; the footer updates its loading state.
		myFooter.LoadFinished(isRefresh);
	}

	/**
	 * 会议列表适配器
	 */
	class WaiMeetingAdapter extends PullBaseAdapter<CommonInfo> {

		private EditText txtKey;

		public WaiMeetingAdapter(PullBaseAdapter.PullAdapterCallBack pullAdapterCallBack,
				Context context, EditText txtKey) {
			super(pullAdapterCallBack, context);
			this.txtKey = txtKey;
		}

		public WaiMeetingAdapter(PullBaseAdapter.PullAdapterCallBack pullAdapterCallBack,
				Context context) {
			super(pullAdapterCallBack, context);
		}

		@Override
		public CommonInfo getItem(int position) {
			// Unlike getCount, this assumes lstData is not null.
			return myList.lstData.get(position);
		}

		@Override
		public int getCount() {
			// Gives 0 before the first page has been loaded.
			if (myList.lstData == null) {
				return 0;
			} else {
				return myList.lstData.size();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mholder;
			if (convertView == null) {
				// A fresh row is inflated only when none is recycled; the holder keeps its views
				// so later binds skip findViewById.
				convertView = inflater.inflate(R.layout.item_benmeeting, null);
				mholder = new ViewHolder(convertView);
				convertView.setTag(mholder);
			} else
				mholder = (ViewHolder) convertView.getTag();

			CommonInfo item = myList.lstData.get(position);
			mholder.pendTitle.setText(item.getTitle());
			mholder.txtCreateTime.setText(item.getTime());
			// 设置多选框选中状态
			mholder.check.setChecked(((CommonInfo) myList.lstData
					.get(position)).isSelected());
			// The tag carries the current position so the click handler updates the right item
			// after the row is reused.
			mholder.check.setTag(position);
			mholder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new instance is only a placeholder; it is replaced before use when the
					// box is checked.
					CommonInfo dInfo = new CommonInfo();
					CheckBox cBox = (CheckBox) v;
					int clickPosition = Integer.parseInt(cBox.getTag()
							.toString());
					((CommonInfo) myList.lstData.get(clickPosition))
							.setSelected(cBox.isChecked());

					if (cBox.isChecked()) {

						dInfo = myList.lstData.get(clickPosition);
						list.add(dInfo.getMeetId());

					} else {
						String id = ((CommonInfo) myList.lstData
								.get(clickPosition)).getMeetId();
						// Removes the first matching id string from the selected list.
						list.remove(id);
					}
				}
			});
			return convertView;
		}

		@Override
		protected EntityList<CommonInfo> LoadData(int PageIndex)
				throws Exception {
			EntityList<CommonInfo> data = new EntityList<CommonInfo>();
			// Arguments are the meeting type, "0", the current keyword and the page number as a
			// string.
			RequestParams params = CommonInterface.searchForMeeting(type, "0",
					txtKey.getText().toString(), "" + PageIndex);

			// getJSONObject throws if "Data" is missing, and the exception passes to the caller of
			// LoadData.
			JSONObject obj = HttpClient.sendRequest(context,
					"Conference-GetJoinList",
					params, null).getJSONObject("Data");
			// The total record count lets the adapter tell whether more pages remain.
			data.TotalCount = obj.getInt("TotalRecords");
			JSONArray array = obj.getJSONArray("GridData");
			for (int i = 0; i < array.length(); i++) {
				CommonInfo info = new CommonInfo();
				JSONObject object = array.getJSONObject(i);
				// optString yields an empty string for any missing field, so incomplete rows still
				// load.
				info.setMeetId(object.optString("ID"));// 会议ID
				info.setTitle(object.optString("ConferName"));
				info.setTime(object.optString("StartTime"));
				data.lstData.add(info);
			}
			return data;
		}

		class ViewHolder {
			TextView pendTitle;
			TextView txtCreateTime;
			CheckBox check;

			public ViewHolder(View view) {
				pendTitle = (TextView) view
						.findViewById(R.id.tv_item_benmeeting_title);
				txtCreateTime = (TextView) view
						.findViewById(R.id.tv_item_benmeeting_time);
				check = (CheckBox) view.findViewById(R.id.cb_item_benmeeting);
			}
		}

	}
}
