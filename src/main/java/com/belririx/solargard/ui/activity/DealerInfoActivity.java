/*
 * Hosts the dealer-information wizard fragment declared in its layout and keeps the screen open
 * until the stored dealer info is complete. The Up arrow and the Back key both go through tryExit.
 * When Settings reports full dealer info, tryExit marks the dealer settings as opened, asks the
 * model to sync and finishes. Otherwise the fragment checks the entered fields. Activity results
 * with request code 0 go to that same fragment before the base class handles them.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.fragment.FragmentWizardDealerInfo;

public class DealerInfoActivity extends BaseActivity {

    public static void startDealerInfoActivity(Activity activity) {
        Intent intent = new Intent(activity, DealerInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_dealer_info_activity);
        setScreenTitle(R.string.dealerInformation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment comes from the layout by id, not from a transaction, so this cast relies on
        // the layout declaring it.
        FragmentWizardDealerInfo fragment = (FragmentWizardDealerInfo)getSupportFragmentManager().findFragmentById(R.id.fragmentDealerInfo);
        if (requestCode == 0) {
            fragment.onResult(this, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than Up return false so other menu handlers can still process them.
        if (item.getItemId() != android.R.id.home)
            return false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs the focused view's window token, so the step is skipped when
        // nothing has focus.
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        tryExit();
        return true;
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    private void tryExit() {
        // This is the same completeness check FilmSeriesActivity uses before it allows an approval
        // request.
        if (Settings.getDealerInfo().isFull()) {
            Settings.setDealerSettingOpened(true);
            Model.INSTANCE.sync("post_setting");
            finish();
        } else {
            returnToIncorrectField();
        }
    }

    /**
     * Nothing is saved here; the fragment's own check drives the user back to the missing field.
     */
    private void returnToIncorrectField() {
        FragmentWizardDealerInfo fragment = (FragmentWizardDealerInfo)getSupportFragmentManager().findFragmentById(R.id.fragmentDealerInfo);
        fragment.checkEnteredData();
    }

}
