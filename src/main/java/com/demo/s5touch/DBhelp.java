/*
 * Stores one row per host in a single SQLite table of TEXT columns, which onCreate creates and
 * onUpgrade rebuilds when Constants.VERSION rises. insert adds a row with only the name and number
 * set. UPDATE later fills the other columns by host_name, and nameandnumber rewrites the name and
 * number by id. The lookup methods walk every matching row and keep the value from the last one,
 * giving null or "" when nothing matches. Each method opens its database through the helper; the
 * lookups close their own cursors, while select hands its open cursor to the caller.
 */
package com.demo.s5touch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelp extends SQLiteOpenHelper {
 

    public DBhelp(Context context) {
        // The database file name and Constants.VERSION are fixed here; a higher version makes the
        // helper run onUpgrade the next time the database is opened.
        super(context, "G5system.db", null, Constants.VERSION);
    }	

    @Override
    public void onCreate(SQLiteDatabase db) throws SQLException {
        // Every column except id is TEXT, so numeric settings such as the delay are stored and
        // returned as strings. Because id is INTEGER PRIMARY KEY, SQLite assigns it on insert.
        String sql = " CREATE TABLE table_name ( id INTEGER PRIMARY KEY, "
                +"host_name"+" TEXT, "+"host_number"+" TEXT, "
                +"number1"+" TEXT, "+"number2"+" TEXT, "
                +"number3"+" TEXT, "+"number4"+" TEXT, "
                +"number5"+" TEXT, "+Constants.ISMES1+" TEXT, "
                +Constants.ISMES2+" TEXT, "+Constants.ISMES3+" TEXT, "
                +Constants.ISMES4+" TEXT, "+Constants.ISMES5+" TEXT, "
                +Constants.ISNUM1+" TEXT, "+Constants.ISNUM2+" TEXT, "
                +Constants.ISNUM3+" TEXT, "+Constants.ISNUM4+" TEXT, "
                +Constants. ISNUM5+" TEXT, "+ Constants.RFIDNUM+" TEXT, "
                +Constants.ONECRAD+" TEXT, "+Constants.ZONE1+" TEXT, "
                +Constants.ZONE2+" TEXT, "+Constants.ZONE3+" TEXT, "
                +Constants.ZONE4+" TEXT, "+Constants.ZONE5+" TEXT, "
                +Constants.ZONE6+" TEXT, "+Constants.ZONE7+" TEXT, "
                +Constants.ZONE8+" TEXT, "+Constants.ZONE9+" TEXT, "
                +Constants.NAME1+" TEXT, "+Constants.NAME2+" TEXT, "
                +Constants.NAME3+" TEXT, "+Constants.NAME4+" TEXT, "
                +Constants.ITEM1+" TEXT, "+Constants.ITEM2+" TEXT, "
                +Constants.ITEM3+" TEXT, "+Constants.ITEM4+" TEXT, "
                +Constants.DELAYTIME+" TEXT, "+Constants.RINGTIME+" TEXT, "
                +Constants.VOLUNM+" TEXT, "+"language"+" TEXT, "
                +Constants.PASSWORD+" TEXT, "+Constants.DISARM+" TEXT, "
                +Constants.ARM+" TEXT, "+Constants.ATHONE+" TEXT, "
                +Constants.DIALOG+" TEXT, "+Constants.ALONEDELAY+" TEXT ); ";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
        // Dropping the table discards every stored host and setting before an empty table is
        // recreated.
        db.execSQL("drop table if exists table_name");
        onCreate(db);
    }
    /**host name of the last row */
    public String Hostname(){
    	SQLiteDatabase db=this.getReadableDatabase();
    	Cursor cursor=db.rawQuery("select * from table_name", null);
    	String HostnamString = null;
		// moveToFirst is false on an empty table, so the result stays null.
		if (cursor!=null&&cursor.moveToFirst()) {
			// Each pass overwrites the value, so the host_name of the last row returned wins; the
			// query has no ORDER BY, so that is whatever order SQLite returns.
			do {
				HostnamString=cursor.getString(cursor.getColumnIndex("host_name"));	
			} while (cursor.moveToNext());
		}
    	cursor.close();
    	return HostnamString;
    }
    /**query column statue*/
    public String STATUE(String keynames,String host){
    	// Reads column keynames from the row whose host_name equals host. keynames is spliced into
    	// the SQL text, so it must name an existing column; host is bound as a parameter. A null
    	// host becomes the text "null" through String.valueOf. No match gives "", but a matched
    	// row whose column was never set gives null.
    	SQLiteDatabase db=this.getReadableDatabase();
    	Cursor cursor=db.rawQuery("select "+keynames+" from table_name where host_name=?", new String[] { String.valueOf(host) });
    	String value ="" ;
		if (cursor!=null&&cursor.moveToFirst()) {
			do {
				value=cursor.getString(cursor.getColumnIndex(keynames));		
			} while (cursor.moveToNext());
		}
    	cursor.close();
    	return value;

    }
    public void UPDATE(String keys,String value,String where){
    	SQLiteDatabase db=this.getWritableDatabase();
    	// Sets column keys on every row whose host_name equals where; a null value is stored as
    	// the text "null", and a host with no row changes nothing.
    	db.execSQL("UPDATE table_name SET " +keys+ " = ? where host_name=?", new Object[] { String.valueOf(value), String.valueOf(where) });

    }
    public String Hostname(String keystring,String strhost){
    	SQLiteDatabase db=this.getReadableDatabase();
    	// Matches rows where column keystring equals strhost and returns that same column, so the
    	// result is either strhost itself or "" when no row matches; callers use it as an
    	// existence check.
    	Cursor cursor=db.rawQuery("select * from table_name where "+keystring+"=?", new String[] { String.valueOf(strhost) });
    	String name="" ;
		if (cursor!=null&&cursor.moveToFirst()) {
			do {
				name=cursor.getString(cursor.getColumnIndex(keystring));		
			} while (cursor.moveToNext());
		}
    	cursor.close();
    	return name;
    }
    public void nameandnumber(String name,String namenum,String id){
    	SQLiteDatabase db=this.getWritableDatabase();
    	// Rewrites the name and number together by row id; id arrives as the string STATUE read
    	// from the id column.
    	db.execSQL("UPDATE table_name SET host_name = ?,host_number = ? where id=?", new Object[] { String.valueOf(name), String.valueOf(namenum), String.valueOf(id) });
    }
    public Cursor select(){
        SQLiteDatabase db = this.getReadableDatabase();

        // All columns and all rows, with no order; the caller owns the returned cursor and must
        // close it.
        Cursor cursor = db.query("table_name", null, null, null, null, null, null);

        return cursor;
    }
    public void insert(String name,String hostnum){
        SQLiteDatabase db = this.getWritableDatabase();

        // Only host_name and host_number are set, so every other column stays NULL until UPDATE
        // fills it; readers therefore check for null as well as "".
        ContentValues values=new ContentValues();
        
        values.put("host_name", name);
        values.put("host_number", hostnum);
        db.insert("table_name", null, values); 
    }
    public void delete(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row carrying this host_name, including any duplicates.
        db.delete("table_name", "host_name" + " = ?", new String[] { name });


    }
  
}
