/*
 * Hosts SettingsFragment and tells it whether region choice is enabled, a flag read from the
 * launch intent that defaults to true. The static launchers start the screen from an activity or a
 * fragment, with or without a request code, and one variant turns region selection off. Pressing
 * back always sets RESULT_OK before finishing, so callers that use a request code see OK when the
 * user backs out.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    public static final String ARG_IS_REGION_ENABLED = "is.region.enabled";

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void startActivity(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(), SettingsActivity.class));
    }

    public static void startActivityForResult(Activity activity, int code) {
        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), code);
    }

    public static void startActivityForResult(Fragment fragment, int code) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), SettingsActivity.class), code);
    }

    public static void startActivityWithDisabledRegion(Activity activity) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(ARG_IS_REGION_ENABLED, false);
            activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The fragment is added after setContentView so its container exists in the inflated
        // layout.
        replaceFragment(SettingsFragment.newInstance(isRegionEnabled()), SettingsFragment.TAG);
    }

    /**
     * Returns true when there are no extras or the key is absent. startActivityWithDisabledRegion
     * puts false; the other launchers add no extras, so they yield true.
     */
    private boolean isRegionEnabled() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getBoolean(ARG_IS_REGION_ENABLED, true);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
