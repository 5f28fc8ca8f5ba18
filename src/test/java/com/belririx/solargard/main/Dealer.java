package com.belririx.solargard.main;

import android.app.Activity;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.sg.R78A.SolarGardSolutions.R;

/** A dealer account on the server stand-in, signed in on the sign-in screen. */
final class Dealer {

    private Dealer() {
    }

    /**
     * Creates an account, starts the app, signs in on the sign-in screen with the given business
     * region and returns the screen the app reaches (the wizard, or Main when wizardDone).
     */
    static Activity signIn(long regionId, boolean wizardDone) throws Exception {
        Activity screen = Host.launch();
        String email = Host.newAccount();
        Settings.setWizardCompleted(wizardDone);
        Host.pickRegion(screen, regionId);
        Host.type(screen, R.id.editUsername, email, R.id.editPassword, Host.PASSWORD);
        screen.findViewById(R.id.btnSignIn).performClick();
        return Host.follow(screen);
    }
}
