/*
 * Holds a cut map's float width and height together with a growable list of its windows, and
 * passes the whole map through an Android Parcel. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them: width, then height, then the typed window list.
 * CutMapWindow.CREATOR rebuilds each window in that list. The two-argument constructor starts with
 * an empty list, so windows can be added at once.
 */
package com.belririx.solargard.domain.cutmap;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents cutmap: its size and its windows
 */
public class CutMap implements Parcelable {
    private float width;
    private float height;
    /**
     * Stored by reference: the three-argument constructor and setWindows keep the caller's own
     * list, so addWindow and addAllWindows change that same list and getWindows hands it back.
     */
    private List<CutMapWindow> windows;

    public CutMap(float width, float height) {
        // An empty ArrayList lets addWindow and addAllWindows run without a prior setWindows call.
        this(width, height, new ArrayList<>());
    }

    public CutMap(float width, float height, List<CutMapWindow> windows) {
        this.width = width;
        this.height = height;
        this.windows = windows;
    }

    protected CutMap(Parcel in) {
        width = in.readFloat();
        height = in.readFloat();
        // Must stay after the two floats, matching writeToParcel; Parcel data has no field tags,
        // so any other order would misread the values.
        windows = in.createTypedArrayList(CutMapWindow.CREATOR);
    }

    public static final Creator<CutMap> CREATOR = new Creator<CutMap>() {
        @Override
        public CutMap createFromParcel(Parcel in) {
            return new CutMap(in);
        }

        @Override
        public CutMap[] newArray(int size) {
            return new CutMap[size];
        }
    };

    public void addWindow(CutMapWindow window) {
        windows.add(window);
    }

    public void addAllWindows(List<CutMapWindow> windows) {
        this.windows.addAll(windows);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<CutMapWindow> getWindows() {
        return windows;
    }

    public void setWindows(List<CutMapWindow> windows) {
        this.windows = windows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeFloat(height);
        // writeTypedList writes the element count and then each window through its own
        // writeToParcel, which createTypedArrayList reverses on read.
        dest.writeTypedList(windows);
    }
}
