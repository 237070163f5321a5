/*
 * Unit-tests the shared DBDateUtility instance without Android: stepping a calendar back one day
 * across a month boundary, an empty list for zero prior days, a Working override on a weekend, and
 * whether one time range lies inside another.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DBDateUtilityTest {

	private final DBDateUtility dates = DBDateUtility.getInstance();

	@Test
	public void theFirstOfAugustRollsBackToTheThirtyFirstOfJuly() {
		GregorianCalendar day = new GregorianCalendar(2026, Calendar.AUGUST, 1);
		dates.rollCalendarBackByOne(day);
		assertEquals(new GregorianCalendar(2026, Calendar.JULY, 31), day);
	}

	/**
	 * The timeout makes a call that never returns fail the test instead of hanging the build.
	 */
	@Test(timeout = 10000)
	public void noDaysPriorGivesAnEmptyList() {
		assertTrue(dates.getDaysPrior("03/03/2026", 0).isEmpty());
	}

	@Test
	public void aWeekendListedAsWorkingIsNoHoliday() {
		GregorianCalendar saturday = new GregorianCalendar(2026, Calendar.MARCH, 7);
		// The row marks the Saturday as Working, so it must not count as a holiday even though it
		// falls on a weekend.
		Object[][] overrides = { { "1", saturday.getTime(), "Working" } };
		assertFalse(dates.isAnyHoliday(saturday.getTime(), null, overrides));
	}

	@Test
	public void aTimeRangeInsideTheBoundsIsInBetweenAndOneReachingOutIsNot() {
		assertTrue(dates.checkTimeRangeInBetween("10:00", "11:00", "09:00", "12:00"));
		// 08:00 starts before the 09:00 bound, so that range reaches outside and is not in
		// between.
		assertFalse(dates.checkTimeRangeInBetween("08:00", "11:00", "09:00", "12:00"));
	}
}
