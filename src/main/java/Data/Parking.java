/*
 * A Place subtype that adds nothing of its own.
 */
package Data;

public class Parking extends Place {

}
