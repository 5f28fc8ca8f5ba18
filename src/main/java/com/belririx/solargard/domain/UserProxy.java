/*
 * Keeps the signed-in user's username, password, token, user id and app-user flag in the default
 * SharedPreferences. signIn writes all five values and signOut resets them to empty or false. Each
 * getter returns an empty string when its key is absent, so "never signed in" and "signed out"
 * read the same.
 */
package com.belririx.solargard.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belririx.solargard.model.Proxy;

import java.util.List;

public class UserProxy extends Proxy {
    public static final String NAME = "proxy.user";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USERNAME = "username";
    private static final String APP_USER = "app-user";
    /**
     * Same text as APP_USER, but it is used as the role name searched for in the roles list, while
     * APP_USER is the preference key.
     */
    private static final String APP_USER_ROLE_KEY = "app-user";
    @NonNull private SharedPreferences mPreferences;

    public UserProxy(@NonNull final Context context) {
        super(NAME);

        // The application context is used, so the preferences are not tied to the lifetime of the
        // passed context.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    @NonNull
    public String getUserToken() {
        return mPreferences.getString(KEY_TOKEN, "");
    }

    @NonNull
    public String getPassword() {
        return mPreferences.getString(KEY_PASSWORD, "");
    }

    @NonNull
    public String getUsername() {
        return mPreferences.getString(KEY_USERNAME, "");
    }

    @NonNull
    public String getUserId() {
        return mPreferences.getString(KEY_USER_ID, "");
    }

    public boolean isAppUser() {
        return mPreferences.getBoolean(APP_USER, false);
    }

    /**
     * Built from the user id, not the username. Example: user id "42" and token "abc" give
     * "42:abc". Returns null if either part is empty.
     */
    @Nullable
    public String getDPPAuthToken() {
        final String username = getUserId();
        final String token = getUserToken();

        if (username.isEmpty() || token.isEmpty()) {
            return null;
        }

        return String.format("%s:%s", username, token);
    }

    /**
     * Every save commits on its own, so this makes five separate synchronous writes. roles must
     * not be null, since contains is called on it.
     */
    public void signIn(final String login, final String password, final String token, final String userId, List<String> roles) {
        saveUsername(login);
        savePassword(password);
        saveToken(token);
        saveUserId(userId);
        saveIsAppUser(roles.contains(APP_USER_ROLE_KEY));
    }

    /**
     * Keys are overwritten with empty or false values rather than removed, which gives the getters
     * the same defaults as a fresh install.
     */
    public void signOut() {
        clearToken();
        clearUsername();
        clearPassword();
        clearUserId();
        clearIsAppUser();
    }

    /**
     * Checks the username and token, while getDPPAuthToken checks the user id and token.
     */
    public boolean isLoggedIn() {
        return !getUsername().isEmpty() && !getUserToken().isEmpty();
    }

    @SuppressLint("ApplySharedPref")
    public void saveToken(final String token) {
        // commit writes synchronously and blocks until the write finishes; the lint suppression
        // silences the hint to use apply.
        mPreferences.edit().putString(KEY_TOKEN, token).commit();
    }

    @SuppressLint("ApplySharedPref")
    private void saveUsername(final String username) {
        mPreferences.edit().putString(KEY_USERNAME, username).commit();
    }

    @SuppressLint("ApplySharedPref")
    private void savePassword(final String password) {
        mPreferences.edit().putString(KEY_PASSWORD, password).commit();
    }

    @SuppressLint("ApplySharedPref")
    private void saveUserId(final String token) {
        mPreferences.edit().putString(KEY_USER_ID, token).commit();
    }

    @SuppressLint("ApplySharedPref")
    private void saveIsAppUser(final boolean isAppUser) {
        mPreferences.edit().putBoolean(APP_USER, isAppUser).commit();
    }

    private void clearToken() {
        saveToken("");
    }

    private void clearUsername() {
        saveUsername("");
    }

    private void clearPassword() {
        savePassword("");
    }

    private void clearUserId() {
        saveUserId("");
    }

    private void clearIsAppUser() {
        saveIsAppUser(false);
    }
}
