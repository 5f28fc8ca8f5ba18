/*
 * Lets the user choose one outdoor shading option and records it in the approval proxy. The submit
 * button writes the approval data to a CSV file and emails it once storage permission is granted.
 * The radio buttons are made mutually exclusive in code: onCheckedChanged unchecks all the others
 * through clearSelected. While it does so, skipHandling makes those callbacks return at once.
 * Submit flows through requestPermissionForEmailReport, then either straight to submitEmail or
 * through onRequestPermissionsResult, which sends the email or shows a toast.
 */
package com.belririx.solargard.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ApprovalProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.OutdoorShading;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.utils.IntentHelper;
import com.belririx.solargard.utils.L;
import com.belririx.solargard.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutdoorShadingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  /**
   * Matched in onRequestPermissionsResult to tell this request apart.
   */
  private static final int EMAIL_REPORT_STORAGE_PERMISSION_REQUEST = 101;
  /**
   * Filled by initView and walked by clearSelected. A button left out of this list would not be
   * unchecked.
   */
  private List<RadioButton> radioButtons = new ArrayList<RadioButton>();

  /**
   * True only while clearSelected runs, so its setChecked(false) calls do not re-enter the
   * handler.
   */
  private boolean skipHandling = false;

  public static void startOutdoorShadingActivity(Activity activity)
  {
    activity.startActivity(new Intent(activity, OutdoorShadingActivity.class));
  }

  /**
   * The request code comes from Launcher.RequestCode, so the caller can match the result.
   */
  public static void launchActivityForResult(Activity activity)
  {
    activity.startActivityForResult(new Intent(activity, OutdoorShadingActivity.class), Launcher.RequestCode.OUTDOOR_SHADING_ACTIVITY.getId());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_outdoor_shading);

    setScreenTitle(R.string.outdoorShading);

    initView();
    // initView must come first: checking "none" in fillView then reaches the listener and records
    // the initial choice in the proxy.
    fillView();
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
  {
    // The checked flag is not read. Any change that is not skipped is treated as selecting this
    // button.
    if (skipHandling) {
      return;
    }
    int id = compoundButton.getId();

    // Unchecks every other button before recording the new choice.
    clearSelected(id);

    ApprovalProxy approvalProxy = (ApprovalProxy)Model.INSTANCE.getProxy("proxy.approval");

    // Maps the button's view id to its OutdoorShading value.
    OutdoorShading outdoorShading = OutdoorShading.getValueOf(id);

    L.e("outdoorShading = [" + outdoorShading.getTitle() + "]");

    approvalProxy.setOutdoorShading(outdoorShading);
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @Override public void onClick(View v)
  {
    // Only the submit button is handled. Other ids do nothing.
    switch (v.getId()) {
      case R.id.btnSubmit:
        requestPermissionForEmailReport();
        break;
    }
  }

  private void initView()
  {
    View btnSubmit = findViewById(R.id.btnSubmit);
    btnSubmit.setOnClickListener(this);
    // The touch listener filters repeated taps on submit.
    btnSubmit.setOnTouchListener(new DoubleClickFilter() );

    RadioButton rb_1 = (RadioButton) findViewById(R.id.rb_1);
    rb_1.setOnCheckedChangeListener(this);
    radioButtons.add(rb_1);

    RadioButton rb_2 = (RadioButton) findViewById(R.id.rb_2);
    rb_2.setOnCheckedChangeListener(this);
    radioButtons.add(rb_2);

    RadioButton rb_3 = (RadioButton) findViewById(R.id.rb_3);
    rb_3.setOnCheckedChangeListener(this);
    radioButtons.add(rb_3);

    RadioButton rb_4 = (RadioButton) findViewById(R.id.rb_4);
    rb_4.setOnCheckedChangeListener(this);
    radioButtons.add(rb_4);

    RadioButton rb_5 = (RadioButton) findViewById(R.id.rb_5);
    rb_5.setOnCheckedChangeListener(this);
    radioButtons.add(rb_5);

    RadioButton rb_6 = (RadioButton) findViewById(R.id.rb_6);
    rb_6.setOnCheckedChangeListener(this);
    radioButtons.add(rb_6);

    RadioButton rb_7 = (RadioButton) findViewById(R.id.rb_7);
    rb_7.setOnCheckedChangeListener(this);
    radioButtons.add(rb_7);

    RadioButton rb_8 = (RadioButton) findViewById(R.id.rb_8);
    rb_8.setOnCheckedChangeListener(this);
    radioButtons.add(rb_8);

    RadioButton rb_9 = (RadioButton) findViewById(R.id.rb_9);
    rb_9.setOnCheckedChangeListener(this);
    radioButtons.add(rb_9);

    RadioButton rb_10 = (RadioButton) findViewById(R.id.rb_10);
    rb_10.setOnCheckedChangeListener(this);
    radioButtons.add(rb_10);

    RadioButton rb_11 = (RadioButton) findViewById(R.id.rb_11);
    rb_11.setOnCheckedChangeListener(this);
    radioButtons.add(rb_11);

    RadioButton rb_12 = (RadioButton) findViewById(R.id.rb_12);
    rb_12.setOnCheckedChangeListener(this);
    radioButtons.add(rb_12);

    RadioButton rb_13 = (RadioButton) findViewById(R.id.rb_13);
    rb_13.setOnCheckedChangeListener(this);
    radioButtons.add(rb_13);

    RadioButton rb_14 = (RadioButton) findViewById(R.id.rb_14);
    rb_14.setOnCheckedChangeListener(this);
    radioButtons.add(rb_14);

    RadioButton rb_15 = (RadioButton) findViewById(R.id.rb_15);
    rb_15.setOnCheckedChangeListener(this);
    radioButtons.add(rb_15);

    RadioButton rb_16 = (RadioButton) findViewById(R.id.rb_16);
    rb_16.setOnCheckedChangeListener(this);
    radioButtons.add(rb_16);

    RadioButton rb_17 = (RadioButton) findViewById(R.id.rb_17);
    rb_17.setOnCheckedChangeListener(this);
    radioButtons.add(rb_17);

    RadioButton rb_18 = (RadioButton) findViewById(R.id.rb_18);
    rb_18.setOnCheckedChangeListener(this);
    radioButtons.add(rb_18);

    // The "none" button is in the list too, so picking any option unchecks it.
    RadioButton none = (RadioButton) findViewById(R.id.rbNone);
    none.setOnCheckedChangeListener(this);
    radioButtons.add(none);
  }

  private void fillView()
  {
    RadioButton none = (RadioButton) findViewById(R.id.rbNone);
    none.setChecked(true);
  }

  private void submitEmail()
  {
    ApprovalProxy approvalProxy = (ApprovalProxy)Model.INSTANCE.getProxy("proxy.approval");
    // The name comes from the dealer's company name. A company "Shades" gives
    // "/.solargard/approvalinfo/Shades.csv".
    String fileName = "/.solargard/approvalinfo/" + Settings.getDealerInfo().getCompanyName()+".csv";

    String fullData = approvalProxy.getFullData();

    String fullFilePath = Utils.getFullFilePath("/.solargard/approvalinfo/");

    // The directory is created before the file is written into it.
    Utils.createDir(fullFilePath);
    File file = Utils.createFile(fileName, fullData);
    IntentHelper.sendEmail(this, Settings.APPROVAL_INFO_MAIL, "Film to Glass Application",
                           Settings.APPROVAL_INFO_BODY, file);

    // The result is set and the screen closed right after the email intent is launched.
    setResult(RESULT_OK);
    finish();
  }

  private void clearSelected(int except)
  {
    // The flag is reset after the loop, so later user taps are handled again.
    skipHandling = true;
    for (RadioButton radioButton : radioButtons) {
      if (radioButton.getId() != except) {
        radioButton.setChecked(false);
      }
    }
    skipHandling = false;
  }

  private void requestPermissionForEmailReport()
  {
    // Only write permission is checked, but read and write are requested together.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, EMAIL_REPORT_STORAGE_PERMISSION_REQUEST);
    } else {
      submitEmail();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {

    if (requestCode == EMAIL_REPORT_STORAGE_PERMISSION_REQUEST) {
      switch (requestCode) {
        case EMAIL_REPORT_STORAGE_PERMISSION_REQUEST:
          // If request is cancelled, the result arrays are empty.
          if (grantResults.length >= 1
              && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            submitEmail();
          } else {
            // On denial the screen stays open, and the user can tap submit again.
            Toast.makeText(this, R.string.no_permission_granted, Toast.LENGTH_LONG).show();
          }
          break;
      }
    }
  }
}
