/*
 * Lets the user pick one or more transactors (办理人) by walking a server-side tree of departments,
 * sections and people, then hands the picked list back to the application object. Each loadData
 * call sends the current node's ID, type and an optional search key to "Accounts-SelectPerson". It
 * sorts the returned children into three lists by type, and bindData rebuilds the three grids from
 * those lists. lastBean and TopBean are shared state between each load and the back button:
 * lastBean is the parent of what is shown, and TopBean is that parent as first loaded. Person taps
 * go through addSelected into mTransactorSelecet, which the confirm button passes on before
 * finishing.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.T;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.BumenAdapter;
import com.norlerix.yibinoa.adapter.TransactorAdapter;
import com.norlerix.yibinoa.adapter.TransactorSelectedAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.model.response.ResponseChoosePerson;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.widgets.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择人员的页面
 * 
 */
public class ChooseTransactorActivity extends BaseFragmentActivity {
	private TextView top_text;
	private ImageView chooseman_btn_back, chooseman_btn_home;
	private Button mbtn_ok, mbtn_cancle;

	/**
	 * Read from the "MultiSelect" extra and true when the extra is absent; when false, addSelected
	 * keeps at most one person in the selected list.
	 */
	private boolean isMultiSelect;

	/**
	 * 提示已选择:
	 */
	private TextView tv_tipsForSelecet;
	/**
	 * 选择部门
	 */
	private TextView tv_choose_1;

	/**
	 * 选择科室
	 */
	private TextView tv_choose_2;
	/**
	 * 选择办理人
	 */
	private TextView tv_choose_3;
	/**
	 * 已选中的办理人
	 */
	private TextView tv_choose_select;

	/**
	 * 第一个linearlayout
	 */
	private LinearLayout chooseman_layout_1;
	/**
	 * 第二个linearlayout
	 */
	private LinearLayout chooseman_layout_2;
	/**
	 * 第三个linearlayout
	 */
	private LinearLayout chooseman_layout_3;

	/**
	 * 搜索输入框
	 */
	private EditText mEt_search;

	/**
	 * 搜索图像
	 */
	private ImageView mIv_search;

	/**
	 * 已选择的办理人
	 */
	private GridViewForScrollView mGv_selecet;

	/**
	 * 部门列表
	 */
	private GridViewForScrollView mGv_bumen;
	/**
	 * 科室列表
	 */
	private GridViewForScrollView mGv_keshi;
	/**
	 * 办理人列表
	 */
	private GridViewForScrollView mGv_man;
	/**
	 * 部门列表的Adapter
	 */
	private BumenAdapter bumenAdapter;

	/**
	 * 办理人列表的
	 */
	private TransactorAdapter transactorAdapter;
	/**
	 * 科室列表的
	 */
	private BumenAdapter keshiAdapter;
	/**
	 * 已选中办理人的适配器
	 */
	private TransactorSelectedAdapter selectedAdapter;

	/**
	 * 部门列表
	 */
	private ArrayList<ChoosePersonBean> mDepartmentListBuMen = new ArrayList<ChoosePersonBean>();
	/**
	 * 科室列表
	 */
	private ArrayList<ChoosePersonBean> mDepartmentListKeShi = new ArrayList<ChoosePersonBean>();
	/**
	 * 办理人列表
	 */
	private ArrayList<ChoosePersonBean> mTransactorList = new ArrayList<ChoosePersonBean>();

	/**
	 * 已选中的办理人
	 */
	private ArrayList<ChoosePersonBean> mTransactorSelecet = new ArrayList<ChoosePersonBean>();

	/**
	 * Assigned in initData, so it is still null until that runs; every toast and adapter here uses
	 * it.
	 */
	private Context mContext;

