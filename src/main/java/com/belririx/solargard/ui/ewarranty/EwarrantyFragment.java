/*
 * Hosts the e-warranty web page in a WebView and carries out the presenter's requests. Once the
 * view exists, onViewCreated sets up the progress bar and WebView, then calls the presenter's
 * start. The presenter answers through loadPage, setProgress, showNoInternet or startSignIn. The
 * progress bar is shared by two paths: the presenter's setProgress shows or hides it while signing
 * in, and the WebChromeClient drives it while the page loads. isActive reports isAdded, so the
 * presenter can drop callbacks that arrive after the fragment is detached.
 */
package com.belririx.solargard.ui.ewarranty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.signin.SignInActivity;

import java.util.HashMap;
import java.util.Map;

public class EwarrantyFragment extends BaseFragment implements EwarrantyContract.View {
    public static final String TAG = EwarrantyFragment.class.getCanonicalName();

    @Nullable
    private EwarrantyContract.Presenter mPresenter;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public static EwarrantyFragment newInstance() {
        Bundle bundle = new Bundle();
        EwarrantyFragment fragment = new EwarrantyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ewarranty, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        // The bar starts indeterminate, with a maximum of 100 to match WebView progress values;
        // the first page-progress callback switches it to determinate.
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setMax(100);

        mWebView = (WebView)findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Progress 100 hides the bar. Any lower value makes it visible again and shows the
            // exact percentage, so for example a value of 40 shows a determinate bar at 40 of 100.
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    mProgressBar.setVisibility(android.view.View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != android.view.View.VISIBLE) {
                        mProgressBar.setVisibility(android.view.View.VISIBLE);
                    }
                    if (mProgressBar.isIndeterminate()) {
                        mProgressBar.setIndeterminate(false);
                    }
                    mProgressBar.setProgress(progress);
                }
            }
        });

        // start runs here, not in setPresenter, because loadPage needs mWebView. Without a
        // presenter, the page is never requested.
        if (mPresenter != null) {
            mPresenter.start();
        }

        setScreenTitle(R.string.e_warranty);
    }

    @Override
    public void setPresenter(@Nullable EwarrantyContract.Presenter presenter) {
        mPresenter = presenter;
        // no need to call start() in setPresenter(), onViewCreated() does it
    }

    @Override
    public void loadPage(String url) {
        // The extra header is sent only with this initial request, not with later navigations
        // inside the page.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Origin", "Solargard App");
        mWebView.loadUrl(url, headers);
    }

    @Override
    public void showNoInternet() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void setProgress(boolean active) {
        if (active) {
            mProgressBar.setVisibility(android.view.View.VISIBLE);
        } else {
            mProgressBar.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public boolean isActive() {
        // Becomes false once the fragment is removed, which makes the presenter skip further view
        // calls.
        return isAdded();
    }

    @Override
    public void startSignIn() {
        SignInActivity.start(getContext());
    }
}
