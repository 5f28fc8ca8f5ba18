/*
 * Registration logic. createAccount checks connectivity, then validates all five fields, then
 * shows progress and calls the auth handler's register. The asynchronous result saves partial
 * dealer info on success and updates the view only while it is still active. Contact email and
 * phone come from the current region, looked up through the RegionProxy under
 * "proxy.pdf.resources", with string resources as fallbacks when the region's values are empty.
 * setView must be called before any other method, because the view is used without null checks.
 */
package com.belririx.solargard.ui.createaccount;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.exception.ServerConflictOperationException;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.util.InternetChecker;
import com.belririx.solargard.utils.Validator;

public class CreateAccountPresenter implements CreateAccountContract.Presenter {
    @NonNull
    private final AuthHandler authHandler;
    /**
     * Not set by the constructor; it is supplied afterwards through setView.
     */
    private CreateAccountContract.View view;
    @NonNull
    private StringProvider stringProvider;
    @NonNull
    private InternetChecker internetChecker;

    CreateAccountPresenter(@NonNull AuthHandler authHandler, @NonNull StringProvider stringProvider, @NonNull InternetChecker internetChecker) {
        this.stringProvider = stringProvider;
        this.internetChecker = internetChecker;
        this.authHandler = authHandler;
    }

    @Override
    public void setView(CreateAccountContract.View view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        this.view.showContactDetails(getContactPhone(), getContactEmail());
    }

    @Override
    public void createAccount(String email, String password, String firstName, String company, String zipCode, boolean subscribeToCommunications) {
        // Offline is checked first. No fields get marked and no request is sent.
        if (!internetChecker.isOnline()) {
            view.showError(stringProvider.getString(R.string.no_internet));
            return;
        }
        // validateInput has already marked fields and shown messages, so this line only stops.
        if (!validateInput(email, password, firstName, company, zipCode)) return;

        view.setProgress(true);

        // The email is passed in two argument positions of register.
        authHandler.register(email, password, email, firstName, company, zipCode, subscribeToCommunications, new AuthHandler.AuthListener() {
            @Override
            public void onSuccess() {
                // This runs before the isActive check, so the dealer info is saved even if the
                // screen has already gone.
                Settings.setPartialDealerInfo(company, zipCode, email);
                if (!view.isActive()) return;
                view.setProgress(false);
                view.finishSuccessful();
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (!view.isActive()) return;
                view.setProgress(false);
                // A conflict from the server gets the user-exists message; every other failure
                // gets the generic registration error.
                if (throwable instanceof ServerConflictOperationException) {
                    view.showError(stringProvider.getString(R.string.user_exists_registration_error_message));
                } else {
                    view.showError(stringProvider.getString(R.string.user_registration_error_message));
                }
            }
        });
    }

    @Override
    public String getContactEmail() {
        String contactEmail = getCurrentRegion().getContactEmail();
        // The region's value must be non-null, because isEmpty is called on it directly. Only an
        // empty string falls back to the resource.
        if (contactEmail.isEmpty()) {
            return stringProvider.getString(R.string.sign_in_email);
        }
        return contactEmail;
    }

    @Override
    public String getContactPhone() {
        String contactPhone = getCurrentRegion().getContactPhone();
        if (contactPhone.isEmpty()) {
            // String.replace is literal and replaces every dot. For example, a value like 1.2.3
            // becomes 1-2-3.
            return stringProvider.getString(R.string.sign_in_phone).replace(".", "-");
        }
        return contactPhone;
    }

    private Region getCurrentRegion() {
        RegionProxy resourcesProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        return resourcesProxy.getCurrentRegion();
    }

    private boolean validateInput(String email, String password, String firstName, String company, String zipCode) {
        // All five validators run, rather than stopping at the first failure with &&. Each invalid
        // field is marked and shows its own error; for example, a bad email and an empty company
        // both get marked.
        boolean validEmail = validateEmail(email);
        boolean validPassword = validatePassword(password);
        boolean validFirstName = validateFirstName(firstName);
        boolean validCompany = validateCompany(company);
        boolean validZipCode = validateZipCode(zipCode);

        return validEmail && validPassword && validFirstName && validCompany && validZipCode;
    }

    private boolean validateEmail(String email) {
        boolean isValid = Validator.validateEmail(email);
        // The marker is set on both outcomes, so a valid value clears an earlier invalid mark.
        view.setEmailIncorrect(!isValid);
        if (!isValid) {
            view.showError(stringProvider.getString(R.string.invalid_email));
        }
        return isValid;
    }

    private boolean validatePassword(String password) {
        boolean isValid = Validator.validatePassword(password);
        view.setPasswordIncorrect(!isValid);
        if (!isValid) {
            view.showError(stringProvider.getString(R.string.incorrect_password));
        }
        return isValid;
    }

    private boolean validateFirstName(String firstName) {
        boolean isValid = Validator.validateFirstName(firstName);
        view.setFirstNameIncorrect(!isValid);
        if (!isValid) {
            view.showError(stringProvider.getString(R.string.empty_first_name));
        }
        return isValid;
    }

    private boolean validateCompany(String company) {
        boolean isValid = Validator.validateCompanyName(company);
        view.setCompanyIncorrect(!isValid);
        if (!isValid) {
            view.showError(stringProvider.getString(R.string.empty_company_name));
        }
        return isValid;
    }

    private boolean validateZipCode(String zipCode) {
        RegionProxy resourcesProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        // The zip pattern is looked up by the current region's id, so which zip codes are accepted
        // depends on that region.
        boolean isValid = Validator.validateZip(resourcesProxy.getZipRegexpById(resourcesProxy.getCurrentRegion().getId()), zipCode);
        view.setZipCodeIncorrect(!isValid);
        if (!isValid) {
            view.showError(stringProvider.getString(R.string.invalid_zip_code));
        }
        return isValid;
    }
}
