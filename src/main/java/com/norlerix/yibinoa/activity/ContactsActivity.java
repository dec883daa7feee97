/*
 * Deprecated contacts screen: typing a key and tapping the search icon asks ContactsListAdapter to
 * load entries into a pull-to-refresh list. Tapping a row opens ContactsDetailActivity with that
 * row's GridDataEntity. The adapter reports load completion back through onLoadFinished, which
 * passes it on to the footer created on the first search.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.ContactsListAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.model.GridDataEntity;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

/**
 * 此界面冻结
 */
@Deprecated
public class ContactsActivity extends BaseFragmentActivity implements
		PullBaseAdapter.PullAdapterCallBack, View.OnClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private Context context;
	private ContactsListAdapter adapter;
	private PullFlushView myFooter;
	private EditText editText;
	private TextView title;
	private ImageView img_search;
	private TextView tv_tips;
	/**
	 * Ensures the PullFlushView footer is built only once, on the first search tap, rather than on
	 * every search.
	 */
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		initView();
		initData();
	}

	private void initData() {
		if (pullToRefreshListView != null) {
			pullToRefreshListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View v,
								int position, long arg3) {
							// 去掉列表头部所占的位置
							int adapterpos = position - 1;
							// The list's header takes position 0, so position 1 maps to adapter
							// item 0. Header taps (-1) and positions past the last item fall
							// outside this range and do nothing.
							if (adapterpos > -1
									&& adapterpos < adapter.getCount()) {
								GridDataEntity info = (GridDataEntity) adapter
										.getItem(adapterpos);
								// The entity is sent as a Serializable extra under "Entity", the
								// key ContactsDetailActivity reads.
								Intent intent = new Intent(context,
										ContactsDetailActivity.class);
								intent.putExtra("Entity", info);
								startActivity(intent);
							}
						}
					});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		context = this;
		title = (TextView) findViewById(R.id.top_text);
		img_search = (ImageView) findViewById(R.id.img_searchkey);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		img_search.setOnClickListener(this);
		title.setText("通讯录");
		editText = (EditText) findViewById(R.id.edit_meetingkey);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.contacts_listview);
		// The adapter receives this activity as its load callback, together with the search box.
		adapter = new ContactsListAdapter(this, context,
				editText);
		pullToRefreshListView.setAdapter(adapter);

	}

	@Override
	public void onLoadFinished(boolean isNext) {
		// myFooter exists only after the first search tap, which is the call that starts the
		// adapter's loading.
		myFooter.LoadFinished(isNext);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_searchkey) {
			tv_tips.setVisibility(View.GONE);
			if (isFirstIn) {
				myFooter = new PullFlushView(this, adapter,
						pullToRefreshListView);
				isFirstIn = false;
			}
			// Every search tap hides the tips text and reloads the adapter from the start.
			adapter.InitData();
		}
	}
}
