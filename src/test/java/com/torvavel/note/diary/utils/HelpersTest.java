/*
 * Tests the utility classes with Robolectric, each test checking results for fixed inputs. The
 * covered helpers are darGlobal's date strings, the EmojiHelper index and code-point lookups, the
 * device id kept in Preferences, darSessionManager defaults, Util.isTextEmpty, LocaleUtil and
 * AnalyzeUtil events. Tests that change the JVM-wide default locale rely on the @After method to
 * set it back to US.
 */
package com.torvavel.note.diary.utils;

import android.content.Context;

import com.torvavel.note.diary.storage.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        // Locale.setDefault affects the whole JVM, so it is reset for the tests that follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void storedDatesGiveTheirWeekMonthAndYear() {
        Locale.setDefault(Locale.US);
        // The month is Calendar's zero-based constant; the returned stored string is what the
        // other darGlobal calls take.
        String stored = darGlobal.getformatDateTime(2020, Calendar.JANUARY, 15);
        Calendar day = Calendar.getInstance();
        // stringToDate returns the epoch milliseconds as a double.
        day.setTimeInMillis((long) darGlobal.stringToDate(stored));
        assertEquals(15, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(2020, day.get(Calendar.YEAR));

        // In the US a week runs Sunday to Saturday; 15 January 2020 was a Wednesday, so its week
        // is 12–18 January.
        assertEquals("Jan 12, 2020 - Jan 18, 2020", darGlobal.getWeekStartEndDate(stored));
        // A Sunday closes a Monday-first week.
        Locale.setDefault(Locale.UK);
        // In the UK a week starts on Monday; 3 March 2024 is a Sunday, so it ends the week that
        // begins on 26 February.
        assertEquals("Feb 26, 2024 - Mar 03, 2024", darGlobal.getWeekStartEndDate(darGlobal.getformatDateTime(2024, Calendar.MARCH, 3)));
        Locale.setDefault(Locale.US);
        assertEquals("January 2020", darGlobal.getMonth(stored));
        assertEquals("2020", darGlobal.getYear(stored));
        // The format sdf_full_date gives the full month name, the day and the year.
        assertEquals("January 15, 2020", darGlobal.longToCustomDate(
                darGlobal.getformatDateTimeInMilliseconds(2020, Calendar.JANUARY, 15), darGlobal.sdf_full_date));
        // Month 0 is January, and the day is padded to two digits.
        assertEquals("05 January 2020", darGlobal.displayformatDate(2020, 0, 5, darGlobal.displayformatDate));
        // A string that cannot be parsed gives 0.0 rather than an exception.
        assertEquals(0.0, darGlobal.stringToDate("not a date"), 0);
    }

    @Test
    public void emojiLookupsAgree() {
        assertEquals(9, EmojiHelper.getEmojiUnicodeArray().length);
        for (int i = 0; i < 9; i++) {
            // For each of the nine indexes, index to code point and back gives the same index.
            assertEquals(i, EmojiHelper.getEmojiIndexByUnicode(EmojiHelper.getEmojiUnicode(i)));
        }
        // A code point outside the table gives -1.
        assertEquals(-1, EmojiHelper.getEmojiIndexByUnicode(0x41));
        // Index 0 gives its code point as a two-char UTF-16 surrogate pair.
        assertEquals("\uD83D\uDE02", EmojiHelper.getEmojiStringByIndex(0));
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        // The first call creates the id and stores it under "uuid"; the second returns the stored
        // value.
        String id = DevicesUtil.getDeviceId(context);
        assertFalse(id.isEmpty());
        assertEquals(id, Preferences.getString("uuid"));
        assertEquals(id, DevicesUtil.getDeviceId(context));
    }

    @Test
    public void sessionSettingsAndTextRules() {
        darSessionManager session = new darSessionManager(context);
        // The sorting type is the date-sort digit followed by the type digit: "00" by default,
        // "14" after saving 1 and 4.
        assertEquals("00", session.getSortingType());
        session.saveSortByDate(1);
        session.saveSortType(4);
        assertEquals("14", session.getSortingType());
        assertEquals(darGlobal.displayformatDate, session.getDateFormat());
        assertEquals(20, session.getFontSize());
        // With no search saved, the history is null rather than an empty list.
        assertNull(darSessionManager.get_SearchedHistory(context));

        // The text "null" counts as empty, just like a null reference.
        assertTrue(Util.isTextEmpty("null"));
        assertTrue(Util.isTextEmpty(null));
        assertFalse(Util.isTextEmpty("x"));

        Locale.setDefault(Locale.JAPAN);
        assertTrue(LocaleUtil.isJaLanguage());
        Locale.setDefault(Locale.FRANCE);
        // With a French default locale, getLanguage gives "en" while getCountry gives "FR".
        assertEquals("en", LocaleUtil.getLanguage());
        assertEquals("FR", LocaleUtil.getCountry());
    }

    @Test
    public void analyticsEventsGoOutOnceTheAppHasStarted() {
        // App.onCreate ran initTracker; without it these calls throw.
        AnalyzeUtil.sendEventNew("write_diary", "type", "question");
        // These calls assert nothing; each passes as long as it does not throw.
        AnalyzeUtil.sendEventNew("main_show");
        AnalyzeUtil.sendAdsEvent("splash", "admob", "interstitial", "show");
        AnalyzeUtil.sendAdFaildEvent("admob", "splash", "interstitial", "3");
        AnalyzeUtil.sendEvent100Percent("splash_show", "type", "request");
    }
}
