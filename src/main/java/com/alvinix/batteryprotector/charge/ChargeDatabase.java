/*
 * Stores charge records in one table of a private SQLite database and reads them back as
 * ChargeRecord objects. open() must run before any other call, because database stays null until
 * then. Every insert also prunes rows whose time falls more than about a week on either side of
 * today. getRecentCounts and countRecent look at rows from midnight six days ago up to midnight a
 * week ahead. Every window compares the time column as text against "yyyy-MM-dd 00:00:00" strings,
 * so only stored times in that same layout sort correctly.
 */
package com.alvinix.batteryprotector.charge;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 充电信息数据库<br>
 */
public final class ChargeDatabase
{

    /**
     * Set only once openOrCreateDatabase has returned, so close() calls database.close() only
     * after a successful open.
     */
    private boolean           open     = false;
    private SQLiteDatabase    database = null;
    private Context           context;
    /* 数据库 */
    private static final int  DB_MODE  = Activity.MODE_PRIVATE;
    /**
     * 24*60*60*1000*7 = 604,800,000 ms, which still fits in an int; ONE_WEEK / 7 * 6 below gives
     * six days.
     */
    private static final int  ONE_WEEK = 24 * 60 * 60 * 1000 * 7;

    public ChargeDatabase(Context context)
    {
        this.context = context;
    }

    public final void open()
    {
        try
        {
            // If this throws, the outer catch logs it and leaves open false and database null.
            database = context.openOrCreateDatabase("db_charge", DB_MODE, null);
            try
            {
                // IF NOT EXISTS makes repeated open() calls harmless. The columns count, normal,
                // indexNumber and info receive record.source, flag, index and message.
                database.execSQL("CREATE TABLE IF NOT EXISTS tb_charge_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, "
                        + "time DATETIME, count INTEGER,normal INTEGER,indexNumber INTEGER,info VARCHAR(1000))");
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            // Reached even when table creation failed, because only the outer catch skips it.
            open = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void close()
    {
        if (database != null && open)
        {
            database.close();
        }
        // Reset in every case, so a second close() does nothing.
        open = false;
    }

    public final void insertRecord(ChargeRecord record)
    {
        String sql = "INSERT INTO tb_charge_info(type, time, count, normal, indexNumber, info) VALUES (?, ?, ?, ?, ?, ?)";

        try
        {
            // Bind order maps source to count, flag to normal, index to indexNumber and message to
            // info. If the insert fails, the pruning below still runs.
            database.execSQL(sql, new Object[] {record.type, record.time, record.source, record.flag, record.index,
                    record.message});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // With today as day D, rows whose time text is before "D-7 00:00:00" or after "D+7
        // 00:00:00" are deleted.
        long weekLater = System.currentTimeMillis() + ONE_WEEK;
        StringBuilder later = new StringBuilder(DateFormat.format("yyyy-MM-dd", weekLater).toString()).append(" 00:00:00");
        long weekBefore = System.currentTimeMillis() - ONE_WEEK;
        StringBuilder before = new StringBuilder(DateFormat.format("yyyy-MM-dd", weekBefore).toString()).append(" 00:00:00");
        StringBuilder deleteSql = new StringBuilder();
        deleteSql.append("delete from tb_charge_info where time<'");
        deleteSql.append(before).append("' or time>'").append(later).append("'");
        try
        {
            database.execSQL(deleteSql.toString());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public final List query(String sql)
    {
        // A null or empty query returns null, not an empty list.
        if (sql == null || sql.length() == 0)
        {
            return null;
        }
        List list = new ArrayList();
        // No bind arguments are passed, so sql must be complete SQL text.
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    ChargeRecord record = new ChargeRecord();
                    // Columns are looked up by name, so the query must return all seven columns,
                    // as select * does.
                    record.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    record.type = cursor.getInt(cursor.getColumnIndex("type"));
                    record.time = cursor.getString(cursor.getColumnIndex("time"));
                    record.source = cursor.getInt(cursor.getColumnIndex("count"));
                    record.flag = cursor.getInt(cursor.getColumnIndex("normal"));
                    record.index = cursor.getInt(cursor.getColumnIndex("indexNumber"));
                    record.message = cursor.getString(cursor.getColumnIndex("info"));
                    String[] types = context.getResources().getStringArray(R.array.battery_charge_value_type_names);
                    // The type column indexes the title string array, so stored types must lie
                    // within that array.
                    record.title = types[record.type];
                    list.add(record);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    private static int[] countByType(List list)
    {
        // Eight slots, so every record type must be 0..7. Each slot sums the count column, not the
        // number of rows: two type-2 rows with counts 3 and 5 give result[2] = 8.
        int result[] = new int[8];
        for (Iterator<ChargeRecord> iter = list.iterator(); iter.hasNext();)
        {
            ChargeRecord item = iter.next();
            result[item.type] = result[item.type] + item.source;
        }
        return result;
    }

    /**
     * 返回最近六天起各类型记录count的累计值
     */
    public final int[] getRecentCounts()
    {
        // The upper bound is midnight seven days ahead, and the lower bound is midnight of the
        // date six days (518,400,000 ms) ago.
        long weekLater = System.currentTimeMillis() + ONE_WEEK;
        StringBuilder nextDay = new StringBuilder(DateFormat.format("yyyy-MM-dd", weekLater).toString()).append(" 00:00:00");
        long sixDaysBefore = System.currentTimeMillis() - (ONE_WEEK / 7 * 6);
        StringBuilder firstDay = new StringBuilder(DateFormat.format("yyyy-MM-dd", sixDaysBefore).toString()).append(" 00:00:00");

        StringBuilder sql = new StringBuilder();
        sql.append("select * from tb_charge_info where time>='");
        sql.append(firstDay).append("' and time<'").append(nextDay).append("'");
        return countByType(query(sql.toString()));
    }

    /**
     * 返回最近六天起的记录数量
     */
    public final int countRecent()
    {
        long weekLater = System.currentTimeMillis() + ONE_WEEK;
        StringBuilder nextDay = new StringBuilder(DateFormat.format("yyyy-MM-dd", weekLater).toString()).append(" 00:00:00");
        long sixDaysBefore = System.currentTimeMillis() - (ONE_WEEK / 7 * 6);
        StringBuilder firstDay = new StringBuilder(DateFormat.format("yyyy-MM-dd", sixDaysBefore).toString()).append(" 00:00:00");

        StringBuilder sql = new StringBuilder();
        sql.append("select * from tb_charge_info where time>='");
        sql.append(firstDay).append("' and time<'").append(nextDay).append("'");
        // Only the number of matching rows is used, via getCount, without reading any columns; a
        // null cursor counts as 0.
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor != null)
        {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }
}
