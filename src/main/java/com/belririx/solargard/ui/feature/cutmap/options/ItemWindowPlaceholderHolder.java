/*
 * Binds an empty placeholder row in the cut map options list; its only work is clearing the row's
 * swipe state.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.view.View;

import com.sg.R78A.SolarGardSolutions.R;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.lang.reflect.Method;

class ItemWindowPlaceholderHolder {
    void bind(WindowPlaceholderViewHolder holder, ItemWindowPlaceholder data) {
        // Assumes the item view is a ListSwipeItem; any other type throws here, outside the try.
        ListSwipeItem layout = (ListSwipeItem) holder.itemView;

        try {
            // resetSwipe is not public, so it is looked up by name and opened by reflection. Any
            // failure is swallowed, and the row keeps its current swipe state.
            Method method = ListSwipeItem.class.getDeclaredMethod("resetSwipe", boolean.class);
            method.setAccessible(true);
            method.invoke(layout, false);
        } catch (Exception e) {
            // ignored
        }
    }

    class ItemWindowPlaceholder extends CutMapOptionsAdapter.BaseItemData {

        ItemWindowPlaceholder(long id) {
            super(id);
        }
    }

    static class WindowPlaceholderViewHolder extends CutMapOptionsAdapter.BaseViewHolder {

        WindowPlaceholderViewHolder(View itemView) {
            super(itemView, R.id.view_empty, false);
        }
    }
}
