/*
 * Lists logged charging events within a date window around today, read from the tb_charge_info
 * table through ChargeDatabase. loadRecords fills records and a parallel checkedStates list that
 * starts all false, then sets a ChargeRecordAdapter built with this activity. The static
 * createDateTitle and createRecordView build a date header and a single record row from the
 * activity's monthNames, explains and checkedStates. Each row's ExpandToggleListener receives the
 * row's position along with the detail views it toggles.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.ChargeDatabase;
import com.alvinix.batteryprotector.charge.ChargeRecord;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class ChargeValueRecordActivity extends AppBaseAcvivity {
	private Context context;

	/**
	 * Explanation texts, indexed directly by a record's type.
	 */
	String[] explains;
	/**
	 * Month names, indexed by month number minus one in createDateTitle.
	 */
	String[] monthNames = null;
	ListView listView;
	List records;
	/**
	 * One Boolean per record, in the same order; true shows that row's detail layout.
	 */
	List checkedStates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		monthNames = getResources().getStringArray(R.array.battery_month_name_array);
		/* 界面不需要最底部的矩形条 */
		findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        /* 设置标题栏 */
		titleIcon.setVisibility(View.GONE);
		setTitleRes(R.string.battery_charge_record_title);
        /* 设置内容区域 */
        View view = inflater.inflate(R.layout.layout_charge_value_record, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
		mainView.addView(view, params);
		
		explains = context.getResources().getStringArray(R.array.battery_record_explains);
		loadRecords(view);
		
	}
	
	private void loadRecords(View view) {
		listView = (ListView) view.findViewById(R.id.list_view);
		ChargeDatabase database = new ChargeDatabase(context);
		database.open();

		// Seven days is 604,800,000 ms, which still fits in an int before it is added to the long
		// time.
		long nextWeekTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24
				* 7;
		String nextWeek = android.text.format.DateFormat.format("yyyy-MM-dd",
				nextWeekTime).toString()
				+ " 00:00:00";
		// The window runs from midnight six days ago up to, but not including, midnight seven days
		// ahead; both bounds are yyyy-MM-dd 00:00:00 strings.
		long lastWeekTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24
				* 6;
		String lastWeek = android.text.format.DateFormat.format("yyyy-MM-dd",
				lastWeekTime).toString()
				+ " 00:00:00";

		// The bounds are compared with the time column as text. Newest rows come first, and limit
		// 0,100 caps the result at 100 rows from offset 0.
		String sql = "select * from tb_charge_info"
				+ " where time>='" + lastWeek + "' and " + "time<'" + nextWeek
				+ "' order by time desc limit 0,100";
		List records = database.query(sql);
		database.close();

		this.records = records;
		checkedStates = new ArrayList();
		// Sized to records so every position has an entry; all rows start collapsed.
		for (int i = 0; i < this.records.size(); i++) {
			checkedStates.add(Boolean.valueOf(false));
		}

		ChargeRecordAdapter recordAdapter = new ChargeRecordAdapter(this);
		listView.setAdapter(recordAdapter);
		
	}

	/**
	 * 日期标题：日期数字放大显示为绿色，后接月份名称和年份
	 */
	static LinearLayout createDateTitle(ChargeValueRecordActivity activity, String day) {
		// A yyyy-MM-dd string splits into three parts; a month of "03" parses to 3 and picks
		// monthNames[2]. A string of any other shape is shown unchanged.
		String[] parts = day.split("-");
		String text = parts.length == 3
				? "<font color=\"green\"><big><big>" + parts[2] + "</big></big></font> "
				+ activity.monthNames[Integer.parseInt(parts[1]) - 1] + " " + parts[0] : day;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.item_charge_value_title, null);
		TextView dateText = (TextView) layout.findViewById(R.id.date);
		dateText.setText(Html.fromHtml(text));
		dateText.setMovementMethod(LinkMovementMethod.getInstance());
		return layout;
	}

	/**
	 * 单条充电记录
	 */
	static View createRecordView(ChargeValueRecordActivity activity, String time, ChargeRecord record, int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.item_charge_value_record, null);
		ImageView icon = (ImageView) view.findViewById(R.id.img);
		TextView infoText = (TextView) view.findViewById(R.id.info);
		TextView timeText = (TextView) view.findViewById(R.id.time);
		LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.view_root);
		TextView explainText = (TextView) view.findViewById(R.id.explain);
		ImageView moreIcon = (ImageView) view.findViewById(R.id.img_more);
		View bottomLine = view.findViewById(R.id.bottom_line);
		// Types 0 to 7 pick an icon, and any other type keeps the layout's icon; explains is
		// indexed by type either way.
		if (record.type == 6 || record.type == 7) {
			icon.setImageResource(R.drawable.tips_icon_infor);
		} else if (record.type == 4) {
			icon.setImageResource(R.drawable.tips_icon_infor_1);
		} else if (record.type == 1 || record.type == 2) {
			icon.setImageResource(R.drawable.tips_icon_infor_3);
		} else if (record.type == 5) {
			icon.setImageResource(R.drawable.tips_icon_infor_2);
		} else if (record.type == 3) {
			icon.setImageResource(R.drawable.tips_icon_infor_4);
		} else if (record.type == 0) {
			icon.setImageResource(R.drawable.tips_icon_infor_5);
		}
		infoText.setText(record.message);
		timeText.setText(time);
		explainText.setText(activity.explains[record.type]);
		// The detail layout is only made visible here; otherwise the visibility set by the layout
		// stays.
		if ((Boolean) activity.checkedStates.get(position)) {
			detailLayout.setVisibility(View.VISIBLE);
		}
		// flag 1 turns the info text red.
		if (record.flag == 1) {
			infoText.setTextColor(Color.RED);
		}
		// Each row gets a new listener holding its position and the views it toggles.
		view.setOnClickListener(new ExpandToggleListener(activity, position, detailLayout, moreIcon, bottomLine));
		return view;
	}

	@Override
	public final View getContentView() {
		return null;
	}

	@Override
	public final List getNavigationItems() {
		return null;
	}

	@Override
	public void onHeadViewClick(View view) {

	}

	@Override
	public final int getHeaderResource() {
		return 0;
	}

	@Override
	public void onNavigationBarItemClick(View view) {

	}
}
