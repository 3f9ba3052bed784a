// Stand-in for the PersianDate library, which no registry here serves: a real Jalali (Solar Hijri) calendar date with only the members this app calls.
package saman.zamani.persiandate;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * A Persian (Jalali) date backed by a Gregorian date-time in the default time zone.
 *
 * <p>The conversion uses the Borkowski arithmetic (the 2820/33-year break table used by most Jalali
 * converters), valid for Jalali years -61 to 3177. Setting the Persian day, month or year keeps the
 * Persian fields as given and recomputes the Gregorian date from them (values past the end of a
 * month roll forward into the Gregorian date), so {@link #dayOfWeek()} follows the new date.
 */
public class PersianDate {

    private static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    };

    /** Index 0 is Saturday, 6 is Friday. */
    private static final String[] DAY_NAMES = {
            "شنبه", "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه"
    };

    /** Jalali years at which the leap pattern restarts (Borkowski). */
    private static final int[] BREAKS = {
            -61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178
    };

    private int shYear;
    private int shMonth;
    private int shDay;
    /** Gregorian date and time of day in the default zone. */
    private LocalDateTime gregorian;

    /** Now. */
    public PersianDate() {
        this(new Date());
    }

    public PersianDate(Date date) {
        gregorian = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
        int[] j = epochDayToJalali(gregorian.toLocalDate().toEpochDay());
        shYear = j[0];
        shMonth = j[1];
        shDay = j[2];
    }

    public int getShYear() {
        return shYear;
    }

    public int getShMonth() {
        return shMonth;
    }

    public int getShDay() {
        return shDay;
    }

    public void setShYear(int shYear) {
        this.shYear = shYear;
        syncGregorian();
    }

    public void setShMonth(int shMonth) {
        this.shMonth = shMonth;
        syncGregorian();
    }

    public void setShDay(int shDay) {
        this.shDay = shDay;
        syncGregorian();
    }

    /** Persian name of the month, e.g. فروردین for month 1. */
    public String getMonthName() {
        return MONTH_NAMES[Math.floorMod(shMonth - 1, 12)];
    }

    /** Persian name of the weekday, e.g. شنبه for Saturday. */
    public String dayName() {
        return DAY_NAMES[dayOfWeek()];
    }

    /** Day of the week with Saturday 0, Sunday 1, ... Friday 6. */
    public int dayOfWeek() {
        DayOfWeek dow = gregorian.getDayOfWeek(); // Monday 1 ... Sunday 7
        return (dow.getValue() + 1) % 7;
    }

    /** 31 for months 1-6, 30 for 7-11, and 30 or 29 for Esfand depending on the leap year. */
    public int getMonthLength() {
        if (shMonth <= 6) {
            return 31;
        }
        if (shMonth <= 11) {
            return 30;
        }
        return isLeap(shYear) ? 30 : 29;
    }

    /** Whether this date falls on the current day in the default time zone. */
    public boolean isToday() {
        return gregorian.toLocalDate().equals(LocalDate.now(ZoneId.systemDefault()));
    }

    @Override
    public String toString() {
        return shYear + "/" + shMonth + "/" + shDay;
    }

    private void syncGregorian() {
        LocalTime time = gregorian.toLocalTime();
        gregorian = LocalDate.ofEpochDay(jalaliToEpochDay(shYear, shMonth, shDay)).atTime(time);
    }

    // ---- Jalali arithmetic -------------------------------------------------------------------

    /** Whether a Jalali year has 366 days (Esfand has 30 days). */
    static boolean isLeap(int jy) {
        return jalCal(jy)[0] == 0;
    }

    /**
     * For Jalali year jy returns {leap, gy, march}: leap is the number of years since the last leap
     * year (0 means jy is leap), gy = jy + 621, and march is the day in March of Gregorian year gy on
     * which 1 Farvardin of jy falls.
     */
    private static int[] jalCal(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        if (jy < jp || jy >= BREAKS[BREAKS.length - 1]) {
            throw new IllegalArgumentException("Jalali year out of range: " + jy);
        }
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += Math.floorDiv(jump, 33) * 8 + Math.floorDiv(Math.floorMod(jump, 33), 4);
            jp = jm;
        }
        int n = jy - jp;
        leapJ += Math.floorDiv(n, 33) * 8 + Math.floorDiv(Math.floorMod(n, 33) + 3, 4);
        if (Math.floorMod(jump, 33) == 4 && jump - n == 4) {
            leapJ += 1;
        }
        int leapG = Math.floorDiv(gy, 4) - Math.floorDiv((Math.floorDiv(gy, 100) + 1) * 3, 4) - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + Math.floorDiv(jump + 4, 33) * 33;
        }
        int leap = Math.floorMod(Math.floorMod(n + 1, 33) - 1, 4);
        if (leap == -1) {
            leap = 4;
        }
        return new int[] {leap, gy, march};
    }

    /** Epoch day (days since 1970-01-01) of a Jalali date; out-of-month days roll forward. */
    static long jalaliToEpochDay(int jy, int jm, int jd) {
        int[] r = jalCal(jy);
        long farvardin1 = LocalDate.of(r[1], 3, r[2]).toEpochDay();
        return farvardin1 + (jm - 1) * 31L - Math.floorDiv(jm, 7) * (jm - 7L) + jd - 1;
    }

    /** {year, month, day} of the Jalali date on a given epoch day. */
    static int[] epochDayToJalali(long epochDay) {
        int gy = LocalDate.ofEpochDay(epochDay).getYear();
        int jy = gy - 621;
        int[] r = jalCal(jy);
        long k = epochDay - LocalDate.of(gy, 3, r[2]).toEpochDay();
        int jm;
        int jd;
        if (k >= 0) {
            if (k <= 185) {
                jm = 1 + (int) (k / 31);
                jd = (int) (k % 31) + 1;
                return new int[] {jy, jm, jd};
            }
            k -= 186;
        } else {
            jy -= 1;
            k += 179;
            if (jalCal(jy)[0] == 0) {
                k += 1;
            }
        }
        jm = 7 + (int) (k / 30);
        jd = (int) (k % 30) + 1;
        return new int[] {jy, jm, jd};
    }
}
