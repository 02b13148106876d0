/*
 * Stores and reads Car records in the cars table through a DatabaseController helper. Open must be
 * called before CreateCar or either retrieve method, because they all use the database handle that
 * Open sets. Close shuts the helper. Each Car is written as one row and read back by
 * ReadFromCursor, whose column indexes follow the order of the columns array.
 */
package Database;

import Data.Car;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CarsDataSource {

	private DatabaseController controller;
	private SQLiteDatabase database;
	/**
	 * ReadFromCursor reads by position, so this order matters: index 0 is the row key and indexes
	 * 1 to 5 are car_id through car_pic.
	 */
	private String[] columns = new String[] {
			DatabaseController.KEY_ID,
			DatabaseController.CAR_ID,
			DatabaseController.CAR_NAME,
			DatabaseController.CAR_TYPE,
			DatabaseController.CAR_KEYWORDS,
			DatabaseController.CAR_PIC
	};

	public CarsDataSource(Context context) {
		controller = new DatabaseController(context);
	}

	public void Open() {
		database = controller.getWritableDatabase();
	}

	public void Close() {
		controller.close();
	}

	public void CreateCar(Car car) {
		ContentValues values = new ContentValues();
		values.put(DatabaseController.CAR_ID, car.getId());
		values.put(DatabaseController.CAR_NAME, car.getName());
		values.put(DatabaseController.CAR_TYPE, car.getType());
		values.put(DatabaseController.CAR_KEYWORDS, car.getKeywords());
		values.put(DatabaseController.CAR_PIC, car.getThumb());
		database.insert(DatabaseController.TABLE_CARS, null, values);		
	}

	public Car RetrieveCar(int id) {

		// The id is an int, so it can be joined into the selection without quoting; if several
		// rows share this car_id, only the first is read.
		Cursor cursor = database.query(DatabaseController.TABLE_CARS, 
				columns, DatabaseController.CAR_ID + "=" + id, null, null, null, null);

		// null when no row has this id
		Car c = cursor.moveToFirst() ? ReadFromCursor(cursor) : null;

		cursor.close();

		return c;		

	}

	public ArrayList<Car> RetrieveAllCars() {

		ArrayList<Car> cars = new ArrayList<Car>();

		Cursor cursor = database.query(DatabaseController.TABLE_CARS, 
				columns, null, null, null, null, null);

		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Car car = ReadFromCursor(cursor);
			cars.add(car);
			cursor.moveToNext();
		}

		cursor.close();

		return cars;
	}

	private Car ReadFromCursor(Cursor cursor) {
		Car car = new Car();
		// Index 0, the autoincrement row key, is skipped; the Car's id comes from the car_id
		// column.
		car.setId(cursor.getInt(1));
		car.setName(cursor.getString(2));		
		car.setType(cursor.getString(3));	
		car.setKeywords(cursor.getString(4));	
		car.setThumb(cursor.getString(5));
		return car;
	}	

}
