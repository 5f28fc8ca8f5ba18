/*
 * Shows a list of questions with a Next button in the footer, and Next opens a yes/no dialog. No
 * calls onPositive on the optional listener. Yes opens a second notice, and dismissing it by OK or
 * any other way calls onNegative. The listener is a plain field set by the caller, so nothing is
 * reported if none is set, and it is lost when the fragment is recreated.
 */
package com.belririx.solargard.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.adapter.QuestionAdapter;

public class DisclaimerFragment extends BaseFragment {
  public static final String TAG = DisclaimerFragment.class.getCanonicalName();

  @Nullable
  private DisclaimerResultListener mDisclaimerResultListener;

  public static DisclaimerFragment newInstance() {
    Bundle args = new Bundle();

    DisclaimerFragment fragment = new DisclaimerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_disclaimer, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    ListView listView = findViewById(R.id.listView);
    View header = LayoutInflater.from(getContext()).inflate(R.layout.header_questions, listView, false);
    View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_questions, listView, false);
    // Header and footer are added before setAdapter, because older ListView versions reject
    // headers added after an adapter is set.
    listView.addHeaderView(header);
    listView.addFooterView(footer);

    QuestionAdapter questionAdapter = new QuestionAdapter(getContext());
    listView.setAdapter(questionAdapter);

    // The button lives in the footer layout, so it is looked up on the footer view.
    footer.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleButtonNextClick();
      }
    });

    setScreenTitle(R.string.disclaimer);
  }

  private void handleButtonNextClick() {
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.approvalChecklist)
        .setMessage(R.string.filmDoesntHaveDisclaimers)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            showNotAvailableAlert();
          }
        })
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mDisclaimerResultListener != null) {
              mDisclaimerResultListener.onPositive();
            }
          }
        })
        .show();
  }

  private void showNotAvailableAlert() {
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.approvalChecklist)
        .setMessage(R.string.notAvailableForFilmToGlass)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (mDisclaimerResultListener != null) {
              mDisclaimerResultListener.onNegative();
            }
          }
        })
        .show();
  }

  @Nullable
  public DisclaimerResultListener getDisclaimerResultListener() {
    return mDisclaimerResultListener;
  }

  public void setDisclaimerResultListener(@Nullable DisclaimerResultListener disclaimerResultListener) {
    mDisclaimerResultListener = disclaimerResultListener;
  }

  public interface DisclaimerResultListener {
    void onPositive();
    void onNegative();
  }
}
