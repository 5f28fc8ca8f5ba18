package com.belririx.solargard.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.BaseApprovalProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.service.SyncService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the app's proxies by name. App registers them in onCreate, before any activity or
 * service exists; lookups also happen on background threads, so the map is concurrent.
 */
public enum Model {
    INSTANCE;

    private final Map<String, IProxy> mProxies = new ConcurrentHashMap<>();

    /**
     * A proxy registered under an existing name replaces the old one.
     */
    public void registerProxy(IProxy proxy) {
        mProxies.put(proxy.getProxyName(), proxy);
    }

    /**
     * Null for a name nothing was registered under.
     */
    public IProxy getProxy(String proxyName) {
        return mProxies.get(proxyName);
    }

    /**
     * Starts SyncService with one of its mode constants. The service goes foreground at once, so
     * it is started as a foreground service where the platform asks for that. Results come back
     * only as the service's local broadcasts.
     */
    public void sync(String mode) {
        Context context = App.getContext();
        ContextCompat.startForegroundService(context, SyncService.getStartIntent(context, mode));
    }

    /**
     * The EMEA proxy for EMEA regions, the same test CustomerBuildingInfoActivity uses to pick the
     * screen that reads it.
     */
    public BaseApprovalProxy getAppropriateApprovalProxy() {
        RegionProxy regionProxy = (RegionProxy) getProxy("proxy.pdf.resources");
        boolean isEmea = regionProxy.getCurrentRegion().isEmeaMarket();
        return (BaseApprovalProxy) getProxy(isEmea ? "proxy.approval.emea" : "proxy.approval");
    }

    /**
     * False while a settings screen or a project still waits to be sent to the server.
     */
    public boolean isAllSynked() {
        return Settings.isAllSynked() && ((ProjectProxy) getProxy("project.proxy")).isAllSynсed();
    }

    /**
     * Signs the user out and drops the user's local data: projects with their rooms and windows,
     * and the settings. Whatever was not synced is lost, as the logout dialog warns.
     */
    public void logOut() {
        ((UserProxy) getProxy("proxy.user")).signOut();
        ProjectProxy projectProxy = (ProjectProxy) getProxy("project.proxy");
        projectProxy.removeAllProjects();
        projectProxy.removeAllRooms();
        projectProxy.removeAllWindows();
        Settings.clear();
    }
}
