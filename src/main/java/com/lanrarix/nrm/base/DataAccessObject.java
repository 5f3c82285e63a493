/*
 * Runs one SQLite operation per instance on an AsyncTask and reports the result to an
 * OnQueryListener on the main thread. The Action set at construction picks both the database mode
 * that openDataBase opens and the abstract method that doInBackground calls. Subclasses supply the
 * table-specific select, insert, update, delete and ContentValues code. openDataBase must be
 * called before execute, because doInBackground only runs queries against an mDatabase that is
 * already open.
 */
package com.lanrarix.nrm.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.ArrayList;

public abstract class DataAccessObject<T> extends AsyncTask<T, Integer, Object> {

    protected Action mAction;
    protected SQLiteOpenHelper mOpenHelper;
    /**
     * Read only for SELECT_WITH_STATEMENT; it stays null when the two-argument constructor is
     * used.
     */
    protected String mQueryStatement;
    protected SQLiteDatabase mDatabase;
    protected OnQueryListener mOnQueryListener;

    public DataAccessObject(SQLiteOpenHelper sqLiteOpenHelper, Action action) {
        this.mAction = action;
        mOpenHelper = sqLiteOpenHelper;
    }

    public DataAccessObject(SQLiteOpenHelper sqLiteOpenHelper, Action action, String query) {
        this.mAction = action;
        mOpenHelper = sqLiteOpenHelper;
        this.mQueryStatement = query;
    }

    /**
     * Select actions use getReadableDatabase and every write action uses getWritableDatabase; any
     * exception while opening is printed and returns false, leaving mDatabase unchanged.
     */
    public boolean openDataBase() {
        boolean val;
        try {
            switch (mAction) {
                case SELECT_ALL:
                case SELECT_WITH_STATEMENT:
                    mDatabase = mOpenHelper.getReadableDatabase();
                    break;
                case INSERT_ITEM:
                case INSERT_ARRAY:
                case UPDATE_ITEM:
                case DELETE_ITEM:
                case DELETE_ARRAY:
                case DELETE_ALL:
                    mDatabase = mOpenHelper.getWritableDatabase();
                    break;
            }
            val = true;
        } catch (Exception e) {
            e.printStackTrace();
            val = false;
        }
        return val;
    }

    /**
     * Closes through the helper, which closes the database it opened; returns false only when no
     * helper was given.
     */
    public boolean closeDataBase() {
        boolean val;
        if (mOpenHelper != null) {
            mOpenHelper.close();
            val = true;
        } else
            val = false;
        return val;
    }

    public void setOnQueryListener(OnQueryListener onQueryListener) {
        this.mOnQueryListener = onQueryListener;
    }

    @Override
    protected Object doInBackground(T... objects) {
        // With no open database every action returns null, which onPostExecute reports as -1 for
        // inserts and 0 rows for deletes and updates.
        if (mDatabase != null && mDatabase.isOpen()) {
            switch (mAction) {
                case SELECT_ALL:
                    return selectAll();
                case SELECT_WITH_STATEMENT:
                    return select(mQueryStatement);
                case INSERT_ARRAY:
                    return insert(objects);
                case INSERT_ITEM:
                    // Single-item actions read only the first argument, so execute needs at least
                    // one item for them.
                    return insert(objects[0]);
                case DELETE_ALL:
                    return deleteAll();
                case DELETE_ARRAY:
                    return delete(objects);
                case DELETE_ITEM:
                    return delete(objects[0]);
                case UPDATE_ITEM:
                    return update(objects[0]);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        switch (mAction) {
            case SELECT_ALL:
            case SELECT_WITH_STATEMENT:
                if (mOnQueryListener != null)
                    mOnQueryListener.onSelectListener((ArrayList) o);
                break;
            case INSERT_ARRAY:
            case INSERT_ITEM:
                if (mOnQueryListener != null)
                    mOnQueryListener.onInsertedListener(o != null ? (Long) o : -1);
                break;
            case DELETE_ALL:
            case DELETE_ARRAY:
            case DELETE_ITEM:
                if (mOnQueryListener != null)
                    mOnQueryListener.onDeletedListener(o != null ? (Long) o : 0);
                break;
            case UPDATE_ITEM:
                if (mOnQueryListener != null)
                    mOnQueryListener.onUpdateListener(o != null ? (Integer) o : 0);
                break;
        }
    }

    protected abstract ArrayList<T> selectAll();

    protected abstract ArrayList<T> select(String query);

    protected abstract int update(T item);

    protected abstract long delete(T item);

    /**
     * Deletes the items one at a time and returns only the last call's result; an empty array
     * returns 0. With three items, the value from the third delete is returned.
     */
    protected long delete(T[] items) {
        long id = 0;
        for (int i = 0; i < items.length; i++)
            id = delete(items[i]);
        return id;
    }

    protected abstract long deleteAll();

    protected abstract long insert(T item);

    /**
     * Follows the same pattern as delete: with items a, b and c the returned id is the one from
     * inserting c, and an empty array yields 0.
     */
    protected long insert(T[] items) {
        long id = 0;
        for (int i = 0; i < items.length; i++)
            id = insert(items[i]);
        return id;
    }

    protected abstract ContentValues getContentValues(T item);

    public enum Action {
        SELECT_ALL, SELECT_WITH_STATEMENT, INSERT_ARRAY, INSERT_ITEM, UPDATE_ITEM, DELETE_ALL, DELETE_ARRAY, DELETE_ITEM
    }

    public interface OnQueryListener {
        void onSelectListener(ArrayList list);

        void onInsertedListener(long id);

        void onDeletedListener(long id);

        void onUpdateListener(int val);
    }

}
