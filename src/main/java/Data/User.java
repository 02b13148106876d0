/*
 * Keeps the app user's profile and current choices, such as contact details, city and server
 * address, vehicle, service, fuel options and map position, in one process-wide instance reached
 * through getCurrentUser(). initialize() loads that instance from the shared preferences as Gson
 * JSON or creates a new one, sets a default fuel if none is stored and clears the dirty flag. Most
 * setters call update(), which serialises the whole object back under the same key, so each such
 * change rewrites every field. setCurrentSearch, setTransition and setLocation skip update(), so
 * their values are stored only when a later setter persists the object. calculateDistance measures
 * from the stored position.
 */
package Data;

import Utils.Helpers;
import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

public class User
{
    public enum ETransitions
    {
        DEFAULT,
        RECORDS,
        BOOKMARKS,
        REVIEWS,
        PRIVATE_OFFICE,
        BOOKMARK_CAR_WASH,
        BOOKMARK_GAS_STATION,
        BOOKMARK_PARKING,
        REVIEW,
        APPOINTMENT
    };
    /**
     * Changed by setTransition without persisting, but still written into the JSON by the next
     * update().
     */
    private ETransitions transition = ETransitions.DEFAULT;

    private String currentSearch;
    private String name;
    private String phone;
    // transient: Gson leaves it out, so update() never writes the password to the preferences.
    private transient String password;
    private String cookie;
    private City city;
    private String serverUrl;
    private Car vehicle;
    private String plate;
    private String region;
    private Service service;
    private boolean dirty;
    /**
     * -1 marks an unknown coordinate until setLat or setLng stores a value.
     */
    private double latitude = -1;
    private double longitude = -1;
    private Fuel fuel;
    private FuelStandard standard;
    private FuelSeason season;
    private Brand brand;
    private boolean tokenRequested;
    private int place;
    private LocationInfo location2;
    private Location.LocationInfo location;
    private int gridDay;

