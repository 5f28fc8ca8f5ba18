/*
 * RecyclerView holder for an editable room row. It shows the room name or an unnamed hint,
 * forwards taps to the item-click listener and turns long presses into a delete popup. The touch
 * listener records the down point in lastTouchCoords, and showPopup moves the space anchor there
 * before opening the menu, so the popup appears where the finger was. The click and menu callbacks
 * both read the holder's adapter position when the event happens.
 */
package com.belririx.solargard.ui.adapter.room;

import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;

public class RoomsViewHolder extends BaseBindViewHolder<Room> {

    private final TextView mRoomName;
    private final View mPopupAnchor;

    @Nullable
    private BaseRvAdapter.OnItemClickListener mItemClickListener;

    @Nullable
    private BaseRvAdapter.OnItemOptionsClickListener mOptionsClickListener;

    /**
     * Zero-filled until the first ACTION_DOWN, after which it holds that event's x and y in the
     * item view's coordinates.
     */
    private float[] lastTouchCoords = new float[2];

    public RoomsViewHolder(View itemView, @Nullable BaseRvAdapter.OnItemClickListener listener,
                           @Nullable BaseRvAdapter.OnItemOptionsClickListener optionsClickListener) {
        super(itemView);
        this.mItemClickListener = listener;
        this.mOptionsClickListener = optionsClickListener;

        mRoomName = (TextView) findViewById(R.id.txt_room_name);

        mPopupAnchor = findViewById(R.id.space);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getAdapterPosition());
                }
            }
        });

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchCoords[0] = motionEvent.getX();
                    lastTouchCoords[1] = motionEvent.getY();
                }

                // Returning false keeps the event unconsumed, so the click and long-click
                // listeners below still run.
                return false;
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup();
                // Consuming the long press stops a click from also firing.
                return true;
            }
        });
    }


    @Override
    public void bind(Room data) {

        String name = data.getName();
        // Null and empty names both fall back to the hint.
        if (name != null && !name.isEmpty()) {
            mRoomName.setText(name);
        } else {
            // Clear text left over from a recycled row so the hint shows
            mRoomName.setText("");
            mRoomName.setHint(R.string.unnamedRoom);
        }
    }

    private void showPopup() {
        mPopupAnchor.setTranslationX(lastTouchCoords[0]);
        mPopupAnchor.setTranslationY(lastTouchCoords[1]);

        // The popup is anchored to the moved space view. For example, a press at (80, 30) opens it
        // about 80 px from the row's left edge and 30 px from its top.
        PopupMenu popupMenu = new PopupMenu(getContext(), mPopupAnchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (mOptionsClickListener != null) {
                    // The position is read when the item is selected, not when the popup opened.
                    // The listener's result becomes the menu's handled flag.
                    return mOptionsClickListener.onItemOptionSelected(getAdapterPosition(),
                            menuItem);
                }

                return false;
            }
        });
    }


}
