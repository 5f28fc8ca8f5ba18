/*
 * Row holder for a document already stored on the device. A tap opens the document, and a long
 * press shows a delete popup anchored where the finger went down. The touch listener records that
 * point and the long-click listener reads it, so the popup position relies on ACTION_DOWN arriving
 * before the long press. The action button here is only a disabled, non-clickable arrow image.
 */
package com.belririx.solargard.ui.library.document;

import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import com.sg.R78A.SolarGardSolutions.R;

class DownloadedVIewHolder extends DocumentViewHolder {


    @LayoutRes
    public static final int LAYOUT_RES = R.layout.item_library_document;
    /**
     * Holds the last ACTION_DOWN position as x then y, in the row's own coordinates.
     */
    private float[] lastTouchCoords = new float[2];

    DownloadedVIewHolder(View itemView, @NonNull DocumentsContract.ListPresenter listPresenter) {
        super(itemView, listPresenter);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the item the row shows now.
                getPresenter().openDocument(getAdapterPosition());
            }
        });

        ImageButton mActionButton = getActionButton();
        mActionButton.setEnabled(false);
        mActionButton.setClickable(false);
        mActionButton.setImageResource(R.drawable.ic_navigate_next_teal_blue_24dp);

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchCoords[0] = motionEvent.getX();
                    lastTouchCoords[1] = motionEvent.getY();
                }

                // Returning false leaves the event unconsumed, so click and long-click detection
                // still run.
                return false;
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup();
                return true;
            }
        });
    }

    private void showPopup() {
        // The anchor view is shifted to the touch point so the PopupMenu opens there. For example,
        // a press at (120, 40) moves the anchor 120 px right and 40 px down from its laid-out
        // position.
        View anchor = findViewById(R.id.space);
        anchor.setTranslationX(lastTouchCoords[0]);
        anchor.setTranslationY(lastTouchCoords[1]);
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_delete) {
                    // getAdapterPosition is read when the menu item is clicked, so the deleted
                    // item is the one the row shows at that moment.
                    getPresenter().deleteDocument(getAdapterPosition());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
