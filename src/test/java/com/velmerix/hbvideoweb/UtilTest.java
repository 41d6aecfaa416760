/*
 * Checks the static Util helpers for dates, times, language choice, escaping and number parsing,
 * using fixed values.
 */
package com.velmerix.hbvideoweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void datesTimesLanguageAndTextHelpers() {
		Calendar day = Util.convYYYYMMDDHHMMToCalendar(20240305, 1307);
		assertEquals(20240305, Util.convCalendarToYYYYMMDD(day));
		assertEquals(202403051307L, Util.convCalendarToYYYYMMDDHHMM(day));
		// The 31 days of January, the 29 of leap February and 5 more give 65.
		assertEquals(65, Util.convYYYYMMDDToDayOfYear(20240305));
		assertEquals(20240305, Util.convDayOfYearToYYYYMMDD(2024, 65));
		assertEquals("05-Mar-2024", Util.convYYYYMMDDtoddMMMyyyy(20240305));
		assertTrue(Util.bEarlierThanTodayByDays(20240305, 1));
		assertFalse(Util.bEarlierThanTodayByDays(Util.getTodayYYYYMMDD(), 1));

		assertEquals("01:05pm", Util.formatTime(1305));
		// Times are HHMM ints: 1305 becomes 01:05pm, and hours 0 and 12 both show as 12.
		assertEquals("12:00am", Util.formatTime(0));
		assertEquals("12:00pm", Util.formatTime(1200));

		Global.language = Global.CHN;
		assertEquals("b", Util.selLang("a", "b", "c"));
		Global.language = Global.SCH;
		assertEquals("c", Util.selLang("a", "b", "c"));
		// Global.language is static, so it is set back to ENG, which the OK label check needs.
		Global.language = Global.ENG;
		assertEquals("OK", Util.OKbuttonText());

		assertEquals("a%0Db%26c%27", Util.encodeSpecChar("a\nb&c'"));
		assertEquals("a\nb&c'", Util.decodeSpecChar("a%0Db%26c%27"));
		assertEquals(42, Util.strToInt("42"));
		// Text that is not a number gives 0, and so does null.
		assertEquals(0, Util.strToInt("x"));
		assertEquals(0, Util.strToInt(null));
	}
}
