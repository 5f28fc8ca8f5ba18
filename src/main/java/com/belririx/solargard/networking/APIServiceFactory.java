/*
 * Keeps one Retrofit service per API interface in static fields and hands them out through plain
 * getters. Each change method builds a Retrofit through createRetrofit and stores the services
 * made from it, replacing the earlier ones, and a getter returns null until its change method has
 * run. changeAuthBaseUrl, changeDocumentsBaseUrl and changeWPUserUrl each set one service, while
 * changeBaseUrl sets the other five. Callers that kept a service from before a change still talk
 * to the old base URL.
 */
package com.belririx.solargard.networking;

import androidx.core.content.ContextCompat;

import com.belririx.solargard.App;
import com.belririx.solargard.networking.auth.AuthApiService;
import com.belririx.solargard.networking.document.DocumentApiService;
import com.belririx.solargard.networking.project.ProjectAPIService;
import com.belririx.solargard.networking.setting.BaseSettingAPIService;
import com.belririx.solargard.networking.setting.DealerSettingAPIService;
import com.belririx.solargard.networking.setting.PricingSettingAPIService;
import com.belririx.solargard.networking.user.UserService;
import com.belririx.solargard.networking.user.UserWPApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services by server. Each change...Url call (App.onCreate) builds the services of that
 * base URL again; the URL must end with "/".
 */
public class APIServiceFactory {

    /**
     * Null until the matching change method has run at least once.
     */
    private static AuthApiService sAuthApiService;
    private static DocumentApiService sDocumentApiService;
    private static UserWPApiService sUserWPApiService;
    private static UserService sUserService;
    private static ProjectAPIService sProjectAPIService;
    private static BaseSettingAPIService sBaseSettingAPIService;
    private static DealerSettingAPIService sDealerSettingAPIService;
    private static PricingSettingAPIService sPricingSettingAPIService;

    /**
     * Only the auth service is rebuilt, and the other services keep their base URLs.
     */
    public static void changeAuthBaseUrl(String url) {
        sAuthApiService = createRetrofit(url).create(AuthApiService.class);
    }

    public static void changeDocumentsBaseUrl(String url) {
        sDocumentApiService = createRetrofit(url).create(DocumentApiService.class);
    }

    /**
     * The API root with its version, e.g. ".../api/v1/", serves users, projects and settings.
     */
    public static void changeBaseUrl(String url) {
        // One Retrofit serves five interfaces, so these services always share base URL, client and
        // converter.
        Retrofit retrofit = createRetrofit(url);
        sUserService = retrofit.create(UserService.class);
        sProjectAPIService = retrofit.create(ProjectAPIService.class);
        sBaseSettingAPIService = retrofit.create(BaseSettingAPIService.class);
        sDealerSettingAPIService = retrofit.create(DealerSettingAPIService.class);
        sPricingSettingAPIService = retrofit.create(PricingSettingAPIService.class);
    }

    public static void changeWPUserUrl(String url) {
        sUserWPApiService = createRetrofit(url).create(UserWPApiService.class);
    }

    /**
     * Returns the instance current at call time, so fetch it again after a URL change rather than
     * caching it.
     */
    public static AuthApiService getAuthApiService() {
        return sAuthApiService;
    }

    public static DocumentApiService getDocumentApiService() {
        return sDocumentApiService;
    }

    public static UserWPApiService getUserWPApiService() {
        return sUserWPApiService;
    }

    public static UserService getUserService() {
        return sUserService;
    }

    public static ProjectAPIService getProjectsApiService() {
        return sProjectAPIService;
    }

    public static BaseSettingAPIService getBaseSettingAPIService() {
        return sBaseSettingAPIService;
    }

    public static DealerSettingAPIService getDealerSettingAPIService() {
        return sDealerSettingAPIService;
    }

    public static PricingSettingAPIService getPricingSettingAPIService() {
        return sPricingSettingAPIService;
    }

    /**
     * Plain Gson: UserService.CreateUserBody has no annotations and is written by field names.
     * Callbacks of enqueued calls run on the main thread, as the UI callers expect.
     */
    private static Retrofit createRetrofit(String baseUrl) {
        // baseUrl throws IllegalArgumentException for a URL whose path does not end in "/", so a
        // bad URL fails when the change method runs, not on the first request.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientFactory.getApiClient())
                .callbackExecutor(ContextCompat.getMainExecutor(App.getContext()))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
