/*
 * Lets the user pick a state and then a lottery game in it, and opens the next screen for that
 * game. onCreate wires the state spinner and the info and cancel buttons, then starts
 * ReadDBThread. That task loads preferences and the state list in the background and fills the
 * spinner with the default state preselected. Each state selection rebuilds the game grid through
 * fillUpTable, which stores state and longState. Tapping a game opens LotteryGenerator when
 * LottoCommons.isTrial is true and StrategySelection otherwise, both with state, lottoType and
 * longState extras. A child result of 108 closes this screen with RESULT_CANCELED.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.SortedMap;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.Preferences;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.StateLottery;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class LotteryChoser extends LottoActivity {
    GridView gridView;
    public LotteryChoser() {
    }

    public LotteryChoser(int resID) {
        super(R.menu.commonmenu);
    }

    /**
     * Set by fillUpTable on each spinner selection and copied into the next screen's extras; null
     * until a state has been selected.
     */
    String state, longState;
    int PADDING = 10;

    GridView table;
    private Spinner spinner;
    ProgressDialog progDlg;

    /**
     * Loaded once by ReadDBThread and kept, so a later run reuses it.
     */
    Preferences preferences = null;
    Intent returnIntent = null;

    StateLottery stateLottery = null;

    int WIDTH = 100;
    DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * The tapped view's tag is read as the game type, so each game view in the grid must carry a
     * tag. The 500 ms delay lets the shake and sound start first.
     */
    View.OnClickListener imageButtonClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(LotteryChoser.this).playSound(SoundType.SUCCESS, 1.0f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String lotteryType = v.getTag().toString();
                    if (LottoCommons.isTrial(LotteryChoser.this)) {
                        generateLottery(lotteryType);
                    } else
                        showStrategy(lotteryType);
                }
            }, 500);
        }
    };

    /**
     * The LotteryGenerator instance is built only to get its class for the intent. Extras carry
     * state, lottoType and longState, and the result returns through onActivityResult. Failures
     * are logged and the chooser stays open.
     */
    public void generateLottery(String lottoType) {
        try {
            LotteryGenerator lotteryGen = new LotteryGenerator(R.menu.lotterygenmenu);

            Intent megaGeneratorIntent = new Intent(this,
                    lotteryGen.getClass());
            Bundle bundle = new Bundle();

            bundle.putString("state", state);
            bundle.putString("lottoType", lottoType);
            bundle.putString("longState", longState);

            megaGeneratorIntent.putExtras(bundle);

            startActivityForResult(megaGeneratorIntent, 0);

        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        }
    }

    /**
     * Sends the same three extras as generateLottery, but to StrategySelection.
     */
    public void showStrategy(String lottoType) {
        try {
            Intent strategySelectionIntent = new Intent(this,
                    StrategySelection.class);
            Bundle bundle = new Bundle();

            bundle.putString("state", state);
            bundle.putString("lottoType", lottoType);
            bundle.putString("longState", longState);

            strategySelectionIntent.putExtras(bundle);

            startActivityForResult(strategySelectionIntent, 0);
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        }
    }

    /**
     * Shows an alert built from a one-row, two-column view table; the first cell holds the help
     * text and the second is null.
     */
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(LotteryChoser.this).playSound(SoundType.SUCCESS, 1.0f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View[][] table = new View[1][2];
                    int x = 0;

                    TextView t1 = new TextView(LotteryChoser.this);
                    t1.setText("To play a lottery, pick a state from the state drop down list.\n\n" +
                            "Then, select a game populated for the selected state.\n\n" +
                            "Default state would be pre-selected based on your preferences.");
                    t1.setGravity(Gravity.LEFT);
                    t1.setTextAppearance(LotteryChoser.this, R.style.hdrTextStyleVerySmall);

                    table[x][0] = t1;
                    table[x++][1] = null;

                    Alerts.showAlert(Alerts.createCustomAlert(LotteryChoser.this, table,
                            "Lottery Selection Info", IconType.INFO_ICON, null, null, false),
                            LotteryChoser.this);
                }
            }, 500);
        }
    };


    /**
     * Assigned in onCreate before any listener that uses it is attached.
     */
    ShakeAnimation shakeAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Logs an uncaught throwable and leaves through goBack(-1) after setting result -1,
            // which is the value of RESULT_OK.
            Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    Log.d("Exception", LottoCommons.getExceptionString(ex));
                    setResult(-1);
                    goBack(-1);
                }
            };
            LottoCommons.setExceptionHandler(exceptionHandler);

            setContentView(R.layout.lotterychoser);

            // Spinner element
            spinner = (Spinner) findViewById(R.id.statesChoser01);

            shakeAnimation = new ShakeAnimation();

            // Failures while wiring the grid and buttons are only logged, so the state list still
            // loads.
            try {
                table = (GridView) findViewById(R.id.lotteryTable);

                // Add selection listener to the state spinner.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Rebuilds the grid for the newly selected state; a failure closes the
                        // screen with result -1.
                        try {
                            fillUpTable(table);
                        } catch (Exception e) {
                            Log.d("Exception", LottoCommons.getExceptionString(e));
                            setResult(-1);
                            goBack(-1);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });

                findViewById(R.id.infoBtn).setOnClickListener(infoClickListener);
                // Cancel finishes without setting a result, after the same 500 ms delay; each
                // click builds its own ShakeAnimation.
                findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        v.startAnimation(new ShakeAnimation());
                        SoundManager.getInstance(LotteryChoser.this).playSound(SoundType.SUCCESS, 1.0f, false);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                });

            } catch(Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }


            // starts the read thread
            new ReadDBThread(this).execute((Void) null);

        } catch (Exception e) {
            // If onCreate fails, the second setResult replaces the first, so the caller receives
            // -1 with no data.
            Log.d("Exception", LottoCommons.getExceptionString(e));
            setResult(RESULT_CANCELED, returnIntent);
            setResult(-1);
            goBack(-1);
        }
    }

    /**
     * Runs onPreExecute (spinner dialog), then doInBackground (preferences, then states, reporting
     * each step through publishProgress), then onPostExecute (fills the spinner and closes the
     * dialog).
     */
    class ReadDBThread extends AsyncTask<Void, String, Void> {
        Activity ctxt = null;

        public ReadDBThread(Activity ctxt) {
            this.ctxt = ctxt;
        }

        @Override
        protected Void doInBackground(Void... params) {
            publishProgress("Loading Preferences...");
            // Skips the reload when preferences were already fetched.
            if(preferences == null) {
                preferences = LottoCommons.getPreferences(LotteryChoser.this);
            }

            publishProgress("Loading States...");
            states = LottoCommons.getStatesList(ctxt);

            return null;
        }

        /**
         * Written on the background thread and used once in onPostExecute, which clears and drops
         * it after the spinner is filled.
         */
        SortedMap<String, String> states;

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // With no preferences the spinner is left unfilled and only the dialog is closed.
                if(preferences != null) {
                    spinner = LottoCommons.fillUpStates(spinner, ctxt, preferences.getDEFAULT_STATE(), states);
                    states.clear();
                    states = null;
                }

                progDlg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDlg = new ProgressDialog(ctxt);
            progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDlg.setTitle(null);
            progDlg.setCanceledOnTouchOutside(false);
            progDlg.setCancelable(true);
            progDlg.show();
            progDlg.setIndeterminate(true);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each publishProgress text replaces the dialog message on the UI thread; progDlg
            // exists by then because onPreExecute runs before doInBackground.
            progDlg.setMessage(values[0]);
        }

    }

    /**
     * Reads the selected state's display name and turns it into its code. It then reloads the
     * grid's games for that state, with imageButtonClickListener passed to
     * LottoCommons.loadLotteries. Finally it animates the grid and plays a swipe sound at half
     * volume.
     */
    private void fillUpTable(GridView lotteryGrid) throws Exception {
        longState = spinner.getSelectedItem().toString();
        state = LottoCommons.getStateCode(this, longState);

        LottoCommons.loadLotteries(this, lotteryGrid, state, longState, imageButtonClickListener);
        lotteryGrid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomout));

        SoundManager.getInstance(this).playSound(SoundType.SWIPE, 0.5f, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 108 closes this screen; any other result leaves the chooser open for another
        // pick.
        if (resultCode == 108) {
            this.goBack(RESULT_CANCELED);
        }
    }

}
