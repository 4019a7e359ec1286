package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tordavan.app.hyw.R;

/**
 * Bottom dialog for choosing a date and time between a start and an end time, on wheels for
 * year, month, day and (with showSpecificTime(true)) hour and minute. Every time is written
 * "yyyy-MM-dd HH:mm"; the chosen one goes to the ResultHandler when ok is pressed.
 */
public class CustomDatePicker implements View.OnClickListener {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private Context context;

	private ResultHandler handler;

	private Dialog dialog;

	private CycleWheelView year_wheel, month_wheel, day_wheel, hour_wheel, minute_wheel;

	private View time_ll;

	private Calendar startTime;

	private Calendar endTime;

	/**
	 * The chosen time, always within startTime..endTime.
	 */
	private Calendar selected = Calendar.getInstance();

	/**
	 * Minimum and maximum of each wheel as last set (for turning a wheel index into a value).
	 */
	private int minMonth, minDay, minHour, minMinute;

	public interface ResultHandler {
		void handle(String time);
	}

	/**
	 * @param startDate earliest time that can be chosen, "yyyy-MM-dd HH:mm"
	 * @param endDate   latest time that can be chosen, "yyyy-MM-dd HH:mm"
	 */
	public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
		this.context = context;
		this.handler = handler;
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();
		startTime.setTime(parse(startDate));
		endTime.setTime(parse(endDate));
		startTime.set(Calendar.SECOND, 0);
		endTime.set(Calendar.SECOND, 0);
		initDialog();
	}

	private Date parse(String time) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException("time must be " + FORMAT + ": " + time, e);
		}
	}

	private void initDialog() {
		dialog = new Dialog(context, R.style.bottom_dialog);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dp_dialog_date_picker);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		cancel.setText(R.string.cancel);
		ok.setText(R.string.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		year_wheel = (CycleWheelView) dialog.findViewById(R.id.year_wheel);
		month_wheel = (CycleWheelView) dialog.findViewById(R.id.month_wheel);
		day_wheel = (CycleWheelView) dialog.findViewById(R.id.day_wheel);
		hour_wheel = (CycleWheelView) dialog.findViewById(R.id.hour_wheel);
		minute_wheel = (CycleWheelView) dialog.findViewById(R.id.minute_wheel);
		time_ll = dialog.findViewById(R.id.time_ll);
		time_ll.setVisibility(View.GONE);

		year_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				setField(Calendar.YEAR, startTime.get(Calendar.YEAR) + position);
			}
		});
		month_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				setField(Calendar.MONTH, minMonth + position - 1);
			}
		});
		day_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				setField(Calendar.DAY_OF_MONTH, minDay + position);
			}
		});
		hour_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				setField(Calendar.HOUR_OF_DAY, minHour + position);
			}
		});
		minute_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				setField(Calendar.MINUTE, minMinute + position);
			}
		});
	}

	/**
	 * Changes one field of the chosen time; a day past the month's end becomes its last day, and
	 * the result is kept within the range. Then the wheels are refilled.
	 */
	private void setField(int field, int value) {
		int day = selected.get(Calendar.DAY_OF_MONTH);
		if (field == Calendar.YEAR || field == Calendar.MONTH) {
			selected.set(Calendar.DAY_OF_MONTH, 1);
		}
		selected.set(field, value);
		if (field == Calendar.YEAR || field == Calendar.MONTH) {
			selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		clampSelected();
		refreshWheels();
	}

	private void clampSelected() {
		if (selected.before(startTime)) {
			selected.setTimeInMillis(startTime.getTimeInMillis());
		} else if (selected.after(endTime)) {
			selected.setTimeInMillis(endTime.getTimeInMillis());
		}
	}

	private boolean sameUpTo(Calendar a, Calendar b, int field) {
		int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY};
		for (int f : fields) {
			if (a.get(f) != b.get(f)) {
				return false;
			}
			if (f == field) {
				return true;
			}
		}
		return true;
	}

	/**
	 * Fills each wheel with the values allowed for the fields above it and selects the chosen
	 * time.
	 */
	private void refreshWheels() {
		int startYear = startTime.get(Calendar.YEAR);
		fill(year_wheel, startYear, endTime.get(Calendar.YEAR), selected.get(Calendar.YEAR));

		boolean atStart = sameUpTo(selected, startTime, Calendar.YEAR);
		boolean atEnd = sameUpTo(selected, endTime, Calendar.YEAR);
		minMonth = atStart ? startTime.get(Calendar.MONTH) + 1 : 1;
		fill(month_wheel, minMonth, atEnd ? endTime.get(Calendar.MONTH) + 1 : 12, selected.get(Calendar.MONTH) + 1);

		atStart = sameUpTo(selected, startTime, Calendar.MONTH);
		atEnd = sameUpTo(selected, endTime, Calendar.MONTH);
		minDay = atStart ? startTime.get(Calendar.DAY_OF_MONTH) : 1;
		fill(day_wheel, minDay, atEnd ? endTime.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
				selected.get(Calendar.DAY_OF_MONTH));

		atStart = sameUpTo(selected, startTime, Calendar.DAY_OF_MONTH);
		atEnd = sameUpTo(selected, endTime, Calendar.DAY_OF_MONTH);
		minHour = atStart ? startTime.get(Calendar.HOUR_OF_DAY) : 0;
		fill(hour_wheel, minHour, atEnd ? endTime.get(Calendar.HOUR_OF_DAY) : 23, selected.get(Calendar.HOUR_OF_DAY));

		atStart = sameUpTo(selected, startTime, Calendar.HOUR_OF_DAY);
		atEnd = sameUpTo(selected, endTime, Calendar.HOUR_OF_DAY);
		minMinute = atStart ? startTime.get(Calendar.MINUTE) : 0;
		fill(minute_wheel, minMinute, atEnd ? endTime.get(Calendar.MINUTE) : 59, selected.get(Calendar.MINUTE));
	}

	private void fill(CycleWheelView wheel, int min, int max, int value) {
		List<String> labels = new ArrayList<String>();
		for (int i = min; i <= max; i++) {
			labels.add(i < 10 ? "0" + i : "" + i);
		}
		wheel.setLabels(labels);
		wheel.setSelection(value - min);
	}

	/**
	 * true: the hour and minute wheels show too.
	 */
	public void showSpecificTime(boolean show) {
		time_ll.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * true: every wheel starts again after its last value.
	 */
	public void setIsLoop(boolean isLoop) {
		year_wheel.setCycleEnable(isLoop);
		month_wheel.setCycleEnable(isLoop);
		day_wheel.setCycleEnable(isLoop);
		hour_wheel.setCycleEnable(isLoop);
		minute_wheel.setCycleEnable(isLoop);
	}

	/**
	 * Opens the picker at time ("yyyy-MM-dd HH:mm"; outside the range, the nearest end).
	 */
	public void show(String time) {
		selected.setTime(parse(time));
		selected.set(Calendar.SECOND, 0);
		selected.set(Calendar.MILLISECOND, 0);
		clampSelected();
		refreshWheels();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
		}
		dialog.dismiss();
	}
}
