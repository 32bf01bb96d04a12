package com.meldevel.android.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter of the month grid. The cells run in whole weeks from the end of the previous month to
 * the start of the next, and dayString holds each cell's date as yyyy-MM-dd.
 */
public class CalendarAdapter extends BaseAdapter {
	public static ArrayList<String> dayString = new ArrayList<String>();
	private Context mContext;
	// The same Calendar that CalendarView moves from month to month.
	private Calendar month;
	private ArrayList<String> items = new ArrayList<String>();
	private String seleccionado;
	// yyyy-MM- of the month shown, set by refreshDays
	private String prefijoMes;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarAdapter(Context c, Calendar monthCalendar) {
		mContext = c;
		month = monthCalendar;
		refreshDays();
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView dia = (TextView) convertView;
		if (dia == null)
			dia = (TextView) LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false);
		String fecha = dayString.get(position);
		dia.setTag(fecha);
		dia.setText(String.valueOf(Integer.parseInt(fecha.substring(8))));
		// Days of the previous and next month are greyed out.
		if (fecha.startsWith(prefijoMes))
			dia.setTextColor(Color.WHITE);
		else
			dia.setTextColor(mContext.getResources().getColor(R.color.dia_otro_mes));
		if (fecha.equals(seleccionado))
			dia.setBackgroundResource(R.color.dia_seleccionado);
		else if (items.contains(fecha))
			dia.setBackgroundResource(R.color.dia_cumple);
		else
			dia.setBackgroundColor(Color.TRANSPARENT);
		return dia;
	}

	public void setSelected(View view) {
		seleccionado = (String) view.getTag();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the cells for month: from one to seven days of the previous month open the first
	 * week, and from one to seven days of the next month close the last one.
	 */
	public void refreshDays() {
		dayString.clear();
		prefijoMes = df.format(month.getTime()).substring(0, 8);
		Calendar dia = (Calendar) month.clone();
		dia.set(Calendar.DAY_OF_MONTH, 1);
		int anteriores = (dia.get(Calendar.DAY_OF_WEEK) - dia.getFirstDayOfWeek() + 7) % 7;
		if (anteriores == 0)
			anteriores = 7;
		int celdas = (anteriores + dia.getActualMaximum(Calendar.DAY_OF_MONTH)) / 7 * 7 + 7;
		dia.add(Calendar.DAY_OF_MONTH, -anteriores);
		for (int i = 0; i < celdas; i++) {
			dayString.add(df.format(dia.getTime()));
			dia.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
