/*
 * Runs app initialisation in a background InitTask while showing a progress bar, then routes to
 * sign-in, the wizard or the main screen. The task and its progress live in static fields, so a
 * recreated splash reattaches to the running task instead of starting another. activeInstance
 * points at the current instance, and isFinished stops routing once an instance is destroyed.
 * After init, a logged-in user with a connection is signed in again. Success routes later through
 * onSyncFinished, and failure routes directly.
 */
package com.belririx.solargard.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.tasks.InitTask;
import com.belririx.solargard.exception.AuthFailureException;
import com.belririx.solargard.exception.InvalidAuthTokenException;
import com.belririx.solargard.exception.InvalidCredentialsException;
import com.belririx.solargard.exception.InvalidUidException;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.networking.ExecutorFactory;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.signin.SignInActivity;
import com.belririx.solargard.utils.ConnectionUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Cleared on create and set on destroy; onPostExecute routes only while it is false.
     */
    private static boolean isFinished;
    /**
     * Non-null while initialisation runs, and shared across instances so that recreation reuses
     * it.
     */
    private static InitTask initTask;
    /**
     * Last progress passed to setCurrentProgress, restored on a reattached seek bar and reset to 0
     * when the task ends.
     */
    private static int currentProgress;
    @SuppressLint("StaticFieldLeak")
    private static SplashActivity activeInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash, ActivityAppearanceMode.NORMAL);
        initView();
        initData();
    }

    private void initView() {
        SeekBar seekBar = findViewById(R.id.seekBar);
        // Progress values are treated as percentages from 0 to 100.
        seekBar.setMax(100);
    }

    @SuppressLint("StaticFieldLeak")
    private void initData() {
        isFinished = false;
        activeInstance = this;
        if (initTask == null) {
            initTask = new InitTask(this) {
                @Override
                protected void onPostExecute(Void aVoid) {
                    // Routes through the current instance rather than the one that created the
                    // task, since that one may have been destroyed and recreated meanwhile.
                    if (!isFinished && activeInstance != null) {
                        activeInstance.handleInitDataResult();
                    }
                    // Cleared even when no instance is routed, so the next splash starts a fresh
                    // task.
                    initTask = null;
                    currentProgress = 0;
                }
            };
            initTask.executeOnExecutor(ExecutorFactory.provide());
        } else {
            // Reattaching: the saved progress is shown at once and the new seek bar is handed to
            // the running task.
            SeekBar seekBar = findViewById(R.id.seekBar);
            seekBar.setProgress(currentProgress);
            initTask.setSeekBar(seekBar);
        }
    }

    private void handleInitDataResult() {
        UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        // A user who is not logged in goes to sign-in; a logged-in user who is offline skips
        // re-authentication and proceeds; otherwise the stored credentials are verified again.
        if (!userProxy.isLoggedIn()) {
            startSignIn();
        } else if (!ConnectionUtil.isInternetConnected(this)) {
            startWizardOrMain();
        } else {
            AuthHandler authHandler = new AuthHandler(userProxy, APIServiceFactory.getAuthApiService(), APIServiceFactory.getUserWPApiService(), APIServiceFactory.getUserService());
            authHandler.signIn(userProxy.getUsername(), userProxy.getPassword(), new AuthHandler.AuthListener() {
                @Override
                public void onSuccess() {
                    // Success only starts the sync; routing on this path is left to
                    // onSyncFinished.
                    Model.INSTANCE.sync("post_setting");
                }

                @Override
                public void onFailure(Throwable e) {
                    // The four auth-related exception types clear the stored session and return to
                    // sign-in; any other error keeps the user signed in and continues.
                    if (shouldSignOut(e)) {
                        userProxy.signOut();
                        startSignIn();
                    } else {
                        startWizardOrMain();
                    }
                }
            });
        }
    }

    private boolean shouldSignOut(Throwable e) {
        return e instanceof InvalidAuthTokenException || e instanceof InvalidUidException || e instanceof InvalidCredentialsException || e instanceof AuthFailureException;
    }

    private void startSignIn() {
        // The splash is finished before the next screen starts, so it does not stay in the back
        // stack underneath it.
        finish();
        SignInActivity.start(this);
    }

    private void startWizardOrMain() {
        finish();
        if (Settings.isWizardCompleted()) {
            // Passes whether this splash was started with ACTION_MAIN.
            MainActivity.start(this, Intent.ACTION_MAIN.equals(getIntent().getAction()));
        } else {
            WizardMainActivity.startActivity(this, Settings.getStartMode(), false);
        }
    }

    /**
     * Static so that progress reported during init survives recreation and can be restored on a
     * new seek bar.
     */
    public static void setCurrentProgress(int progress) {
        currentProgress = progress;
    }

    @Override
    protected void onDestroy() {
        // Set before super so a pending onPostExecute no longer routes through this instance.
        isFinished = true;
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // Routes the same way as an offline start once the sync finishes.
        startWizardOrMain();
    }
}
