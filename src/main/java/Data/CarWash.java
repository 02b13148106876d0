/*
 * Car wash details that extend Place with a working mode. Services is a public static list, so all
 * instances share one list of services.
 */
package Data;

import java.util.ArrayList;

/**
 * Детальное описание автомобильной мойки.
 */
public class CarWash extends Place {
    public static ArrayList<CarWashService> Services;
    private WorkingMode workingMode;

    public WorkingMode getWorkingMode() {
        return workingMode;
    }

    public void setWorkingMode(WorkingMode workingMode) {
        this.workingMode = workingMode;
    }
}
