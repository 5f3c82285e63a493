/*
 * Reads and writes menus stored as "menu" rows, with child "submenu" rows that point to their
 * parent through idmenu, using the mDatabase handle inherited from DataAccessObject. selectAll
 * rebuilds each Menu and queries its submenus one menu at a time. insert writes the menu first and
 * then its submenus under the new row id, and delete removes submenus before their menu. A Menu
 * object does not hold its row id, so rows are found again by bloque and orden.
 */
package com.lanrarix.nrm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.Submenu;

import java.util.ArrayList;

public class MenuDAO extends DataAccessObject<Menu> { 

	public MenuDAO(SQLiteOpenHelper dataBase, Action action) {
		super(dataBase, action);
	}

	@Override
	protected ArrayList<Menu> selectAll() { 
		ArrayList<Menu> result = new ArrayList<Menu>();
		
		Cursor cursor = mDatabase.query("menu", null, null, null, null, null, null);
		if(cursor.moveToFirst()){
			
			// Column indexes are looked up once before the loop, since every row of the cursor
			// shares them.
			final int idColumnIndex = cursor.getColumnIndex("_id");
			final int urlIconoColumnIndex = cursor.getColumnIndex("imagen");
			final int tituloColumnIndex = cursor.getColumnIndex("titulo");
			final int bloqueColumnIndex = cursor.getColumnIndex("bloque");
			final int ordenColumnIndex = cursor.getColumnIndex("orden");
			
			do{ 
				int id = cursor.getInt(idColumnIndex); 
				String urlIcon = cursor.getString(urlIconoColumnIndex); 
				String name = cursor.getString(tituloColumnIndex); 
				String block = cursor.getString(bloqueColumnIndex); 
				String order = cursor.getString(ordenColumnIndex); 
				
				Menu itemDTO = new Menu();
				itemDTO.setUrlIcon(urlIcon);
				itemDTO.setName(name);
				itemDTO.setBlock(block);
				itemDTO.setOrder(order);
				
				// A separate query runs for each menu row. The id is an int, so putting it into
				// the clause needs no quoting.
				Cursor submenucursor = 
										mDatabase.query("submenu",//Nombre de la tabla 
									    null,//Lista de columnas a retornar 
									    "idmenu = " +id,//columnas para la cláusula WHERE
									    null, 
									    null, 
									    null, //no agrupar las filas 
									    null); //no mandar a ordenar las filas 
	
				// setSubmenus is not called for a menu without submenu rows.
				if(submenucursor.moveToFirst()){
					
					ArrayList<Submenu> submenu = new ArrayList<Submenu>();
					
					final int idSubmenuColumnIndex = submenucursor.getColumnIndex("_id");
					final int urlIconoSubmenuColumnIndex = submenucursor.getColumnIndex("imagen");
					final int tituloSubmenuColumnIndex = submenucursor.getColumnIndex("titulo");
					final int bloqueSubmenuColumnIndex = submenucursor.getColumnIndex("bloque");
					final int ordenSubmenuColumnIndex = submenucursor.getColumnIndex("orden");
					
					do{ 
						
						int idSubmenu = submenucursor.getInt(idSubmenuColumnIndex); 
						String urlIconSubmenu = submenucursor.getString(urlIconoSubmenuColumnIndex); 
						String nameSubmenu = submenucursor.getString(tituloSubmenuColumnIndex); 
						String blockSubmenu = submenucursor.getString(bloqueSubmenuColumnIndex); 
						String orderSubmenu = submenucursor.getString(ordenSubmenuColumnIndex); 
						
						Submenu itemSubmenu = new Submenu();
						itemSubmenu.setUrlIcon(urlIconSubmenu);
						itemSubmenu.setName(nameSubmenu);
						itemSubmenu.setOrder(orderSubmenu);
						itemSubmenu.setBlock(blockSubmenu);  
						submenu.add(itemSubmenu);
					}
					while(submenucursor.moveToNext());
					itemDTO.setSubmenus(submenu);	
				}
				// The submenu cursor is closed on every pass, whether or not it had rows.
				submenucursor.close();
				
				result.add(itemDTO);
				 
				
			}
			while(cursor.moveToNext());
		}
		
		cursor.close();
		
		return result;
	}

	@Override
	protected ArrayList<Menu> select(String parameter) { 
		return null;
	}

	@Override
	protected long insert(Menu item) { 
		ContentValues values = new ContentValues();
		
		values.put("idmenu", "");
		values.put("bloque", item.getBlock());
		values.put("orden", item.getOrder());
		values.put("imagen", item.getUrlIcon());
		values.put("titulo", item.getName());
		
		final long insertId = mDatabase.insert("menu", null, values);  
		
		// Submenus are written only when the menu insert succeeded; otherwise -1 would become
		// their idmenu.
		if(insertId>=0 && item.getSubmenus()!=null && item.getSubmenus().size()>0){
			long result = -1;
			for(Submenu submenu : item.getSubmenus()){
				ContentValues valuesSubmenu = new ContentValues();
				
				valuesSubmenu.put("idsubmenu", "");
				valuesSubmenu.put("bloque", submenu.getBlock());
				valuesSubmenu.put("orden", submenu.getOrder());
				valuesSubmenu.put("imagen", submenu.getUrlIcon()); 
				valuesSubmenu.put("titulo", submenu.getName()); 
				// Links each child row to the menu row just inserted.
				valuesSubmenu.put("idmenu", insertId);
				
				result = mDatabase.insert("submenu", null, valuesSubmenu);
			}
			
			// With submenus, the result is the last submenu's row id, not the menu's. A menu
			// stored as 5 with submenus stored as 11 and 12 returns 12, and -1 if that last insert
			// fails.
			return result;
		}
		return insertId;
	}

	@Override
	protected int update(Menu item) { 
		return 0;
	}

	@Override
	protected long deleteAll() {
		// A null where clause removes every menu row; submenu rows are not touched here.
		return mDatabase.delete("menu", 
                null, //where-clause 
                null); //parámetros
	}

	@Override
	protected ContentValues getContentValues(Menu item) {
		// Builds the same menu values that insert builds by hand.
		ContentValues values = new ContentValues();
		
		values.put("idmenu", "");
		values.put("bloque", item.getBlock());
		values.put("orden", item.getOrder());
		values.put("imagen", item.getUrlIcon());
		values.put("titulo", item.getName());
		
		return values;
	} 

	@Override
	protected long delete(Menu item) {
		// The item has no id of its own, so its menu row is found by block and order, and its
		// submenu rows through that row's _id.
		String where = "bloque = ? AND orden = ?";
		String[] args = {item.getBlock(), item.getOrder()};
		// Submenus go first because their clause finds the parent through a subquery on menu,
		// which matches nothing once the menu row is gone. The same block and order arguments bind
		// both statements, and every menu sharing them is removed.
		if(item.getSubmenus() != null)
			mDatabase.delete("submenu", 
					"idmenu IN (SELECT _id FROM menu WHERE " + where + ")", //where-clause 
					args); //parámetros
		
		
		return mDatabase.delete("menu", 
                where, //where-clause 
                args); //parámetros
	}

}
