/*
 * Drives sign-in: signIn checks connectivity, validates both fields, and sends the credentials to
 * the AuthHandler. A successful login only sets a flag and starts the projects sync;
 * syncCompleted, reached through the fragment's callback, then clears progress and asks the view
 * to finish. The region choice is held in memory from the spinner and written to Settings only by
 * saveSelectedRegion. Contact email and phone come from the selected or current region, with
 * resource defaults when empty. View calls in signIn, forgotPassword and syncCompleted are guarded
 * by isViewValid.
 */
package com.belririx.solargard.ui.signin;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.exception.BlankCredentialsException;
import com.belririx.solargard.exception.InvalidCredentialsException;
import com.belririx.solargard.exception.InvalidUidException;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.util.InternetChecker;
import com.belririx.solargard.ui.util.PasswordValidator;
import com.belririx.solargard.ui.util.UsernameValidator;

import java.net.SocketTimeoutException;
import java.util.List;

public class SignInPresenter implements SignInContract.Presenter {
    /**
     * Null until setView; isViewValid also requires it to be active before any guarded call.
     */
    private SignInContract.View mView;

    @NonNull
    private final AuthHandler mAuthHandler;
    @NonNull
    private StringProvider mStringProvider;
    @NonNull
    private InternetChecker mInternetChecker;
    @NonNull
    private UserProxy mUserProxy;
    @NonNull
    private RegionProxy mRegionProxy;

    /**
     * Null until the view reports a spinner selection; getCurrentRegion falls back to the proxy's
     * current region meanwhile.
     */
    private Region selectedRegion;
    /**
     * Set by a successful login and cleared once syncCompleted has finished the screen, so syncs
     * that finish without a login in progress do nothing.
     */
    private boolean isLoginSuccessfull = false;

    public SignInPresenter(@NonNull AuthHandler authHandler, @NonNull StringProvider stringProvider,
                           @NonNull InternetChecker internetChecker, @NonNull UserProxy mUserProxy,
                           @NonNull RegionProxy regionProxy) {
        this.mAuthHandler = authHandler;
        this.mStringProvider = stringProvider;
        this.mInternetChecker = internetChecker;
        this.mUserProxy = mUserProxy;
        this.mRegionProxy = regionProxy;
    }

    @Override
    public void setView(@Nullable SignInContract.View view) {
        mView = view;
    }

    @Override
    public Pair<List<Region>, Region> getSetupData() {
        List<Region> regions = mRegionProxy.getAllRegions();
        long selectedRegionId = Settings.getPreviewRegionId();
        Region selectedRegion = null;
        // Scans the whole list, so if several regions share the saved id the last one wins; with
        // no match the pair's second value stays null.
        for (Region region: regions) {
            if (region.getId() == selectedRegionId) {
                selectedRegion = region;
            }
        }
        return new Pair<>(regions, selectedRegion);
    }

    @Override
    public void forgotPassword() {
        if (isViewValid()) {
            mView.startForgotPassword();
        }
    }

