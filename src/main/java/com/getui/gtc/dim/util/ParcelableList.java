/*
 * Carries a list of Parcelables through a Parcel as one object: the first element's class name is
 * written ahead of the typed list, and reading uses that name to reach the class's creator for
 * every element.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H9fdfa14b;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {
    public static final Parcelable.Creator<ParcelableList> CREATOR = new Parcelable.Creator<ParcelableList>() {
        @Override
        public ParcelableList createFromParcel(Parcel parcel) {
            return new ParcelableList(parcel);
        }

        @Override
        public ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }
    };
    List<Parcelable> items;
    private String className;

    /**
     * Any failure is only logged, leaving items null or partly filled.
     */
    protected ParcelableList(Parcel in) {
        try {
            this.className = in.readString();
            // the element type's creator is looked up reflectively from its class name
            Field creatorField = Class.forName(this.className).getDeclaredField(H9fdfa14b._se_v1("").intern());
            creatorField.setAccessible(true);
            this.items = new ArrayList<>();
            // Field.get(null) reads a static field, so no instance is needed.
            in.readTypedList(this.items, (Parcelable.Creator) creatorField.get(null));
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }

    }

    public ParcelableList(List<Parcelable> items) {
        try {
            this.items = items;
            // An empty list makes get(0) throw, which is logged and leaves className null while
            // items is set; with mixed element classes, every element is read back with the first
            // one's creator.
            this.className = items.get(0).getClass().getName();
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeTypedList(this.items);
    }
}
