package com.belririx.solargard.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.TimeUpdateService;
import com.belririx.solargard.domain.tasks.GetAllDataTask;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs run in the background: the data update (GetAllDataTask, TimeUpdateService) and push messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static int regions() {
        return ((RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources")).getAllRegions().size();
    }

    /** The bundled data counts as applied, so only the server can fill the database. */
    private static void emptyInstall() throws Exception {
        Host.freshInstall();
        Settings.setLastJsonVersionApplied(3);
        assertEquals(0, regions());
    }

    @Test
    public void newDataIsStoredWithItsLastModifiedAndA304KeepsIt() throws Exception {
        emptyInstall();
        HttpURLConnection head = (HttpURLConnection) new URL("http://localhost:8080/api/v1/alldata").openConnection();
        String lastModified = head.getHeaderField("Last-Modified");
        head.disconnect();

        new GetAllDataTask().execute().get(30, TimeUnit.SECONDS);
        assertEquals(2, regions());
        assertEquals(lastModified, Settings.getLastModified());

        long before = System.currentTimeMillis();
        Settings.setLastModified("9999999999");
        new GetAllDataTask().execute().get(30, TimeUnit.SECONDS);
        assertEquals("9999999999", Settings.getLastModified());
        assertEquals(2, regions());
        assertTrue(Settings.getLastUpdateTime() >= before);
    }

    @Test
    public void timeUpdateServiceIsDeclaredAndReloadsTheData() throws Exception {
        emptyInstall();
        Net.app().getPackageManager().getServiceInfo(new ComponentName(Net.app(), TimeUpdateService.class), 0);

        long before = System.currentTimeMillis();
        Robolectric.buildService(TimeUpdateService.class, new Intent(Net.app(), TimeUpdateService.class))
                .create().startCommand(0, 1);
        // Reading the database while the service writes it would wait on the DAO's lock.
        Host.settleUntil(() -> Settings.getLastUpdateTime() >= before);
        assertEquals(2, regions());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushMessageShowsANotificationThatOpensTheApp() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Net.app().getPackageName())
                .putExtra("gcm.notification.title", "New film").putExtra("gcm.notification.body", "Now in stock");
        List<ResolveInfo> services = Net.app().getPackageManager().queryIntentServices(message, 0);
        assertEquals(1, services.size());
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        Robolectric.buildService(type, message.setClassName(Net.app(), type.getName())).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) Net.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("New film", shadowOf(shown).getContentTitle());
        assertEquals("Now in stock", shadowOf(shown).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
