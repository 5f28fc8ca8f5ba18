/*
 * A generic RecyclerView adapter base that holds a list of items and two optional callbacks, and
 * leaves holder creation to subclasses. A subclass's onCreateViewHolder builds a
 * BaseBindViewHolder for the item type. onBindViewHolder then hands the item at the bound position
 * to that holder's bind method. The item count is always the current list size. The adapter keeps
 * the very list object passed to the constructor and exposes it to subclasses through getData, so
 * changes made to it appear once the adapter is notified. The setters can replace either listener
 * at any time.
 */
package com.belririx.solargard.ui.adapter;

import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRvAdapter<D> extends RecyclerView.Adapter<BaseBindViewHolder<D>> {

    /*
    =================================================================================================
      Fields
    =================================================================================================
     */

    @NonNull
    private List<D> mData;

    /**
     * Null when no click callback was given; callers reading it through getItemClickListener must
     * allow for that.
     */
    @Nullable
    private OnItemClickListener mItemClickListener;

    /**
     * Null when no options callback was given; callers reading it through
     * getItemOptionsClickListener must allow for that.
     */
    @Nullable
    private OnItemOptionsClickListener mItemOptionsClickListener;

    /*
    =================================================================================================
      Constructors
    =================================================================================================
     */

    public BaseRvAdapter(@NonNull List<D> data, @Nullable OnItemClickListener itemClickListener, @Nullable OnItemOptionsClickListener itemOptionsClickListener) {
        // The list is stored by reference, not copied, so the caller and this adapter share one
        // list.
        mData = data;
        mItemClickListener = itemClickListener;
        mItemOptionsClickListener = itemOptionsClickListener;
    }

    /**
     * Shorthand for the full constructor, with no options callback.
     */
    public BaseRvAdapter(@NonNull List<D> data, @Nullable OnItemClickListener onItemClickListener) {
        this(data, onItemClickListener, null);
    }

    /**
     * Shorthand with neither callback; both stay null until a setter is called.
     */
    public BaseRvAdapter(@NonNull List<D> data) {
        this(data, null, null);
    }

    /*
    =================================================================================================
      Public API
    =================================================================================================
     */

    @Override
    public void onBindViewHolder(@NonNull BaseBindViewHolder<D> holder, int position) {
        // The list is indexed directly, so a position at or beyond its size throws
        // IndexOutOfBoundsException.
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    protected List<D> getData() {
        // Returns the shared list itself, so a subclass that edits it must notify the adapter
        // afterwards.
        return mData;
    }

    @Nullable
    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(@Nullable OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Nullable
    public OnItemOptionsClickListener getItemOptionsClickListener() {
        return mItemOptionsClickListener;
    }

    public void setItemOptionsClickListener(@Nullable OnItemOptionsClickListener itemOptionsClickListener) {
        mItemOptionsClickListener = itemOptionsClickListener;
    }

    /**
     * A subclass must return a holder for the same item type D, because bind receives items taken
     * from mData.
     */
    @Override
    public abstract BaseBindViewHolder<D> onCreateViewHolder(ViewGroup parent, int viewType);

    /*
    =================================================================================================
      Inner classes
    =================================================================================================
     */

    public interface OnItemClickListener {
        /**
         * This nested type is separate from the top-level OnItemClickListener in this package,
         * which declares onItemClicked instead.
         */
        void onItemClick(int position);
    }

    public interface OnItemOptionsClickListener {
        /**
         * Receives the item position and the chosen menu item, and its boolean result goes back to
         * the caller.
         */
        boolean onItemOptionSelected(int position, MenuItem item);
    }
}
