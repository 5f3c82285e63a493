/*
 * Schedules, cancels and stores alarms. Each database call opens its own NRMDataBase helper on the
 * "alarma" table and closes it before returning. Alarms are registered with AlarmManager through a
 * PendingIntent that opens RingtoneActivity with the marshalled alarm. schechule arms the next
 * occurrence and marks the alarm active, cancel removes the pending launch and then either
 * reschedules or deactivates and saves, and snooze reschedules five minutes ahead. Before
 * Lollipop, the status-bar alarm icon is switched on and off by broadcast.
 */
package com.lanrarix.nrm.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import com.lanrarix.nrm.activity.RingtoneActivity;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.ParcelablesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Controlador de las alarmas 
 *
 */
public class AlarmsController {

	private final Context mContext;
	
	/**
	 * Llave del parámetro de la alarma
	 */
	public static final String ALARM_PARAM_KEY = "ALARM_PARAM_KEY";

	/**
	 * Constructor
	 * @param context Contexto
	 */
	public AlarmsController(Context context) {
		this.mContext = context;
	}

	/**
	 * Programando la alarma
	 * @param alarma Alarma a programar
	 * @param save saved on database
	 */
	public void schechule(Alarma alarma, boolean save){
    	AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any launch already pending for this alarm id, so the new
        // one carries the current alarm state.
        PendingIntent pendingIntent =  getPendingIntent(alarma, false);
		long alarmTimeMillis = alarma.getNextDayOccurrency().getTimeInMillis();
		
    	// setAlarmClock lets the platform show the alarm itself, so the icon broadcast is only
    	// sent on older versions; from KitKat plain set may be deferred, hence setExact there.
    	if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
    		alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTimeMillis, pendingIntent), pendingIntent);
    	}else{
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT)
            	alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, pendingIntent);
            else
            	alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, pendingIntent);
            
            showAlarmIcon(true);
    	}
    	
    	// With save false the flag changes only in memory and the caller must persist it.
    	alarma.setActivated(true);
		
		if(save)
			update(alarma);
	}

	/**
	 * Cancelando la alarma
	 * @param alarma Alarma a cancelar
	 * @param isRecurring la alarma es recurrente y se programa la siguiente
	 */
	public void cancel(Alarma alarma, boolean isRecurring){
		AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		// FLAG_NO_CREATE returns null when nothing is pending for this alarm id. Extras are not
		// compared when matching, so a changed marshalled state still matches.
		PendingIntent pendingIntent = getPendingIntent(alarma, true);
		
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
    	
        // The count reads stored rows, so this alarm still counts as it was last saved, before the
        // update further down.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
        	if(this.getNumberOfActivatedAlarms() == 0)
        		showAlarmIcon(false);
        
		
		// A recurring alarm goes back through schechule without saving; only a one-off alarm is
		// stored as inactive.
		if(isRecurring)
			schechule(alarma, false);
		else{
			alarma.setActivated(false);
			update(alarma);
		}
	}

	/**
	 * Counts rows whose estaActiva is 1. The result is 0 when the query gives no cursor.
	 */
	private int getNumberOfActivatedAlarms(){
		int result = 0;
		
		NRMDataBase database= new NRMDataBase(mContext); 
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("alarma", null, "estaActiva = ?", new String[] {"1"}, null, null, null);
		
		if(cursor != null){
			 result = cursor.getCount(); 
			 cursor.close();
		}
		
		database.close();
		
		return result;
	}
	
	
	/**
	 * Obtienes una lista con las alarmas activadas
	 * @return Lista de objetos alarma con sus propiedades
	 */
	public ArrayList<Alarma> getActivatedAlarms(){
		NRMDataBase database= new NRMDataBase(mContext); 
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("alarma", null, "estaActiva = ?", new String[] {"1"}, null, null, null);
		ArrayList<Alarma> alarmas = new ArrayList<Alarma>();
		
		// Builds one Alarma per stored active row; no rows gives an empty list.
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
				
				alarmas.add(new Alarma(id, nombre, hora, minuto, ampm, cancion, diasRepeticion, estaActiva, vibra, snoozingInterval)); 
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		
		database.close();
		
		return alarmas;
	}
	
	/**
	 * Obtienes la cantidad de alarmas que usan la canción
	 * @param cancion La uri de la canción a buscar
	 * @return La cantidad de alarmas que tienen establecida esa canción
	 */
	public int getAlarmsThatUseSong(String cancion){
		int result = 0;
		
		// A null or empty song returns 0 without opening the database.
		if(cancion != null && !cancion.isEmpty()){
			Uri uri = Uri.parse(cancion);
			
			NRMDataBase database= new NRMDataBase(mContext); 
			SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = db.query("alarma", null, "cancion like ?", new String[] {"%"+uri.getLastPathSegment()}, null, null, null);
			
			if(cursor.moveToFirst()){
				 result = cursor.getCount(); 
			}
			cursor.close();
			
			database.close();
		}
		return result;
	} 
	
	/**
	 * Actualizar una alarma existente
	 * @param item Alarma actualizar
	 * @return filas afectadas
	 */
	public int update(Alarma item){
		NRMDataBase database= new NRMDataBase(mContext); 
		SQLiteDatabase db = database.getWritableDatabase();
		// Rows are keyed by getBaseId. The result is 0 when no row has that id, and nothing is
		// inserted in that case.
		int rowsUpdated = db.update("alarma", getContentValues(item), "_id = ?", new String[] {String.valueOf(item.getBaseId())});
		database.close();
		return rowsUpdated; 
	}  
	  
	
	/**
	 * _id is left out because update selects the row by id. Booleans become 1 or 0 to match the
	 * "estaActiva = ?" queries with "1".
	 */
	private ContentValues getContentValues (Alarma item){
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
 
	private void showAlarmIcon(boolean on) {
		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
		alarmChanged.putExtra("alarmSet", on);
		mContext.sendBroadcast(alarmChanged);
	}
	
	private PendingIntent getPendingIntent(Alarma alarma, boolean cancel){
		Intent intent = new Intent(mContext, RingtoneActivity.class);
		intent.putExtra("ALARMS_INSTANCE_KEY", ParcelablesUtil.marshall(alarma));
		// The base id is the request code, so each alarm gets its own PendingIntent.
		return PendingIntent.getActivity(mContext, alarma.getBaseId(), intent, cancel? PendingIntent.FLAG_NO_CREATE :PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public void deleteSong(String uri){
		// the song is stored as "<file>;<nid>" (AlarmsDetailFragment)
		File file = new File(uri.split(";", 2)[0]);
		// A value without ';' is used whole as the path. A missing file is skipped.
		if(file.exists())
			file.delete();
	}
	
	public void snooze(Alarma alarma){ 
		// Seconds and milliseconds are zeroed so the snooze fires on a whole minute. Five minutes
		// are added whatever the snoozingInterval, and the new time is not saved because schechule
		// runs with save false.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		cal.add(Calendar.MINUTE, 5); 
		alarma.setAlarmTime(cal);
		schechule(alarma, false);
	}
}
