/*
 * A RecyclerView holder base with helpers that find child views and the Context through the
 * holder's root itemView. Subclasses call these helpers once super(view) has stored that view.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /*
    =================================================================================================
      Constructors
    =================================================================================================
     */

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /*
    =================================================================================================
      Helpers
    =================================================================================================
     */

    protected <T extends View> T findViewById(@IdRes int id) {
        // Both helpers fail fast with IllegalStateException, not a NullPointerException, when
        // itemView is absent.
        if (itemView == null) {
            throw new IllegalStateException("itemView == null, call this method after super(view)");
        }

        // The result type T is inferred at the call site, so asking for the wrong type fails there
        // with a ClassCastException.
        return itemView.findViewById(id);
    }

    protected Context getContext(){
        if (itemView == null) {
            throw new IllegalStateException("itemView == null, call this method after super(view)");
        }

        // The context comes from the root view, so it is whatever context inflated that view.
        return itemView.getContext();
    }
}
