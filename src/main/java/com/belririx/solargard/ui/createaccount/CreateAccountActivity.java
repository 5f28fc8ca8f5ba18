/*
 * Hosts the registration screen. onCreate sets the layout and title, then ensureFragment either
 * reuses a fragment already in the container or creates one and commits it. In both cases
 * addPresenter builds a new presenter with its auth handler, string provider and connectivity
 * checker. It then links the presenter and the fragment to each other before the fragment can
 * resume.
 */
package com.belririx.solargard.ui.createaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.util.InternetChecker;

public class CreateAccountActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        setTitle("Register");
        ensureFragment();
    }

    private void ensureFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // A fragment restored by the fragment manager comes back without its presenter field. It
        // gets a new presenter but is not added a second time.
        if (fragment instanceof CreateAccountFragment) {
            addPresenter((CreateAccountFragment) fragment);
        } else {
            fragment = CreateAccountFragment.newInstance();
            addPresenter((CreateAccountContract.View) fragment);
            addFragment(fragment);
        }
    }

    private void addPresenter(CreateAccountContract.View view) {
        // The cast assumes the model singleton has a UserProxy registered under this key; any
        // other type throws ClassCastException.
        UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");

        AuthHandler authHandler = new AuthHandler(
                userProxy, APIServiceFactory.getAuthApiService(), APIServiceFactory.getUserWPApiService(),
                APIServiceFactory.getUserService());
        StringProvider stringProvider = new StringProvider(this);
        InternetChecker internetChecker = new InternetChecker(this);
        CreateAccountContract.Presenter presenter = new CreateAccountPresenter(authHandler, stringProvider,
                internetChecker);

        // The link is needed both ways: the fragment calls the presenter on clicks and in
        // onResume, and the presenter calls the fragment back with results.
        view.setPresenter(presenter);
        presenter.setView(view);
    }

    private void addFragment(Fragment fragment) {
        // Using replace rather than add leaves only this fragment in the container. The tag
        // matches the fragment's TAG constant.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, CreateAccountFragment.TAG).commit();
    }
}
