/*
 * Answers Gregorian calendar questions: whether a year is leap, and how many days a month numbered
 * 1 to 12 has.
 */
package com.braranor.sollezo.utils;

public class CalendarUtil
{
    private static int daysInMonth;

    public static boolean isLeapYear(int year)
    {
        // Century years count only when divisible by 400, other years when divisible by 4: 2000
        // and 2024 are leap, 1900 and 2023 are not.
        if (((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0))) {
            return true;
        }

        return false;
    }

    public static int getDaysInMonth(int year, int month)
    {
        boolean isLeapYear = isLeapYear(year);

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            case 2:
                if (isLeapYear)
                    daysInMonth = 29;
                else {
                    daysInMonth = 28;
                }
        }

        return daysInMonth;
    }
}
