/*
 * Maps Alarma objects to rows of the "alarma" table through the mDatabase handle inherited from
 * DataAccessObject. The constructors hand the helper, an Action and an optional where clause to
 * that base class. Both read methods turn each row into an Alarma the same way, both write methods
 * share getContentValues, and a row is identified by the alarm's base id.
 */
package com.lanrarix.nrm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.model.Alarma;

import java.util.ArrayList;

public class AlarmaDAO extends DataAccessObject<Alarma> {

	public AlarmaDAO(SQLiteOpenHelper dataBase, Action action) {
		super(dataBase, action);
	}

 
	public AlarmaDAO(SQLiteOpenHelper dataBase, Action action,
			String whereParamStatement) {
		super(dataBase, action, whereParamStatement);
	}

	@Override
	protected ArrayList<Alarma> selectAll() {
		ArrayList<Alarma> result = new ArrayList<Alarma>();
		// Ordering by _id descending puts the most recently inserted alarms first; an empty table
		// gives an empty list.
		final Cursor cursor = mDatabase.query("alarma", null, null, null, null, null, "_id DESC");
		if(cursor.moveToFirst()){
			do{ 
				int id = cursor.getInt(cursor.getColumnIndex("_id")); 
				String nombre = cursor.getString(cursor.getColumnIndex("nombre")); 
				int hora = cursor.getInt(cursor.getColumnIndex("horas")); 
				int minuto = cursor.getInt(cursor.getColumnIndex("minutos")); 
				int ampm = cursor.getInt(cursor.getColumnIndex("ampm")); 
				String cancion = cursor.getString(cursor.getColumnIndex("cancion")); 
				String diasRepeticion = cursor.getString(cursor.getColumnIndex("diasRepeticion"));
				// estaActiva and vibra read as true only when the stored value is exactly 1.
				boolean estaActiva = cursor.getInt(cursor.getColumnIndex("estaActiva"))==1;
				boolean vibra = cursor.getInt(cursor.getColumnIndex("vibra"))==1;
				int snoozingInterval = cursor.getInt(cursor.getColumnIndex("snoozingInterval"));
				
				result.add(new Alarma(id, nombre, hora, minuto, ampm, cancion, diasRepeticion, estaActiva, vibra, snoozingInterval)); 
			}
			while(cursor.moveToNext());
		}
		
		cursor.close();
		return result;
	}

	@Override
	protected ArrayList<Alarma> select(String whereParamStatement) {
		ArrayList<Alarma> result = new ArrayList<Alarma>();
		// The where clause runs as raw SQL text with no bound arguments and no ordering; a null
		// clause selects every row.
		final Cursor cursor = mDatabase.query("alarma", null, whereParamStatement, null, null, null, null);
		if(cursor.moveToFirst()){
			do{ 
				int id = cursor.getInt(cursor.getColumnIndex("_id")); 
				String nombre = cursor.getString(cursor.getColumnIndex("nombre")); 
				int hora = cursor.getInt(cursor.getColumnIndex("horas")); 
				int minuto = cursor.getInt(cursor.getColumnIndex("minutos")); 
				int ampm = cursor.getInt(cursor.getColumnIndex("ampm")); 
				String cancion = cursor.getString(cursor.getColumnIndex("cancion")); 
				String diasRepeticion = cursor.getString(cursor.getColumnIndex("diasRepeticion"));
				boolean estaActiva = cursor.getInt(cursor.getColumnIndex("estaActiva"))==1;
				boolean vibra = cursor.getInt(cursor.getColumnIndex("vibra"))==1;
				int snoozingInterval = cursor.getInt(cursor.getColumnIndex("snoozingInterval"));
				
				result.add(new Alarma(id, nombre, hora, minuto, ampm, cancion, diasRepeticion, estaActiva, vibra, snoozingInterval)); 
			}
			while(cursor.moveToNext());
		}
		
		cursor.close();
		return result;

	}

	@Override
	protected long insert(Alarma item) { 
		// _id is not among the values, so SQLite assigns a new one. The returned row id is -1 when
		// the insert fails.
		ContentValues values = getContentValues(item);
		
		final long insertId = mDatabase.insert("alarma", null, values);
		return insertId;
	}

	@Override
	protected int update(Alarma item) {
		ContentValues values = getContentValues(item);
		// Returns the number of rows changed, or 0 when no row has the alarm's base id.
		int rowsUpdated = mDatabase.update("alarma", values, "_id = ?", new String[] {String.valueOf(item.getBaseId())});
		return rowsUpdated;
	}

	@Override
	protected long deleteAll() {

		// The clause "1" matches every row and makes SQLite report how many rows were removed.
		return mDatabase.delete("alarma", "1", null);
	}

	@Override
	protected long delete(Alarma item) {
		// Removes only the row whose _id equals the base id, returning 0 if none matched.
		return mDatabase.delete("alarma", String.format("%s = ?", "_id"), new String[]{String.valueOf(item.getBaseId())});

	}

	@Override
	protected ContentValues getContentValues(Alarma item) {
		// Booleans are stored as 1 or 0 to match the ==1 checks on read.
		ContentValues values = new ContentValues();
		 
		values.put("nombre", item.getName());
		values.put("horas", item.getHour());
		values.put("minutos", item.getMinute());
		values.put("ampm", item.getAmPm());
		values.put("diasRepeticion", item.getRepeatingDays());
		values.put("estaActiva", item.isActivated()? 1 : 0);
		values.put("vibra", item.isVibrar()? 1 : 0);
		values.put("cancion", item.getSong());
		values.put("snoozingInterval", item.getSnoozingInterval());
		
		return values;
	}

}
