/*
 * Names the twelve months plus an Unknown value and maps each month to string resource ids for its
 * full and short labels. fromDate turns a java.util.Date into a constant and gives Unknown for
 * null. Both label methods give -1 for Unknown, so callers must check the id before using it in a
 * resource lookup.
 */
package com.rensavel.WeatherEyeAndroid;

import java.util.Calendar;
import java.util.Date;

/**
 * Constant order follows the Calendar months, so for the twelve real months ordinal() equals the
 * Calendar month value.
 */
public enum Month {
  January,
  February,
  March,
  April,
  May,
  June,
  July,
  August,
  September,
  October,
  November,
  December,
  /**
   * Returned for a null date and by the default branch of fromDate; it has no label resources.
   */
  Unknown;

  public static Month fromDate(Date date) {
    Month month = Unknown;
    if (date != null) {
      // Date.getMonth gives 0 to 11 in the default time zone, matching the Calendar constants; for
      // example, a March date gives 2, which selects March.
      switch (date.getMonth()) {
        case Calendar.JANUARY:
          month = January;
        break;

        case Calendar.FEBRUARY:
          month = February;
        break;

        case Calendar.MARCH:
          month = March;
        break;

        case Calendar.APRIL:
          month = April;
        break;

        case Calendar.MAY:
          month = May;
        break;

        case Calendar.JUNE:
          month = June;
        break;

        case Calendar.JULY:
          month = July;
        break;

        case Calendar.AUGUST:
          month = August;
        break;

        case Calendar.SEPTEMBER:
          month = September;
        break;

        case Calendar.OCTOBER:
          month = October;
        break;

        case Calendar.NOVEMBER:
          month = November;
        break;

        case Calendar.DECEMBER:
          month = December;
        break;

        // Not reached for a Date, since getMonth stays within 0 to 11.
        default:
        break;
      }
    }

    return month;
  }

  public final int getLabelRes() {
    // -1 is not a valid resource id; it stays only for Unknown and must not be passed to
    // getString.
    int labelRes = -1;
    switch (this) {
      case January:
        labelRes = R.string.januaryLabel;
      break;

      case February:
        labelRes = R.string.februaryLabel;
      break;

      case March:
        labelRes = R.string.marchLabel;
      break;

      case April:
        labelRes = R.string.aprilLabel;
      break;

      case May:
        labelRes = R.string.mayLabel;
      break;

      case June:
        labelRes = R.string.juneLabel;
      break;

      case July:
        labelRes = R.string.julyLabel;
      break;

      case August:
        labelRes = R.string.augustLabel;
      break;

      case September:
        labelRes = R.string.septemberLabel;
      break;

      case October:
        labelRes = R.string.octoberLabel;
      break;

      case November:
        labelRes = R.string.novemberLabel;
      break;

      case December:
        labelRes = R.string.decemberLabel;
      break;

      default:
        break;
    }

    return labelRes;
  }

  /**
   * Same mapping as getLabelRes but to the abbreviated month labels, again -1 for Unknown.
   */
  public final int getShortLabelRes() {
    int labelRes = -1;
    switch (this) {
      case January:
        labelRes = R.string.januaryShortLabel;
      break;

      case February:
        labelRes = R.string.februaryShortLabel;
      break;

      case March:
        labelRes = R.string.marchShortLabel;
      break;

      case April:
        labelRes = R.string.aprilShortLabel;
      break;

      case May:
        labelRes = R.string.mayShortLabel;
      break;

      case June:
        labelRes = R.string.juneShortLabel;
      break;

      case July:
        labelRes = R.string.julyShortLabel;
      break;

      case August:
        labelRes = R.string.augustShortLabel;
      break;

      case September:
        labelRes = R.string.septemberShortLabel;
      break;

      case October:
        labelRes = R.string.octoberShortLabel;
      break;

      case November:
        labelRes = R.string.novemberShortLabel;
      break;

      case December:
        labelRes = R.string.decemberShortLabel;
      break;

      default:
        break;
    }

    return labelRes;
  }
}
