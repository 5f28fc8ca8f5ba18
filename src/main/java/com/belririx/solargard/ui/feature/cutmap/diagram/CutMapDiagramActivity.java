/*
 * Shows one cut map as a diagram, with width and height labels and the film name in the title.
 * Callers must launch it through one of the startActivity helpers, which put the CutMap and film
 * name into the intent extras. onCreate reads the map first and the film name last. Either extract
 * method throws IllegalArgumentException if its extra is missing, so a bare intent crashes the
 * activity during creation.
 */
package com.belririx.solargard.ui.feature.cutmap.diagram;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.view.CutMapView;

public class CutMapDiagramActivity extends BaseActivity {
    /**
     * Both overloads build the same extras; this one starts from a Context, the other through the
     * Fragment so the fragment launches it.
     */
    public static void startActivity(Context context, CutMap cutMap, String filmName) {
        Intent intent = new Intent(context, CutMapDiagramActivity.class);

        intent.putExtra(Launcher.Extra.FILM_NAME.name(), filmName);
        intent.putExtra(Launcher.Extra.CUT_MAP.name(), cutMap);

        context.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, CutMap cutMap, String filmName) {
        Intent intent = new Intent(fragment.getContext(), CutMapDiagramActivity.class);
        intent.putExtra(Launcher.Extra.FILM_NAME.name(), filmName);
        intent.putExtra(Launcher.Extra.CUT_MAP.name(), cutMap);

        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cut_map_diagram);

        // The CutMapView gets the Settings short unit string, which can differ from the feet or
        // metre label used for the width line.
        final String measurement = Settings.getMeasureUnitsStringShort();
        CutMap cutMap = extractCutMap();

        CutMapView cutMapView = findViewByIdCast(R.id.cutMap);
        cutMapView.setCutMap(cutMap);
        cutMapView.setMeasurement(measurement);

        // The width line uses feet or metres. In inch mode, the value is converted from inches to
        // feet with decimals; otherwise it is converted from millimetres to metres.
        String units = getMeasureUnitsStringShort();
        TextView txtWidth = findViewByIdCast(R.id.txtWidth);
        txtWidth.setText(getString(R.string.cut_map_measure_format_string,
                getMeasureValueString(cutMap.getWidth()),
                units));

        // The height line is formatted differently: it uses the Settings short units string and
        // the raw height, without decimals and without conversion.
        units = Settings.getMeasureUnitsStringShort();
        TextView txtHeight = findViewByIdCast(R.id.txtHeight);
        txtHeight.setText(getString(R.string.cut_map_measure_format_string,
                Settings.getWithoutDecimalString(cutMap.getHeight()),
                units));

        setTitle(getString(R.string.cut_map_title, extractFilmName()));
    }

    private String getMeasureUnitsStringShort() {
        MeasurementUnits measureUnits = Settings.getMeasurementUnits();
        if (MeasurementUnits.INCH.equals(measureUnits)) {
            return App.getContext().getString(R.string.feet);
        } else {
            return App.getContext().getString(R.string.m);
        }
    }

    /**
     * The unit choice here matches getMeasureUnitsStringShort, so in inch mode the value and the
     * feet label are shown together.
     */
    private String getMeasureValueString(float value) {
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
            return Settings.getDecimalString(Settings.convertInchToFt(value));
        } else {
            return Settings.getDecimalString(Settings.convertMmToM(value));
        }
    }

    @NonNull
    private String extractFilmName() {
        // A null extra means the activity was not started through startActivity.
        String filmName = getIntent().getStringExtra(Launcher.Extra.FILM_NAME.name());
        if (filmName == null) {
            throw new IllegalArgumentException("No film name specified");
        }
        return filmName;
    }

    @NonNull
    private CutMap extractCutMap() {
        CutMap cutMap = getIntent().getParcelableExtra(Launcher.Extra.CUT_MAP.name());
        if (cutMap == null) {
            throw new IllegalArgumentException("No cut mapPrices specified");
        }
        return cutMap;
    }
}
