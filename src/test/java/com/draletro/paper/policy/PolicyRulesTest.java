/*
 * Checks two policy rules. The first is IdCardUtils' validation of an ID card number: pattern,
 * check character, birth date, sex and the under-18 test. The second is EwPolicySDK.isTipWindow,
 * asked after the stored birthday, the cached holiday month and the boot-time clock are set to
 * each instant under test.
 */
package com.draletro.paper.policy;

import static com.draletro.paper.policy.MinorProtectionTest.gmt8;
import static com.draletro.paper.policy.MinorProtectionTest.idCard;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import com.draletro.paper.policy.util.BootTimeClock;
import com.draletro.paper.policy.util.HolidayCalendar;
import com.draletro.paper.policy.util.IdCardUtils;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyRulesTest {

    @Test
    public void idCardChecks() {
        IdCardUtils ids = IdCardUtils.INSTANCE;
        String id = idCard(10);
        assertTrue(ids.matchesIdPattern(id) && ids.isChecksumValid(id) && ids.isBirthDateValid(id));
        // Any check character other than the right one must fail, so '1' is swapped for '2' and
        // anything else for '1'.
        char wrong = id.charAt(17) == '1' ? '2' : '1';
        assertFalse(ids.isChecksumValid(id.substring(0, 17) + wrong));
        // A lowercase x is accepted as the check character.
        assertTrue(ids.isChecksumValid("11010519491231002x"));
        assertFalse(ids.matchesIdPattern("0" + id.substring(1)));
        assertFalse(ids.matchesIdPattern(id.substring(0, 17)));
        // Pattern and checksum aside, 30 February 2023 is no calendar date, so the birth date
        // check fails.
        assertFalse(ids.isBirthDateValid("110105" + "20230230" + "1234"));
        assertFalse(ids.isBirthDateValid(idCard(-1)));
        assertEquals(Boolean.TRUE, ids.isFemale("11010519491231002X"));

        Calendar adult = Calendar.getInstance();
        // The 18th birthday is the boundary. Born 18 years and one day ago is adult; moved two
        // days later, one day short of 18, the holder is a minor.
        adult.add(Calendar.YEAR, -18);
        adult.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(ids.isMinor(adult.getTimeInMillis()));
        adult.add(Calendar.DAY_OF_MONTH, 2);
        assertTrue(ids.isMinor(adult.getTimeInMillis()));
        assertTrue(ids.isMinor(ids.getBirthDate(id)));
    }

    @Test
    public void playTimeWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // 1 May 2024 (a Wednesday) is a holiday in the cached calendar of the month.
        app.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit()
                .putLong("user_birthday", gmt8(2014, 6, 1, 0, 0)).putLong("202405", 1L << 1).commit();
        // Closed: a Wednesday evening, Friday just before 20:00 and at 21:00, and the holiday's
        // afternoon. Open: Friday 20:00, Sunday 20:59 and the holiday at 20:30. So the window runs
        // from 20:00 up to but not including 21:00 on those days.
        long[] closed = {gmt8(2024, 5, 15, 20, 30), gmt8(2024, 5, 17, 19, 59), gmt8(2024, 5, 17, 21, 0),
                gmt8(2024, 5, 1, 15, 0)};
        long[] open = {gmt8(2024, 5, 17, 20, 0), gmt8(2024, 5, 19, 20, 59), gmt8(2024, 5, 1, 20, 30)};
        for (long t : closed) assertFalse(window(app, t));
        for (long t : open) assertTrue(window(app, t));

        // With no birthday stored, even a Wednesday afternoon is inside the window.
        app.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit().remove("user_birthday").commit();
        assertTrue(window(app, gmt8(2024, 5, 15, 15, 0)));
    }

    private static boolean window(Application app, long time) {
        // The clock is moved before the holidays are loaded and the window is asked, so both see
        // the given instant.
        BootTimeClock.INSTANCE.adjustBootTime(app, time);
        HolidayCalendar.INSTANCE.loadHolidays(app);
        return EwPolicySDK.isTipWindow(app);
    }
}
