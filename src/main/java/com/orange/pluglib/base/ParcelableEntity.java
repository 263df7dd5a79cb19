/*
 * Writes an entity into a Parcel by reflection. Every public instance field, inherited ones
 * included, is passed to Parcel.writeValue, so subclasses need no code of their own. Static fields
 * such as constants are skipped.
 */
package com.orange.pluglib.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 可放入Intent、Bundle的实体基类：按公开字段写入Parcel，子类无需自己实现
 */
public class ParcelableEntity implements Parcelable {

    public ParcelableEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    dest.writeValue(field.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
