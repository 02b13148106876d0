/*
 * Checks under Robolectric that CarsDataSource keeps cars across Close and Open and finds them by
 * their own id. It also checks that a Car keeps its name and thumb through a Parcel.
 */
package Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import Data.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CarsDataSourceTest {
    /**
     * Builds a car with every field set; keywords are the lowercased name and the thumb embeds the
     * id, so each field can be checked after a round trip.
     */
    private static Car car(int id, String name) {
        Car car = new Car();
        car.setId(id);
        car.setName(name);
        car.setType("small_native");
        car.setKeywords(name.toLowerCase());
        car.setThumb("http://jallavo.example/img/car" + id + ".png");
        return car;
    }

    @Test
    public void storesAndRetrievesCarsByTheirOwnId() {
        CarsDataSource source = new CarsDataSource(RuntimeEnvironment.getApplication());
        source.Open();
        source.CreateCar(car(12, "Лада Калина"));
        source.CreateCar(car(7, "Toyota Camry"));
        Car camry = source.RetrieveCar(7);
        assertEquals("Toyota Camry", camry.getName());
        assertEquals("small_native", camry.getType());
        assertEquals("toyota camry", camry.getKeywords());
        assertEquals("http://jallavo.example/img/car7.png", camry.getThumb());
        // An id never stored yields null rather than an exception.
        assertNull(source.RetrieveCar(99));
        ArrayList<Car> all = source.RetrieveAllCars();
        assertEquals(2, all.size());
        // The first-created car, id 12, comes back first, so the list follows insertion rather
        // than ascending id.
        assertEquals(12, all.get(0).getId());
        source.Close();
        source.Open();
        assertEquals(2, source.RetrieveAllCars().size());
        source.Close();
    }

    @Test
    public void aCarThroughAParcelKeepsItsPicture() {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        car(7, "Toyota Camry").writeToParcel(parcel, 0);
        // Rewinds to the start; writing left the position at the end, where reading would find
        // nothing.
        parcel.setDataPosition(0);
        Car copy = (Car) Car.CREATOR.createFromParcel(parcel);
        assertEquals("Toyota Camry", copy.getName());
        assertEquals("http://jallavo.example/img/car7.png", copy.getThumb());
    }
}