    public String getCurrentSearch()
    {
        return currentSearch;
    }
    public void setCurrentSearch(String currentSearch)
    {
        this.currentSearch = currentSearch;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
        update();
    }
    public String getPhone()
    {
        return phone;
    }
    public void setPhone(String phone)
    {
        this.phone = phone;
        update();
    }
    public String getPassword()
    {
        return password;
    }
    public void setPassword(String password)
    {
        this.password = password;
        update();
    }
    public String getCookie()
    {
        return cookie;
    }
    public void setCookie(String cookie)
    {
        this.cookie = cookie;
        update();
    }
    public City getCity()
    {
        return city;
    }
    public void setCity(City city)
    {
        this.city = city;
        // city must not be null, because its URI is copied here into serverUrl. serverUrl has no
        // setter of its own, so it changes only when the city does.
        serverUrl = city.getUri();
        update();
    }
    public String getServerUrl()
    {
        return serverUrl;
    }
    public Car getVehicle()
    {
        return vehicle;
    }
    public void setVehicle(Car vehicle)
    {
        this.vehicle = vehicle;
        update();
    }
    public String getPlate()
    {
        return plate;
    }
    public void setPlate(String plate)
    {
        this.plate = plate;
        update();
    }
    public String getRegion()
    {
        return region;
    }
    public void setRegion(String region)
    {
        this.region = region;
        update();
    }
    public Service getService()
    {
        return service;
    }
    public void setService(Service service)
    {
        this.service = service;
        update();
    }
    public boolean isDirty()
    {
        return dirty;
    }
    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
        update();
    }
    public Fuel getFuel()
    {
        return fuel;
    }
    public void setFuel(Fuel fuel)
    {
        this.fuel = fuel;
        update();
    }
    public FuelStandard getStandard()
    {
        return standard;
    }
    public void setStandard(FuelStandard standard)
    {
        this.standard = standard;
        update();
    }
    public FuelSeason getSeason()
    {
        return season;
    }
    public void setSeason(FuelSeason season)
    {
        this.season = season;
        update();
    }
    public Brand getBrand()
    {
        return brand;
    }
    public void setBrand(Brand brand)
    {
        this.brand = brand;
        update();
    }
    public boolean isTokenRequested()
    {
        return tokenRequested;
    }
    public void setTokenRequested(boolean isTokenRequested)
    {
        this.tokenRequested = isTokenRequested;
        update();
    }
    public static boolean isAuthorized()
    {
        // Reads the static field directly rather than through getCurrentUser(), so initialize()
        // must have run first or this throws. A null or empty cookie means not signed in.
        return !Helpers.isNullOrEmpty(CurrentUser.cookie);
    }
    public ETransitions getTransition()
    {
        return transition;
    }
    public void setTransition(ETransitions transition)
    {
        this.transition = transition;
    }
    public int getPlace()
    {
        return place;
    }
    public void setPlace(int place)
    {
        this.place = place;
        update();
    }

    public double getLat()
    {
        return latitude;
    }

    public double getLng()
    {
        return longitude;
    }

    public float getLatF()
    {
        // Narrowing to float keeps only about seven significant digits of the coordinate.
        return (float) latitude;
    }

    public float getLngF()
    {
        return (float) longitude;
    }

    public void setLat(double value)
    {
        latitude = value;
        update();
    }

    public void setLng(double value)
    {
        longitude = value;
        update();
    }

    public int getGridDay()
    {
        return gridDay;
    }

    public void setGridDay(int gridDay)
    {
        this.gridDay = gridDay;
        update();
    }

    public void setLocation(Location.LocationInfo location)
    {
        this.location = location;
    }

    public boolean isPositioning()
    {
        // Both coordinates must be strictly positive. The -1 defaults fail this test, and so does
        // any zero or negative coordinate, which therefore counts the same as an unknown one.
        return longitude > 0 && latitude > 0;
    }

    public User()
    {
        // Runs for every new User, including the fallback in initialize(), and Gson also uses this
        // no-argument constructor when it deserialises. It needs the Jallavo context to be
        // available already, and it starts a location refresh each time.
        LocationLibrary.initialiseLibrary(Jallavo.getContext(), "ru.jallavo.Jallavo");
        location2 = new LocationInfo(Jallavo.getContext());
        location2.refresh(Jallavo.getContext());
    }

    // Persists the whole user as JSON in the shared preferences
    private void update()
    {
        // The file name and key must match those read in initialize().
        SharedPreferences settings = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();

        String json = gson.toJson(this);
        editor.putString("user", json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in the same process sees the new JSON, but a failed disk write is not
        // reported.
        editor.apply();
    }

    /**
     * Process-wide instance; it is null until initialize() runs.
     */
    private static User CurrentUser;

    public static User getCurrentUser()
    {
        if(CurrentUser == null)
        {
            initialize();
        }

        return CurrentUser;
    }

    public static void initialize()
    {
        if(CurrentUser == null)
        {

            SharedPreferences settings = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            // The default is the text null, which Gson parses to a null object, so a first launch
            // falls through to new User().
            String json = settings.getString("user", "null");
            CurrentUser = gson.fromJson(json, User.class);

            if(CurrentUser == null)
            {
                CurrentUser = new User();
            }

            if(CurrentUser.fuel == null)
            {
                Fuel fuel = new Fuel();
                fuel.setId("95");
                fuel.setName("95, Премиум");

                // setFuel persists at once, so the default fuel is stored even on a first launch.
                CurrentUser.setFuel(fuel);
            }

            // Runs on every load, so the dirty flag never survives a restart, and it rewrites the
            // stored JSON once more.
            CurrentUser.setDirty(false);
        }
    }

    // Great-circle distance in kilometres from the current user's position, or -1 for an unknown location
    public static double calculateDistance(double location_latitude, double location_longitude)
    {
        if(CurrentUser == null)
        {
            // getCurrentUser() below would also initialise, so this call only makes that step
            // explicit.
            User.initialize();
        }

        // Stays -1 unless both points are known; a point with a zero or negative coordinate counts
        // as unknown.
        double distance = -1;
        // Both the target coordinates and the user's own position must be known.
        if(!(location_latitude <= 0) && !(location_longitude <= 0) && User.getCurrentUser().isPositioning())
        {
            // R is in metres, so dividing by 1000 below gives kilometres.
            double R = 6378245;
            double dLong = Math.toRadians(User.getCurrentUser().getLng() - location_longitude);
            double dLat = Math.toRadians(User.getCurrentUser().getLat() - location_latitude);

            // Haversine: a is the squared half-chord between the two points, and c becomes the
            // angular distance in radians.
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +

                    Math.cos(Math.toRadians(location_latitude)) * Math.cos(Math.toRadians(User.getCurrentUser().getLat())) *
                            Math.sin(dLong / 2) * Math.sin(dLong / 2);

            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

            // Example: a one-degree latitude difference gives dLat 0.0174533 rad, a about 7.615e-5
            // and c about 0.0174533, so 6378245 × 0.0174533 / 1000 gives about 111.32 km.
            distance = R * c / 1000;
        }

        return distance;
    }
}
