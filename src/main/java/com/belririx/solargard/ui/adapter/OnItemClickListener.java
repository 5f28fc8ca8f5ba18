/*
 * Callback that reports the adapter position of a clicked list item.
 */
package com.belririx.solargard.ui.adapter;

public interface OnItemClickListener {
    void onItemClicked(int position);
}
