/*
 * Shows one contact's name, department and phone from the GridDataEntity passed in as "Entity".
 * Tapping the phone row asks for confirmation and then dials the number. For entries flagged as
 * new-address, a collect button shows whether the contact is saved. Tapping it sends an add or
 * delete request chosen by groupId, and the button state is updated from the server reply.
 */
package com.norlerix.yibinoa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.CallUtil;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.LoadingDialog;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.GridDataEntity;
import com.norlerix.yibinoa.utils.SlidingMenuUtils;

import org.json.JSONObject;

public class ContactsDetailActivity extends Activity implements View.OnClickListener {
	private TextView tv_top;
	private TextView tv_name;
	private TextView tv_filName;
	private TextView tv_depName;
	private TextView tv_moblie;// 电话号码
	private LinearLayout ll_moblie;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contactsdetail);
		initView();
	}

	private void initView() {
		tv_top = (TextView) findViewById(R.id.top_text);
		tv_top.setText("通讯录详情");
		ll_moblie = (LinearLayout) findViewById(R.id.ll_contactsdetail_moblie);
		ll_moblie.setOnClickListener(this);
		// The entity must be present; every text field below reads from it directly.
		info = (GridDataEntity) getIntent().getSerializableExtra("Entity");
		tv_name = (TextView) findViewById(R.id.tv_contactsdetail_name);
		tv_filName = (TextView) findViewById(R.id.tv_contactsdetail_fil);
		tv_depName = (TextView) findViewById(R.id.tv_contactsdetail_dep);
		tv_moblie = (TextView) findViewById(R.id.tv_contactsdetail_moblie);
		tv_name.setText(info.getEmpName());
		tv_filName.setText(info.getFilName());
		tv_depName.setText(info.getDeptName());
		tv_moblie.setText(info.getTel());
		// 是否是新的联系人
		if (info.isNewAddress()) {
			// The post name view, the collect button and the loading dialog are set up only for
			// new-address entries, so dialog stays null otherwise.
			TextView tv_postName = (TextView) findViewById(R.id.tv_postname);
			ivbCollect = (ImageButton) findViewById(R.id.ivb_collect);
			ivbCollect.setVisibility(View.VISIBLE);
			String PostName = info.getPostName();
			// A literal "null" string counts as no post name, so the view keeps its layout text
			// instead of showing it.
			if (!TextUtils.isEmpty(PostName) && !PostName.equals("null")) {
				tv_postName.setText(PostName);
			}
			int groupId = info.getGroupId();
			if (groupId > 0) {
				// A positive groupId marks the contact as already collected. Zero or negative
				// means not collected; for example, 5 shows selected and -1 does not.
				ivbCollect.setSelected(true);
			} else {
				ivbCollect.setSelected(false);
			}
			dialog = new LoadingDialog(this);
			ivbCollect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// groupId is read at tap time, so the -1 written after a delete steers the
					// next tap to the add request.
					doModify(info.getGroupId(), info.getLoginID());
				}
			});
		}

	}

	GridDataEntity info;
	private ImageButton ivbCollect;

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ll_contactsdetail_moblie) {
			// Dialing happens only when the dialog closes with Submit; any other close type does
			// nothing.
			UIHelper.ShowMessage(this,"操作提示", "是否拨打此号码？", UIHelper.MessageType.Quest, new UIHelper.CallBack() {
						@Override
						public void OnClick(UIHelper.CloseType closeType) {
							if (UIHelper.CloseType.Submit == closeType) {
								CallUtil.CallOut(ContactsDetailActivity.this, info.getTel());
							}
						}
					});
		}
	}

	public void btnBackClick(View v) {
		finish();
	}

	public void btnShowMenu(View v) {
		SlidingMenuUtils smu = new SlidingMenuUtils(this);
		smu.openLeftLayout();
	}

	private void doModify(final int groupId, final String Id) {
		showDialog("加载中...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("Token", MyApplication.getInstance().getToken());
		String url;
		// Not collected sends the contact's login ID to the add endpoint. Collected sends the
		// groupId to the delete endpoint. For example, groupId 7 posts "7" to
		// Accounts-DelShouCangren.
		if (groupId <= 0) {
			params.addBodyParameter("ID", Id);
			url = "Accounts-AddShouCangren";
		} else {
			params.addBodyParameter("ID", String.valueOf(groupId));
			url = "Accounts-DelShouCangren";
		}
		HttpClient.sendRequest(this, url, params, null,
				new HttpClient.HttpNewCallback() {
					@Override
					public void execute(RequestParams params, JSONObject result) {
						try {
							if (result == null) {
								UIHelper.ToastMessage(ContactsDetailActivity.this,
										"服务器连接异常，请稍后再试！");
								dismissDialog();
								return;
							}
							// Code 0 is success. Anything else only shows the server's Msg and
							// leaves the button unchanged.
							if (result.getInt("Code") == 0) {
								dismissDialog();
								if (url
										.equals("Accounts-AddShouCangren")) {
									ivbCollect.setSelected(true);
								} else {
									ivbCollect.setSelected(false);
									// Setting -1 makes the next tap take the add branch.
									info.setGroupId(-1);
								}
								UIHelper.ToastMessage(ContactsDetailActivity.this,
										result.optString("Msg"));
							} else {
								UIHelper.ToastMessage(ContactsDetailActivity.this,
										result.optString("Msg"));
								dismissDialog();
							}

						} catch (Exception e) {
							// A parse failure, such as a missing "Code" field, still closes the
							// dialog, so the spinner is not left up.
							e.printStackTrace();
							dismissDialog();
						}
					}
				}, true);
	}

	/**
	 * An empty or null title falls back to the default loading text. If the dialog is already
	 * showing, this call dismisses it instead of showing it again.
	 */
	private void showDialog(String title) {
		if (StringUtil.isNullOrEmpty(title)) {
			dialog.setLoadText("加载中...");
		} else {
			dialog.setLoadText(title);
		}
		if (dialog.isShowing()) {
			dismissDialog();
		} else {
			dialog.show();
		}
	}

	private void dismissDialog() {
		dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against closing with a request still pending; dialog is null for entries that are
		// not new-address.
		if (dialog != null && dialog.isShowing()) {
			dismissDialog();
		}
	}
}
