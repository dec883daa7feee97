/*
 * Generic list adapter base. It serves items straight from the supplied list and inflates or
 * recycles each row through ViewHolder.get with the single layout id. Filling the row is left to
 * the subclass's convert, which receives the holder and the item for that position.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 万能适配器
 **/

public abstract class CommonAdapter<T> extends BaseAdapter {


    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mlayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mlayoutId = layoutId;
        this.mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        // Reads the list live, so it must not be null, and callers that change it must call
        // notifyDataSetChanged themselves.
        return mDatas.size();
    }

    @Override
    public T getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = ViewHolder.get(mContext, view, viewGroup, mlayoutId, i);
        convert(viewHolder, getItem(i));
        return viewHolder.getmConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);


}
