/*
 * A Place with a public static slot for the current gas station.
 */
package Data;

public class GasStation extends Place {

    public static GasStation CurrentGasStation;

}
