/*
 * Renders the footer row's add-group button and forwards its clicks to the adapter's
 * ActionListener. The enabled flag is stored on ItemFooter and set through the adapter's
 * setIsAddGroupButtonEnabled. Each bind applies that flag to the button and tints its icon and
 * title to match.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

public class ItemFooterHolder {

    private CutMapOptionsAdapter.ActionListener mActionListener;

    ItemFooterHolder(CutMapOptionsAdapter.ActionListener actionListener) {
        mActionListener = actionListener;
    }

    void bind(FooterViewHolder holder, final ItemFooter footer) {
        // Applies the stored flag on every bind, so a recycled view matches the current state.
        setButtonEnabled(holder.buttonAddGroup, footer.isButtonEnabled);
        holder.buttonAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, clicks are ignored.
                if (mActionListener != null) {
                    mActionListener.onAddGroupClicked();
                }
            }
        });
    }

    /**
     * Looks up the icon and the title inside the button and colours both with lightNavy when
     * enabled and dark_gray_2 when disabled.
     */
    private void setButtonEnabled(View buttonAddGroup, boolean enabled) {
        AppCompatImageView imterIcon = (AppCompatImageView) buttonAddGroup.findViewById(R.id.img_icon);
        EnhancedTextView textTitle = (EnhancedTextView) buttonAddGroup.findViewById(R.id.txt_title);
        int colorEnabled = buttonAddGroup.getContext().getResources().getColor(R.color.lightNavy);
        int colorDisabled = buttonAddGroup.getContext().getResources().getColor(R.color.dark_gray_2);
        buttonAddGroup.setEnabled(enabled);
        if (enabled) {
            imterIcon.setColorFilter(colorEnabled);
            textTitle.setTextColor(colorEnabled);
        } else {
            imterIcon.setColorFilter(colorDisabled);
            textTitle.setTextColor(colorDisabled);
        }
    }

    static class FooterViewHolder extends CutMapOptionsAdapter.BaseViewHolder {
        private View buttonAddGroup;

        FooterViewHolder(View itemView) {
            super(itemView, R.id.view_empty, false);
            buttonAddGroup = itemView.findViewById(R.id.button_add_group);
        }
    }

    class ItemFooter extends CutMapOptionsAdapter.BaseItemData {
        /**
         * Starts enabled. The adapter changes it and then calls notifyItemChanged so the row is
         * bound again.
         */
        boolean isButtonEnabled = true;

        ItemFooter(long listItemId) {
            super(listItemId);
        }

        void setIsButtonEnabled(boolean isButtonEnabled) {
            this.isButtonEnabled = isButtonEnabled;
        }
    }
}
