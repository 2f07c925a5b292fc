package unnamed;

import java.util.Date;

/**
 * When a tracked step started and, once it has, when it ended (null until then).
 */
public class TimeRange {
    private final Date start;
    private final Date end;

    public TimeRange(Date start, Date end) {
        // The dates are kept as given, not copied, so changing one changes this range.
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }
}
