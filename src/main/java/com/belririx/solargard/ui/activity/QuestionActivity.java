/*
 * Shows a disclaimer fragment and reports acceptance to the caller through the activity result.
 * The result starts as RESULT_CANCELED and becomes RESULT_OK only when the fragment's listener
 * reports a positive answer, after which the activity finishes. A negative answer leaves the
 * screen open and the result unchanged.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.fragment.DisclaimerFragment;

public class QuestionActivity extends BaseActivity {

    public static void startQuestionActivity(Activity context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }

    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, QuestionActivity.class), Launcher.RequestCode.QUESTIONS_ACTIVITY.getId());
    }

    public static void startActivityForResult(Fragment fragment) {
        // Launching through the fragment delivers the result to that fragment's onActivityResult
        // rather than only to the host activity's.
        fragment.startActivityForResult(new Intent(fragment.getContext(), QuestionActivity.class), Launcher.RequestCode.QUESTIONS_ACTIVITY.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_questions);
        setScreenTitle(R.string.disclaimer);
        // Set up front so that leaving by back, or by any path other than onPositive, returns
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        DisclaimerFragment disclaimerFragment = (DisclaimerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentDisclaimer);
        // The fragment comes from the layout, so it can be found and given the listener right
        // after setContentView.
        disclaimerFragment.setDisclaimerResultListener(disclaimerResultListener);
    }

    private DisclaimerFragment.DisclaimerResultListener disclaimerResultListener = new DisclaimerFragment.DisclaimerResultListener() {
        @Override
        public void onPositive() {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onNegative() {
        }
    };
}
