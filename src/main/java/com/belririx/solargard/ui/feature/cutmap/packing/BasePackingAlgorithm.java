package com.belririx.solargard.ui.feature.cutmap.packing;

import com.belririx.solargard.domain.cutmap.CutMapWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Template for packing algorithms. It pads each window by the cut spacing, lets run() place the
 * padded windows, then strips the padding off again. An instance holds the result of its last
 * calculate() call.
 */
abstract class BasePackingAlgorithm<T extends BasePackingWindow> {
    private float mCutSpacing;
    private List<CutMapWindow> mCalculatedWindowList;

    void calculate(float cutSpacing, float canvasWidth, List<CutMapWindow> windowList) {
        // Must be set before the conversion below, which reads it for the padding.
        mCutSpacing = cutSpacing;
        List<T> inputWindowList = convertToPackingWindows(windowList);

        // A padded window wider than the canvas is turned once. Whether it then fits is not
        // checked here.
        for (T window : inputWindowList) {
            if (window.width > canvasWidth) {
                rotateWindow(window);
            }
        }

        List<T> packedWindowList = run(canvasWidth, inputWindowList);
        // Example: a 30x20 window with spacing 0.5 is packed as 31x21. If placed at (0,0), it
        // comes back as 30x20 at (0.5,0.5).
        mCalculatedWindowList = convertToCutMapWindows(packedWindowList);
    }

    /**
     * Computes packing of window list.
     *
     * @param canvasWidth CutMap canvas width.
     * @param inputWindowList List of windows to be packed.
     * @return List of packed windows.
     */
    abstract List<T> run(float canvasWidth, List<T> inputWindowList);

    /**
     * Returns the calculated CutMap Window items.
     *
     * @return List of CutMapWindow items.
     */
    List<CutMapWindow> getCalculatedWindowList() {
        // Null until calculate() has run.
        return mCalculatedWindowList;
    }

    /**
     * Returns the total width occupied by calculated windows even with spacings
     *
     * @return Total width of all windows
     */
    float getTotalWidth() {
        // The right edge of each real window plus one spacing equals the padded right edge. An
        // empty result gives just the spacing. Requires calculate() to have run first.
        float totalWidth = 0f;
        for (CutMapWindow window : mCalculatedWindowList) {
            float windowMostRightX = window.getOrigin().x + window.getWidth();
            totalWidth = Math.max(totalWidth, windowMostRightX);
        }

        return totalWidth + mCutSpacing;
    }

    /**
     * A helper method to convert CutMapWindow items to specific implementations of the algorithm.
     *
     * @param cutMapWindowList Input list of CutMapWindow items.
     * @return List of CutMapWindow items with t type.
     */
    private List<T> convertToPackingWindows(List<CutMapWindow> cutMapWindowList) {
        List<T> windowList = new ArrayList<>();

        for (CutMapWindow cutMapWindow : cutMapWindowList) {
            // Spacing is added on both sides of each dimension.
            T window = createPackingWindow(cutMapWindow.getWidth() + mCutSpacing * 2,
                    cutMapWindow.getHeight() + mCutSpacing * 2, cutMapWindow.getNameUI(),
                    cutMapWindow.getNamePDF());

            windowList.add(window);
        }

        return windowList;
    }

    /**
     * A helper method to convert input items of the algorithm (t) to CutMapWindow items.
     *
     * @param windowList Input list of t items.
     * @return List of CutMapWindow items.
     */
    private List<CutMapWindow> convertToCutMapWindows(List<T> windowList) {
        List<CutMapWindow> cutMapWindowList = new ArrayList<>();

        for (T window : windowList) {
            float x = window.x + mCutSpacing;
            float y = window.y + mCutSpacing;
            float width = window.width - mCutSpacing * 2;
            float height = window.height - mCutSpacing * 2;
            String nameUI = window.nameUI;
            String namePDF = window.namePDF;

            CutMapWindow cutMapWindow = new CutMapWindow(x, y, width, height, nameUI, namePDF);

            cutMapWindowList.add(cutMapWindow);
        }

        return cutMapWindowList;
    }

    /**
     * Abstract method to construct an item of type t.
     *
     * @param windowWidth Window width
     * @param windowHeight Window height
     * @param nameUI UI Name of the window to show if drawing the window
     * @param namePDF PDF Name of the window to show if drawing the window
     * @return Constructed Window of type t.
     */
    abstract T createPackingWindow(float windowWidth, float windowHeight, String nameUI, String namePDF);

    /**
     * Constructs an array of windows of type t given an input array.
     * If copyPosition is true, then the current position of the windows is kept, otherwise the
     * position is left at its default.
     *
     * @param inputWindowList input array.
     * @param copyPosition determines if the real position of the windows is kept.
     * @return array of windows.
     */
    protected List<T> cloneWindowList(List<T> inputWindowList, boolean copyPosition) {
        // New instances come from createPackingWindow, so only size, names and (optionally)
        // position carry over.
        List<T> targetWindowList = new ArrayList<>();

        for (T inputWindow : inputWindowList) {
            T targetWindow = createPackingWindow(inputWindow.width, inputWindow.height,
                    inputWindow.nameUI, inputWindow.namePDF);

            if (copyPosition) {
                targetWindow.x = inputWindow.x;
                targetWindow.y = inputWindow.y;
            }

            targetWindowList.add(targetWindow);
        }

        return targetWindowList;
    }

    /**
     * Changes the x coordinates by the y coordinates of each window in the list, and the width
     * by the height.
     *
     * @param windowList window list to swap its coordinates.
     */
    protected void swapCoordinates(List<T> windowList) {
        // Transposes the layout; calling it twice restores the original.
        for (T window : windowList) {
            float tmp = window.x;
            window.x = window.y;
            window.y = tmp;

            tmp = window.width;
            window.width = window.height;
            window.height = tmp;
        }
    }

    /**
     * Swap width and height.
     *
     * @param window window to be rotated.
     */
    protected void rotateWindow(T window) {
        float tmp = window.width;
        window.width = window.height;
        window.height = tmp;
    }

    /**
     * Checks if a given window can be rotated according to the canvas height.
     *
     * @param window window to be checked.
     * @param canvasHeight Canvas Height.
     * @return True if window can be rotated.
     */
    protected boolean canWindowBeRotated(T window, float canvasHeight) {
        // The check is inclusive: a height equal to the canvas height passes.
        return window.height <= canvasHeight;
    }
}
