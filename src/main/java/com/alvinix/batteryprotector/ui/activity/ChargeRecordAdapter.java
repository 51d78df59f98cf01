/*
 * Feeds the activity's charge records to a list. Each record's time string is split at spaces into
 * a date part and a time part. A date header is placed above a record when it is the first one or
 * when its date differs from the previous record's date, so records that share a day sit under a
 * single header.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alvinix.batteryprotector.charge.ChargeRecord;

final class ChargeRecordAdapter extends BaseAdapter {
    final ChargeValueRecordActivity activity;

    String lastDate;

    ChargeRecordAdapter(final ChargeValueRecordActivity activity) {
        super();
        this.lastDate = null;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.activity.records.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.activity.records.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // convertView is not reused; every call builds fresh views.
        View itemView;
        ChargeRecord record = (ChargeRecord) this.activity.records.get(position);
        // time must contain a space, as in a date followed by a time. Without one, dateTime[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] dateTime = record.time.split(" ");
        if(position == 0) {
            LinearLayout dateLayout = ChargeValueRecordActivity.createDateTitle(this.activity, dateTime[0]);
            dateLayout.addView(ChargeValueRecordActivity.createRecordView(this.activity, dateTime[1], record, position));
            itemView = dateLayout;
        }else if(((ChargeRecord) this.activity.records.get(position - 1)).time.split(" ")[0].equals(dateTime[0])) {
            itemView = ChargeValueRecordActivity.createRecordView(this.activity, dateTime[1], record, position);
        }else {
            LinearLayout dateLayout = ChargeValueRecordActivity.createDateTitle(this.activity, dateTime[0]);
            dateLayout.addView(ChargeValueRecordActivity.createRecordView(this.activity, dateTime[1], record, position));
            itemView = dateLayout;
        }

        return itemView;
    }
}
