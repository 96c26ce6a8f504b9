/*
 * Lets the user pick a pool size between 1 and a maximum, plus a pool preference, and hands both
 * back to the activity that started it. onCreate reads the starting preference, strategy text,
 * size and maximum from the launching intent's extras, fills the spinner and text box from them,
 * and wires OK and Cancel. OK checks the typed size against 1..maxPoolSize. Only when it passes
 * does OK write the size and the spinner text into this activity's intent and call goBack with
 * 100002. Cancel and the uncaught-exception handler set selectedPoolSize to -1 and call goBack
 * with 100001 and 100003. The text box holds the real value: getSelectedPoolSize re-parses it and
 * overwrites the field on every call.
 */
package org.sn.hills7.mlottoluck.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.PoolPreference;

public class PoolSizeDialog extends LottoActivity {
	boolean isMega = false;
	PoolPreference poolPreference;
	String predefinedStrategyTxt;
	Spinner poolPreferenceSpinner;
	/**
	 * Matches the text box only after getSelectedPoolSize or OK re-parses it; -1 marks a cancelled
	 * or failed dialog.
	 */
	int selectedPoolSize;
	EditText selectedPoolText;
	/**
	 * Upper bound for the OK check and the plus button, taken from the MAX_POOL_SIZE extra.
	 */
	private int maxPoolSize;

	View.OnClickListener cancelBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			selectedPoolSize = -1;
			goBack(100001);
		}
	};
	/**
	 * Decrements the parsed value but never below 1, so "5" becomes "4" while "1" is written back
	 * as "1".
	 */
	View.OnClickListener minusBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			int selText = getSelectedPoolSize();
			if (selText > 1) {
				selText--;
			}
			selectedPoolText.setText("" + selText);
		}
	};
	View.OnClickListener okBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			selectedPoolSize = LottoCommons
					.numeric(selectedPoolText.getText().toString());
			// The upper bound is tested first, so only one error message can appear; accepted
			// sizes are 1 through maxPoolSize inclusive, e.g. with a maximum of 39, "40" and "0"
			// are rejected and "39" passes.
			if (selectedPoolSize > maxPoolSize) {
				Alerts
						.showHills7Alert(
								PoolSizeDialog.this,
								"The maximum pool size that is currently available is only "
										+ maxPoolSize
										+ ". Please select smaller pool size not greater than the maximum.", 
										"Pool Selection Error!",
								IconType.ERROR_ICON, null);
				selectedPoolText.setSelected(true);
			} else if (selectedPoolSize < 1) {
				Alerts
						.showHills7Alert(
								PoolSizeDialog.this,
								"Pool Size should be greater than or equal to 1 and less than or equal to "
										+ maxPoolSize
										+ ".", "Pool Selection Error!",
								IconType.ERROR_ICON, null);
				selectedPoolText.setSelected(true);
			} else {
				// PredefinedStrategies.onActivityResult reads these two keys for result code
				// 100002 and passes PREFERENCE_NAME to PoolPreference.valueOf, so spinner entries
				// must be exact enum constant names.
				getIntent().putExtra("PREFERENCE_NAME", getSelectedPoolPreference());
				getIntent().putExtra("SELECTED_POOL_SIZE", selectedPoolSize);
				goBack(100002);
			}
		}
	};
	/**
	 * Mirror of the minus button: increments up to maxPoolSize, so at the maximum the same text is
	 * rewritten.
	 */
	View.OnClickListener plusBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			int selText = getSelectedPoolSize();
			if (selText < maxPoolSize) {
				selText++;
			}
			selectedPoolText.setText("" + selText);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler only logs and returns with -1 and result code 100003, so the caller gets no
		// size after a crash.
		Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				Log.d("Exception", LottoCommons.getExceptionString(e));
				selectedPoolSize = -1;
				goBack(100003); 
			}
		};

		LottoCommons.setExceptionHandler(exceptionHandler);
		Bundle extras = getIntent().getExtras();
		// The extra key is spelled as PredefinedStrategies writes it; valueOf throws if the string
		// is not a PoolPreference constant name.
		poolPreference = PoolPreference.valueOf(extras.getString("POOL_PREERENCE"));
		predefinedStrategyTxt = extras.getString("STRATEGY_TEXT");
		selectedPoolSize = extras.getInt("SELECTED_POOL_SIZE");
		maxPoolSize = extras.getInt("MAX_POOL_SIZE");
		setContentView(R.layout.poolsizedialog);
		this.setTheme(android.R.style.Theme_Translucent);

		selectedPoolText = (EditText) findViewById(R.id.poolSizeText);
		selectedPoolText.setGravity(Gravity.CENTER_HORIZONTAL);
		poolPreferenceSpinner = (Spinner) findViewById(R.id.poolPreferenceSpinner1);
		LottoCommons.fillUpPoolPreferences(poolPreferenceSpinner, this);
		// Provisional choice; setPoolPreference below replaces it with the preference passed in.
		poolPreferenceSpinner.setSelection(1, true);

		// Set button listeners...
		findViewById(R.id.okBtn).setOnClickListener(okBtnListener);
		findViewById(R.id.cancelBtn).setOnClickListener(cancelBtnListener);

		// setSelectedPoolSize below overwrites this text and substitutes half the maximum when the
		// incoming size is zero or negative.
		selectedPoolText.setText(selectedPoolSize + "");
		setMaxPoolSize();
		setPoolPreference(poolPreference);
		setSelectedPoolSize(selectedPoolSize);
		TextView txtView = (TextView) findViewById(R.id.PrefHeaderUnder012);
		txtView.setText(predefinedStrategyTxt);
	}

	/**
	 * @return the maxPoolSize
	 */
	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public String getSelectedPoolPreference() {
		return poolPreferenceSpinner.getSelectedItem().toString();
	}

	public int getSelectedPoolSize() {
		selectedPoolSize = LottoCommons.numeric(
				selectedPoolText.getText().toString());
		return selectedPoolSize;
	}

	public void setMaxPoolSize() {
		((TextView) findViewById(R.id.rangeTxt)).setText("(1-"
				+ LottoCommons.formatNumber(maxPoolSize) + ")");
	}

	/**
	 * Linear search of the spinner entries for the enum's name; if none matches, position 0 is
	 * selected.
	 */
	public void setPoolPreference(PoolPreference poolPreference) {
		SpinnerAdapter adapter = poolPreferenceSpinner.getAdapter();
		int position = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(poolPreference.name())) {
				position = i;
				break;
			}
		}
		poolPreferenceSpinner.setSelection(position);
	}

	/**
	 * The field keeps the argument even when the text shows the fallback, e.g. size 0 with a
	 * maximum of 39 leaves the field at 0 but displays "19" through integer division.
	 */
	public void setSelectedPoolSize(int selectedPoolSize) {
		this.selectedPoolSize = selectedPoolSize;
		if (selectedPoolSize > 0) {
			selectedPoolText.setText(selectedPoolSize + "");
		} else {
			selectedPoolText.setText(maxPoolSize / 2 + "");
		}
	}

	/**
	 * Same display rule as setSelectedPoolSize, but the field is left untouched.
	 */
	public void setSelectedPoolText(int poolSize) {
		if (poolSize <= 0) {
			selectedPoolText.setText(maxPoolSize / 2 + "");
		} else {
			selectedPoolText.setText(poolSize + "");
		}
	}
}
