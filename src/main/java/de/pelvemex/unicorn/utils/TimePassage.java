package de.pelvemex.unicorn.utils;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Class which decides which elements from the unicorn are visible and what to draw additionally
 */
public class TimePassage {

	/**
	 * Dates for christmas
	 */
	private static final int CHRISTMAS_END = 7;
	/**
	 * These use calendarToInt's encoding. 1106 is month index 11, day 6, and 7 is month index 0,
	 * day 7, so the range wraps over the year end.
	 */
	private static final int CHRISTMAS_START = 1106;

	/**
	 * Dates for halloween
	 */
	private static final int HALLOWEEN_END = 1002;
	/**
	 * 925 is month index 9, day 25. The end, 1002, is exclusive.
	 */
	private static final int HALLOWEEN_START = 925;

	/**
	 * Holds the four season starts sorted ascending, so getNextSeason can find each start's
	 * successor.
	 */
	private int[] startDates;

	private boolean hasSeasons = true;
	private int springStart;
	private int summerStart;
	private int fallStart;
	private int winterStart;

	private boolean hasChristmas = true;

	private boolean hasEaster = true;
	private boolean hasHalloween = true;

	/**
	 * Constructor. Creates an array of Integers pointing to the start of every season.
	 * Sets for each holiday if it is active
	 *
	 * @param hasSeasons   seasons active or not
	 * @param springStart  when spring starts
	 * @param summerStart  when summer starts
	 * @param fallStart    when fall starts
	 * @param winterStart  when winter starts
	 * @param hasChristmas should christmas be shown
	 * @param hasEaster    should easter be shown
	 * @param hasHalloween should halloween be shown
	 */
	public TimePassage(final boolean hasSeasons, final int springStart,
	                   final int summerStart, final int fallStart, final int winterStart,
	                   final boolean hasChristmas, final boolean hasEaster, final boolean hasHalloween) {
		this.hasSeasons = hasSeasons;
		this.springStart = springStart;
		this.summerStart = summerStart;
		this.fallStart = fallStart;
		this.winterStart = winterStart;

		startDates = new int[4];
		// Sorting reorders only this array. Each season is later found by its start value, not by
		// its position.
		updateDatesArray(springStart, summerStart, fallStart, winterStart);
		this.hasChristmas = hasChristmas;
		this.hasEaster = hasEaster;
		this.hasHalloween = hasHalloween;
	}

	/**
	 * Updates all values. For use when settings changed
	 *
	 * @param hasSeasons   seasons active or not
	 * @param springStart  when spring starts
	 * @param summerStart  when summer starts
	 * @param fallStart    when fall starts
	 * @param winterStart  when winter starts
	 * @param hasChristmas should christmas be shown
	 * @param hasEaster    should easter be shown
	 * @param hasHalloween should halloween be shown
	 */
	public void updateValues(final boolean hasSeasons, final int springStart,
	                         final int summerStart, final int fallStart,
	                         final int winterStart, final boolean hasChristmas,
	                         final boolean hasEaster, final boolean hasHalloween) {
		this.hasSeasons = hasSeasons;
		this.springStart = springStart;
		this.summerStart = summerStart;
		this.fallStart = fallStart;
		this.winterStart = winterStart;
		updateDatesArray(springStart, summerStart, fallStart, winterStart);

		this.hasChristmas = hasChristmas;
		this.hasEaster = hasEaster;
		this.hasHalloween = hasHalloween;
	}

	/**
	 * @return true if season is fall or winter time
	 */
	public boolean isNowFallOrWinter() {
		// With seasons off this is false, so isNowSpringOrSummer then reports true.
		return hasSeasons && (isNowWinter() || isNowFall());
	}

	/**
	 * @return true if season is spring or summer time
	 */
	public boolean isNowSpringOrSummer() {
		return !isNowFallOrWinter();
	}

	/**
	 * @return true if season is winter time
	 */
	public boolean isNowWinter() {
        // Example: with starts 220, 520, 822 and 1121, winter runs from 1121 to 220 of the next
        // year via the wrap branch.
        return hasSeasons && isNowCertainSeason(winterStart, getNextSeason(winterStart));

    }

    /**
     * @return true if season is spring time
     */
    public boolean isNowSpring() {
        return hasSeasons && isNowCertainSeason(springStart, getNextSeason(springStart));
    }

    /**
     * @return true if season is summertime
     */
    public boolean isNowSummer() {
        return hasSeasons && isNowCertainSeason(summerStart, getNextSeason(summerStart));
    }

    /**
     * @return true if season is falltime
     */
    public boolean isNowFall() {
        return hasSeasons && isNowCertainSeason(fallStart, getNextSeason(fallStart));
    }

