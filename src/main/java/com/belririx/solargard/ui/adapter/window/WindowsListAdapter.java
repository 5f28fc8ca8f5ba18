/*
 * Base RecyclerView adapter for window lists. Subclasses choose only the row layout, and every row
 * is built as a WindowViewHolder wired to the click and option listeners held by BaseRvAdapter.
 * setNewContent replaces the list contents in place, and getWindowId maps a row position back to a
 * window id.
 */
package com.belririx.solargard.ui.adapter.window;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;

import java.util.List;

public abstract class WindowsListAdapter extends BaseRvAdapter<Window> {

    public WindowsListAdapter(@NonNull List<Window> data, @Nullable OnItemClickListener listener, @Nullable OnItemOptionsClickListener optionsClickListener) {
        super(data, listener, optionsClickListener);
    }

    /**
     * Called each time a view holder is created; it picks the row layout that WindowViewHolder
     * binds into.
     */
    @LayoutRes
    abstract protected int getLayoutRes();

    @Override
    public BaseBindViewHolder<Window> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), parent, false);
        return new WindowViewHolder(view, getItemClickListener(), getItemOptionsClickListener());
    }

    /**
     * List.get throws for a position outside the data, for example NO_POSITION (-1).
     */
    public long getWindowId(int position) {
        return getData().get(position).getId();
    }

    /**
     * The backing list is cleared before copying, so the argument must be a different list object
     * from getData(); otherwise nothing is left to copy.
     */
    public void setNewContent(List<Window> data) {
        getData().clear();
        getData().addAll(data);
        notifyDataSetChanged();
    }
}
