/*
 * Displays a fixed roll-length information layout, launched from a fragment; unlike the other
 * screens here, it sets its title with setTitle instead of setScreenTitle.
 */
package com.belririx.solargard.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.fragment.BaseFragment;

public class RollLengthInfoActivity extends BaseActivity {

    public static void startActivity(BaseFragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), RollLengthInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_length_info);
        setTitle(R.string.info);
    }
}
