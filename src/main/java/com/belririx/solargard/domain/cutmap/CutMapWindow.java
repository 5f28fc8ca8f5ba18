/*
 * Describes one window on a cut map: a PointF origin, a float width and height, and two names, one
 * labelled for the UI and one for PDF output. writeToParcel and the Parcel constructor mirror each
 * other field for field, so CREATOR can rebuild a window with the same values. CutMap also uses
 * CREATOR to rebuild its windows from its typed list. toString prints all five fields for logging.
 */
package com.belririx.solargard.domain.cutmap;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class CutMapWindow implements Parcelable {
    private PointF origin;
    private float width;
    private float height;
    private String nameUI;
    private String namePDF;

    public CutMapWindow(float x, float y, float width, float height, String nameUI,
                        String namePDF) {

        // A new PointF is made from x and y, so origin is set after this constructor; setOrigin
        // may later replace it with whatever the caller passes.
        this.origin = new PointF(x, y);
        this.width = width;
        this.height = height;
        this.nameUI = nameUI;
        this.namePDF = namePDF;
    }

    protected CutMapWindow(Parcel in) {
        // The nested origin comes first, followed by width, height, nameUI and namePDF, exactly as
        // writeToParcel writes them.
        origin = in.readParcelable(Point.class.getClassLoader());
        width = in.readFloat();
        height = in.readFloat();
        nameUI = in.readString();
        namePDF = in.readString();
    }

    public static final Creator<CutMapWindow> CREATOR = new Creator<CutMapWindow>() {
        @Override
        public CutMapWindow createFromParcel(Parcel in) {
            return new CutMapWindow(in);
        }

        @Override
        public CutMapWindow[] newArray(int size) {
            return new CutMapWindow[size];
        }
    };

    /**
     * Get origin point of window
     * @return PointF of window origin
     */
    public PointF getOrigin() {
        // Returns the stored PointF itself, so changing its x or y moves this window's origin.
        return origin;
    }

    public void setOrigin(PointF origin) {
        this.origin = origin;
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

    public String getNameUI() {
        return nameUI;
    }

    public void setNameUI(String nameUI) {
        this.nameUI = nameUI;
    }

    public String getNamePDF() {
        return namePDF;
    }

    public void setNamePDF(String namePDF) {
        this.namePDF = namePDF;
    }

    @Override
    public String toString() {
        return "CutMapWindow{" +
                "origin=" + origin +
                ", width=" + width +
                ", height=" + height +
                ", nameUI='" + nameUI + '\'' +
                ", namePDF='" + namePDF + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name before its data; readParcelable uses that
        // name on the read side to find the matching creator.
        dest.writeParcelable(origin, flags);
        dest.writeFloat(width);
        dest.writeFloat(height);
        // Either name may be null; writeString and readString carry a null through unchanged.
        dest.writeString(nameUI);
        dest.writeString(namePDF);
    }
}
