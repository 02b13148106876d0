/*
 * Creates and opens the SQLite file that CarsDataSource uses, at schema version 1. Its column-name
 * constants are shared with CarsDataSource, so the table definition and the queries use the same
 * names. onCreate builds the cars table from the CREATE_CARS_TABLE string.
 */
package Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseController extends SQLiteOpenHelper {

	public static final String TABLE_USERS = "users";
	public static final String TABLE_CARS = "cars";
	
	public static final String KEY_ID = "id";
	public static final String CAR_ID = "car_id";
	public static final String CAR_NAME = "car_name";
	public static final String CAR_TYPE = "car_type";
	public static final String CAR_KEYWORDS = "car_keywords";
	public static final String CAR_PIC = "car_pic";
	
	public static final String DATABASE_NAME = "jallavo.db";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * id is a separate autoincrement row key, so car_id is not unique: inserting the same car
	 * twice adds two rows.
	 */
	public static final String CREATE_CARS_TABLE = "create table " + 
			TABLE_CARS + "(" +  
			KEY_ID + " integer primary key autoincrement, " +  
			CAR_ID + " integer, " +
			CAR_NAME + " text, " + 
			CAR_TYPE + " text, " + 
			CAR_KEYWORDS + " text, " + 
			CAR_PIC + " text);";	

	
	/**
	 * Only the cars table is created when the file is first made.
	 */
	private static final String DATABASE_CREATE = CREATE_CARS_TABLE;

	public DatabaseController(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This runs only when jallavo.db does not exist yet. An existing install sees a schema change
	 * only if DATABASE_VERSION rises and onUpgrade applies it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
