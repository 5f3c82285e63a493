/*
 * Opens the local SQLite database NRM.db and defines its three tables: menu, alarma, and submenu,
 * whose idmenu points at menu. Any version change drops every table and recreates it, so all
 * stored rows are lost on upgrade.
 */
package com.lanrarix.nrm.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NRMDataBase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "NRM.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which wipes the data.
     */
    public static final int DATABASE_VERSION = 3;

    public NRMDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String menu = "CREATE TABLE menu (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "idmenu TEXT NOT NULL," +
                "titulo TEXT NOT NULL," +
                "bloque TEXT NOT NULL," +
                "orden TEXT NOT NULL," +
                "imagen TEXT NOT NULL)";
        db.execSQL(menu);
        // SQLite checks this foreign key only when enforcement is switched on for the connection.
        String submenu = "CREATE TABLE submenu (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "idsubmenu TEXT NOT NULL," +
                "titulo TEXT NOT NULL," +
                "bloque TEXT NOT NULL," +
                "orden TEXT NOT NULL," +
                "imagen TEXT NOT NULL,"+
                "idmenu TEXT NOT NULL," +
                "FOREIGN KEY (idmenu) REFERENCES menu(_id));";
        db.execSQL(submenu);
        // Without AUTOINCREMENT this _id is the rowid alias, so callers may supply their own ids.
        String alarma = "CREATE TABLE alarma (_id INTEGER PRIMARY KEY," +
                "nombre TEXT NOT NULL," +
                "horas INTEGER NOT NULL," +
                "minutos INTEGER NOT NULL,"+
                "ampm INTEGER NOT NULL,"+
                "cancion TEXT NOT NULL,"+
                "diasRepeticion TEXT NOT NULL,"+
                "estaActiva INTEGER NOT NULL,"+
                "snoozingInterval INTEGER NOT NULL,"+
                "vibra INTEGER NOT NULL)";
        db.execSQL(alarma);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // submenu is dropped before menu, the table it references.
        db.execSQL("DROP TABLE IF EXISTS submenu");
        db.execSQL("DROP TABLE IF EXISTS menu");
        db.execSQL("DROP TABLE IF EXISTS alarma");
        onCreate(db);
    }


}
