/*
 * Wraps whatever adapter is set in a private adapter that places the header views at the top, so
 * every position the RecyclerView reports counts the headers before the wrapped rows. View types
 * tell headers from rows, and change notifications from the wrapped adapter are shifted by the
 * header count.
 */
package obberen.cn.vc.base.MRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows header views above its adapter's rows; positions count the headers.
 */
public class HeaderAndFooterRecyclerView extends RecyclerView {

    private final List<View> headers = new ArrayList<>();

    public HeaderAndFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (getAdapter() != null) {
            // Adding a header shifts every row, so the whole list is refreshed.
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // getAdapter() then returns the wrapper, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        HeaderAdapter(Adapter<ViewHolder> inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Inner positions move down by the header count, e.g. an insert at 0 with two
                    // headers is reported at 2.
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Headers get the negative types -1, -2 and so on, each naming its header. For
            // example, position 1 gives -2, and onCreateViewHolder maps -2 back to headers.get(1),
            // so wrapped types must stay non-negative.
            return position < headers.size() ? -1 - position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType < 0) {
                return new ViewHolder(headers.get(-1 - viewType)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header views come ready-made, so only wrapped rows are bound, at their inner
            // position.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }
    }
}
