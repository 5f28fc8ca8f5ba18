/*
 * Recycler adapter for editable room rows that replaces its content with a DiffUtil-computed
 * update rather than a full refresh. setNewContent snapshots the current data, refills the base
 * adapter's list in place, and lets ListUpdater match rooms by id and compare their contents with
 * equals. RecyclerView then receives only the insertions, removals, moves and changes.
 */
package com.belririx.solargard.ui.adapter.room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomsListEditAdapter extends BaseRvAdapter<Room> {

    public RoomsListEditAdapter(@NonNull List<Room> data,
                                @Nullable OnItemClickListener listener,
                                @Nullable OnItemOptionsClickListener optionsClickListener) {
        super(data, listener, optionsClickListener);
    }

    @Override
    public BaseBindViewHolder<Room> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_room_edit, parent, false);
        return new RoomsViewHolder(view, getItemClickListener(), getItemOptionsClickListener());
    }


    public void setNewContent(List<Room> newList) {
        List<Room> data = getData();
        // The copy must be taken before clear, because clear and addAll below change this very
        // list and the diff needs the old contents. For example, old ids [1, 2] and new ids [2, 3]
        // dispatch a removal of room 1 and an insertion of room 3. Room 2 is rebound only if
        // equals reports a change.
        List<Room> oldList = new ArrayList<Room>(data);

        data.clear();
        data.addAll(newList);

        DiffUtil.Callback callback = new ListUpdater(oldList, newList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        result.dispatchUpdatesTo(this);
    }

    public long getRoomId(int position) {
        // Returns the id of the room currently shown at the position. A position outside the list
        // throws IndexOutOfBoundsException.
        return getData().get(position).getId();
    }

    private class ListUpdater extends DiffUtil.Callback {
        private List<Room> mOldList;
        private List<Room> mNewList;

        private ListUpdater(List<Room> oldList, List<Room> newList) {
            this.mOldList = oldList;
            this.mNewList = newList;
        }

        @Override
        public int getOldListSize() {
            return mOldList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Ids are compared with equals, so two distinct Room objects with the same id value
            // count as the same row.
            return mOldList.get(oldItemPosition).getId().equals(mNewList.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
        }
    }
}
