/*
 * Unit tests for three orderings over application history: ApplyComplexComparator,
 * ApplyStateComparator and ProcessComparator. They sort DocumentChangeHistory records and
 * ApplyProcess steps built by two small helpers. Each case uses fixed timestamps, so the expected
 * order can be traced by hand.
 */
package com.obdevo.chailv.applyFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdevo.chailv.applyFor.entity.ApplyProcess;
import com.obdevo.chailv.applyFor.entity.DocumentChangeHistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyComparatorTest {
    /**
     * A change record at the given time with an empty change list.
     */
    private static DocumentChangeHistory history(String time) {
        return new DocumentChangeHistory(time, new ArrayList<>());
    }

    /**
     * A process step with a state and its start and end times; end may be null for a step that is
     * still open.
     */
    private static ApplyProcess process(int state, String start, String end) {
        ApplyProcess p = new ApplyProcess();
        p.setState(state);
        p.setStartTime(start);
        p.setEndTime(end);
        return p;
    }

    @Test
    public void complexOrderPutsTheLatestActionFirstAndAnOpenStepByItsStart() {
        // Traced: the open step counts by its start, 03-04 11:00, the approved step by its end,
        // 03-03 10:00, and the edit by 03-02 09:00. Newest first gives open, approved, edited.
        DocumentChangeHistory edited = history("2026-03-02 09:00:00");
        ApplyProcess approved = process(1, "2026-03-01 08:00:00", "2026-03-03 10:00:00");
        ApplyProcess open = process(0, "2026-03-04 11:00:00", null);
        List<Serializable> items = new ArrayList<>(Arrays.asList(edited, approved, open));
        items.sort(new ApplyComplexComparator());
        assertEquals(Arrays.asList(open, approved, edited), items);
    }

    @Test
    public void stateOrderSortsHistoryByTimeAndRanksAgreedAndLaterSteps() {
        DocumentChangeHistory first = history("2026-03-01 09:00:00");
        DocumentChangeHistory second = history("2026-03-02 09:00:00");
        ApplyStateComparator comparator = new ApplyStateComparator();
        // Change records are ordered by ascending time: 03-01 before 03-02, and the reverse
        // comparison is positive.
        assertTrue(comparator.compare(first, second) < 0);
        assertTrue(comparator.compare(second, first) > 0);

        ApplyProcess agreed = process(1, "2026-03-01 08:00:00", "2026-03-01 10:00:00");
        ApplyProcess waiting = process(0, "2026-03-01 08:00:00", null);
        // With equal starts, the agreed step (state 1) ranks before the waiting one (state 0) and
        // returns exactly -1.
        assertEquals(-1, comparator.compare(agreed, waiting));
        ApplyProcess early = process(0, "2026-03-01 08:00:00", "2026-03-01 09:00:00");
        ApplyProcess late = process(0, "2026-03-01 08:00:00", "2026-03-02 09:00:00");
        // Between two state-0 steps, the one that ended later (03-02) ranks first.
        assertEquals(-1, comparator.compare(late, early));
        // a change record and a step are not ordered, so they must agree both ways
        assertEquals(-Integer.signum(comparator.compare(first, agreed)), Integer.signum(comparator.compare(agreed, first)));
    }

    @Test
    public void processOrderIsAscendingByEndOrElseStart() {
        ApplyProcess ended = process(1, "2026-03-01 08:00:00", "2026-03-01 10:00:00");
        ApplyProcess startedLater = process(0, "2026-03-01 09:00:00", null);
        List<ApplyProcess> steps = new ArrayList<>(Arrays.asList(ended, startedLater));
        steps.sort(new ProcessComparator<>());
        // Traced: the ended step counts by its end, 10:00, and the open one by its start, 09:00;
        // ascending puts the open step first.
        assertEquals(Arrays.asList(startedLater, ended), steps);
    }
}