    @Override
    public void signIn(String username, String password) {
        if (isViewValid()) {
            // Offline attempts stop here with one error and no field validation or highlighting.
            if (!mInternetChecker.isOnline()) {
                mView.showError(mStringProvider.getString(R.string.no_internet));
                return;
            }

            boolean validUsername = isUsernameValid(username);
            boolean validPassword = isPasswordValid(password);
            // Validity is computed once for the decision, and the validate calls below then update
            // each field's highlight and show its own error, so two bad fields give two messages.
            boolean readyToSubmit = validUsername && validPassword;
            validateUsername(username);
            validatePassword(password);

            if (readyToSubmit) {
                mView.setProgress(true);

                mAuthHandler.signIn(username, password, new AuthHandler.AuthListener() {
                    @Override
                    public void onSuccess() {
                        // Progress stays on after success; it is only cleared in syncCompleted
                        // when the sync started here reports back.
                        isLoginSuccessfull = true;
                        Model.INSTANCE.sync("sync_projects_and_post_settings");
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (isViewValid()) {
                            // Known exception types map to specific messages; any other failure,
                            // including network errors other than a timeout, shows the generic
                            // server error.
                            if (throwable instanceof InvalidCredentialsException) {
                                mView.showError(mStringProvider.getString(R.string.invalid_credentials));
                            } else if (throwable instanceof InvalidUidException) {
                                mView.showError(mStringProvider.getString(R.string.invalid_username));
                            } else if (throwable instanceof BlankCredentialsException){
                                mView.showError(mStringProvider.getString(R.string.empty_credentials_error));
                            } else if (throwable instanceof SocketTimeoutException) {
                                mView.showError(mStringProvider.getString(R.string.timeout_error));
                            } else {
                                mView.showError(mStringProvider.getString(R.string.server_error));
                            }
                            mView.setProgress(false);
                        }

                    }
                });
            }
        }
    }

    @Override
    public void syncCompleted() {
        if (isViewValid() && isLoginSuccessfull) {
            mView.setProgress(false);
            mView.finishSuccessful();
            // Cleared after finishing so a later sync callback cannot finish the screen a second
            // time.
            isLoginSuccessfull = false;
        }
    }

    @Override
    public void setSelectedRegion(Region selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    @Override
    public Region getSelectedRegion(){
        return selectedRegion;
    }

    @Override
    public void saveSelectedRegion() {
        // Without a spinner selection nothing is written and the stored region id stays as it was.
        if (selectedRegion != null){
            Settings.setPreviewRegionId(selectedRegion.getId());
            Settings.changeRegion(selectedRegion);
        }
    }

    @Override
    public String getContactEmail() {

        String contactEmail = getCurrentRegion().getContactEmail();

        // An empty region address falls back to the default address from resources.
        if (contactEmail.isEmpty()) {
            return mStringProvider.getString(R.string.sign_in_email);
        }
        return contactEmail;
    }

    @Override
    public String getContactPhone() {

        String contactPhone = getCurrentRegion().getContactPhone();

        if (contactPhone.isEmpty()) {
            String defaultPhone = mStringProvider.getString(R.string.sign_in_phone);
            // The default number's dots become hyphens, e.g. "1.2.3" becomes "1-2-3".
            return defaultPhone.replace(".", "-");
        }
        return contactPhone;
    }

    private Region getCurrentRegion() {
        if (selectedRegion != null)
            return selectedRegion;
        // Looks the region proxy up again under the same key the activity used for mRegionProxy.
        return ((RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources")).getCurrentRegion();
    }

    private void validateUsername(String username) {
        if (isUsernameValid(username)) {
            mView.setUsernameIncorrect(false);
        } else {
            int resourceId;

            // A rejected name gets the empty-field message if empty, otherwise the
            // incorrect-username message; the field is highlighted either way.
            if (username.isEmpty()) {
                resourceId = R.string.empty_username_error;
            } else {
                resourceId = R.string.incorrect_username;
            }
            mView.showError(mStringProvider.getString(resourceId));
            mView.setUsernameIncorrect(true);
        }
    }

    private void validatePassword(String password) {
        if (isPasswordValid(password)) {
            mView.setPasswordIncorrect(false);
        } else {
            int resourceId;

            if (password.isEmpty()) {
                resourceId = R.string.empty_password_error;
            } else {
                resourceId = R.string.incorrect_password;
            }
            mView.showError(mStringProvider.getString(resourceId));
            mView.setPasswordIncorrect(true);
        }
    }

    private boolean isUsernameValid(String username) {
        return UsernameValidator.validate(username);
    }

    private boolean isPasswordValid(String password) {
        return PasswordValidator.validate(password);
    }

    private boolean isViewValid() {
        return mView != null && mView.isActive();
    }

}
