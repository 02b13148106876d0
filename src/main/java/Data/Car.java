/*
 * A car entry, together with a static list of cars loaded lazily from the "cars" key of the
 * "jallavo" SharedPreferences and written back by setCars. It implements Parcelable, so a Car can
 * be passed between Android components, and FromJson builds one from a JSONObject through the
 * Utils.JSON helpers. getCar searches the static list but never loads it, so getCars or setCars
 * must run first. toString returns the name, so views that print objects show the car's name.
 */
package Data;

import Utils.JSON;
import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class Car implements Parcelable {
    /**
     * Null until it is loaded or set; a missing key loads as null because the default text "null"
     * parses to a null list.
     */
    private static ArrayList<Car> cars;

    private int id;
    private String name;
    private String type;
    private String keywords;
    private String thumb;

    public static ArrayList<Car> getCars() {
        if (cars == null) {
            cars = initialize(Jallavo.getContext(), "cars");
        }

        return cars;
    }

    public static void setCars(ArrayList<Car> cars) {
        Car.cars = cars;
        Car.update("cars", Car.cars);
    }

    /**
     * Returns the first car with the given id, or null when the list is not loaded, is empty or
     * has no match.
     */
    public static Car getCar(int id) {
        if (cars != null && cars.size() != 0) {
            for (Car car : cars) {
                if (car.getId() == id) {
                    return car;
                }
            }
        }

        return null;
    }

    /**
     * Загрузка массива объектов класса из SharedPreferences.
     */
    private static ArrayList<Car> initialize(Context context, String parameter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);

        JsonReader reader = new JsonReader(new StringReader(sharedPreferences.getString(parameter, "null")));
        reader.setLenient(true);

        return new Gson().fromJson(reader, new TypeToken<ArrayList<Car>>(){}.getType());
    }

    /**
     * Сохранение изменений в SharedPreferences.
     */
    private static void update(String parameter, ArrayList<Car> data) {
        SharedPreferences sharedPreferences = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        editor.putString(parameter, gson.toJson(data));
        editor.apply();
    }

    /**
     * Starts with id 0 and empty strings; Gson and FromJson both start from these values.
     */
    public Car() {
        this.id = 0;
        this.name = "";
        this.type = "";
        this.keywords = "";
        this.thumb = "";
    }

    public Car(Parcel parcel) {
        this.fromParcel(parcel);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * thumb is not read here, so it keeps its empty default.
     */
    public static Car FromJson(JSONObject object) {
        Car car = new Car();

        car.setId(JSON.getInt(object, "id"));
        car.setName(JSON.getString(object, "name"));
        car.setType(JSON.getString(object, "type"));
        car.setKeywords(JSON.getString(object, "keywords"));

        return car;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only an int and strings, with no file descriptors.
        return 0;
    }

    /**
     * The write order must match fromParcel exactly: id, name, type, keywords, thumb.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.keywords);
        dest.writeString(this.thumb);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing the order on one side
     * alone makes the fields read the wrong values.
     */
    protected void fromParcel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readString();
        this.keywords = in.readString();
        this.thumb = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a Car from a parcel and to
     * create arrays of it.
     */
    public static final Creator CREATOR = new Creator() {
        public Car createFromParcel(Parcel source) {
            return new Car(source);
        }

        public Car[] newArray(int size) {
            return new Car[size];
        }
    };
}
