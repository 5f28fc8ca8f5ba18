/*
 * Shows orders by name in a RecyclerView on top of BaseRvAdapter, creating OrderVIewHolder rows
 * that receive the adapter's click and option listeners. setNewContent replaces the whole list and
 * redraws every row. getOrderId maps a row position back to its order's id, for example when a
 * menu action is reported by position.
 */
package com.belririx.solargard.ui.adapter.order;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;

import java.util.List;

public class OrderFilmAdapter extends BaseRvAdapter<Order> {

    public OrderFilmAdapter(@NonNull List<Order> items,
                            @Nullable BaseRvAdapter.OnItemClickListener itemClickListener,
                            @Nullable BaseRvAdapter.OnItemOptionsClickListener optionsClickListener) {
        super(items, itemClickListener, optionsClickListener);
    }

    public void setNewContent(@NonNull List<Order> newData) {
        // The list held by the base adapter is emptied and refilled in place rather than replaced,
        // so it must be mutable.
        List<Order> data = getData();
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public BaseBindViewHolder<Order> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderVIewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_list, parent, false),
                getItemClickListener(), getItemOptionsClickListener());
    }

    public long getOrderId(int position) {
        return getData().get(position).getId();
    }
}
