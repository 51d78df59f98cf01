/*
 * Opens a ChargeDatabase, inserts four records dated relative to now, and checks which survive
 * pruning, how a row reads back, and the recent counts. The record helper builds each row with the
 * same flag table the recorder uses.
 */
package com.alvinix.batteryprotector.charge;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.DateFormat;

import com.alvinix.batterysaver.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: charge records are stored in db_charge, read back with their type title, and pruned to the week. */
@RunWith(RobolectricTestRunner.class)
public class ChargeDatabaseTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static ChargeRecord record(int type, int days, int source) {
        ChargeRecord record = new ChargeRecord();
        record.type = type;
        record.source = source;
        record.flag = ChargeRecorder.typeFlags[type];
        record.index = 7;
        record.message = "message " + type;
        // Time is stored as fixed-width "yyyy-MM-dd kk:mm:ss" text, so ordering by time sorts the
        // rows chronologically.
        record.time = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis() + days * 86400000L)
                .toString();
        return record;
    }

    @Test
    public void insertQueryCountAndPrune() {
        ChargeDatabase database = new ChargeDatabase(app);
        database.open();
        // Ten days back and ten days ahead fall outside the week; six days back and today stay.
        database.insertRecord(record(3, -10, 1));
        database.insertRecord(record(4, 10, 1));
        database.insertRecord(record(2, -6, 3));
        database.insertRecord(record(6, 0, 1));

        List<ChargeRecord> all = database.query("select * from tb_charge_info order by time");
        // Rows older than a week or more than a week ahead are deleted on the next insert.
        assertEquals(2, all.size());
        // Index 1 of the time-ordered list is the record dated today.
        ChargeRecord latest = all.get(1);
        assertEquals(6, latest.type);
        assertEquals(1, latest.flag);
        assertEquals(7, latest.index);
        assertEquals("message 6", latest.message);
        assertEquals(app.getResources().getStringArray(R.array.battery_charge_value_type_names)[6], latest.title);

        assertEquals(2, database.countRecent());
        // Entry 2 is 3 although a single type-2 row remains, which matches that row's source
        // value. Entry 6 likewise matches its source of 1.
        assertEquals(3, database.getRecentCounts()[2]);
        assertEquals(1, database.getRecentCounts()[6]);
        database.close();
    }
}
