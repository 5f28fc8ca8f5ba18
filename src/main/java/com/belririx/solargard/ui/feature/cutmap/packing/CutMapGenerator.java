/*
 * Builds a cut map from groups of windows. Each window is fetched from the project, expanded into
 * one piece per unit of quantity, sized in the current measurement unit and given both a UI name
 * and a PDF name. Every packing algorithm in the array lays the pieces onto a sheet of the given
 * width, and the layout with the smallest total width becomes the CutMap. The PDF labels are
 * static fields refreshed at the start of each call, so PDF names depend on generateCutMapFor
 * having set them first.
 */
package com.belririx.solargard.ui.feature.cutmap.packing;

import android.content.Context;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.cutmap.CutMapWindow;
import com.belririx.solargard.domain.cutmap.WindowData;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;

import java.util.ArrayList;
import java.util.List;

public class CutMapGenerator {

    private final static ProjectProxy mProjectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
    private final static RegionProxy mRegionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");

    /**
     * Set by each generateCutMapFor call and read by getWindowName when it builds PDF names.
     */
    private static String mCMGroupShort;
    private static String mCMWindowShort;

    private enum WindowNameType {
        UI,
        PDF
    }

    /**
     * Shared instances that keep their last result, which is read right after each calculate call.
     */
    private final static BasePackingAlgorithm[] PACKING_ALGORITHMS = new BasePackingAlgorithm[]{
            new SkylineBottomLeft()
    };

    /**
     * cutSpacing is added as given to sizes in the current unit, so it must already be in that
     * unit; only sheetWidthMm is converted here.
     */
    public static CutMap generateCutMapFor(float cutSpacing, float sheetWidthMm, List<WindowGroup> windowGroupList) {
        mCMGroupShort = mRegionProxy.getPdfStringByKey("CMGroupShort");
        mCMWindowShort = mRegionProxy.getPdfStringByKey("CMWindowShort");
        float canvasWidth = convertMmToMeasurementUnit(sheetWidthMm);

        List<CutMapWindow> cutMapWindows = new ArrayList<>();

        for (WindowGroup group : windowGroupList) {
            for (WindowData windowData : group.getWindowDataList()) {
                Window window = mProjectProxy.getWindow(windowData.getWindowId());

                // Quantity 1 gives one piece with no copy suffix, quantity 3 gives copies 1 to 3,
                // and quantity 0 adds nothing.
                for (int i = 1; i <= window.getQuantity(); i++) {
                    int copy = -1;

                    if (window.getQuantity() > 1) {
                        copy = i;
                    }

                    CutMapWindow cutMapWindow = new CutMapWindow(
                            0,
                            0,
                            convertInchesToMeasurementUnit(window.getWidth()),
                            convertInchesToMeasurementUnit(window.getHeight()),
                            getWindowName(group.getNumber(), windowData.getNumber(), copy, WindowNameType.UI),
                            getWindowName(group.getNumber(), windowData.getNumber(), copy, WindowNameType.PDF));

                    cutMapWindows.add(cutMapWindow);
                }
            }
        }

        float bestTotalWidth = Float.MAX_VALUE;
        List<CutMapWindow> bestCutMapWindowList = new ArrayList<>();

        for (BasePackingAlgorithm algorithm : PACKING_ALGORITHMS) {
            algorithm.calculate(cutSpacing, canvasWidth, cutMapWindows);

            // The strict comparison keeps the earlier algorithm when two results tie.
            if (bestTotalWidth > algorithm.getTotalWidth()) {
                bestTotalWidth = algorithm.getTotalWidth();
                bestCutMapWindowList = algorithm.getCalculatedWindowList();
            }
        }

        CutMap cutMap = new CutMap(bestTotalWidth, canvasWidth);
        cutMap.addAllWindows(bestCutMapWindowList);

        return cutMap;
    }

    private static float convertInchesToMeasurementUnit(float inches) {
        if (Settings.getMeasurementUnits() == MeasurementUnits.MM) {
            return Math.round(Settings.convertInchToMm(inches));
        } else {
            // Inches are rounded to two decimals, so 36.456 becomes 36.46; millimetres are rounded
            // to whole numbers.
            return Math.round(inches * 100f) / 100f;
        }
    }

    private static float convertMmToMeasurementUnit(float mm) {
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
            return Math.round(Settings.convertMmToInch(mm) * 100f) / 100f;
        } else {
            // Rounded to whole millimetres, so 1524.4 becomes 1524.
            return Math.round(mm);
        }
    }

    /**
     * Names are the group label and number, a dash, the window label and number, then "." and the
     * copy when copy is not -1. Group 2, window 3, copy 1 gives label2-label3.1. UI labels come
     * from app resources, PDF labels from the region strings.
     */
    private static String getWindowName(int groupNumber, int windowNumber, int copy, WindowNameType nameType) {
        Context context = App.getContext();

        String groupStr = "";
        String windowStr = "";

        if (nameType == WindowNameType.UI) {
            groupStr = context.getString(R.string.cut_map_diagram_group_label);
            windowStr = context.getString(R.string.cut_map_diagram_window_label);
        } else if (nameType == WindowNameType.PDF) {
            groupStr = mCMGroupShort;
            windowStr = mCMWindowShort;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(groupStr);
        builder.append(groupNumber);

        builder.append("-");
        builder.append(windowStr);
        builder.append(windowNumber);

        if (copy != -1) {
            builder.append(".");
            builder.append(copy);
        }

        return builder.toString();
    }
}
