/*
 * Binds group header rows and formats their titles. ItemGroup stores a number together with a
 * title built from it, and updateGroupNumber rebuilds both so the adapter can renumber groups
 * after a drag.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.view.View;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.mvp.StringProvider;

import java.util.Locale;

class ItemGroupHolder {

    private StringProvider mStringProvider;

    ItemGroupHolder(StringProvider stringProvider) {
        mStringProvider = stringProvider;
    }

    public void bind(GroupViewHolder holder, ItemGroup item) {
        holder.txtTitle.setText(String.valueOf(item.title));
    }

    static class GroupViewHolder extends CutMapOptionsAdapter.BaseViewHolder {
        private TextView txtTitle;

        GroupViewHolder(View itemView) {
            super(itemView, R.id.view_empty, false);
            txtTitle = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    class ItemGroup extends CutMapOptionsAdapter.BaseItemData {
        private String title;
        private int number;

        ItemGroup(long listItemId, long number) {
            super(listItemId);
            // Sets the number and the title together so they never disagree.
            updateGroupNumber(number);
        }

        void updateGroupNumber(long number) {
            // The long group counter is narrowed to an int here.
            this.number = (int) number;
            // Locale.US keeps the digits ASCII. Example: number 2 gives "<group text>: 2", and the
            // adapter strips the colon when it builds window groups.
            this.title = String.format(Locale.US, "%s: %d", mStringProvider.getString(R.string.group), number);
        }

        String getTitle() {
            return title;
        }

        public int getNumber() {
            return number;
        }
    }
}
