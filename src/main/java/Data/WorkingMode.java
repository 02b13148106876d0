/*
 * Holds a from-to span as separate start and end hours and minutes plus a mode string; all default
 * to zero or empty and are read-only here.
 */
package Data;

public class WorkingMode
{
    private int from_minute = 0;
    private int from_hour = 0;
    private int to_minute = 0;
    private int to_hour = 0;
    private String mode = "";

    public int getFromMinute()
    {
        return from_minute;
    }

    public int getFromHour()
    {
        return from_hour;
    }

    public int getToMinute()
    {
        return to_minute;
    }

    public int getToHour()
    {
        return to_hour;
    }
}
