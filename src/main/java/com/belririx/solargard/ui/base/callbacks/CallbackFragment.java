package com.belririx.solargard.ui.base.callbacks;

import androidx.fragment.app.Fragment;

/**
 * A fragment that FragmentCallbackActivity passes callbacks to.
 */
public class CallbackFragment extends Fragment {

    /**
     * Does nothing here; fragments that react override it.
     */
    public void onFragmentCallback(Fragment fragment, String action, Object data) {
    }
}
