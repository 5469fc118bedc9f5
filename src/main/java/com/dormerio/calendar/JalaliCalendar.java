/*
 * Counts the days from 1600-01-01 to the Gregorian date, then splits that count into 33-year and
 * 4-year Jalali cycles and walks the Jalali month lengths. For example, 2000-01-01 gives 146097
 * days and 146018 after the shift, which becomes year 1375 plus 3 and day 286. That works out to
 * month 9 (zero-based), date 11, that is 1378-10-11 one-based.
 */
package com.dormerio.calendar;

/**
 * Converts Gregorian dates to the Jalali (Persian solar) calendar. Months are zero-based on both
 * sides.
 */
public class JalaliCalendar {
    private static final int[] gregorianDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int[] jalaliDays = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    public YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int year = gregorian.getYear() - 1600;
        // Leap days in the years before this one, counted from 1600: for 2000, year is 400 and the
        // terms give 100 - 4 + 1 = 97.
        int days = 365 * year + (year + 3) / 4 - (year + 99) / 100 + (year + 399) / 400;
        for (int i = 0; i < gregorian.getMonth(); i++)
            days += gregorianDays[i];
        int y = gregorian.getYear();
        // February 29 of the current year is added only from March on, that is for month index
        // above 1.
        if (gregorian.getMonth() > 1 && (y % 4 == 0 && y % 100 != 0 || y % 400 == 0))
            days++;
        days += gregorian.getDate() - 1;

        // Days since 1600-01-01, less the 79 to Jalali 979-01-01; leap years repeat every 33 years.
        int jalaliDay = days - 79;
        // 12053 is 33 * 365 + 8 days and 1461 is 4 * 365 + 1 days.
        int jalaliYear = 979 + 33 * (jalaliDay / 12053);
        jalaliDay %= 12053;
        jalaliYear += 4 * (jalaliDay / 1461);
        jalaliDay %= 1461;
        // The first year of each 4-year block has 366 days; any days past it split into 365-day
        // years.
        if (jalaliDay >= 366) {
            jalaliYear += (jalaliDay - 1) / 365;
            jalaliDay = (jalaliDay - 1) % 365;
        }
        int month = 0;
        // The month < 11 bound lets the last month take whatever remains.
        while (month < 11 && jalaliDay >= jalaliDays[month])
            jalaliDay -= jalaliDays[month++];
        return new YearMonthDate(jalaliYear, month, jalaliDay + 1);
    }

    public static class YearMonthDate {
        private final int year, month, date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDate() {
            return date;
        }
    }
}
