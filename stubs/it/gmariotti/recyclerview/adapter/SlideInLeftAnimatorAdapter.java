// Stand-in for RecyclerView Animators adapters (it.gmariotti.recyclerview.adapter
// .SlideInLeftAnimatorAdapter): wraps an adapter and slides each item in from the left the
// first time it is shown; data changes of the wrapped adapter reach the RecyclerView unchanged.
package it.gmariotti.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SlideInLeftAnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final long DURATION = 300;

    private final RecyclerView.Adapter<T> mAdapter;
    private final RecyclerView mRecyclerView;
    private int mLastPosition = -1;

    public SlideInLeftAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        super.setHasStableIds(adapter.hasStableIds());
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        view.animate().cancel();
        if (position > mLastPosition) {
            int width = mRecyclerView.getWidth() > 0 ? mRecyclerView.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
            view.setTranslationX(-width);
            view.animate().translationX(0).setDuration(DURATION).start();
            mLastPosition = position;
        } else {
            view.setTranslationX(0);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(T holder) {
        holder.itemView.animate().cancel();
        holder.itemView.setTranslationX(0);
        mAdapter.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        mAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        mAdapter.unregisterAdapterDataObserver(observer);
    }
}
