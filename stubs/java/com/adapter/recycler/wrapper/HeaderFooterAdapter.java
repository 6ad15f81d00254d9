// Stand-in for the recycler HeaderFooterAdapter wrapper (com.adapter.recycler.wrapper, not served here): header and footer views around an adapter.
package com.adapter.recycler.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the header views first, then the wrapped adapter's items, then the footer views. Changes of
 * the wrapped adapter are passed on as a full refresh.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BASE = 100000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Every added view gets its own view type, so a holder made for a removed view is never reused
     * for another one.
     */
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    private int nextType = TYPE_BASE;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int fromPosition, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        headerTypes.add(nextType++);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        footerTypes.add(nextType++);
        notifyDataSetChanged();
    }

    public void removeAllHeaderViews() {
        headers.clear();
        headerTypes.clear();
        notifyDataSetChanged();
    }

    public void removeAllFooterViews() {
        footers.clear();
        footerTypes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypes.get(position);
        }
        int innerPosition = position - headers.size();
        if (innerPosition < inner.getItemCount()) {
            return inner.getItemViewType(innerPosition);
        }
        return footerTypes.get(innerPosition - inner.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int index = headerTypes.indexOf(viewType);
        if (index >= 0) {
            return new FixedHolder(headers.get(index));
        }
        index = footerTypes.indexOf(viewType);
        if (index >= 0) {
            return new FixedHolder(footers.get(index));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedHolder) {
            return;
        }
        inner.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
