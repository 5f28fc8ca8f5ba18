/*
 * Hosts the glass identification fragment on the main screen and drives it with a fake
 * accelerometer. The sensor is registered with Robolectric's SensorManager before the screen
 * starts, so the fragment can find a default accelerometer. The disclaimer flag is forced on, then
 * checked to be cleared once the dialog is accepted. The ruler's width is checked as three inches
 * at the display's average density. The tilt helper then feeds gravity vectors, and the tick
 * visibility and label flipping are asserted.
 */
package com.belririx.solargard.approval;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.feature.glassidentification.GlassIdentificationFragment;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sensor events are pushed through the shadow SensorManager, so no real hardware is involved.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassIdentificationTest {

    /**
     * Nothing in the app opens it: hosted by a caller it shows its disclaimer once, a 3-inch ruler
     * drawn from the raw SVG, and follows the accelerometer: the tick shows only while both tilt
     * indicators are centred, and the labels turn upside down past about 30 degrees of roll.
     */
    @Test
    public void rulerAndTiltFollowTheSensor() throws Exception {
        Host.signedInDealer(1);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity starts, so the fragment's lookup finds a
        // sensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Forcing the flag makes the disclaimer appear whatever earlier state was saved.
        Settings.setNeedShowGlassIdentificationDisclaimer(true);
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.replaceFragment(GlassIdentificationFragment.newInstance(), GlassIdentificationFragment.TAG);
        Scene.frame();

        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.glass_identification_disclaimer), Host.dialogMessage());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // Accepting the dialog clears the flag, which is what keeps the disclaimer to one showing.
        assertFalse(Settings.needShowGlassIdentificationDisclaimer());

        ImageView ruler = main.findViewById(R.id.img_ruler);
        assertNotNull(ruler.getDrawable());
        DisplayMetrics metrics = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The expected width is three inches at the average of xdpi and ydpi, truncated to int.
        // For example, 160 and 160 dpi give 480 px.
        assertEquals((int) ((metrics.xdpi + metrics.ydpi) / 2 * 3), ruler.getLayoutParams().width);

        // gravity with pitch -45 and roll 45 degrees: both indicators on their central segment
        tilt(sensors, -4.9f, 6.93f, 4.9f);
        // At 45 degrees of roll, past the flip point, the tolerance text is drawn upside down with
        // scaleY -1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_tilt_suitable).getVisibility());
        assertEquals(-1f, main.findViewById(R.id.txt_tolerance_disclaimer).getScaleY(), 0f);
        // lying flat
        tilt(sensors, 0f, 0f, 9.81f);
        // With no tilt the indicators are off centre, so the tick hides, and the hint label is
        // upright again with scaleY 1.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.img_tilt_suitable).getVisibility());
        assertEquals(1f, main.findViewById(R.id.txt_horizontal_tilt_indicator_hint).getScaleY(), 0f);
    }

    /**
     * x, y and z are accelerations in m/s², for example 9.81 on z for a device lying flat.
     */
    private static void tilt(SensorManager sensors, float x, float y, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build();
        // The event goes to the listeners registered on the shadow manager at this moment.
        shadowOf(sensors).sendSensorEventToListeners(event);
    }
}
