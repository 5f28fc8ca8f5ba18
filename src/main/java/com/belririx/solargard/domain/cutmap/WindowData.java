/*
 * Carries one window entry as a Parcelable value: a UI name, a PDF name, an int number and a long
 * window id. The Parcel constructor reads the four fields in the same order writeToParcel writes
 * them: the two strings, then the int, then the long. WindowGroup uses CREATOR to rebuild each
 * entry of its typed list.
 */
package com.belririx.solargard.domain.cutmap;

import android.os.Parcel;
import android.os.Parcelable;

public class WindowData implements Parcelable {
    private String mNameUI;
    private String mNamePDF;
    private int mNumber;
    private long mWindowId;

    public WindowData(String nameUI, String namePDF, int number, long windowId) {
        mNameUI = nameUI;
        mNamePDF = namePDF;
        mNumber = number;
        mWindowId = windowId;
    }

    protected WindowData(Parcel in) {
        mNameUI = in.readString();
        mNamePDF = in.readString();
        mNumber = in.readInt();
        // Read last, matching writeToParcel; a Parcel carries no field tags, so reading in another
        // order would mix up the int and the long.
        mWindowId = in.readLong();
    }

    /**
     * Used by WindowGroup's createTypedArrayList to rebuild each element of its list.
     */
    public static final Creator<WindowData> CREATOR = new Creator<WindowData>() {
        @Override
        public WindowData createFromParcel(Parcel in) {
            return new WindowData(in);
        }

        @Override
        public WindowData[] newArray(int size) {
            return new WindowData[size];
        }
    };

    public String getNameUI() {
        return mNameUI;
    }

    public void setNameUI(String nameUI) {
        mNameUI = nameUI;
    }

    public String getNamePDF() {
        return mNamePDF;
    }

    public void setNamePDF(String namePDF) {
        mNamePDF = namePDF;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public long getWindowId() {
        return mWindowId;
    }

    public void setWindowId(long windowId) {
        mWindowId = windowId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mNameUI);
            dest.writeString(mNamePDF);
            dest.writeInt(mNumber);
            dest.writeLong(mWindowId);
    }
}