	/**
	 * 当前部门的父部门
	 */
	private ChoosePersonBean lastBean = new ChoosePersonBean();
	/**
	 * 返回时的顶部，首次加载时设为当时的父部门
	 */
	private ChoosePersonBean TopBean = new ChoosePersonBean();
	/**
	 * 从Intent传递过来的Bean
	 */
	private ChoosePersonBean intentBean = new ChoosePersonBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_choose_transactor);
		// initView must come first because initData writes text into the views it finds. initData
		// must precede the first load because it sets mContext and intentBean, which loadData
		// reads.
		initView();
		initData();
		// 首次加载
		loadData(intentBean, "", 0);
	}

	/**
	 * 初始化的一些数据
	 */
	private void initData() {
		mContext = this;
		top_text.setText("办理人选择");

		tv_choose_1.setText("部门");
		tv_choose_2.setText("科室");
		tv_choose_3.setText("办理人");
		tv_choose_select.setText("已选择");
		// 获取是否是多选
		isMultiSelect = getIntent().getBooleanExtra("MultiSelect", true);
		// The starting node for the first load, the search, the home button and the back button
		// once lastBean has no ID.
		intentBean = (ChoosePersonBean) getIntent().getExtras().getSerializable("TopBean");
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// Each section is hidden when its list came back empty. For example, a response with only
		// type-2 items shows the people grid alone.
		if (mDepartmentListBuMen.size() == 0) {
			chooseman_layout_1.setVisibility(View.GONE);
		} else {
			chooseman_layout_1.setVisibility(View.VISIBLE);
		}
		if (mDepartmentListKeShi.size() == 0) {
			chooseman_layout_2.setVisibility(View.GONE);
		} else {
			chooseman_layout_2.setVisibility(View.VISIBLE);
		}
		if (mTransactorList.size() == 0) {
			chooseman_layout_3.setVisibility(View.GONE);
		} else {
			chooseman_layout_3.setVisibility(View.VISIBLE);
		}

		// Adapters and listeners are built anew on every load, so each grid always shows the lists
		// as they stood after the last clearData and sort.
		bumenAdapter = new BumenAdapter(mDepartmentListBuMen, mContext);
		mGv_bumen.setAdapter(bumenAdapter);
		mGv_bumen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Drilling into a department uses level 1, which keeps TopBean fixed so the back
				// button can later tell when it has climbed back to the start.
				loadData(mDepartmentListBuMen.get(arg2), "", 1);
			}

		});
		keshiAdapter = new BumenAdapter(mDepartmentListKeShi, mContext);
		mGv_keshi.setAdapter(keshiAdapter);
		mGv_keshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				loadData(mDepartmentListKeShi.get(arg2), "", 1);
			}
		});
		transactorAdapter = new TransactorAdapter(mTransactorList, mContext);
		mGv_man.setAdapter(transactorAdapter);
		mGv_man.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// People do not open a further level; a tap only adds them to the selection.
				addSelected(mTransactorList.get(arg2));
			}

		});

		selectedAdapter = new TransactorSelectedAdapter(mTransactorSelecet,
				mContext);
		mGv_selecet.setAdapter(selectedAdapter);
		mGv_selecet.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The bean comes from the selected list itself, so remove finds and drops that
				// entry.
				removeSelected(mTransactorSelecet.get(arg2));

			}
		});

	}

	/**
	 * 移除已选的
	 * 
	 * @param bean
	 */
	protected void removeSelected(ChoosePersonBean bean) {
		// The visibility switch below shows the grid while anything is selected and the tips text
		// once the list is empty.
		mTransactorSelecet.remove(bean);
		selectedAdapter.notifyDataSetChanged();
		if (mTransactorSelecet.size() == 0) {
			mGv_selecet.setVisibility(View.GONE);
			tv_tipsForSelecet.setVisibility(View.VISIBLE);
		} else {
			mGv_selecet.setVisibility(View.VISIBLE);
			tv_tipsForSelecet.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加已选的
	 * 
	 * @param bean
	 */
	protected void addSelected(ChoosePersonBean bean) {
		// Duplicates are found by ID, so a reloaded copy of the same person also counts as
		// already added.
		if (isMultiSelect == true) {
			// Linear scan of the current selection; a match returns early with a toast, so the
			// list never gets a second entry for the same person.
			for (int i = 0; i < mTransactorSelecet.size(); i++) {
				if (bean == mTransactorSelecet.get(i) || (bean.getID() != null
						&& bean.getID().equals(mTransactorSelecet.get(i).getID()))) {
					T.ShowToast(mContext, "该办理人已经添加!", 0);
					return;
				}
			}
			// Appended at the end, so the selected grid keeps the order in which people were
			// tapped.
			mTransactorSelecet.add(bean);
			T.ShowToast(mContext, bean.getText() + "添加成功!", 0);
			selectedAdapter.notifyDataSetChanged();
			if (mTransactorSelecet.size() == 0) {
				mGv_selecet.setVisibility(View.GONE);
				tv_tipsForSelecet.setVisibility(View.VISIBLE);
			} else {
				mGv_selecet.setVisibility(View.VISIBLE);
				tv_tipsForSelecet.setVisibility(View.GONE);
			}
		} else {
			// 单选就清空后再添加
			mTransactorSelecet.clear();
			// After clear and add, the list holds exactly this one bean, so the grid can be shown
			// without a size check.
			mTransactorSelecet.add(bean);
			selectedAdapter.notifyDataSetChanged();
			mGv_selecet.setVisibility(View.VISIBLE);
			tv_tipsForSelecet.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载下级数据
	 * 
	 * @param bean
	 */
	private void loadData(final ChoosePersonBean bean, String key,
			final int loadLevel) {
		// The key is empty for plain navigation and holds the typed text only for search.
		RequestParams params = CommonInterface.getChoosePerson(bean.getID(),
				bean.getType(), key);
		HttpClient.sendRequest(mContext, "Accounts-SelectPerson",
				params, null, new HttpClient.HttpNewCallback() {
					@Override
					public void execute(RequestParams params, JSONObject result) {
						// The three lists are cleared before the null check, so a null response
						// still empties them, even though bindData is then not called.
						clearData();
						if (result == null) {
							T.ShowToast(mContext, "服务器返回数据为空", 1);
						} else {
							String res = result.toString();
							Log.d("tag", res);
							ResponseChoosePerson response = GsonTools.getBean(
									res, ResponseChoosePerson.class);
							// Each response replaces lastBean with the parent of the level just
							// loaded; the back button loads this bean to go up one level.
							lastBean = response.getData().getParent();
							if (loadLevel == 0) {
								// Only the first load (level 0) sets TopBean. Later navigation,
								// search and home all pass level 1, so the top mark stays where
								// the screen opened.
								TopBean = lastBean;
							}
							List<ChoosePersonBean> list = response.getData()
									.getList();
							// Type 0 goes to departments, 1 to sections and 2 to people; any other
							// type is dropped and shown nowhere.
							for (int i = 0; i < list.size(); i++) {
								ChoosePersonBean bean = list.get(i);
								switch (bean.getType()) {
								case 0:
									mDepartmentListBuMen.add(bean);
									break;
								case 1:
									mDepartmentListKeShi.add(bean);
									break;
								case 2:
									mTransactorList.add(bean);
									break;
								}
							}
							// Binding happens only here, after all three lists are filled from the
							// response.
							bindData();
						}
					}
				}, true);
	}

	/**
	 * 清空数据
	 */
	protected void clearData() {
		// The selected list is not cleared, so picks survive navigation, search and home.
		mDepartmentListBuMen.clear();
		mDepartmentListKeShi.clear();
		mTransactorList.clear();
	}

	private void initView() {
		tv_tipsForSelecet = (TextView) findViewById(R.id.chooseman_selected_tips);

		top_text = (TextView) findViewById(R.id.top_text);
		tv_choose_1 = (TextView) findViewById(R.id.chooseman_layout_rl_2_tv_bumen);
		tv_choose_2 = (TextView) findViewById(R.id.chooseman_layout_rl_2_tv_keshi);
		tv_choose_3 = (TextView) findViewById(R.id.chooseman_layout_rl_2_tv_man);
		tv_choose_select = (TextView) findViewById(R.id.chooseman_selected_tv_man);

		mEt_search = (EditText) findViewById(R.id.chooseman_et_search);
		mIv_search = (ImageView) findViewById(R.id.chooseman_iv_search);
		mGv_selecet = (GridViewForScrollView) findViewById(R.id.chooseman_selected_gridview_man);

		mGv_bumen = (GridViewForScrollView) findViewById(R.id.chooseman_gridview_bumen);
		mGv_keshi = (GridViewForScrollView) findViewById(R.id.chooseman_gridview_keshi);
		mGv_man = (GridViewForScrollView) findViewById(R.id.chooseman_gridview_man);

		chooseman_layout_1 = (LinearLayout) findViewById(R.id.chooseman_layout_1);
		chooseman_layout_2 = (LinearLayout) findViewById(R.id.chooseman_layout_2);
		chooseman_layout_3 = (LinearLayout) findViewById(R.id.chooseman_layout_3);

		chooseman_btn_back = (ImageView) findViewById(R.id.chooseman_btn_back);
		chooseman_btn_home = (ImageView) findViewById(R.id.chooseman_btn_home);

		mbtn_ok = (Button) findViewById(R.id.chooseman_btn_ok);
		mbtn_cancle = (Button) findViewById(R.id.chooseman_btn_cancle);
		// All five clickable views share one listener that switches on the view ID.
		mIv_search.setOnClickListener(buttonClickListener);
		mbtn_ok.setOnClickListener(buttonClickListener);
		mbtn_cancle.setOnClickListener(buttonClickListener);
		chooseman_btn_back.setOnClickListener(buttonClickListener);
		chooseman_btn_home.setOnClickListener(buttonClickListener);

	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 这个是搜索功能
			case R.id.chooseman_iv_search:
				// Search always runs from intentBean, not from the level now shown, with the typed
				// text as the key.
				String key = mEt_search.getText().toString();
				loadData(intentBean, key, 1);
				break;
			// 确定键
			case R.id.chooseman_btn_ok:
				result();
				break;
			// 取消键
			case R.id.chooseman_btn_cancle:
				finish();
				break;
			// 返回键
			case R.id.chooseman_btn_back:

				// 父部门与顶部相同说明已到最顶部；父部门不存在就从Intent传来的Bean重新加载
				if (lastBean.getID() != null
						&& lastBean.getID().equals(TopBean.getID())) {
					T.ShowToast(mContext, "已经到达最顶部了", 0);
					break;
				} else if (lastBean.getID() != null
						&& !lastBean.getID().equals(TopBean.getID())) {
					// Example: TopBean has ID "A" and lastBean has ID "B". This loads B's
					// children, and the response then makes lastBean B's own parent. Repeated
					// presses climb until that parent's ID equals "A", when the branch above shows
					// the top-reached toast instead.
					loadData(lastBean, "", 1);
				} else if (lastBean.getID() == null) {
					loadData(intentBean, "", 1);
				}
				break;
			// 跳到第一层
			case R.id.chooseman_btn_home:
				// Home reloads the starting node at level 1, so TopBean keeps the value from the
				// first load.
				loadData(intentBean, "", 1);
				break;
			}

		}
	};

	protected void result() {
		// The application's old list is emptied first, and then this activity's list object is
		// stored in its place.
		if (MyApplication.getInstance().getmTransactorSelecet() != null) {
			MyApplication.getInstance().getmTransactorSelecet().clear();
		}
		// This hands the selected list to the application object. RESULT_OK tells a confirmed pick
		// apart from a cancel, which leaves RESULT_CANCELED.
		MyApplication.getInstance().setmTransactorSelecet(mTransactorSelecet);
		setResult(RESULT_OK);
		finish();

	}
}
