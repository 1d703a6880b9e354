// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves for
// the support library: a RecyclerView adapter over a list, one layout per row, convert() on bind,
// an optional header view, item and item-child clicks, and load-more requests near the list's end.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = Integer.MIN_VALUE;

    private final int layoutResId;
    /** The list handed in is kept (not copied), so the caller's list sees addData and remove. */
    private List<T> data;
    /** The context of the RecyclerView, set when the first holder is made. */
    protected Context mContext;
    private LinearLayout headerLayout;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private int preLoadNumber;
    private boolean loading;
    private SpanSizeLookup spanSizeLookup;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(getHeaderCount() + data.size() - newData.size(), newData.size());
    }

    /** Removes the item at this position of getData(). */
    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
    }

    /** Adds a view to the header shown above the items (all header views stack in one row). */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    int getHeaderCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    /** A load-more is requested once an item this close to the last one is bound (0: the last). */
    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = preLoadNumber;
    }

    /** The requested page has arrived; the next bind near the end may request another. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** No page is left: no further load-more is requested. */
    public void loadMoreEnd() {
        loading = true;
    }

    /** The requested page failed; the next bind near the end asks again (the library's footer, on a tap). */
    public void loadMoreFail() {
        loading = false;
    }

    /** Span of each item in a GridLayoutManager, asked with the item's position in getData(). */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    /** The item type of the item at this position of getData(); one type unless overridden. */
    int getDefItemViewType(int position) {
        return 0;
    }

    /** The layout of rows of this item type. */
    int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        return position < headerCount ? HEADER_VIEW : getDefItemViewType(position - headerCount);
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) {
            return (K) new BaseViewHolder(headerLayout);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderCount());
                }
            }
        });
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        int index = position - getHeaderCount();
        convert(holder, data.get(index));
        if (loadMoreListener != null && !loading && index >= data.size() - 1 - preLoadNumber) {
            loading = true;
            // Posted: the listener changes the data, which may not happen during a bind.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == HEADER_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(gridManager, position - getHeaderCount());
                }
            });
        }
    }
}
