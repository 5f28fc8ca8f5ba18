/*
 * Window list adapter whose rows use item_window_view; binding and listener wiring all come from
 * WindowsListAdapter, so only the inflated layout differs from the edit variant.
 */
package com.belririx.solargard.ui.adapter.window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Window;

import java.util.List;

public class WindowsListViewAdapter extends WindowsListAdapter {

    public WindowsListViewAdapter(@NonNull List<Window> data, @Nullable OnItemClickListener listener, @Nullable OnItemOptionsClickListener optionsClickListener) {
        super(data, listener, optionsClickListener);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_window_view;
    }
}
