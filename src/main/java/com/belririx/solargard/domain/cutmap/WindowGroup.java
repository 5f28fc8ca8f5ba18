/*
 * Gathers WindowData entries under a name and an int number, and sends the group through a Parcel.
 * writeToParcel writes the name, the number and then the typed list; the Parcel constructor reads
 * them back in that order, rebuilding each element with WindowData.CREATOR.
 */
package com.belririx.solargard.domain.cutmap;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WindowGroup implements Parcelable {
    private String mName;
    private int mNumber;
    /**
     * Kept by reference from the constructor or setter, so getWindowDataList returns the very list
     * the caller supplied.
     */
    private List<WindowData> mWindowDataList;

    public WindowGroup(String name, int number, List<WindowData> windowDataList) {
        mName = name;
        mNumber = number;
        mWindowDataList = windowDataList;
    }

    protected WindowGroup(Parcel in) {
        mName = in.readString();
        mNumber = in.readInt();
        mWindowDataList = in.createTypedArrayList(WindowData.CREATOR);
    }

    public static final Creator<WindowGroup> CREATOR = new Creator<WindowGroup>() {
        @Override
        public WindowGroup createFromParcel(Parcel in) {
            return new WindowGroup(in);
        }

        @Override
        public WindowGroup[] newArray(int size) {
            return new WindowGroup[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public List<WindowData> getWindowDataList() {
        return mWindowDataList;
    }

    public void setWindowDataList(List<WindowData> windowDataList) {
        mWindowDataList = windowDataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mNumber);
        // A null list is written as a count of -1, and createTypedArrayList turns that count back
        // into null.
        dest.writeTypedList(mWindowDataList);
    }
}
