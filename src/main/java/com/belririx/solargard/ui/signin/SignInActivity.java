/*
 * Hosts the sign-in screen: it puts a SignInFragment in the fragment container and builds a
 * SignInPresenter for it, wiring presenter and view to each other. The presenter gets an
 * AuthHandler made from the user proxy and three API services, plus the region proxy; both proxies
 * are looked up from the shared Model. Wiring happens in onCreate, before the fragment's view is
 * created, because the fragment reads its presenter in onViewCreated.
 */
package com.belririx.solargard.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.util.InternetChecker;

public class SignInActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        // With CLEAR_TOP, if a SignInActivity already exists in the task, the activities above it
        // are removed rather than stacking another screen on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in, ActivityAppearanceMode.NORMAL);
        createSignInFragment();
    }

    private void createSignInFragment() {
        Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        // After recreation the fragment manager restores the fragment but not its presenter, so
        // only a new presenter is attached; otherwise a fresh fragment is created, wired and
        // added.
        if (existingFragment instanceof SignInFragment) {
            addPresenter((SignInFragment) existingFragment);
        } else {
            SignInFragment signInFragment = addPresenter(SignInFragment.newInstance());
            addFragment(signInFragment);
        }
    }

    private  <T extends SignInContract.View> T addPresenter(T signInView) {

        UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        RegionProxy mRegionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");

        AuthHandler authHandler = new AuthHandler(
                userProxy,
                APIServiceFactory.getAuthApiService(),
                APIServiceFactory.getUserWPApiService(),
                APIServiceFactory.getUserService()
        );
        SignInPresenter presenter = new SignInPresenter(authHandler, new StringProvider(this),
                new InternetChecker(this), userProxy, mRegionProxy);

        presenter.setView(signInView);
        signInView.setPresenter(presenter);
        return signInView;
    }

    private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, SignInFragment.TAG)
                .commit();
    }
}
