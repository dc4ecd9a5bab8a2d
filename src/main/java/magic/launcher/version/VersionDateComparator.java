/*
 * Orders GameVersion objects by release time for the sort in VersionLoader.
 */
package magic.launcher.version;

import java.util.Comparator;
import java.util.Date;

// newest release first, versions without a date last
final class VersionDateComparator
        implements Comparator {

    public final int compare(Object obj, Object obj1) {
        Date date1 = ((GameVersion) obj).getReleaseTime();
        Date date2 = ((GameVersion) obj1).getReleaseTime();
        // The reference check handles two nulls (and the same Date object) before either is
        // dereferenced.
        if (date1 == date2) {
            return 0;
        }
        if (date1 == null) {
            return 1;
        }
        if (date2 == null) {
            return -1;
        }
        if (date1.after(date2)) {
            return -1;
        }
        if (date2.after(date1)) {
            return 1;
        }
        // Equal instants compare as 0, and because Arrays.sort on objects is stable they keep
        // their listing order.
        return 0;
    }
}
