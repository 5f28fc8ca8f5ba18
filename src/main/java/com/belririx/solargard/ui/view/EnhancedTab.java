/*
 * Wraps a material TabLayout tab and gives it, on creation, a custom text view inflated from
 * item_font_tab; text calls go straight to the wrapped tab.
 */
package com.belririx.solargard.ui.view;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.tabs.TabLayout;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

/**
 * For tab layouts used in the app
 */
public class EnhancedTab {

    private TabLayout.Tab mTab;

    private EnhancedTab(@NonNull final TabLayout.Tab tab) {
        mTab = tab;
        this.init();
    }

    /**
     * The constructor is private, so wrap is the only way to get an instance, and each call
     * installs a new custom view.
     */
    public static EnhancedTab wrap(final TabLayout.Tab tab) {
        return new EnhancedTab(tab);
    }

    public TabLayout.Tab getTab() {
        return mTab;
    }

    public void setText(@StringRes int text) {
        mTab.setText(text);
    }

    public void setText(@Nullable CharSequence text) {
        mTab.setText(text);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(App.getContext());
        // Inflated with the application context and no parent, so root layout params from the XML
        // are not applied.
        TextView tabCustom = (TextView) inflater.inflate(R.layout.item_font_tab, null);

        mTab.setCustomView(tabCustom);
    }
}
