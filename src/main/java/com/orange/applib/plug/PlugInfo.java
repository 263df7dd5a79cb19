/*
 * Holds a plug's ID, name, version, minimum loader version and dependency IDs, and lets it travel
 * through Android Parcels or Java serialization. Writing to and reading from a Parcel must keep
 * the same field order.
 */
package com.orange.applib.plug;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlugInfo implements Serializable, Parcelable {
    private String plugId;
    private String plugName;
    private String version;
    private String minLoderVerSion;
    private String[] plugDepIds;


    /**
     * Dependency IDs are varargs, so leaving them out gives an empty array; the array is stored as
     * passed.
     */
    public PlugInfo(String plugId, String plugName, String version, String minLoderVerSion, String... plugDepIds) {
        this.plugId = plugId;
        this.plugName = plugName;
        this.version = version;
        this.minLoderVerSion = minLoderVerSion;
        this.plugDepIds = plugDepIds;
    }

    public String getVersion() {
        return version;
    }

    public String getPlugId() {
        return plugId;
    }

    public String getPlugName() {
        return plugName;
    }

    public String getMinLoderVerSion() {
        return minLoderVerSion;
    }

    public String[] getPlugDeps() {
        return plugDepIds;
    }

    /**
     * Returns the same minLoderVerSion field as getMinLoderVerSion.
     */
    public String getMinAppVerSion() {
        return minLoderVerSion;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would put values into the wrong fields.
     */
    protected PlugInfo(Parcel in) {
        plugId = in.readString();
        plugName = in.readString();
        version = in.readString();
        minLoderVerSion = in.readString();
        plugDepIds = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plugId);
        dest.writeString(plugName);
        dest.writeString(version);
        dest.writeString(minLoderVerSion);
        dest.writeStringArray(plugDepIds);
    }

    /**
     * Android uses this to rebuild a PlugInfo from a Parcel and to create arrays of them.
     */
    public static final Creator<PlugInfo> CREATOR = new Creator<PlugInfo>() {
        @Override
        public PlugInfo createFromParcel(Parcel in) {
            return new PlugInfo(in);
        }

        @Override
        public PlugInfo[] newArray(int size) {
            return new PlugInfo[size];
        }
    };
}