    /**
     * @return is it easter time?
     */
    public boolean isNowEasterTime() {
        if (hasEaster) {
			Calendar calendar = calculateEasterSunday();
			// The window opens on the Monday before Easter. Adding 8 days gives an exclusive end
			// on the Tuesday after, so Easter Monday is included.
			calendar.add(Calendar.DAY_OF_MONTH, -6);
			final int startEasterWeek = calendarToInt(calendar);
			calendar.add(Calendar.DAY_OF_MONTH, 8);
			final int endEasterWeek = calendarToInt(calendar);
			return isNowCertainSeason(startEasterWeek, endEasterWeek);
		}
		return false;

	}

	/**
	 * @return is it halloween time?
	 */
	public boolean isNowHalloweenTime() {
		return hasHalloween && isNowCertainSeason(HALLOWEEN_START, HALLOWEEN_END);
	}

	/**
	 * @return is it christmas time?
	 */
	public boolean isNowChristmasTime() {
		return hasChristmas && isNowCertainSeason(CHRISTMAS_START, CHRISTMAS_END);
	}

	/**
	 * Set dates to an array to let us know when a season starts
	 *
	 * @param newStartDates the new season starting dates
	 */
	private void updateDatesArray(final int... newStartDates) {
		startDates = newStartDates;
		Arrays.sort(startDates);
	}

	/**
	 * Get the next season start date for given start date
	 *
	 * @param start the start date
	 * @return the next season start date
	 */
	private int getNextSeason(final int start) {
		// Every start is in the array, so the search result is never negative. With duplicate
		// starts either match may be found. If the next start equals this one, the season counts
		// as empty.
		int index = Arrays.binarySearch(startDates, start) + 1;
		// when we are at the end of the year we have to start again at idx 0
		if (index == startDates.length) {
            // The latest start wraps around to the earliest one.
            return startDates[0];
        }
        return startDates[index];
    }

    /**
     * Check if we are between a season start and end date
     *
     * @param start start date of the season as int
     * @param end   start date of the next season as int
     * @return boolean true if we are in the season
     */
    private boolean isNowCertainSeason(final int start, final int end) {
        final int currentDate = getCurrentDate();
        // Equal bounds mean an empty season, not a whole year.
        if (start == end) {
            return false;
        }

        // The start is inclusive and the end exclusive.
        if (end > start) {
            return currentDate < end && currentDate >= start;
        } else {
            // An end before the start means the range crosses the year end. For example, 1106 to 7
            // is true on 1120 and on 5.
            return currentDate < end || currentDate >= start;
        }
    }

    /**
     * Get Calendar as an integer
     *
     * @param calendar the calendar to be
     * @return the date as zero-based month * 100 + day of month
     */
    private int calendarToInt(final Calendar calendar) {
        // The day is always below 100, so comparing these ints orders the dates. For example,
        // month index 2, day 24 gives 224.
        return calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Get the current time as an integer
     *
     * @return the date as zero-based month * 100 + day of month
     */
    private int getCurrentDate() {
        // Uses the default time zone.
        return calendarToInt(Calendar.getInstance());
    }

    /**
     * Calculates easter sunday date
     *
     * @return a {@link Calendar} instance with easter sunday set
     */
    private Calendar calculateEasterSunday() {

        final Calendar currentCalendar = Calendar.getInstance();
        // The year comes from the current default calendar, so the result is always this year's
        // Easter.
        final int year = currentCalendar.get(Calendar.YEAR);

        // Gauss/Meeus style computation of the Gregorian easter date
        final int yearInCycle = year % 19;
        final int century = year / 100;
        final int yearOfCentury = year % 100;
        final int centuryDiv4 = century / 4;
        final int centuryMod4 = century % 4;
        final int centuryCorrection = (century + 8) / 25;
        final int moonCorrection = (century - centuryCorrection + 1) / 3;
        final int moonOffset = (19 * yearInCycle + century - centuryDiv4 - moonCorrection + 15) % 30;
        final int yearOfCenturyDiv4 = yearOfCentury / 4;
        final int yearOfCenturyMod4 = yearOfCentury % 4;
        final int weekdayOffset = (32 + 2 * centuryMod4 + 2 * yearOfCenturyDiv4 - moonOffset - yearOfCenturyMod4) % 7;
        final int lateCorrection = (yearInCycle + 11 * moonOffset + 22 * weekdayOffset) / 451;
        // A value of 114 gives month 3, day 22, and 124 gives month 4, day 1.
        final int monthAndDay = moonOffset + weekdayOffset - 7 * lateCorrection + 114;

        final int month = monthAndDay / 31;
        final int day = monthAndDay % 31 + 1;
        final Calendar calendar = Calendar.getInstance();
        // month is one-based here, while Calendar months are zero-based. set leaves the
        // time-of-day fields unchanged, and only the date parts are read later.
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
