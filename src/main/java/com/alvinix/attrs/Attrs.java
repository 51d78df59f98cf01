/*
 * Holds a fixed array of five attribute resource ids.
 */
package com.alvinix.attrs;

public final class Attrs
{
    // attribute resource ids
    public static final int[] ids = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
}
