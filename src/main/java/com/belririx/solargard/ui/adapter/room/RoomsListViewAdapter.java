/*
 * ListView adapter that shows room names and, on a long press, opens a delete popup at the point
 * where the row was touched. getView inflates a row only when no reusable view is passed in. It
 * then stores a holder as the view's tag and wires the click, touch and long-click listeners once,
 * and each listener fetches the holder from the tag when an event occurs. Every getView call
 * writes the current position into the holder, so a reused row reports the room it now shows to
 * the click and option listeners.
 */
package com.belririx.solargard.ui.adapter.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.ui.adapter.OnItemClickListener;
import com.belririx.solargard.ui.adapter.OnItemOptionListener;

import java.util.List;

public class RoomsListViewAdapter extends BaseAdapter {

    private List<Room> list;
    private LayoutInflater inflater;
    @Nullable
    private OnItemClickListener mOnItemClickListener;
    @Nullable
    private OnItemOptionListener mOptionSelectedListener;

    public RoomsListViewAdapter(Context context, List<Room> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the room ids. The cast holds because getItem returns the Room at that index.
        return ((Room) getItem(i)).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means no row is available for reuse, so a new one is inflated and its
        // listeners are attached. A reused view already carries them.
        if (view == null) {
            view = inflater.inflate(R.layout.item_room_view, viewGroup, false);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.txtFilmName);
            holder.popupAnchor = view.findViewById(R.id.space);

            view.setTag(holder);


            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The holder comes from the tag that getView set when this view was inflated.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    showPopup(holder);

                    return true;
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(holder.adapterPosition);
                    }
                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();

                    // Only the down position is recorded. Returning false lets click and
                    // long-click handling continue.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        viewHolder.lastTouchCoords[0] = motionEvent.getX();
                        viewHolder.lastTouchCoords[1] = motionEvent.getY();
                    }

                    return false;
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Room data = (Room) getItem(position);
        holder.name.setText(data.toString());

        // The position is updated on every bind, so the listeners report the row this view
        // currently shows. For example, a view first used for row 0 and later reused for row 7
        // reports 7.
        holder.adapterPosition = position;

        return view;
    }

    private void showPopup(final ViewHolder holder) {
        View anchorView = holder.popupAnchor;
        // Moving the anchor view to the recorded touch point makes the popup open near the finger.
        anchorView.setTranslationX(holder.lastTouchCoords[0]);
        anchorView.setTranslationY(holder.lastTouchCoords[1]);

        PopupMenu popupMenu = new PopupMenu(anchorView.getContext(), anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (mOptionSelectedListener != null) {
                    // The listener's return value becomes the menu's handled result. Without a
                    // listener, the selection is reported as unhandled.
                    return mOptionSelectedListener.onItemOptionSelected(holder.adapterPosition,
                            menuItem);
                }

                return false;
            }
        });
    }

    @Nullable
    public OnItemOptionListener getOptionSelectedListener() {
        return mOptionSelectedListener;
    }

    public void setOptionSelectedListener(@Nullable OnItemOptionListener mOptionSelectedListener) {
        this.mOptionSelectedListener = mOptionSelectedListener;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Per-row state kept in the view's tag: the position last bound, the name view, the popup
     * anchor and the last touch-down point.
     */
    public class ViewHolder {
        public int adapterPosition;
        public TextView name;
        public View popupAnchor;
        /**
         * Starts at (0, 0) and is overwritten on each ACTION_DOWN.
         */
        public float[] lastTouchCoords = new float[]{0f, 0f};
    }
}
