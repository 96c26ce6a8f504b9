/*
 * Lets the user pick one predefined strategy for a lottery type, choose a pool size and preference
 * for it, and store it. onCreate builds one table row per PredefinedStrategiesType and loads any
 * saved predefined rule for this lotto type. That rule presets the pool fields and the checked
 * radio button, and Cancel and Save are then wired. Tapping a radio button checks only that one
 * and launches PoolSizeDialog with the current pool values. onActivityResult copies the returned
 * size and preference back when the dialog reports 100002. Save writes the checked strategy with
 * those pool values into the stored strategy map under the lotto name and finishes.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PoolPreference;
import org.sn.hills7.mlottoluck.type.PredefinedStrategiesType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class PredefinedStrategies extends LottoActivity {
	private Bundle extras;
	Button[] helpButtons;
	private int maxPoolSize;
	/**
	 * Built in PredefinedStrategiesType order; each button's tag is its index, which the radio
	 * listener uses to keep exactly one checked.
	 */
	RadioButton[] predefRadioButtons;
	String predefinedStrategyTxt;
	View.OnClickListener saveBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			RadioButton checkedStrategy = null;
			// Only the first checked button counts; if none is checked, nothing is stored but the
			// activity still finishes with result code 0.
			for (RadioButton selectedRadiObutton : predefRadioButtons) {
				if (selectedRadiObutton.isChecked()) {
					checkedStrategy = selectedRadiObutton;
					break;
				}
			}
			// The map is loaded with the lotto type's enum name and the fixed "nj" key, the same
			// key used by setupPredefStrategies and the max pool size lookup.
			Map<String, StrategyRule> PREDEF_STRATEGIES = LottoCommons
			.getPREDEFStrategies(PredefinedStrategies.this,
					LottoType.fromValue(lottoType).name(), "nj");
			if (checkedStrategy != null) {
				try {					
					String lotto = LottoType.fromValue(lottoType).name();
					StrategyRule rule;
					// An existing rule for this lotto is updated; otherwise a new one is made for
					// the same type and key.
					if(PREDEF_STRATEGIES.containsKey(lotto))
						rule = PREDEF_STRATEGIES.get(lotto);
					else
						rule = new StrategyRule(LottoType.fromValue(lottoType), "nj");
					// fromValue receives the radio text, which fillUpTable set from
					// getDescription, so the lookup works on description text.
					rule.setPredefinedStrategy(PredefinedStrategiesType
							.fromValue(checkedStrategy.getText().toString()));
					rule.setSelectedPoolSize(selectedPoolSize);
					rule.setPoolPreference(poolPreference);
					// Flag value 1 is what setupPredefStrategies tests when it restores a saved
					// choice.
					rule.setIsPredefinedStrategy(1);
					PREDEF_STRATEGIES.remove(lotto);
					PREDEF_STRATEGIES.put(lotto, rule);

					// Saves the whole map, not just the changed rule.
					LottoCommons.updatePredefStrategies(
							PredefinedStrategies.this, PREDEF_STRATEGIES);
				} catch (Exception e) {					
					e.printStackTrace();
					// not saved: the user stays on the screen
					showError("Sorry, the strategy could not be saved. Please try again...");
					return;
				}
			}
			setResult(0, getIntent());
			finish();
		}
	};
	ShakeAnimation shakeAnimation = new ShakeAnimation();
	View.OnClickListener helpBtnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PredefinedStrategies.this).playSound(
					SoundType.SUCCESS, 1, false);

			v.postDelayed(new Runnable() {
				public void run() {
					// The tag is the enum constant stored by fillUpTable, so the help text comes
					// straight from the type.
					PredefinedStrategiesType predefStgy = (PredefinedStrategiesType) v
					.getTag();
					String message = predefStgy.getHelpText();
					Alerts.showHills7Alert(PredefinedStrategies.this, message,
							"Info", IconType.INFO_ICON, null);
				}
			}, 500);

		}
	};
	View.OnClickListener infoBtnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PredefinedStrategies.this).playSound(
					SoundType.SUCCESS, 1, false);

			v.postDelayed(new Runnable() {
				public void run() {					
					String message = "Info about Predefined Strategies lottery selection.";					
					Alerts.showAlert(Alerts.createCustomAlert(PredefinedStrategies.this,
							null, "Predefined Strategies", IconType.INFO_ICON,
							message, null, false), PredefinedStrategies.this);
				}
			}, 500);

		}
	};

	/**
	 * Holds the lottery type's value string from the lottoType extra; it is converted with
	 * LottoType.fromValue and also used as the drawable name for the header image.
	 */
	String lottoType = "";
	/**
	 * Default until a saved rule or a PoolSizeDialog result replaces it.
	 */
	PoolPreference poolPreference = PoolPreference.RANDOM;
	View.OnClickListener predefRadioButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			RadioButton selectedButton = (RadioButton) v;
			int tag = (Integer) selectedButton.getTag();
			// The buttons are not in a RadioGroup, so only-one-checked is kept by hand against the
			// tag index.
			for (int i = 0; i < predefRadioButtons.length; i++) {
				if (i == tag)
					predefRadioButtons[i].setChecked(true);
				else {
					predefRadioButtons[i].setChecked(false);
				}
			}

			// The dialog receives the current pool values, so a saved or previously returned size
			// and preference start preselected.
			Intent poolSizeDialogIntent = new Intent(PredefinedStrategies.this,
					PoolSizeDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("POOL_PREERENCE", poolPreference.name());
			bundle.putString("STRATEGY_TEXT", selectedButton.getText().toString());
			bundle.putInt("SELECTED_POOL_SIZE", selectedPoolSize);
			bundle.putInt("MAX_POOL_SIZE", maxPoolSize);
			poolSizeDialogIntent.putExtras(bundle);
			startActivityForResult(poolSizeDialogIntent, 0);
		}
	};
	/**
	 * Zero means no size chosen yet, and PoolSizeDialog then displays half the maximum.
	 */
	int selectedPoolSize = 0;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 100002, the code PoolSizeDialog uses after a valid OK, carries data; cancel
		// (100001) and error (100003) leave the current values unchanged.
		if (resultCode == 100002) {
			selectedPoolSize = data.getExtras().getInt("SELECTED_POOL_SIZE");
			poolPreference = PoolPreference.valueOf(data.getExtras().getString(
			"PREFERENCE_NAME"));
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		try {
			setContentView(R.layout.predefinedstrategies);

			lottoType = extras.getString("lottoType");
			TableLayout tableLayout = (TableLayout) findViewById(R.id.predefinedStrategiesTable);
			fillUpTable(tableLayout);
			// One less than the value LottoCommons returns, e.g. 40 gives the dialog a maximum of
			// 39.
			maxPoolSize = LottoCommons.getMaxPoolSize(this, lottoType,
					"nj") - 1;
			ImageView imageview = (ImageView) findViewById(R.id.LotteryTypeImageView01);
			int resID = getResources().getIdentifier(lottoType, "drawable",
					getPackageName());
			imageview.setImageResource(resID);
			// Must run before checkSavedStrategy, which matches radio text against the description
			// loaded here; fillUpTable must already have created the buttons.
			setupPredefStrategies();
			checkSavedStrategy();
			// Set button listeners...
			findViewById(R.id.cancelBtn).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(final View v) {
							v.startAnimation(shakeAnimation);
							SoundManager.getInstance(PredefinedStrategies.this)
									.playSound(SoundType.SUCCESS, 1, false);

							// Delayed so the shake plays before leaving.
							v.postDelayed(new Runnable() {
								public void run() {
									goBack(RESULT_CANCELED);
								}
							}, 500);
						}
					});

			findViewById(R.id.saveBtn).setOnClickListener(
					saveBtnClickListener);
		} catch (Exception e) {
			// Any failure while building the screen logs and closes it.
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	/**
	 * Each row holds a radio button, a spacer text, then a Help button tagged with its strategy
	 * for helpBtnClickListener.
	 */
	private void fillUpTable(final TableLayout table) {
		table.setGravity(Gravity.CENTER);
		int size = PredefinedStrategiesType.values().length;
		predefRadioButtons = new RadioButton[size];
		int padding = (int) (LottoCommons.getDPI(this) * 0.05);
		helpButtons = new Button[size];
		int index = 0;
		for (PredefinedStrategiesType predefinedStrategy : PredefinedStrategiesType
				.values()) {
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tr.setGravity(Gravity.CENTER);
			predefRadioButtons[index] = new RadioButton(this);
			predefRadioButtons[index].setTag(index);
			predefRadioButtons[index].setText(predefinedStrategy
					.getDescription());
			predefRadioButtons[index].setTextAppearance(this,
					R.style.hdrTextStyleMedium);
			predefRadioButtons[index]
					.setOnClickListener(predefRadioButtonClickListener);

			tr.addView(predefRadioButtons[index]);
			TextView blankText = new TextView(this);
			blankText.setText("    ");
			tr.addView(blankText);
			helpButtons[index] = new Button(this);
			helpButtons[index].setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			helpButtons[index].setTag(predefinedStrategy);
			helpButtons[index].setBackgroundResource(R.drawable.sb_info);
			helpButtons[index].setText("Help");
			helpButtons[index].setOnClickListener(helpBtnClickListener);
			tr.addView(helpButtons[index]);
			table.addView(tr);
			index++;
		}
	}

	/**
	 * Restores the first stored rule that is flagged predefined and belongs to this lotto type;
	 * with no match or a null map the defaults stay (size 0, RANDOM, no strategy text).
	 */
	private void setupPredefStrategies() {
		StrategyRule rule;
		Map<String, StrategyRule> PREDEF_STRATEGIES = LottoCommons
		.getPREDEFStrategies(this, LottoType.fromValue(lottoType)
				.name(), "nj");
		if (PREDEF_STRATEGIES != null)
			for (Iterator<StrategyRule> iterator = PREDEF_STRATEGIES.values()
			.iterator(); iterator.hasNext();) {
				rule = iterator.next();
				if (rule.getIsPredefinedStrategy() == 1 && rule.getLottoType().getValue().equals(lottoType)) {
					selectedPoolSize = rule.getSelectedPoolSize();
					poolPreference = rule.getPoolPreference();
					predefinedStrategyTxt = rule.getPredefinedStrategy().getDescription();
					break;
				}
			}
	}

	/**
	 * Checks the button whose text equals the saved description; when predefinedStrategyTxt is
	 * null no button is checked.
	 */
	void checkSavedStrategy() {
		for (int i = 0; i < predefRadioButtons.length; i++) {
			if (predefRadioButtons[i].getText().toString().equals(predefinedStrategyTxt)) {
				predefRadioButtons[i].setChecked(true);
				break;
			}
		}
	}
}
