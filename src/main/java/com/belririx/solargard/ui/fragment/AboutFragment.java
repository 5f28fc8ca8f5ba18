/*
 * Builds the about screen from three parts: an HTML string resource rendered in a WebView, the
 * screen title set through the host activity, and a version line made from a label resource and a
 * fixed version string.
 */
package com.belririx.solargard.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;

public class AboutFragment extends BaseFragment {
  public static final String TAG = AboutFragment.class.getCanonicalName();

  public static AboutFragment newInstance() {
    Bundle args = new Bundle();

    AboutFragment fragment = new AboutFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_about, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    initView();
    // This has an effect only when the host is a BaseActivity, because BaseFragment forwards
    // titles to that type alone.
    setScreenTitle(R.string.about_us);

    TextView versionTextView = findViewById(R.id.versionTextView);
    // The format gives the label, one space, then the version.
    versionTextView.setText(String.format("%s %s", getString(R.string.app_version),
        "3.7.2"));
  }

  public void initView() {
    WebView contentWebView = findViewById(com.google.android.material.R.id.content);
    String content = getString(R.string.about_solar_guard_content);
    contentWebView.loadDataWithBaseURL("", content, "text/html; charset=utf-8", "utf-8", null);
  }
}
