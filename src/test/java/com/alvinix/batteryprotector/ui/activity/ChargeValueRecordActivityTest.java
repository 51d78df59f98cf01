/*
 * Writes three charge records straight into ChargeDatabase, then opens the history activity and
 * inspects the views its adapter builds. The records span yesterday and today, so the list must
 * show today's two records newest first, with a date header only on the first row of each day,
 * followed by yesterday's record. It also checks the red colour of one record type, and that
 * clicking a row toggles an explanation panel whose state is kept in checkedStates.
 */
package com.alvinix.batteryprotector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.ChargeDatabase;
import com.alvinix.batteryprotector.charge.ChargeRecord;
import com.alvinix.batteryprotector.charge.ChargeRecorder;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the history screen lists the week's records newest first under their dates; a tap expands one. */
@RunWith(RobolectricTestRunner.class)
public class ChargeValueRecordActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Today's date shifted by whole days, e.g. -1 gives yesterday, in the same yyyy-MM-dd form
     * that the record times start with.
     */
    private static String day(int days) {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() + days * 86400000L).toString();
    }

    /**
     * Fills a record with the given type and the flag ChargeRecorder lists for that type; source
     * is always 1.
     */
    private void insert(ChargeDatabase database, int type, String time, String message) {
        ChargeRecord record = new ChargeRecord();
        record.type = type;
        record.source = 1;
        record.flag = ChargeRecorder.typeFlags[type];
        record.message = message;
        record.time = time;
        database.insertRecord(record);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRecordsUnderDatesAndExpandsOnTap() {
        ChargeDatabase database = new ChargeDatabase(app);
        database.open();
        insert(database, 4, day(-1) + " 10:00:00", "used");
        insert(database, 1, day(0) + " 08:00:00", "low");
        insert(database, 6, day(0) + " 09:30:00", "hot");
        // The database is closed before the activity is built, so the screen reads the records on
        // its own.
        database.close();

        ChargeValueRecordActivity activity = Robolectric.buildActivity(ChargeValueRecordActivity.class).setup().get();
        assertEquals(app.getString(R.string.battery_charge_record_title), text(activity.getWindow().getDecorView(), R.id.item_title));
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // All three records are listed, both days included.
        assertEquals(3, adapter.getCount());

        View first = adapter.getView(0, null, list);
        String[] today = day(0).split("-");
        String[] months = app.getResources().getStringArray(R.array.battery_month_name_array);
        // The header reads day, month name, year; the month number indexes the zero-based name
        // array, so month 03 reads months[2].
        assertEquals(today[2] + " " + months[Integer.parseInt(today[1]) - 1] + " " + today[0], text(first, R.id.date));
        assertEquals("hot", text(first, R.id.info));
        assertEquals("09:30:00", text(first, R.id.time));
        // Type 6, the newest row, is drawn in red; type 1 in the next row is not.
        assertEquals(Color.RED, ((TextView) first.findViewById(R.id.info)).getCurrentTextColor());

        View second = adapter.getView(1, null, list);
        // The second record shares today's date, so its row carries no date view.
        assertNull(second.findViewById(R.id.date));
        assertEquals("low", text(second, R.id.info));
        assertNotEquals(Color.RED, ((TextView) second.findViewById(R.id.info)).getCurrentTextColor());
        // Yesterday's row starts a new day and so has a header beginning with its day number.
        assertTrue(text(adapter.getView(2, null, list), R.id.date).startsWith(day(-1).split("-")[2]));

        // The panel starts hidden and each click toggles it; the explanation shown is the explains
        // entry at the record's type index, 1 here.
        assertEquals(View.GONE, second.findViewById(R.id.view_root).getVisibility());
        second.performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.view_root).getVisibility());
        assertEquals(app.getResources().getStringArray(R.array.battery_record_explains)[1], text(second, R.id.explain));
        // checkedStates records the expanded state by list position.
        assertTrue((Boolean) activity.checkedStates.get(1));
        second.performClick();
        assertEquals(View.GONE, second.findViewById(R.id.view_root).getVisibility());
    }
}
