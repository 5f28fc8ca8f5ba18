/*
 * Adds a typed bind step so adapters can push one item into each holder.
 */
package com.belririx.solargard.ui.adapter;

import android.view.View;

public abstract class BaseBindViewHolder<D> extends BaseViewHolder {

    public BaseBindViewHolder(View view) {
        super(view);
    }

    public abstract void bind(D item);
}
