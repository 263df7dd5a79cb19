/*
 * Base for rows kept by Mdb. save and delete both go through Mdb.getInstance, so Mdb.init must
 * have run first, and _id 0 marks a row never saved.
 */
package com.orange.pluglib.database;

import com.orange.pluglib.base.ParcelableEntity;

/**
 * Mdb中的一行：每个子类一张表，公开字段为列，_id为主键
 */
public class Model extends ParcelableEntity {
    public int _id;

    public Model() {
    }

    /**
     * Inserts the row, or replaces the row with the same _id.
     */
    public void save() {
        Mdb.getInstance().insertOrUpdate(this);
    }

    public void delete() {
        Mdb.getInstance().delete(getClass(), "_id=?", String.valueOf(_id));
    }
}
