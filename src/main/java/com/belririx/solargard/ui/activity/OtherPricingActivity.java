/*
 * Shows the other pricing form and marks the base settings as opened when it is created. When the
 * editor action fires on the French pane premium field, it hides the keyboard and closes with
 * RESULT_OK.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.utils.KeyboardUtils;

public class OtherPricingActivity extends BaseActivity implements TextView.OnEditorActionListener
{

  public static void startOtherPricingActivity(Activity activity)
  {
    activity.startActivity(new Intent(activity, OtherPricingActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_other_pricing_activity);

    setScreenTitle(R.string.otherPricing);

    initView();
    // Recorded on every creation of this screen, even if the user changes nothing.
    Settings.setBaseSettingOpened(true);
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
  {
    switch (textView.getId()) {
      case R.id.editFrenchPanePremium:
        KeyboardUtils.hideKeyboard(textView);
        setResult(RESULT_OK);
        finish();
        return true;
    }
    return false;
  }

  private void initView()
  {
    EditText frenchPanePremium = (EditText) findViewById(R.id.editFrenchPanePremium);
    frenchPanePremium.setOnEditorActionListener(this);
  }
}
