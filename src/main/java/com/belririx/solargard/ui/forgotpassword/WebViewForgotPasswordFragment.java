/*
 * Shows the password-reset page in a WebView loaded from the forgot_url string resource, with
 * JavaScript on. The loading indicator is hidden once the page reports full progress, and Back is
 * passed to the host activity.
 */
package com.belririx.solargard.ui.forgotpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.fragment.BaseFragment;

public class WebViewForgotPasswordFragment extends BaseFragment {

  public static final String TAG = WebViewForgotPasswordFragment.class.getCanonicalName();

  public static WebViewForgotPasswordFragment newInstance() {
    Bundle args = new Bundle();
    WebViewForgotPasswordFragment fragment = new WebViewForgotPasswordFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_forgot_password_web_view, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.onBackPressed();
      }
    });

    WebView webView = findViewById(R.id.webView);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Progress callbacks can arrive after the fragment's view is destroyed, and the getView
        // check stops BaseFragment.findViewById from throwing IllegalStateException then.
        // In-between values such as 40 or 90 leave the indicator visible.
        if (newProgress == 100 && getView() != null) {
          findViewById(R.id.progress).setVisibility(View.GONE);
        }
      }
    });
    // The URL comes from resources, so it can vary by resource qualifiers without code changes.
    String url = getString(R.string.forgot_url);
    webView.loadUrl(url);
  }
}
