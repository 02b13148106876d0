/*
 * A booked time interval whose start and end are epoch milliseconds, as MutableDateTime(long)
 * reads them. convert must run after the object is filled and before getStartTime or getEndTime,
 * which return null until it does.
 */
package Data;

import org.joda.time.MutableDateTime;

/**
 * Занятый интервал времени.
 */
public class Booked {
    private long start;
    private long end;
    private int id;

    private MutableDateTime startTime;
    private MutableDateTime endTime;

    private int record_id;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }

    /**
     * Each call builds new MutableDateTime objects from the current start and end values.
     */
    public void convert() {
        this.startTime = new MutableDateTime(this.start);
        this.endTime = new MutableDateTime(this.end);
    }

    public MutableDateTime getStartTime() {
        return startTime;
    }

    public MutableDateTime getEndTime() {
        return endTime;
    }
}
