/*
 * A Parcelable with no fields: writing stores nothing, and reading always returns a new empty
 * instance from the private constructor.
 */
package com.mivorio.dev680484.app697808;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    private AudioItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so createFromParcel must read nothing back.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };
}
