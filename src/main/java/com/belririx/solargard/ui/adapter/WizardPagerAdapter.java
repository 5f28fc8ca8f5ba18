/*
 * Serves a list of fragments as wizard pages through FragmentStatePagerAdapter, with the page
 * count equal to the list size.
 */
package com.belririx.solargard.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class WizardPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public WizardPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < getCount()) {
            fragment = fragments.get(position);
        }

        return fragment;
    }

    /**
     * Returns the same list the adapter reads, so changes made to it need notifyDataSetChanged to
     * reach the pager.
     */
    public List<Fragment> getData() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
