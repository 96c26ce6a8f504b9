/*
 * Edits one strategy rule for a single lotto number position, or for the special ball when isMega
 * is true, and stores the result in a shared map. onCreate wires two spinners and three number
 * buttons, then selects the rule's saved criteria. The criteria listener shows or hides the
 * operator spinner, and the operator listener picks either a single button or the "between" pair.
 * Tapping a number button opens a number picker whose choice is written back to that button. OK
 * waits 500 ms, then runs save, clears isCanceled and dismisses, so callers can read isCanceled
 * and the map once the dialog closes.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.PopupDialogForNumbers;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.Criteria;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class StrategizeFilter extends AlertDialog {
	Activity context;
	/**
	 * The default instance is replaced in the constructor by the caller's rule; save mutates that
	 * same object and stores it in the map.
	 */
	StrategyRule stRule = new StrategyRule();
	ShakeAnimation shakeAnimation = new ShakeAnimation();

	/**
	 * Index into the operator adapter that the criteria listener reselects after refilling the
	 * spinner. onCreate sets it from the saved operator and setupOperator updates it.
	 */
	private int selectedOperator=0;

	private BaseRule baseRule =null;
	/**
	 * Starts true and becomes false only in the OK runnable after save, so Cancel and every
	 * exception path report a cancel.
	 */
	public boolean isCanceled = true;

	private final LottoType lottoType;
	private final boolean isMega;
	int numID;
	
	/**
	 * Keyed by lottoType.name(), then the number type description, then numID; for example name N,
	 * description D and numID 3 give "ND3".
	 */
	Map<String , StrategyRule> STRATEGIES = new HashMap<String , StrategyRule>();

	/**
	 * With cancelable and touch-outside both off, only the OK and Cancel buttons or the exception
	 * paths close the dialog.
	 */
	public StrategizeFilter(Activity context, StrategyRule stRule, BaseRule baseRule,
			Map<String , StrategyRule> strategies, LottoType lottoType, boolean isMega,
			int numID) {
		super(context);
		this.stRule = stRule;
		this.context = context;
		this.setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.lottoType = lottoType;
		this.STRATEGIES = strategies;
		this.baseRule = baseRule;
		this.isMega = isMega;
		this.numID = numID;
	}

	Button okBtn;
	Button cancelBtn;
	Spinner operatorSpinner;
	Spinner criteriaSpinner;
	/**
	 * Set by the click listener before showPopup and read later by the delayed runnable and the
	 * dismiss listener, which find which button to update through it.
	 */
	Button selectedButton;
	private Button number1Btn0;
	private Button number1Btn1;
	private Button number1Btn2;
	Button helpBtn;
	
	private TextView andText;
	TextView headerTxt;
	
	/**
	 * Works out the picker range from the criteria and operator. For "Sum" the end is 9, or 8 for
	 * "greater", and "less" raises start by one. For "A Number" the end is the number or ball end,
	 * minus one for "greater". For example, with numbers 1..59, "greater" gives 1..58 and "less"
	 * gives 2..59. Any other criteria leaves the end at -1, and showPopup then falls back to the
	 * full range.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int endNumInt = -1;
			try {
				int start;
				if(isMega){
					start = baseRule.getBallStart();
				}else{
					start = baseRule.getNumberStart();
				}
				if(criteriaSpinner.getSelectedItem().toString().startsWith("Sum")){
					endNumInt = 9;
					if(operatorSpinner.getSelectedItem().toString().startsWith("greater"))
						endNumInt = 8;
					if(operatorSpinner.getSelectedItem().toString().startsWith("less"))
						start = start + 1;
				}else if(criteriaSpinner.getSelectedItem().toString().startsWith("A Number")){
					if(isMega){
						endNumInt = baseRule.getBallEnd(); 
					}else{
						endNumInt = baseRule.getNumberEnd(); 
					}
					if(operatorSpinner.getSelectedItem().toString().startsWith("greater"))
						endNumInt--;
					if(operatorSpinner.getSelectedItem().toString().startsWith("less"))
						start = start + 1;
				}
				String tagStr = v.getTag().toString();
				if(tagStr.equals(number1Btn0.getTag().toString())){ 
					selectedButton = number1Btn0; showPopup(start, endNumInt); 
				}else if(tagStr.equals(number1Btn1.getTag().toString())){
					selectedButton = number1Btn1; showPopup(start, endNumInt); 
				}else if(tagStr.equals(number1Btn2.getTag().toString())){
					// The upper "between" button starts its picker one past the lower button's
					// value, so if the lower button shows 10 the picker starts at 11 and keeps the
					// range ordered.
					selectedButton = number1Btn2; showPopup(Integer.parseInt(number1Btn1.getText().toString())+1, endNumInt); 
				}else if(tagStr.equals(helpBtn.getTag().toString())){
					StringBuffer msg = new StringBuffer();
					msg.append(" Strategies are useful to increase the chances of winning the jackpot.\n\n");
					msg.append(" To setup Strategy basically apply the following simple rules:\n");
					msg.append(" \t1. Choose the criteria from the first drop down list.\n");
					msg.append(" \t2. Then, choose the logical condition from the next drop down list.\n");
					msg.append(" \t3. Then, click on the numbered buttons to satisfy the above condition.\n");
					msg.append(" \t4. If satisfied, click save to save your strategy. (You will lose your chnages if not saved.)\n\n");
					msg.append(" The current and the updated strategies are displayed along with the number.\n\n");
					msg.append(" Your strategies will be used for generating numbers.");
					Alerts.showHills7Alert(context, msg.toString(), "How to Setup Strategies?", IconType.HELP_ICON, null);
				}
			} catch (Exception e) {
				Log.d("Exception", LottoCommons.getExceptionString(e));
				isCanceled = true;
				dismiss();
			}
		}
	};

	/**
	 * The shake and sound start at once, and the real work waits 500 ms. save runs before
	 * isCanceled is cleared and before dismiss, so the rule is stored by the time dismiss
	 * listeners run.
	 */
	View.OnClickListener okBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(context).playSound(SoundType.SUCCESS, 1, false);
			v.postDelayed(new Runnable() {					
				@Override
				public void run() {

					save();
					isCanceled = false;
					StrategizeFilter.this.dismiss();
				}
			}, 500);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handed to LottoCommons.setExceptionHandler; it logs the throwable and closes the dialog
		// as canceled.
		Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.d("Exception", LottoCommons.getExceptionString(ex));
				isCanceled = true;
				dismiss();
			}
		};
		LottoCommons.setExceptionHandler(handler);
		setContentView(R.layout.strategizefilter);
		
		


		okBtn =  (Button)findViewById(R.id.okBtn);
		okBtn.setOnClickListener(okBtnListener);

		cancelBtn =  (Button)findViewById(R.id.cancelBtn);
		// Cancel leaves isCanceled true and never calls save, so the rule and the map are not
		// touched here.
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(shakeAnimation);
				SoundManager.getInstance(context).playSound(SoundType.SUCCESS, 1, false);
				v.postDelayed(new Runnable() {					
					@Override
					public void run() {
						StrategizeFilter.this.dismiss();
					}
				}, 500);
			}
		});

		operatorSpinner = (Spinner)findViewById(R.id.operatorChoser01);
		LottoCommons.fillUpOperators(operatorSpinner, context);
		operatorSpinner.setOnItemSelectedListener(operatorSpinnerListener);
		// Hidden until the criteria listener decides whether an operator applies.
		operatorSpinner.setVisibility(View.GONE);
		setupSpinner(operatorSpinner);

		criteriaSpinner = (Spinner)findViewById(R.id.criteriaChoser01);		
		LottoCommons.fillUpCriteria(criteriaSpinner, context);
		criteriaSpinner.setOnItemSelectedListener(criteriaSpinnerListener);
		setupSpinner(criteriaSpinner);
		criteriaSpinner.setSelection(0);

		number1Btn0 = (Button) findViewById(R.id.number1Btn0);
		number1Btn0.setTag(new String("Number1Btn0"));
		// A negative saved value means unset, so the button shows the number start; this fallback
		// uses the number start even when isMega is true.
		if(stRule.ballNumber>=0){
			number1Btn0.setText(""+stRule.ballNumber);
		}else{
			number1Btn0.setText(""+baseRule.getNumberStart());
		}
		number1Btn0.setOnClickListener(buttonClickListener);
		number1Btn0.setVisibility(View.GONE);
		
		number1Btn1 = (Button) findViewById(R.id.number1Btn1);
		number1Btn1.setTag(new String("Number1Btn1"));
		if(stRule.criteria1>=0){
			number1Btn1.setText(""+stRule.criteria1);
		}else{
			number1Btn1.setText(""+baseRule.getNumberStart());
		}

		number1Btn1.setOnClickListener(buttonClickListener);
		number1Btn1.setVisibility(View.GONE);

		number1Btn2 = (Button) findViewById(R.id.number1Btn2);
		number1Btn2.setOnClickListener(buttonClickListener);
		number1Btn2.setTag(new String("Number1Btn2"));
		// Text is set from criteria2 first and replaced below when criteria2 is negative, using
		// the ball end for isMega and the number end otherwise.
		number1Btn2.setText(""+stRule.criteria2);
		number1Btn2.setVisibility(View.GONE);

		// Only the background differs: red for the special ball, blue for regular numbers; the
		// text style is the same.
		if(isMega){
			if(stRule.criteria2<0) number1Btn2.setText(""+baseRule.getBallEnd());
			
			number1Btn0.setBackgroundResource(R.drawable.mb_imgbtnred);
			number1Btn0.setTextAppearance(context, R.style.hdrTextStyleSmallW);
			
			number1Btn1.setBackgroundResource(R.drawable.mb_imgbtnred);
			number1Btn1.setTextAppearance(context, R.style.hdrTextStyleSmallW);
			
			number1Btn2.setBackgroundResource(R.drawable.mb_imgbtnred);
			number1Btn2.setTextAppearance(context, R.style.hdrTextStyleSmallW);
		}else{
			if(stRule.criteria2<0) number1Btn2.setText(""+baseRule.getNumberEnd());
			
			number1Btn0.setBackgroundResource(R.drawable.mb_imgbtnblue);
			number1Btn0.setTextAppearance(context, R.style.hdrTextStyleSmallW);
			
			number1Btn1.setBackgroundResource(R.drawable.mb_imgbtnblue);
			number1Btn1.setTextAppearance(context, R.style.hdrTextStyleSmallW);
			
			number1Btn2.setBackgroundResource(R.drawable.mb_imgbtnblue);
			number1Btn2.setTextAppearance(context, R.style.hdrTextStyleSmallW);
		}
		
		helpBtn = (Button) findViewById(R.id.helpBtn);
		helpBtn.setOnClickListener(buttonClickListener);

		andText = (TextView) findViewById(R.id.andText);
		TextView title = (TextView)findViewById(R.id.title);
		headerTxt = (TextView)findViewById(R.id.headerTxt);
		
		// With getTitle giving " D 3", the header reads " D 3 is " and the title reads "Strategy
		// for  D 3".
		headerTxt.setText(new StringBuilder().append(getTitle()).append(" is ").toString());
		title.setText("Strategy for "+getTitle());
		
		ArrayAdapter<CharSequence> operators = (ArrayAdapter<CharSequence>)operatorSpinner.getAdapter();
		// Stores where the saved operator text sits in the adapter, so the criteria listener can
		// reselect it.
		selectedOperator = operators.getPosition(stRule.operator);

		ArrayAdapter<CharSequence> criteria = (ArrayAdapter<CharSequence>)criteriaSpinner.getAdapter();
		// Maps the saved criteria type to its spinner row by description; save goes the other way
		// with Criteria.fromValue.
		int posn = criteria.getPosition(stRule.criteriaType.getDescription());
		criteriaSpinner.setSelection(posn);
	}

	/**
	 * Uses the lotto type's own number type description for the special ball, and NUMBER's
	 * description otherwise, padded with spaces on both sides and followed by numID.
	 */
	private String getTitle(){
		String numType = new StringBuilder().append(" ").append((isMega ? lottoType.getLottoNumberType().getDescription() : LottoNumberType.NUMBER.getDescription())).append(" ").toString();
		return new StringBuilder().append(numType).append(numID).toString();
	}

	/**
	 * Turns off drawing caches and view state saving, so the selection shown always comes from the
	 * rule set in onCreate, and fades the spinner in.
	 */
	private void setupSpinner(Spinner spinner) {
		spinner.setAlwaysDrawnWithCacheEnabled(false);
		spinner.buildDrawingCache(false);
		spinner.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		spinner.setWillNotCacheDrawing(true);
		spinner.setSaveEnabled(false);
		spinner.setDuplicateParentStateEnabled(false);
		spinner.setDrawingCacheEnabled(false);
	}

	/**
	 * Hides every operator control first. For any criteria except "Any Number" it shows and
	 * refills the operator spinner and reselects selectedOperator; the number buttons appear only
	 * when the operator listener runs.
	 */
	private final AdapterView.OnItemSelectedListener criteriaSpinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
			setOperatorVisibility(View.GONE);
			if(!parent.getItemAtPosition(pos).toString().equals("Any Number")){
				operatorSpinner.setVisibility(View.VISIBLE);
				LottoCommons.fillUpOperators(operatorSpinner, context);
				operatorSpinner.invalidate();
				operatorSpinner.setSelection(selectedOperator, true);
				operatorSpinner.invalidate();
			}else{
				operatorSpinner.setVisibility(View.GONE);
			}

			setupOperator();

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * "between" shows the two range buttons joined by andText; any other operator shows only the
	 * single button.
	 */
	private final AdapterView.OnItemSelectedListener operatorSpinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
			setNumbersVisibility(View.GONE);
			if(parent.getItemAtPosition(pos).toString().equals("between")){
				andText.setVisibility(View.VISIBLE);
				number1Btn0.setVisibility(View.GONE);
				number1Btn1.setVisibility(View.VISIBLE);
				number1Btn2.setVisibility(View.VISIBLE);
			}else{
				andText.setVisibility(View.GONE);
				number1Btn0.setVisibility(View.VISIBLE);
				number1Btn1.setVisibility(View.GONE);
				number1Btn2.setVisibility(View.GONE);
			}
			
			setupOperator();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) { }
	};

	private void setOperatorVisibility(int visibility){
		andText.setVisibility(visibility);
		operatorSpinner.setVisibility(visibility);
		number1Btn0.setVisibility(visibility);
		number1Btn1.setVisibility(visibility);
		number1Btn2.setVisibility(visibility);
	}
	
	private void setNumbersVisibility(int visibility){
		andText.setVisibility(visibility);
		number1Btn0.setVisibility(visibility);
		number1Btn1.setVisibility(visibility);
		number1Btn2.setVisibility(visibility);
	}

	// Clamps the shown numbers into the range allowed by the selected criteria and operator
	private void setupOperator(){
		// The range is 0..9 for "Sum". Otherwise it is the number range, where isMega swaps in the
		// ball end but keeps the number start.
		String criteria = criteriaSpinner.getSelectedItem().toString();
		int start = baseRule.getNumberStart(); int end = baseRule.getNumberEnd();
		if(criteria.startsWith("Sum")){ start = 0; end = 9; }else if(isMega){ end = baseRule.getBallEnd(); }

		int tempNum0 = LottoCommons.numeric(number1Btn0.getText().toString());
		int tempNum1 = LottoCommons.numeric(number1Btn1.getText().toString());
		int tempNum2 = LottoCommons.numeric(number1Btn2.getText().toString());
		String operatorSpin = operatorSpinner.getSelectedItem().toString().toLowerCase();
		// Worked cases with a 0..9 range: for "between", a lower value below 0 becomes 0 and an
		// upper value above 9 becomes 9; for "greater", 9 becomes 8; for "less", 0 becomes 1.
		if(operatorSpin.contains("between")){
			if(tempNum1 < start) number1Btn1.setText(""+start);
			if(tempNum2 > end) number1Btn2.setText(""+end);
		}else if(operatorSpin.startsWith("greater")){
			if(tempNum0 >= end) number1Btn0.setText(""+(end-1));
		}else if(operatorSpin.startsWith("less")){
			if(tempNum0 <= start) number1Btn0.setText(""+(start+1));
		}
		ArrayAdapter<CharSequence> operators = (ArrayAdapter<CharSequence>)operatorSpinner.getAdapter();
		// The lookup uses the lower-cased operator text, so it matches only adapter entries that
		// are already lower case; ArrayAdapter.getPosition returns -1 when nothing matches.
		selectedOperator = operators.getPosition(operatorSpin);
	}
	/**
	 * Shakes and sounds first, then opens the picker after 500 ms. endBall falls back to the full
	 * ball or number end when endNumber is not positive, such as -1, while endNumber itself is
	 * passed on unchanged.
	 */
	private void showPopup(final int startNumber, final int endNumber) {

		selectedButton.startAnimation(shakeAnimation);
		SoundManager.getInstance(context).playSound(SoundType.BUTTON_CLICK, 1, false);
		selectedButton.postDelayed(new Runnable() {	
			@Override
			public void run() {
				String selectedNumber = selectedButton.getText().toString();

				int endBall;
				if(endNumber > 0){
					endBall = endNumber;
				}else if(isMega){
					endBall = baseRule.getBallEnd();
				}else{
					endBall = baseRule.getNumberEnd();
				}
				
				final PopupDialogForNumbers popup = new PopupDialogForNumbers(context, startNumber, endNumber, isMega, endBall,selectedNumber);
				popup.setCancelable(false);
				popup.setCanceledOnTouchOutside(false);
				popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// A canceled picker changes nothing. A new lower "between" value is
						// accepted only if it is below the upper one, both parsed with a default
						// of 1; for example, with an upper value of 20, choosing 20 raises an
						// alert and keeps the old text.
						if(!popup.isCanceled){
							if(selectedButton.getTag().toString().equals("Number1Btn1")){
								int num2 = LottoCommons.numeric(number1Btn2.getText().toString(), 1);
								int num1 = LottoCommons.numeric(popup.selectedNumber, 1);
								if(num1 >= num2){
									Alerts.showHills7Alert(context, "Invalid selection.\nPlease select valid range.", "Selection Error", IconType.ERROR_ICON, "");
								}else{
									selectedButton.setText(popup.selectedNumber);
								}
							}else{
								selectedButton.setText(popup.selectedNumber);
							}
						}
					}
				});
				popup.show();
			}
		}, 500); 
	}
	
	/**
	 * Always returns true.
	 */
	private boolean save() {
		stRule.setLottoType(lottoType);
		stRule.setNumberType(isMega ? lottoType.getLottoNumberType() : LottoNumberType.NUMBER);
		String keyStr = new StringBuilder().append(lottoType.name()).append(stRule.getNumberType().getDescription()).
				append(numID).toString();
		
		String criteria = criteriaSpinner.getSelectedItem().toString();
		// For "Any Number" the ball number, both range values and the operator keep their previous
		// values; only the criteria type, numberID and the map entry are updated.
		if(!criteria.startsWith("Any Number")){
			String operatorSpin = operatorSpinner.getSelectedItem().toString();
			// A single-value operator stores the value as ballNumber and marks both range ends -1.
			// "between" does the reverse, setting ballNumber to -1 and storing both ends.
			if(!operatorSpin.equals("between")){
				stRule.setBallNumber(Integer.parseInt(number1Btn0.getText().toString()));
				stRule.setCriteria1(-1); stRule.setCriteria2(-1);
			}else{
				stRule.setBallNumber(-1);
				int num1 = Integer.parseInt(number1Btn1.getText().toString());
				stRule.setCriteria1(num1);
				int num2 = Integer.parseInt(number1Btn2.getText().toString());
				stRule.setCriteria2(num2);
			}
			stRule.setOperator(operatorSpinner.getSelectedItem().toString());
			
		}
		stRule.setCriteriaType(Criteria.fromValue(criteriaSpinner.getSelectedItem().toString()));
		
		stRule.numberID = new StringBuilder().append(numID).toString();
		// The map entry for this lotto type, number type and position is replaced with the edited
		// rule.
		if(STRATEGIES.containsKey(keyStr))
			STRATEGIES.remove(keyStr);
		STRATEGIES.put(keyStr, stRule);
		return true;
	}
}
