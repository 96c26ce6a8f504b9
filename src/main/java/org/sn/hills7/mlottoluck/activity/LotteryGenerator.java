/*
 * Runs one lottery draw on screen and offers follow-up actions on its result. onCreate reads the
 * state, display name, game and optional strategy from the launching intent, wires the footer
 * buttons, then calls runGeneration. runGeneration builds a grid of placeholder buttons sized to
 * the screen and starts a generator thread, picked by the trial flag and strategy type, that
 * receives this activity and baseRule. The generator held in ballsGenerator is the shared state:
 * the email, statistics and Facebook actions read its numbersGen and ballsGen arrays. stop() halts
 * that generator and any sound, and it runs before every regeneration and every exit. The nested
 * FBPublisher task posts a summary to the user's Facebook feed off the UI thread.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.FBSessionStatusCallBack;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.thread.BallsGeneratorThread;
import org.sn.hills7.mlottoluck.thread.NonStrategyBallsGeneratorThread;
import org.sn.hills7.mlottoluck.thread.PredefStrategyBallsGeneratorThread;
import org.sn.hills7.mlottoluck.thread.StrategyBallsGeneratorThread;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;
import org.sn.hills7.mlottoluck.type.StrategyType;
import org.sn.hills7.mlottoluck.type.TitleSize;

public class LotteryGenerator extends LottoActivity {
	Button backBtn;
	/**
	 * Built in onCreate from state and lottoType. fillUpTable reads its ball and number counts,
	 * and each generator thread receives it; the custom strategy turns its sorting off.
	 */
	BaseRule baseRule;
	public ImageButton emailBtn;
	public HorizontalScrollView footer;
	/**
	 * Display name taken from the "longState" extra. It is shown in the header and used in the
	 * email and Facebook subjects and messages.
	 */
	String longState;
	public LottoType lottoType;
	private SharedPreferences mPrefs;
	public TableLayout numbersLayout;
	public ProgressBar progressBar;
	public ImageButton regenerateBtn;
	/**
	 * Key for the strategy-rule lookup. It is a fixed code for MEGA_MILLIONS and POWER_BALL and
	 * equals state for every other game.
	 */
	public String shortState;
	public String state;
	public TextView strategyDisplay;
	Button strategyInfoBtn;
	public String saveNumbers = null;
	/**
	 * Stays null until runGeneration first assigns it. The email, statistics and Facebook actions
	 * read its numbersGen and ballsGen arrays.
	 */
	BallsGeneratorThread ballsGenerator = null;
	/**
	 * Replaced in onCreate only when the intent carries a "strategyType" extra; otherwise
	 * generation runs without a strategy.
	 */
	public StrategyType strategyType = StrategyType.NO_STRATEGY;
	/**
	 * Attached to the active Facebook session in onStart and detached in onStop, so it is only
	 * registered while the activity is visible.
	 */
	Session.StatusCallback statusCallback = new FBSessionStatusCallBack();

	@Override
	public void onLowMemory() {
		stop();
		super.onLowMemory();
	}

	/**
	 * Every footer listener follows the same pattern: shake the view, play the success sound, then
	 * act 500 ms later so the feedback finishes first. This one opens Preferences with request
	 * code 903; onActivityResult reacts to result codes 903 and 904 by reloading preferences and
	 * regenerating.
	 */
	View.OnClickListener changePreferences = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					stop();
					Intent preferencesIntent = new Intent(LotteryGenerator.this,
							Preferences.class);
					startActivityForResult(preferencesIntent, 903);
				}
			}, 500);
		}
	};
	/**
	 * Trial users get an alert. Everyone else leaves this screen with result code 108, and the
	 * caller handles that code.
	 */
	View.OnClickListener changeStrategy = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					stop();
					if (IS_TRIAL) {
						Alerts.showStrategyUnavailable(LotteryGenerator.this);
					} else {
						goBack(108);
					}
				}
			}, 500);
		}
	};
	DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Requires a default email address in preferences. When it is set, builds the subject from
	 * longState and the game name, builds the body with getNumbers from the generator's arrays,
	 * and sends it on a NumbersMailThread task.
	 */
	View.OnClickListener emailBtnListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					if (preferences == null
							|| LottoCommons.isEmpty(preferences.getDEFAULT_EMAIL())) {
						showError("Please set your email address in the preferences.");
					} else {
						String subject = "mLottoLuck: Today's " + longState
								+ " " + lottoType.name() + " Numbers";
						String message = getNumbers(
								longState, 
								lottoType, 
								ballsGenerator.numbersGen, 
								ballsGenerator.ballsGen);
						new NumbersMailThread(LotteryGenerator.this,
								preferences.getDEFAULT_EMAIL(), longState,
								lottoType, message, subject)
								.execute(new Void[] { null });
					}
				}
			}, 500);
		}
	};
	/**
	 * Parallel arrays: iIcon[k] and iText[k] form row k of the info dialog. Both constructors fill
	 * all seven slots.
	 */
	int[] iIcon = new int[7];
	View.OnClickListener infoClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					// One dialog row per entry, each with two cells: the icon and its text. The
					// text padding is 5% of the screen DPI, so 320 dpi gives 16 px.
					View[][] table = new View[iText.length][];
					int PAD = (int) (LottoCommons.getDPI(LotteryGenerator.this) * 0.05);
					for (int x = 0; x < iText.length; x++) {
						table[x] = new View[2];

						ImageView iv = new ImageView(LotteryGenerator.this);
						iv.setImageResource(iIcon[x]);
						iv.setScaleType(ScaleType.FIT_XY);
						iv.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));

						table[x][0] = iv;
						TextView t1 = new TextView(LotteryGenerator.this);
						t1.setText(iText[x]);
						t1.setPadding(PAD, 0, 0, 0); 
						t1.setGravity(Gravity.LEFT);
						t1.setTextAppearance(LotteryGenerator.this,
								R.style.hdrTextStyleVerySmallB);
						table[x][1] = t1;
					}
					Alerts.showAlert(Alerts.createCustomAlert(
							LotteryGenerator.this, table,
							"Info about the options", IconType.INFO_ICON,
							null, null, false), LotteryGenerator.this);
				}
			}, 500);
		}
	};
	/**
	 * Set from LottoCommons.isTrial in onCreate, before runGeneration. When true, the non-strategy
	 * generator is forced and the strategy and statistics actions only show alerts.
	 */
	public boolean IS_TRIAL = false;
	String[] iText = new String[7];
	/**
	 * Default cell padding. onCreate replaces it with 10% of the DPI, so 240 dpi gives 24 px,
	 * before the grid is first built.
	 */
	int PADDING = 10;
	/**
	 * Loaded in onCreate when still null. It is reloaded in onActivityResult after the preferences
	 * screen returns code 903 or 904.
	 */
	org.sn.hills7.mlottoluck.common.Preferences preferences = null;
	/**
	 * Regenerates after the shake delay, which stops the running generator first.
	 */
	View.OnClickListener regenerateBtnListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					regenerate();
				}
			}, 500);
		}
	};

	/**
	 * The listeners above read this field only when clicked. By then every field initializer has
	 * run, so declaring it after them is harmless.
	 */
	ShakeAnimation shakeAnimation = new ShakeAnimation();

	/**
	 * Only MEGA_MILLIONS and POWER_BALL open Statistics. The bundle carries the game name and the
	 * generated number and ball arrays, and the request code is 2000. Other games get an
	 * informational alert, and trial users get the unavailable alert.
	 */
	View.OnClickListener statsSelClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					if (IS_TRIAL) {
						Alerts.showStatsUnavailable(LotteryGenerator.this);
					} else if (lottoType == LottoType.MEGA_MILLIONS
							|| lottoType == LottoType.POWER_BALL) {
						Intent statisticsIntent = new Intent(LotteryGenerator.this, Statistics.class);
						Bundle bundle = new Bundle();
						bundle.putString("LOTTO",lottoType.name());
						bundle.putIntArray("NUMBERS_SEL", ballsGenerator.numbersGen);
						bundle.putIntArray("BALLS_SEL", ballsGenerator.ballsGen);
						statisticsIntent.putExtras(bundle);
				        startActivityForResult(statisticsIntent, 2000);		
					} else {
						Alerts.showHills7Alert(
								LotteryGenerator.this,
								"Sorry, Statistics is available only for MEGA MILLIONS and POWER BALL games.",
								"Statistics Unavailable", IconType.INFO_ICON,
								null);
					}
				}
			}, 500);
		}
	};
	/**
	 * Side length in pixels of each square number button. fillUpTable recomputes it on every
	 * build.
	 */
	int WIDTH = 100;
	int x = 0;

	/**
	 * Index 0 holds the statistics entry, so it is listed first in the info dialog. Only this
	 * constructor sets menuResID to the common menu.
	 */
	public LotteryGenerator() {
		iIcon[1] = R.drawable.mb_email;
		iIcon[2] = R.drawable.mb_refresh;
		iIcon[3] = R.drawable.mb_changestrategy;
		iIcon[4] = R.drawable.mb_changegame;
		iIcon[5] = R.drawable.mb_changestate;
		iIcon[6] = R.drawable.mb_changepreferences;
		iIcon[0] = R.drawable.mb_chart;

		iText[1] = "eMail your generated lucky numbers.";
		iText[2] = "Regenerate your lucky numbers.";
		iText[3] = "Change your strategy for generating lucky numbers.";
		iText[4] = "Select a different game to play.";
		iText[5] = "Choose a different state.";
		iText[6] = "Modify your preferences to change the duration and the speed of the balls.";
		iText[0] = "Generate statistics of the generated lucky numbers, available only for POWER BALL and MEGA MILLIONS games.";
		menuResID = R.menu.commonmenu;
	}

	/**
	 * Fills the same icon and text tables but passes resID to the parent instead of setting
	 * menuResID.
	 */
	public LotteryGenerator(int resID) {
		super(resID);
		iIcon[1] = R.drawable.mb_email;
		iIcon[2] = R.drawable.mb_refresh;
		iIcon[3] = R.drawable.mb_changestrategy;
		iIcon[4] = R.drawable.mb_changegame;
		iIcon[5] = R.drawable.mb_changestate;
		iIcon[6] = R.drawable.mb_changepreferences;
		iIcon[0] = R.drawable.mb_chart;

		iText[1] = "eMail your generated lucky numbers.";
		iText[2] = "Regenerate your lucky numbers.";
		iText[3] = "Change your strategy for generating lucky numbers.";
		iText[4] = "Select a different game to play.";
		iText[5] = "Choose a different state.";
		iText[6] = "Modify your preferences to change the duration and the speed of the balls.";
		iText[0] = "Generate statistics of the generated lucky numbers, available only for POWER BALL and MEGA MILLIONS games.";
	}
	/**
	 * Leaves with RESULT_CANCELED; goBack stops generation first.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					goBack(RESULT_CANCELED);
				}
			}, 500);
		}
	};
	/**
	 * Leaves with result code 109. onCreate also attaches this listener to the change-state
	 * button, so both buttons return the same code.
	 */
	View.OnClickListener changeGameClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					goBack(109);
				}
			}, 500);
		}
	};
	/**
	 * Posts the current numbers to Facebook once the shake delay passes.
	 */
	View.OnClickListener fbBtnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(LotteryGenerator.this).playSound(
					SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				public void run() {
					publishStory();
				}
			}, 500);
		}
	};
	/**
	 * Reacts at once, with no shake or delay. Each strategy rule for this game and shortState
	 * becomes a text row followed by a green divider. All rows go into one TableLayout placed in
	 * the dialog's single cell; the second cell is null. The dialog title names the current
	 * strategy.
	 */
	View.OnClickListener strategyInfoClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			View[][] table = new View[1][2];

			Map<String, StrategyRule> strategyRules = LottoCommons
					.getStrategies(LotteryGenerator.this, lottoType.name(),
							shortState);

			TableLayout bodyTbl = new TableLayout(LotteryGenerator.this);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.MATCH_PARENT);
			bodyTbl.setLayoutParams(lp);

			int dpi = LottoCommons.getDPI(LotteryGenerator.this);
			for (String key : strategyRules.keySet()) {
				StrategyRule rule = strategyRules.get(key);
				// Rules whose number type is not NUMBER get the alternate text style through
				// createRow's isMega flag.
				bodyTbl.addView(createRow((rule.getNumberType() != LottoNumberType.NUMBER), rule.toString(), dpi));
				bodyTbl.addView(createDelimiterView(dpi));
			}

			table[0][0] = bodyTbl;
			table[0][1] = null;
			Alerts.showAlert(Alerts.createCustomAlert(LotteryGenerator.this,
					table, "Your " + strategyType.getDescription(),
					IconType.INFO_ICON, null, null, false, TitleSize.VERY_SMALL),
					LotteryGenerator.this);
		}
	};

	/**
	 * Lets the parent handle back first, then stops the generator and sound and returns
	 * RESULT_CANCELED through goBack.
	 */
	@Override
	public void onBackPressed() {
		Log.d("Exception", "Calling OnBackPresse");
		super.onBackPressed();
		stop();
		goBack(RESULT_CANCELED);
	}
	@Override
	protected void onPause() {
		Log.d("Exception", "Calling Pause");
		super.onPause();
	}
	/**
	 * Every exit through goBack halts the generator and sound before the parent handles the result
	 * code.
	 */
	@Override
	public void goBack(int retcode){
		stop();
		super.goBack(retcode);
	}
	
	/**
	 * Stops generation and reports RESULT_CANCELED after the parent's teardown.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		stop();
		goBack(RESULT_CANCELED);		
	}
	/**
	 * The whole setup is wrapped so that any exception, such as missing extras or views, is logged
	 * and the activity finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.lotterygen);
			// Registered through LottoCommons; an uncaught exception is logged and this activity
			// is finished.
			Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable exception) {
					Log.d("Exception", LottoCommons.getExceptionString(exception));
					
					finish();
				}
			};
			
			LottoCommons.setExceptionHandler(exceptionHandler);			
			
			// The intent must carry extras. Without them getExtras returns null, and the catch
			// below finishes the activity.
			Bundle bun = getIntent().getExtras();
			this.state = bun.getString("state");
			this.longState = bun.getString("longState");
	
			String strategyTypeDesc = bun.getString("strategyType");
			if (strategyTypeDesc != null) {
				this.strategyType = StrategyType.fromValue(strategyTypeDesc);
			}
			// The same string names the header drawable below. getIdentifier returns 0 when no
			// drawable has that name.
			String lottoTypeStr = bun.getString("lottoType");
			this.lottoType = LottoType.fromValue(lottoTypeStr);
			if (lottoType == LottoType.MEGA_MILLIONS
					|| lottoType == LottoType.POWER_BALL) {
				this.shortState = "nj";
			} else {
				this.shortState = this.state;
			}
			int resID = this.getResources().getIdentifier(lottoTypeStr,
					"drawable", this.getPackageName());
			TextView stateText = (TextView) findViewById(R.id.StateText01);
			stateText.setText(this.longState);
			progressBar = (ProgressBar) findViewById(R.id.genProgress);
			footer = (HorizontalScrollView) findViewById(R.id.footer);
			numbersLayout = (TableLayout) findViewById(R.id.numbersLayout);
			// Keeps preferences that are already loaded and only fetches them when the field is
			// still null.
			if (preferences == null) {
				preferences = LottoCommons.getPreferences(this);
			}
			ImageView header = (ImageView) findViewById(R.id.LotteryTypeImageView01);
			header.setBackgroundResource(resID);
	
			// Must exist before runGeneration, because fillUpTable asks it for the ball and number
			// counts.
			this.baseRule = new BaseRule(this, this.state, this.lottoType);
	
			this.emailBtn = (ImageButton) findViewById(R.id.emailBtn);
			this.emailBtn.setOnClickListener(emailBtnListener);
	
			findViewById(R.id.changeGameMI).setOnClickListener(
					changeGameClickListener);
	
			findViewById(R.id.infoBtn).setOnClickListener(infoClickListener);
			// The change-state button shares the change-game listener.
			findViewById(R.id.changeStateMI).setOnClickListener(
					changeGameClickListener);
			findViewById(R.id.cancelBtn).setOnClickListener(cancelClickListener);
			((ImageButton) findViewById(R.id.changePreferencesMI))
					.setOnClickListener(changePreferences);
			((ImageButton) findViewById(R.id.changeStartegyMI))
					.setOnClickListener(changeStrategy);
	
			regenerateBtn = (ImageButton) findViewById(R.id.regenerateBtn);
			regenerateBtn.setOnClickListener(regenerateBtnListener);
	
			findViewById(R.id.statsMI).setOnClickListener(statsSelClickListener);
	
			strategyDisplay = (TextView) findViewById(R.id.strategyDisplay);
	
			findViewById(R.id.layout).startAnimation(
					AnimationUtils
							.loadAnimation(this, android.R.anim.fade_in));
	
			// Set before runGeneration so the generator choice sees the trial flag.
			IS_TRIAL = LottoCommons.isTrial(this);
	
			// Computed before runGeneration because fillUpTable uses PADDING for each cell and for
			// the cell width.
			PADDING = (int) (0.1 * LottoCommons.getDPI(this));
			this.strategyInfoBtn = (Button) findViewById(R.id.strategyInfoBtn);
			this.strategyInfoBtn.setOnClickListener(this.strategyInfoClickListener);
	
			findViewById(R.id.fbBtn).setOnClickListener(fbBtnClickListener);
	
			// Runs last because it needs the views, baseRule, IS_TRIAL and PADDING set above.
			runGeneration();	
		} catch(Exception e){
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	/**
	 * Posts one feed story on a background thread. onPreExecute shows a spinner, doInBackground
	 * posts and records isSuccess and error, and onPostExecute dismisses the spinner and shows
	 * error only on failure. The constructor opens the active Facebook session with login UI
	 * allowed, so it needs the calling activity.
	 */
	public class FBPublisher extends AsyncTask<Void, String, Void> {
		String error = null;
		private final String TAG = "Exception";
		/**
		 * The one permission needed to post. publishStory requests it when the open session lacks
		 * it.
		 */
		private final List<String> PERMISSIONS = Arrays.asList("publish_actions");

		private boolean pendingPublishReauthorization = false;
		volatile boolean isAsyncComplete = false;
		String subject, message, userName;
		boolean isTrial;
		Activity activity;
		ProgressDialog progDlg;
		boolean isSuccess;
		Session session;

		/**
		 * Starts optimistic, with isSuccess true and an empty error. publishStory overwrites both
		 * on every path.
		 */
		public FBPublisher(Activity activity, String subject, String message, boolean isTrial){
			this.subject = subject;
			this.message = message;
			this.isTrial = isTrial;
			this.activity = activity;
			pendingPublishReauthorization = false;
			isSuccess = true;
			error = "";
			// start Facebook Login
			session = Session.openActiveSession(activity,
			    true, new FBSessionStatusCallBack());
		}
		
		/**
		 * Returns false at the first element missing from superset. An empty subset yields true.
		 */
		private boolean isSubsetOf(Collection<String> subset,
		        Collection<String> superset) {
		    for (String string : subset) {
		        if (!superset.contains(string)) {
		            return false;
		        }
		    }
		    return true;
		}

		public String getFBUserName(){
				
			isAsyncComplete = false;
			if (session != null && session.isOpened()) {
				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {
									userName = user.getFirstName();
								} else {
									userName = "NONE....";
								}
								LotteryGenerator.FBPublisher.this.isAsyncComplete = true;
							}
						});
			}else{
				isAsyncComplete = true;
			}
			// wait for the asynchronous request to complete
			try{ while (!isAsyncComplete) Thread.sleep(100); }catch(Exception e1){}
			return userName;
		}
		
		/**
		 * Returns false with an explanatory error when the session is not open. If the publish
		 * permission is missing, it requests it and sets pendingPublishReauthorization, and the
		 * post is still attempted in this same call.
		 */
		private boolean publishStory(){

			pendingPublishReauthorization = false;

			if (session != null && session.isOpened()) {

				List<String> permissions = session.getPermissions();
		        if (!isSubsetOf(PERMISSIONS, permissions)) {
		            pendingPublishReauthorization = true;
		            Session.NewPermissionsRequest newPermissionsRequest = new Session
		                    .NewPermissionsRequest(activity, PERMISSIONS);
		        session.requestNewPublishPermissions(newPermissionsRequest);
		        }
		        
				// description carries the subject and message the body. name, link and picture
				// differ between the trial and full editions.
				Bundle postParams = new Bundle();
				postParams
						.putString(
								"description",
								subject);
				postParams.putString("caption","An intelligent lottery numbers generator and more...");
				postParams.putString("message",	message);
				if (this.isTrial) {
					postParams.putString("name", "mLottoLuck Lotto Lottery LITE");
					postParams.putString("link","https://play.google.com/store/apps/details?id=org.sn.hills7.lotto");
					postParams.putString("picture","http://www.lottoapp.example/design/mb_mlicon_lite.png");
				} else {
					postParams.putString("name", "mLottoLuck Lotto Lottery PRO");
					postParams.putString("link","https://play.google.com/store/apps/details?id=org.sn.hills7.mlottoluck");
					postParams.putString("picture","http://www.lottoapp.example/design/mb_mlicon_pro.png");
				}

				this.isSuccess = true;
				// Runs when the request completes and records success only if the response has no
				// error and its graph object contains an "id".
				Request.Callback callback = new Request.Callback() {
					public void onCompleted(Response response) {

						if (response.getError() != null) {
							isSuccess = false;
							error = "Unable to post message..."
									+ response.getError().getErrorMessage();
						} else {

							JSONObject graphResponse = response.getGraphObject()
									.getInnerJSONObject();
							try {
								graphResponse.getString("id");
							} catch (JSONException e) {
								isSuccess = false;
								error = "Unable to post message..." + e.getMessage();
							}
							FacebookRequestError fbError = response.getError();
							if (fbError != null) {
								isSuccess = false;
								error = "Unable to post message..." + fbError.getErrorMessage();
							} else {
								isSuccess = true;
								error = "Successfully posted message";
							}
						}
					}
				};

				Request request = new Request(session, "me/feed", postParams,
						HttpMethod.POST, callback);
				
				// Blocks this background thread until Facebook answers. The checks that follow set
				// isSuccess and error again from this response, replacing what the callback wrote.
				Response resp = request.executeAndWait();
				FacebookRequestError fbError = resp.getError();
				if (fbError != null) {
					isSuccess = false;
					error = "Unable to post message..." + fbError.getErrorMessage();
				} else {
					isSuccess = true;
					error = "Successfully posted message";
				}
			} else {
				// the session opens asynchronously: nothing was posted
				isSuccess = false;
				error = "Unable to post message...The Facebook session is not open yet. Please try again.";
			}
			return isSuccess;
		}

		/**
		 * Any exception while posting becomes a failure whose message includes the exception text,
		 * so onPostExecute reports it.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				isSuccess = publishStory();
			}catch(Exception e){
				Log.d(TAG, LottoCommons.getExceptionString(e));
				isSuccess = false;
				error = "Unable to post message..." + e.getMessage();
			}
			return null;
		}

		/**
		 * Runs on the UI thread before posting. The spinner can be dismissed with back but not by
		 * touching outside it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(activity);
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setIndeterminate(true);
			progDlg.setMessage("Posting message...");

			progDlg.setTitle(null);
			progDlg.setCanceledOnTouchOutside(false);
			progDlg.setCancelable(true);
			progDlg.show();
			progDlg.setIndeterminate(true);

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Success shows nothing beyond closing the spinner; failure shows the stored error in an
		 * alert.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progDlg.dismiss();
			if (!isSuccess) {
				showError(error);
			}
		}

		protected void showError(String errorMsg) {
			Alerts.showHills7Alert(activity, errorMsg, "Error!",
					IconType.ERROR_ICON, null);
		}

	}

	/**
	 * Reads the generator arrays, so generation must have started. The current time is prefixed to
	 * the message, and Html.fromHtml turns the markup into plain text. The task is started through
	 * runOnUiThread, so AsyncTask.execute runs on the UI thread.
	 */
	private void publishStory() {		
		String subject = longState + " " + lottoType.name()
		+ " Generated Numbers ";
		
		String message = getFBNumbers(
				longState, 
				lottoType, 
				ballsGenerator.numbersGen, 
				ballsGenerator.ballsGen);
		String fromHtml = Html.fromHtml(
				(Calendar.getInstance()).getTime()+ message).toString();		

		final FBPublisher fbPublisher = new FBPublisher(this, subject,
				fromHtml, IS_TRIAL);

		runOnUiThread(new Runnable() {
			public void run() {
				fbPublisher.execute(new Void[] { null });
			}
		});

	}

	/**
	 * Divider height is 1% of the DPI, so 320 dpi gives a 3 px line.
	 */
	View createDelimiterView(int dpi){
		View v = new View(this);
		v.setBackgroundResource(R.color.greenColor);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(dpi * 0.01)));
		return v;
	}
	/**
	 * Wraps one rule's text in a full-width row. The left margin is 5% of the DPI and the top and
	 * bottom margins are 2%. isMega picks the alternate style.
	 */
	private final TableRow createRow(boolean isMega, String ruleText, int dpi){
		// Create a row.
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		tr.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		TextView txt1 = new TextView(this); 
		
		txt1.setSingleLine(false); 
		txt1.setMaxLines(175);
		txt1.setText(ruleText); 
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		txt1.setLayoutParams(params);
		// Reads back the params just set; it is the same object, and the margins below modify it
		// before it is reapplied.
		params = (TableRow.LayoutParams) txt1.getLayoutParams();
		txt1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		params.leftMargin = (int)(dpi * 0.05);
		params.bottomMargin = (int)(dpi * 0.02);
		params.topMargin = (int)(dpi * 0.02);
		if (isMega) {
			txt1.setTextAppearance(this,
					R.style.hdrTextStyleMiniM);
		} else {
			txt1.setTextAppearance(this,
					R.style.hdrTextStyleMini);
		}
		txt1.setLayoutParams(params);
		tr.addView(txt1); 
		return tr;
	}
	/**
	 * Lays out totalColumns placeholder buttons in rows of numColumns. The cell side is the red
	 * button drawable's width plus PADDING, and the column count is the screen width divided by
	 * that. Example: a 720 px screen with 150 px cells gives 4 columns; 5 numbers plus 1 ball make
	 * 6 cells, so 6/4 = 1 with remainder 2 gives 2 rows of 4 and 2.
	 */
	private void fillUpTable() throws Exception {
		// Clears the previous draw's grid so regeneration does not stack grids.
		numbersLayout.removeAllViewsInLayout();

		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		WIDTH = LottoCommons.getWidth(this, R.drawable.mb_imgbtnred)
				+ PADDING;

		int width = display.getWidth();

		int totalColumns = baseRule.getTotalBalls()
				+ baseRule.getTotalNumbers();
		int numColumns = width / WIDTH;

		int numRows = totalColumns / numColumns;

		if (totalColumns % numColumns > 0) {
			numRows++;
		}
		int i, j, position = 0;
		for (i = 0; i < numRows; i++) {

			TableRow tr = new TableRow(this);
			tr.setPadding(PADDING, PADDING, PADDING, 0);

			// position runs across all rows, so numbering continues from one row to the next, and
			// the last row stops when every cell has been placed.
			for (j = 0; j < numColumns && position < totalColumns; position++, j++) {

				Button numberButton = new Button(this);
				// The tag encodes the cell's position across the whole grid, e.g. "NUMBERS0" for
				// the first cell.
				numberButton.setTag("NUMBERS"+position);
				numberButton.setPadding(PADDING, PADDING, PADDING, PADDING);
				// The first getTotalNumbers cells are regular numbers with the plain style. All
				// later cells are balls with the red drawable and yellow style.
				if (position >= baseRule.getTotalNumbers()) {
					numberButton.setBackgroundResource(R.drawable.mb_imgbtnred);
					numberButton.setTextAppearance(this, R.style.hdrTextStyleSmallY);
				} else {
					numberButton.setBackgroundResource(R.drawable.mb_imgbtn);
					numberButton.setTextAppearance(this,
							R.style.hdrTextStyleSmall);
				}
				// Placeholder text shown until the draw fills the cell.
				numberButton.setText("??");
				numberButton.setLayoutParams(new TableRow.LayoutParams(WIDTH,
						WIDTH));

				// Reassigned for each cell, so a row ends with the id of its last position plus
				// 100; a row holding positions 0 to 3 gets 103.
				tr.setId(position + 100);
				tr.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				tr.addView(numberButton);

			}
			numbersLayout.addView(tr, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}

		numbersLayout
				.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomout));

	}


	/**
	 * Stops the current draw before starting a new one. Failures are only logged, and the activity
	 * stays open.
	 */
	private void regenerate(){
		stop();
		try{
			runGeneration();
		}catch(Exception e){
			Log.d( "Exception", LottoCommons.getExceptionString(e));
		}				
	}

	/**
	 * Hides the footer with a slide animation and shows the progress bar, then rebuilds the grid
	 * before choosing the generator. Trial mode always uses the non-strategy generator, whatever
	 * strategyType says.
	 */
	private void runGeneration() throws Exception {
		footer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slidedown));
		footer.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		fillUpTable();
		
		this.strategyInfoBtn.setVisibility(View.GONE);

		if (IS_TRIAL || this.strategyType == StrategyType.NO_STRATEGY) {
			ballsGenerator = new NonStrategyBallsGeneratorThread(this,
					baseRule, IS_TRIAL);
		} else if (this.strategyType == StrategyType.ADHOC_STRATEGY) {
			ballsGenerator = new PredefStrategyBallsGeneratorThread(this,
					baseRule);
		} else if (this.strategyType == StrategyType.CUSTOM_STRATEGY) {
			// The custom strategy turns sorting off and shows the blinking strategy-info button,
			// which runGeneration hid above.
			baseRule.setSort(false);
			this.strategyInfoBtn.setVisibility(View.VISIBLE);
			this.strategyInfoBtn.startAnimation(LottoCommons.blinkAnimation());
			ballsGenerator = new StrategyBallsGeneratorThread(this,
					baseRule);
		}
		// execute is posted to the UI thread. A failure to start is logged and closes the
		// activity.
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					ballsGenerator.execute(new Void[] { null });
				}catch(Exception e){
					Log.d( "Exception", LottoCommons.getExceptionString(e));
					finish();
				}		
			}
		});
	}

	/**
	 * Safe to call before any generation, since a null generator is skipped. Each call blocks the
	 * calling thread for one second before stopping sound.
	 */
	private void stop() {
		if(ballsGenerator != null){
			ballsGenerator.stop();
		}
		try{ Thread.sleep(1000); } catch (Exception e) { }
		SoundManager.getInstance(LotteryGenerator.this).stopSound();
	}

	/**
	 * Result codes 903 and 904 reload preferences and redraw, whatever the request code was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if( resultCode == 904 || resultCode == 903){
			preferences = LottoCommons.getPreferences(this);
			regenerate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registers statusCallback on whichever Facebook session is active when the activity becomes
	 * visible.
	 */
	@Override
	public void onStart() {
		super.onStart();

		Session session = Session.getActiveSession();
		if (session != null && statusCallback != null) {
			session.addCallback(statusCallback);
		}
	}

	/**
	 * Removes the callback added in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();

		Session session = Session.getActiveSession();
		if (session != null && statusCallback != null) {
			session.removeCallback(statusCallback);
		}
	}

	/**
	 * Stores the active Facebook session in the saved state bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
}
