/*
 * Base for record types, with a checked flag that starts false and one shared minute-precision
 * date format for subclasses.
 */
package com.alvinix.batteryprotector.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public abstract class BaseRecord
{

    public boolean checked;
    protected static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BaseRecord()
    {
        checked = false;
    }
}
