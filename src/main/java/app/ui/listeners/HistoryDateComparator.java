/*
 * Sorts EventBatch objects by time in descending order; the constructor arguments are not stored.
 */
package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

import analytics.log.EventBatch;

import java.util.Comparator;

public class HistoryDateComparator implements Comparator {

    public HistoryDateComparator(HistoryActivity activity, Boolean flag) {
    }

    @Override
    public int compare(Object first, Object second) {
        // Comparing second to first reverses the order: times 200 and 100 sort as 200, then 100.
        return Long.valueOf(((EventBatch) second).time).compareTo(((EventBatch) first).time);
    }

}
