package de.pelvemex.unicorn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * TimePassage reads today's date, so each case is built around today and holds in every month.
 */
public class TimePassageTest {

    /** Easter Sundays as month * 100 + day, zero-based month, from 2025 on. */
    private static final int[] EASTER = {320, 305, 228, 316, 301, 321, 313, 228, 317, 309, 225, 313, 305, 325, 310, 301};

    private final Calendar today = Calendar.getInstance();
    private final int now = today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH);

    @Test
    public void theLatestSeasonRunsOverTheYearEnd() {
        // All starts after today in the first half of the year, all before it in the second: today
        // then lies in the season that starts last and wraps round to the first.
        TimePassage time = now < 600
                ? new TimePassage(true, 700, 800, 900, 1000, false, false, false)
                : new TimePassage(true, 100, 200, 300, 400, false, false, false);
        assertTrue(time.isNowWinter());
        assertFalse(time.isNowSpring() || time.isNowSummer() || time.isNowFall());
        assertTrue(time.isNowFallOrWinter());
        assertFalse(time.isNowSpringOrSummer());

        time.updateValues(false, 700, 800, 900, 1000, false, false, false);
        assertFalse(time.isNowWinter());
        assertTrue(time.isNowSpringOrSummer());
    }

    @Test
    public void equalStartsLeaveEverySeasonEmpty() {
        TimePassage time = new TimePassage(true, now, now, now, now, false, false, false);
        assertFalse(time.isNowSpring() || time.isNowSummer() || time.isNowFall() || time.isNowWinter());
        assertTrue(time.isNowSpringOrSummer());
    }

    @Test
    public void holidaysFollowTheirDatesAndSwitches() throws Exception {
        TimePassage time = new TimePassage(true, 220, 520, 822, 1121, true, true, true);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        assertEquals(month == Calendar.DECEMBER && day >= 6 || month == Calendar.JANUARY && day < 7,
                time.isNowChristmasTime());
        assertEquals(month == Calendar.OCTOBER && day >= 25 || month == Calendar.NOVEMBER && day < 2,
                time.isNowHalloweenTime());

        Method easterSunday = TimePassage.class.getDeclaredMethod("calculateEasterSunday");
        easterSunday.setAccessible(true);
        Calendar easter = (Calendar) easterSunday.invoke(time);
        assertEquals(EASTER[today.get(Calendar.YEAR) - 2025],
                easter.get(Calendar.MONTH) * 100 + easter.get(Calendar.DAY_OF_MONTH));
        // The week runs from the Monday before Easter Sunday to Easter Monday.
        long daysToEaster = Math.round((easter.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
        assertEquals(daysToEaster >= -1 && daysToEaster <= 6, time.isNowEasterTime());

        time.updateValues(true, 220, 520, 822, 1121, false, false, false);
        assertFalse(time.isNowChristmasTime() || time.isNowEasterTime() || time.isNowHalloweenTime());
    }
}
