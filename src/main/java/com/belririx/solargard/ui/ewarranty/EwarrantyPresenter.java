/*
 * Gets a fresh user token and then opens the e-warranty page for that user. start checks
 * connectivity first. If the device is online, it signs in again with the stored username and
 * password. On success, it formats the page URL from the user id and token and passes it to the
 * view. Authentication errors sign the user out and send them to sign-in, a socket timeout repeats
 * the sign-in, and any other failure shows the no-internet message. Every view call is guarded by
 * isViewValid, because the sign-in callback can arrive after the view is gone.
 */
package com.belririx.solargard.ui.ewarranty;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.exception.AuthFailureException;
import com.belririx.solargard.exception.InvalidAuthTokenException;
import com.belririx.solargard.exception.InvalidCredentialsException;
import com.belririx.solargard.exception.InvalidUidException;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.util.InternetChecker;

import java.net.SocketTimeoutException;

public class EwarrantyPresenter implements EwarrantyContract.Presenter {
    @NonNull
    private AuthHandler mAuthHandler;
    @NonNull
    private StringProvider mStringProvider;
    @NonNull
    private UserProxy mUserProxy;
    @NonNull
    private InternetChecker mInternetChecker;

    private EwarrantyContract.View mView;

    public EwarrantyPresenter(@NonNull InternetChecker internetChecker,
                              @NonNull AuthHandler authHandler,
                              @NonNull StringProvider stringProvider,
                              @NonNull UserProxy userProxy) {
        mInternetChecker = internetChecker;
        mAuthHandler = authHandler;
        mStringProvider = stringProvider;
        mUserProxy = userProxy;
    }

    @Override
    public void setView(EwarrantyContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // When offline, no sign-in is attempted at all.
        if (mInternetChecker.isOnline()) {
            loadUserToken();
        } else {
            if (isViewValid()) {
                mView.showNoInternet();
            }
        }
    }

    private void loadUserToken() {
        if (isViewValid()) {
            mView.setProgress(true);
        }

        // The listener is anonymous and calls back into this presenter. The token read later in
        // showEwarranty is taken from mUserProxy, so it depends on this sign-in having updated it.
        mAuthHandler.signIn(mUserProxy.getUsername(),
                mUserProxy.getPassword(),
                new AuthHandler.AuthListener() {
                    @Override
                    public void onSuccess() {
                        showEwarranty();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The order of checks matters. Auth exceptions are handled before
                        // timeouts. A timeout calls loadUserToken again with no retry limit and
                        // leaves the progress bar visible.
                        if (shouldSignOut(t)) {
                            signOut();
                        } else if (t instanceof SocketTimeoutException) {
                            loadUserToken();
                        } else if (isViewValid()) {
                            mView.setProgress(false);
                            mView.showNoInternet();
                        }
                    }
                });
    }

    private void signOut() {
        // The user is signed out even if no view is attached, so the next start signs in from
        // scratch.
        mUserProxy.signOut();

        if (isViewValid()) {
            mView.setProgress(false);
            mView.startSignIn();
        }
    }

    private void showEwarranty() {
        if (isViewValid()) {
            mView.setProgress(false);
            String uid = mUserProxy.getUserId();
            String token = mUserProxy.getUserToken();
            // The uid and token fill the e_warranty_url_format string resource in that order.
            mView.loadPage(mStringProvider.getString(R.string.e_warranty_url_format, uid, token));
        }
    }

    private boolean shouldSignOut(Throwable t) {
        // Only these four exception types count as credential problems. Any other Throwable falls
        // through to the timeout or no-internet handling.
        return t instanceof InvalidAuthTokenException ||
                t instanceof InvalidUidException ||
                t instanceof InvalidCredentialsException ||
                t instanceof AuthFailureException;
    }

    /**
     * A null view, or a fragment no longer added, both suppress UI calls.
     */
    private boolean isViewValid() {
        return mView != null && mView.isActive();
    }
}
