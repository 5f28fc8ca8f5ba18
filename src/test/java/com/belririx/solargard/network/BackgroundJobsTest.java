/*
 * These tests check work that runs with no screen in front: GetAllDataTask fetching
 * /api/v1/alldata, the refresh alarm that runs TimeUpdateService, and the push message service. A
 * class-level setup copies the bundled all_data.json to a temp file and publishes its path as the
 * stub.data property. One test edits that copy and moves its modified time forward to make the
 * served data change. The count of regions in the region proxy shows whether server data was
 * stored.
 */
package com.belririx.solargard.network;

import android.app.AlarmManager;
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
import com.belririx.solargard.domain.dao.FilmDAO;
import com.belririx.solargard.domain.tasks.GetAllDataTask;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.SplashActivity;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.activity.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs run in the background: the data update (GetAllDataTask, TimeUpdateService) and push messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The region proxy is registered under the name proxy.pdf.resources.
     */
    private static int regions() {
        return ((RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources")).getAllRegions().size();
    }

    /** The bundled data counts as applied, so only the server can fill the database. */
    private static void emptyInstall() throws Exception {
        Host.freshInstall();
        Settings.setLastJsonVersionApplied(3);
        // Zero regions shows the database is empty before any download.
        assertEquals(0, regions());
    }

    @Test
    public void newDataIsStoredWithItsLastModifiedAndA304KeepsIt() throws Exception {
        emptyInstall();
        // Opening the connection fetches the response headers, giving the Last-Modified value the
        // server reports for comparison.
        HttpURLConnection head = (HttpURLConnection) new URL("http://localhost:8080/api/v1/alldata").openConnection();
        String lastModified = head.getHeaderField("Last-Modified");
        head.disconnect();

        // The task runs on its own thread, and get blocks for at most 30 seconds for it to end.
        new GetAllDataTask().execute().get(30, TimeUnit.SECONDS);
        assertEquals(2, regions());
        assertEquals(lastModified, Settings.getLastModified());

        long before = System.currentTimeMillis();
        // With this stored value the test expects the server's 304 reply: the stored value stays,
        // the two regions remain, and the update time is still recorded.
        Settings.setLastModified("9999999999");
        new GetAllDataTask().execute().get(30, TimeUnit.SECONDS);
        assertEquals("9999999999", Settings.getLastModified());
        assertEquals(2, regions());
        assertTrue(Settings.getLastUpdateTime() >= before);
    }

    /** The stand-in serves a copy of the data file, which a test may change. */
    @BeforeClass
    public static void servedDataFile() throws Exception {
        // REPLACE_EXISTING is needed because createTempFile has already created the target, and a
        // plain copy would fail on the existing file.
        File copy = File.createTempFile("all_data", ".json");
        Files.copy(Paths.get("src/main/assets/data/all_data.json"), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("stub.data", copy.getPath());
    }

    @Test
    public void estimatesAndOrdersScheduleTheRefreshWhichTakesChangedDataAndLeavingCancelsIt() throws Exception {
        // Opening the estimates item in region 1 schedules exactly one repeating alarm, with
        // interval PERIOD_UPDATE.
        MainActivity main = (MainActivity) Host.openDrawerItem(1, DrawerItemKeys.ITEM_ID_PROJECT_ESTIMATES);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Net.app().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm refresh = alarms.peekNextScheduledAlarm();
        assertEquals(TimeUpdateService.PERIOD_UPDATE, refresh.getIntervalMs());
        // getServiceInfo throws when the service is not declared, so this line checks that
        // TimeUpdateService is registered.
        Net.app().getPackageManager().getServiceInfo(new ComponentName(Net.app(), TimeUpdateService.class), 0);

        // a film renamed in the data file on the stand-in
        File data = new File(System.getProperty("stub.data"));
        // Moving the modified time a minute ahead makes the file's Last-Modified differ from the
        // one stored, so the refresh takes the new data.
        long modified = data.lastModified() + 60000;
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                .replace("\"Neutral 35\"", "\"Neutral 40\"").getBytes(StandardCharsets.UTF_8));
        data.setLastModified(modified);
        long before = System.currentTimeMillis();
        alarms.fireAlarm(refresh);
        // Firing the alarm queues the service, and runServices reports that exactly one ran.
        assertEquals(1, Host.runServices());
        // Reading the database while the service writes it would wait on the DAO's lock.
        Host.settleUntil(() -> Settings.getLastUpdateTime() >= before);
        // The first valid film now carries the renamed value from the edited file.
        assertEquals("Neutral 40", new FilmDAO().getValidDataSafe().get(0).getName());

        // Order film keeps the alarm scheduled; moving on to About cancels it.
        Host.tapDrawerItem(main, DrawerItemKeys.ITEM_ID_ORDER_FILM);
        assertEquals(1, alarms.getScheduledAlarms().size());
        Host.tapDrawerItem(main, DrawerItemKeys.ITEM_ID_ABOUT_US);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushMessageShowsANotificationThatOpensTheApp() throws Exception {
        // The intent carries the notification title and body as extras, and exactly one service in
        // this package must handle its action.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Net.app().getPackageName())
                .putExtra("gcm.notification.title", "New film").putExtra("gcm.notification.body", "Now in stock");
        List<ResolveInfo> services = Net.app().getPackageManager().queryIntentServices(message, 0);
        assertEquals(1, services.size());
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        // The service class is found by name, built and given the message through startCommand.
        Robolectric.buildService(type, message.setClassName(Net.app(), type.getName())).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) Net.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by id 0, and its content intent must lead to SplashActivity.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("New film", shadowOf(shown).getContentTitle());
        assertEquals("Now in stock", shadowOf(shown).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
