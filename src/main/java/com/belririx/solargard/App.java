package com.belririx.solargard;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.crashlytics.android.Crashlytics;
import com.belririx.solargard.domain.ApprovalProxy;
import com.belririx.solargard.domain.ApprovalProxyEmea;
import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.httpclient.volley.ImageManager;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    private static boolean isDebugMode;
    private static App instance;


    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before initModel and initRetrofit, because UrlProvider reads resources
        // through getContext().
        instance = this;
        // Follows the manifest's debuggable flag for the installed build, not a build-config
        // constant.
        isDebugMode = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        Fabric.with(this, new Crashlytics());

        initModel();
        initRetrofit();
        addDebugTools();
    }

    /**
     * Throws NullPointerException if called before onCreate has set the instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    private void initModel() {
        Context context = getBaseContext();
        Database.initSolarDB(context);
        ImageManager.initializeWith(context);
        Model.INSTANCE.registerProxy(new ProductProxy());
        Model.INSTANCE.registerProxy(new ProjectProxy());
        Model.INSTANCE.registerProxy(new ApprovalProxy());
        Model.INSTANCE.registerProxy(new ApprovalProxyEmea());
        Model.INSTANCE.registerProxy(new RegionProxy());
        Model.INSTANCE.registerProxy(new UserProxy(this));
        Model.INSTANCE.registerProxy(new RecentProxy());
        Model.INSTANCE.registerProxy(new DownloadedFileProxy(this));
        Model.INSTANCE.registerProxy(new CountryProxy());
    }

    /**
     * Each URL comes from UrlProvider, so this needs instance already set.
     */
    private void initRetrofit() {
        APIServiceFactory.changeAuthBaseUrl(UrlProvider.provideAuthUrl());
        APIServiceFactory.changeDocumentsBaseUrl(UrlProvider.provideDocumentUrl());
        APIServiceFactory.changeBaseUrl(UrlProvider.provideBaseUrl());
        APIServiceFactory.changeWPUserUrl(UrlProvider.provideWPUserUrl());
    }


    private void addDebugTools() {
    }
}
