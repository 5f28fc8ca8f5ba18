/*
 * Binds one order row to its name and turns taps and long presses into callbacks by adapter
 * position. A touch listener records where each press went down. A long press then offsets a
 * spacer view by those coordinates and anchors a popup menu from menu_delete on it. Taps go to the
 * item click listener and chosen menu items go to the options listener, and either listener may be
 * null.
 */
package com.belririx.solargard.ui.adapter.order;

import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;

public class OrderVIewHolder extends BaseBindViewHolder<Order> {
    @LayoutRes
    public static final int LAYOUT_RES = R.layout.item_order_list;

    private final TextView mOrderName;
    @Nullable
    private BaseRvAdapter.OnItemClickListener mItemClickListener;
    @Nullable
    private BaseRvAdapter.OnItemOptionsClickListener mOptionsClickListener;

    /**
     * Holds the x and y of the most recent ACTION_DOWN, in the row's own coordinates; showPopup
     * reads them.
     */
    private float[] lastTouchCoords = new float[2];

    public OrderVIewHolder(View itemView, @Nullable final BaseRvAdapter.OnItemClickListener clickListener,
                           @Nullable BaseRvAdapter.OnItemOptionsClickListener optionsClickListener) {
        super(itemView);

        mItemClickListener = clickListener;
        mOptionsClickListener = optionsClickListener;

        mOrderName = itemView.findViewById(R.id.txt_order_name);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getAdapterPosition());
                }
            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchCoords[0] = event.getX();
                    lastTouchCoords[1] = event.getY();
                }

                // Returning false leaves the event unconsumed, so click and long-click detection
                // still run.
                return false;
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup();
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public void bind(Order item) {
        mOrderName.setText(item.getOrderName());
    }

    private void showPopup() {
        View itemView = findViewById(R.id.space);

        // Translation moves the spacer from its laid-out spot by these offsets: a press at (120,
        // 40) shifts it 120 px right and 40 px down, and the popup anchors there.
        itemView.setTranslationX(lastTouchCoords[0]);
        itemView.setTranslationY(lastTouchCoords[1]);
        PopupMenu popup = new PopupMenu(getContext(), itemView);

        popup.getMenuInflater()
                .inflate(R.menu.menu_delete, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no options listener, the selection is reported as unhandled; the position
                // is read when the item is chosen.
                return mOptionsClickListener != null &&
                        mOptionsClickListener.onItemOptionSelected(getAdapterPosition(), item);
            }
        });
    }
}
