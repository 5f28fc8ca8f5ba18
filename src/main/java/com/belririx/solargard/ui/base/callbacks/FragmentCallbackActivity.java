package com.belririx.solargard.ui.base.callbacks;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * An activity whose fragments can be told about events, e.g. a finished sync.
 */
public class FragmentCallbackActivity extends AppCompatActivity {

    /**
     * Passes the callback on to every added fragment that is a CallbackFragment. fragment is the
     * sender, or null when the activity itself reports.
     */
    public void onFragmentCallback(Fragment fragment, String action, Object data) {
        for (Fragment child : getSupportFragmentManager().getFragments()) {
            if (child instanceof CallbackFragment) {
                ((CallbackFragment) child).onFragmentCallback(fragment, action, data);
            }
        }
    }
}
