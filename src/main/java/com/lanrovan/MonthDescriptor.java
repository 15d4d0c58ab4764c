/*
 * Holds one month's year, month number, a date and a display label. All but the label are fixed at
 * construction, and only code in this package can replace the label.
 */
package com.lanrovan;

import java.util.Date;

class MonthDescriptor {
  private final int month;
  private final int year;
  private final Date date;

  private String label;

  public MonthDescriptor(int year, int month, Date date, String label) {
    this.month = month;
    this.year = year;
    this.date = date;
    this.label = label;
  }

  void setLabel(String label) {
    this.label = label;
  }

  public Date getDate() {
    return date;
  }

  public String getLabel() {
    return label;
  }

  public int getMonth() {
    return month;
  }

  public int getYear() {
    return year;
  }

  /**
   * The date is left out of this text.
   */
  @Override public String toString() {
    return "MonthDescriptor{"
        + "label='"
        + label
        + '\''
        + ", year="
        + year
        + ", month="
        + month
        + '}';
  }
}
