/*
 * Creates a new CalendarAdapter for the given context and month on each call.
 */
package com.meldevel.android.calendar;

import android.content.Context;

import java.util.Calendar;

public class Controller {

    public CalendarAdapter GetCalendarAdapter(Context c, Calendar month) {
        return new CalendarAdapter(c, month);
    }

}
