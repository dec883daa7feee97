/*
 * Lists candidate handlers from a ChoosePersonBean list and shows each person's text in the plain
 * label. The list is held by reference, not copied, so changes the caller makes to it appear once
 * the adapter is notified. Rows reuse a TransactorViewHolder kept in the view's tag.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.ChoosePersonBean;

import java.util.List;

/**经办人listview适配器类*/
public class TransactorAdapter extends BaseAdapter{

	/**
	 * Same list object the caller passed in. getCount and getView read it directly.
	 */
	private List<ChoosePersonBean> beans;
	private LayoutInflater inflater;

	public TransactorAdapter(List<ChoosePersonBean> mDatas, Context this_) {
		this.beans = mDatas;
		inflater = LayoutInflater.from(this_);
	}

	/* 元素数量 */
	@Override
	public int getCount() {
		return beans.size();
	}

	/* 获取元素 */
	@Override
	public ChoosePersonBean getItem(int position) {
		return beans.get(position);
	}

	/* 索引id */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	/* 获取视图 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactorViewHolder viewHolder = null;

		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			viewHolder = new TransactorViewHolder();
			convertView = inflater.inflate(R.layout.item_transactor, null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.item_transactor_tv);
			viewHolder.tv_checked = (TextView) convertView
					.findViewById(R.id.item_transactor_tv_checked);
			viewHolder.tv_nochecked = (TextView) convertView
					.findViewById(R.id.item_transactor_tv_nochecked);
			viewHolder.box = (CheckBox) convertView
					.findViewById(R.id.item_transactor_checkbox);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (TransactorViewHolder) convertView.getTag();
		}
		// All three labels receive the same text, and the visibility calls below decide which one
		// shows.
		viewHolder.tv.setText(beans.get(position).getText());
		viewHolder.tv_nochecked.setText(beans.get(position).getText());
		viewHolder.tv_checked.setText(beans.get(position).getText());

		// This adapter always shows the plain label and hides the checked and unchecked variants.
		// The checkbox is looked up, but its state is not set here.
		viewHolder
				.tv_checked.setVisibility(View.GONE);
		viewHolder
				.tv.setVisibility(View.VISIBLE);
		viewHolder
		.tv_nochecked.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds the three label variants and the checkbox of one row.
	 */
	static class TransactorViewHolder {

		TextView tv;
		TextView tv_checked;
		TextView tv_nochecked;
		CheckBox box;

	}
}
