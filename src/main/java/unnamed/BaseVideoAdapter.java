/*
 * Keeps a growing list of items for a RecyclerView and leaves creating, binding and recycling the
 * rows to subclasses, picked by the type number of each holder. The type numbers come from the
 * concrete adapter's getItemViewType. Items are appended one at a time with an insert
 * notification. The footer must be the last item, because removeFooter clears hasFooter and drops
 * the last entry in the same step. onCreateViewHolder and onBindViewHolder switch on the same
 * numbers, and onViewRecycled hands every recycled holder to recycleHolder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. View types: 0 header, 1 video, 2 footer, 3 banner;
 * subclasses create and bind the holders of each type.
 */
public abstract class BaseVideoAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The backing list: each RecyclerView position is an index into it, so getItem and
     * getItemCount read it directly.
     */
    private final List<T> items = new ArrayList<>();
    /** True while the last item is the footer (loading or error). */
    protected boolean hasFooter;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected OnFooterClickListener footerClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }

    public interface OnFooterClickListener {
        void onFooterClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        footerClickListener = listener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
        // After the add, the new item sits at size() - 1; e.g. adding to 3 items reports an
        // insertion at 3.
        notifyItemInserted(items.size() - 1);
    }

    /** Drops the footer item that addLoadingItem put at the end. */
    public void removeFooter() {
        if (hasFooter) {
            hasFooter = false;
            // Guarded by hasFooter, so a second call does nothing instead of removing a real item.
            items.remove(items.size() - 1);
            // After the removal, size() equals the footer's old index: with 8 items the footer was
            // at 7, the list now holds 7, and position 7 is reported removed.
            notifyItemRemoved(items.size());
        }
    }

    public boolean isFooterPosition(int position) {
        // Looks only at the last index; e.g. with 8 items only position 7 matches.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return createHeaderHolder(parent);
            case 2:
                return createFooterHolder(parent);
            case 3:
                return createBannerHolder(parent);
            default:
                // Type 1 and any number not listed get a video holder.
                return createVideoHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 has no case here, so a header holder is created but never bound.
        switch (holder.getItemViewType()) {
            case 1:
                bindVideoHolder(holder, position);
                break;
            case 2:
                bindFooterHolder(holder);
                break;
            case 3:
                bindBannerHolder(holder, position);
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder, of any type, goes to recycleHolder when the RecyclerView recycles it.
        recycleHolder(holder);
    }

    protected abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createVideoHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createBannerHolder(ViewGroup parent);

    protected abstract void bindVideoHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindBannerHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindFooterHolder(RecyclerView.ViewHolder holder);

    /**
     * The owning page calls showLoading before each fetch and showError when a fetch fails.
     */
    protected abstract void showLoading();

    protected abstract void showError();

    protected abstract void recycleHolder(RecyclerView.ViewHolder holder);
}
