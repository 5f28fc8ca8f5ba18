/*
 * Sizes an SVG ruler to a physical 3-inch width and drives two tilt indicators from accelerometer
 * readings. onViewCreated shows the one-time disclaimer, binds the views, sizes the ruler and
 * looks up the accelerometer, which onResume and onPause then register and unregister. Each sensor
 * event is turned into pitch and roll, fed to the indicators, and used to toggle the suitable-tilt
 * image and the vertical mirroring of the text labels.
 */
package com.belririx.solargard.ui.feature.glassidentification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pixplicity.sharp.Sharp;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.fragment.BaseFragment;

public class GlassIdentificationFragment extends BaseFragment implements SensorEventListener {

    public static final String TAG = GlassIdentificationFragment.class.getCanonicalName();

    private SensorManager mSensorManager;

    private Sensor mAccelerometerSensor;

    private float[] mAccelerometerValues;
    /**
     * Fixed geomagnetic vector handed to getRotationMatrix, since no magnetic sensor is
     * registered, so the resulting pitch and roll depend only on the gravity reading.
     */
    private float[] mGeomagneticValues = {1, 0, 0};

    private AppCompatImageView mImgRuler;

    private TiltIndicationView mHorizontalTiltIndicator;
    private TiltIndicationView mVerticalTiltIndicator;
    private View mTxtToleranceDisclaimer;
    private View mTxtHorizontalTiltIndicatorHint;
    private View mTxtVerticalTiltIndicatorHint;

    /**
     * Current mirroring state, kept so the label views are only rescaled when the state actually
     * flips.
     */
    private boolean isTextLabelsMirrored = false;

    private View mImgTiltSuitable;

    public static GlassIdentificationFragment newInstance() {
        Bundle args = new Bundle();

        GlassIdentificationFragment fragment = new GlassIdentificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_glass_identification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setScreenTitle(R.string.glass_identification);
        showDisclaimer();

        mImgRuler = findViewById(R.id.img_ruler);
        mTxtToleranceDisclaimer = findViewById(R.id.txt_tolerance_disclaimer);
        mHorizontalTiltIndicator = findViewById(R.id.view_horizontal_tilt_indicator);
        mVerticalTiltIndicator = findViewById(R.id.view_vertical_tilt_indicator);
        mImgTiltSuitable = findViewById(R.id.img_tilt_suitable);
        mTxtHorizontalTiltIndicatorHint = findViewById(R.id.txt_horizontal_tilt_indicator_hint);
        mTxtVerticalTiltIndicatorHint = findViewById(R.id.txt_vertical_tilt_indicator_hint);

        setupRuler();

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDefaultSensor returns null on devices without an accelerometer; then no listener is
        // registered and the indicators keep their initial state.
        if (mAccelerometerSensor != null) {
            mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor callbacks while the fragment is not in the foreground, pairing with the
        // registration in onResume.
        mSensorManager.unregisterListener(this);
    }

    private void setupRuler() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // Averages the physical horizontal and vertical dpi into one pixels-per-inch value, e.g.
        // xdpi 400 and ydpi 410 give 405, so a 3-inch ruler is 1215 px wide.
        final float screenDensity = (displayMetrics.xdpi + displayMetrics.ydpi) / 2.0f;

        final Sharp rulerSharp = Sharp.loadResource(getResources(), R.raw.glass_thickness_ruler);

        final float rulerSharpWidthToHeightRatio = rulerSharp.getSharpPicture().getBounds().width()
                / rulerSharp.getSharpPicture().getBounds().height();
        final int targetRulerSizeInches = 3;

        // Height is width divided by the picture's aspect ratio, so the ruler keeps its shape; at
        // 405 dpi and a ratio of 4 the view is 1215 by 303 px.
        final FrameLayout.LayoutParams rulerParams = new FrameLayout.LayoutParams(
                (int) (screenDensity * targetRulerSizeInches),
                (int) (screenDensity / rulerSharpWidthToHeightRatio * targetRulerSizeInches));
        rulerParams.gravity = Gravity.CENTER;

        mImgRuler.setLayoutParams(rulerParams);

        rulerSharp.into(mImgRuler);
    }

    private void showDisclaimer() {
        // The dialog cannot be cancelled and the flag is cleared only from the OK button, so it
        // reappears on each view creation until OK is tapped.
        if (Settings.needShowGlassIdentificationDisclaimer()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.disclaimer)
                    .setMessage(R.string.glass_identification_disclaimer)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Settings.setNeedShowGlassIdentificationDisclaimer(false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Keeps the latest accelerometer reading; non-accelerometer events reuse the previous
            // one.
            mAccelerometerValues = event.values;
        }

        if (mAccelerometerValues != null) {
            final float[] R = new float[9];
            // getRotationMatrix reports false when the gravity vector is unusable, for example
            // near free fall, and the event is then ignored.
            if (SensorManager.getRotationMatrix(R, null, mAccelerometerValues, mGeomagneticValues)) {
                final float[] values = new float[3];
                SensorManager.getOrientation(R, values);

                // getOrientation returns radians; pitch is negated before conversion, and the
                // indicators clamp both angles to their own ranges.
                final double pitchValueDegrees = -Math.toDegrees(values[1]);
                final double rollValueDegrees = Math.toDegrees(values[2]);

                mHorizontalTiltIndicator.setAngleDegrees(pitchValueDegrees);
                mVerticalTiltIndicator.setAngleDegrees(rollValueDegrees);

                // The suitable-tilt image shows only when both indicators have their central
                // rectangle highlighted.
                setTiltSuitableViewVisibility(
                        mHorizontalTiltIndicator.isInCenter()
                                && mVerticalTiltIndicator.isInCenter()
                );

                // Hysteresis between 29 and 31 degrees of roll prevents flicker; a roll of 30
                // leaves the current mirroring unchanged, 31.5 turns it on and 28.5 turns it off.
                if (isTextLabelsMirrored && rollValueDegrees < 29) {
                    isTextLabelsMirrored = false;
                    setTextLabelsMirroring(false);
                } else if (!isTextLabelsMirrored && rollValueDegrees > 31) {
                    isTextLabelsMirrored = true;
                    setTextLabelsMirroring(true);
                }
            }
        }
    }

    private void setTiltSuitableViewVisibility(boolean tiltSuitableViewVisibility) {
        if (tiltSuitableViewVisibility) {
            mImgTiltSuitable.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's layout space, so surrounding views do not shift as it
            // toggles.
            mImgTiltSuitable.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A Y scale of -1 flips the three labels vertically about their centres; 1 restores them.
     */
    private void setTextLabelsMirroring(boolean mirroring) {
        if (mirroring) {
            mTxtToleranceDisclaimer.setScaleY(-1);
            mTxtVerticalTiltIndicatorHint.setScaleY(-1);
            mTxtHorizontalTiltIndicatorHint.setScaleY(-1);
        } else {
            mTxtToleranceDisclaimer.setScaleY(1);
            mTxtVerticalTiltIndicatorHint.setScaleY(1);
            mTxtHorizontalTiltIndicatorHint.setScaleY(1);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
