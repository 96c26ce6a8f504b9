/*
 * Runs a date-range dialog. onCreate shows minMaxDates, which are stored in the database format,
 * as simple dates in two text fields. Each calendar button opens a DatePickerDialog that writes
 * the chosen day back into its field. OK parses both fields, rejects a start after the end, clamps
 * the range to defaultMinMaxDates, stores it and clears isCanceled. Any other way of closing
 * leaves isCanceled true.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.type.IconType;

// picks a date range within the stored one; getMinMaxDates gives it as {start, end} in the database's format, or null when cancelled
public class DateFilter extends AlertDialog {
	Activity context;
	String title;
	/**
	 * minMaxDates is first the range to show and, after OK, the clamped result. defaultMinMaxDates
	 * are the outer bounds that the result is clamped to.
	 */
	String[] minMaxDates, defaultMinMaxDates;
	/**
	 * Starts true, so only a successful OK makes getMinMaxDates return non-null.
	 */
	boolean isCanceled = true;
	TextView startDate, endDate;

	public DateFilter(Activity context, String title, String[] minMaxDates, String[] defaultMinMaxDates) {
		super(context);
		this.context = context;
		this.title = title;
		this.minMaxDates = minMaxDates;
		this.defaultMinMaxDates = defaultMinMaxDates;
	}

	public String[] getMinMaxDates() {
		return isCanceled ? null : minMaxDates;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datefilter);
		((TextView) findViewById(R.id.title)).setText(title);
		startDate = (TextView) findViewById(R.id.startDate);
		endDate = (TextView) findViewById(R.id.endDate);
		// The fields hold display-format text, which the OK handler and the picker parse back with
		// LottoCommons.toDate.
		startDate.setText(LottoCommons.fromSQLITE2SimpleDateString(minMaxDates[0]));
		endDate.setText(LottoCommons.fromSQLITE2SimpleDateString(minMaxDates[1]));
		findViewById(R.id.stCalBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(startDate);
			}
		});
		findViewById(R.id.endCalBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(endDate);
			}
		});
		findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date min = LottoCommons.toDateFromSQLITE(defaultMinMaxDates[0]);
				Date max = LottoCommons.toDateFromSQLITE(defaultMinMaxDates[1]);
				Date start = LottoCommons.toDate(startDate.getText().toString());
				Date end = LottoCommons.toDate(endDate.getText().toString());
				// A start equal to the end is accepted. Only a start strictly after the end shows
				// the error, and the dialog then stays open with nothing stored.
				if (start.after(end)) {
					Alerts.showHills7Alert(context, "The start date must not be after the end date.",
							"Date Filter", IconType.ERROR_ICON, null);
					return;
				}
				// A start before the stored minimum becomes that minimum, and an end after the
				// stored maximum becomes that maximum. Both are converted back to the database
				// format.
				minMaxDates = new String[] { LottoCommons.toSQLITEFormatDate(start.before(min) ? min : start),
						LottoCommons.toSQLITEFormatDate(end.after(max) ? max : end) };
				isCanceled = false;
				dismiss();
			}
		});
		findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCanceled stays true, so getMinMaxDates returns null.
				dismiss();
			}
		});
	}

	private void showDatePicker(final TextView dateText) {
		Calendar calendar = Calendar.getInstance();
		// The picker opens at the date now in the field, so the field must hold text that toDate
		// can parse.
		calendar.setTime(LottoCommons.toDate(dateText.getText().toString()));
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are zero-based, so month 2 is written as 03. Month and day are
				// padded to two digits and the year to four, which matches the text toDate reads.
				dateText.setText(String.format("%02d/%02d/%04d", month + 1, day, year));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
