/*
 * Time-grid reply with start and end values, a work-break range as two long values, and lists of
 * boxes and booked entries.
 */
package Responses;

import Data.Booked;
import Data.Box;

import java.util.ArrayList;

public class TimeGridResponse {
    private long work_break_to;
    private long work_break_from;
    private long end;
    private long start;
    private ArrayList<Box> boxes;
    private ArrayList<Booked> booked;

    /**
     * Both list getters return the stored list itself, so changes made through them alter this
     * object.
     */
    public ArrayList<Booked> getBooked() {
        return booked;
    }

    public ArrayList<Box> getBoxes() {
        return boxes;
    }

    public long getWork_break_to() {
        return work_break_to;
    }

    public long getWork_break_from() {
        return work_break_from;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
