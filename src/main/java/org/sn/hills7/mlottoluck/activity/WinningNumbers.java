/*
 * Shows recent winning numbers for the lottery picked in a spinner. onCreate works out how many
 * days back to look, fills the spinner, and starts a new WinAsyncTask on each selection. The task
 * clears the table and shows the progress overlay, then reads the draw date range off the main
 * thread and builds a date-keyed pool for Mega Millions or Powerball. It then lists those draws
 * newest first, or shows the not-available label. Each pool is cached in an activity field after
 * its first load and released in onDestroy.
 */
package org.sn.hills7.mlottoluck.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.JackpotInfo;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class WinningNumbers extends LottoActivity {

    
    /**
     * Set from LottoCommons.isTrial in onCreate; it only chooses how many draws to show.
     */
    boolean IS_TRIAL;
    /**
     * Starts as a draw count; after onCreate it holds a number of days to step back from the
     * latest draw date.
     */
    private int NO_OF_DRAWS = 10;
    
    ProgressBar progress;
    RelativeLayout progressLayout;
    ScrollView scrollView;
    ShakeAnimation shakeAnimation;
    
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Spinner lotteryTypeSpinner = null;
    /**
     * Default padding, recomputed before each render as 5% of the screen DPI; for example 320 dpi
     * gives 16 px.
     */
    int PADDING = 10;
    
    /**
     * The overlay layout and the bar are always toggled together, so neither stays visible alone.
     */
    void showProgress(final int visibility){
        progressLayout.setVisibility(visibility);
        progress.setVisibility(visibility);
    }
    
    /**
     * The 500 ms delay lets the shake animation and sound play before the alert appears.
     */
    View.OnClickListener infoBtnClickListener = new View.OnClickListener(){
        
        public void onClick(final View v){
            
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(WinningNumbers.this).playSound(SoundType.SUCCESS, 1, false);
            
            v.postDelayed(new Runnable() {
                
                public void run() {
                    Alerts.showWinNumsUnavailable(WinningNumbers.this);
                }
            }, 500);            
        }
    };
    
    /**
     * Any failure during setup is logged and closes the activity rather than leaving a half-built
     * screen.
     */
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        try {
                setContentView(R.layout.winningnumbers);
                
                IS_TRIAL = LottoCommons.isTrial(this);
                
                // Worked through the conversion below: trial gives 6*7/2 = 21 days; full gives
                // 357/2 = 178, because integer division drops the half day.
                if(IS_TRIAL){ NO_OF_DRAWS = 6; }else{ NO_OF_DRAWS = 51; }
                
                // two draws a week: turn the draw count into a span of days
                NO_OF_DRAWS = (NO_OF_DRAWS * 7)/2;
                
                scrollView = ((ScrollView)findViewById(R.id.scrollView));
                
                progressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
                progress = (ProgressBar)findViewById(R.id.progress);
                
                findViewById(R.id.cancelBtn).setOnClickListener(cancelClickListener);
                
                // The list stays hidden behind the progress overlay until the first load finishes.
                scrollView.setVisibility(View.GONE);
                
                showProgress(View.VISIBLE);
                
                shakeAnimation = new ShakeAnimation();
                
                lotteryTypeSpinner = ((Spinner)findViewById(R.id.lotteryTypeSpinner2));
                
                setLotteries();
                
                findViewById(R.id.infoBtn).setOnClickListener(infoBtnClickListener);
                                
                // The listener is attached after the spinner is filled, so its first selection
                // triggers the first load.
                lotteryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    
                    public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
                        try {
                            // Every selection, including picking the same lottery again, starts a
                            // fresh load; a failure closes the activity.
                            setWinningNumbers();
                        } catch (Exception e) {
                            Log.d("Exception", LottoCommons.getExceptionString(e));
                            WinningNumbers.this.finish();
                        }
                    }

                    public void onNothingSelected(final AdapterView<?> parentView) {
                    }

                });
                
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
            finish();
        }        
    }

    public void setLotteries() {
        // Keeps whatever spinner reference the helper returns, so later reads of the selected item
        // use that object.
        lotteryTypeSpinner = LottoCommons.fillUpWinNumberLotteries(lotteryTypeSpinner, this);
    }

    private void setWinningNumbers(){
        
            // A new task is created on each call because an AsyncTask instance can be executed
            // only once.
            new WinAsyncTask().execute((Void) null);           
    }
    
    /**
     * lottoType is written in doInBackground and read in onPostExecute; winNumbersTable is looked
     * up in onPreExecute. Both therefore depend on the standard callback order.
     */
    class WinAsyncTask extends AsyncTask<Void, String, Void>{
        
        LottoType lottoType = null;        
        LinearLayout winNumbersTable = null;
        
        /**
         * Copies the pool into a reverse-ordered TreeMap so the newest draw comes first. Each draw
         * then adds a date row, a row of six balls, an optional jackpot row and a 1 px dark gray
         * divider. jackPotInfo.numbers must hold at least six values.
         */
        void generateWinningNumbers(SortedMap<Date, JackpotInfo> inSubMap){
            
            SortedMap<Date, JackpotInfo> subMap = 
                    new TreeMap<Date, JackpotInfo>(Collections.reverseOrder());
            
            subMap.putAll(inSubMap);
            
            WinningNumbers.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            
            PADDING = (int)(0.05 * LottoCommons.getDPI(WinningNumbers.this));
            
            for(Map.Entry<Date, JackpotInfo> drawDate : subMap.entrySet()){
                
                LinearLayout tableRow = new LinearLayout(WinningNumbers.this);
                tableRow.setPadding(0, 5, 0, 0);
                tableRow.setGravity(Gravity.CENTER);

                TextView textView = new TextView(WinningNumbers.this);
                textView.setText(LottoCommons.formatDate(drawDate.getKey()));
                textView.setTextAppearance(WinningNumbers.this, R.style.hdrTextStyleVerySmall);

                tableRow.addView(textView);
                winNumbersTable.addView(tableRow);
                
                tableRow = new LinearLayout(WinningNumbers.this);
                tableRow.setGravity(Gravity.CENTER);
                    
                JackpotInfo jackPotInfo = drawDate.getValue();
                Button numberView;
                        
                int[] numbers = jackPotInfo.numbers;
                int i = 0;

                // The first five numbers are drawn as plain balls using the mb_imgbtn background.
                for(i = 0; i < 5; i++) {

                    numberView = new Button(WinningNumbers.this);
                    numberView.setGravity(Gravity.CENTER);
                    numberView.setBackgroundResource(R.drawable.mb_imgbtn);
                    numberView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    
                    // Single-digit numbers get a space on each side so the buttons have similar
                    // widths; for example, 7 shows as " 7 " and 23 as "23".
                    numberView.setText((numbers[i] < 10)?" "+numbers[i]+" ":numbers[i]+"");
                    
                    numberView.setPadding(PADDING, PADDING, PADDING, PADDING);
                    numberView.setTextAppearance(WinningNumbers.this, R.style.hdrTextStyleVerySmall);
                    // The balls only display numbers and are not clickable.
                    numberView.setClickable(false);
                    
                    tableRow.addView(numberView);
                }

                // After the loop, i is 5, so this red ball shows the sixth number.
                numberView = new Button(WinningNumbers.this);
                numberView.setGravity(Gravity.CENTER);
                numberView.setBackgroundResource(R.drawable.mb_imgbtnred);
                numberView.setText(""+numbers[i]);
                numberView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT));                        
                numberView.setTextAppearance(WinningNumbers.this, R.style.hdrTextStyleVerySmallY);
                numberView.setPadding(PADDING, PADDING, PADDING, PADDING);
                
                tableRow.addView(numberView);                    
                tableRow.setPadding(0, 0, 0, 5);
                
                winNumbersTable.addView(tableRow);
                
                // The jackpot row appears only when a multiplier is present. Powerball shows just
                // the amount; other types get a prefix, for example multiplier 3 gives "(3X)  "
                // followed by the amount.
                if(jackPotInfo.multiplier != null){
                    
                    tableRow = new LinearLayout(WinningNumbers.this);
                    tableRow.setGravity(Gravity.CENTER);
                    tableRow.setPadding(0, 0, 0, 5);

                    textView = new TextView(WinningNumbers.this);
                    textView.setTextAppearance(WinningNumbers.this, R.style.hdrTextStyleSmallB);

                    textView.setText(
                            (lottoType == LottoType.POWER_BALL)?jackPotInfo.jackpotAmount:
                             "("+jackPotInfo.multiplier+"X)  "+jackPotInfo.jackpotAmount);

                    tableRow.addView(textView);
                    winNumbersTable.addView(tableRow);

                }
                
                View view = new View(WinningNumbers.this);
                view.setBackgroundColor(android.graphics.Color.DKGRAY);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 1));
                // A 1 px full-width line separates one draw from the next.
                winNumbersTable.addView(view);

            }
            
        }

        @Override
        protected Void doInBackground(final Void... params) {
            
            try {
                // The spinner text must match a LottoType constant name exactly; otherwise valueOf
                // throws IllegalArgumentException, which the catch below handles.
                lottoType = LottoType.valueOf(lotteryTypeSpinner.getSelectedItem().toString());                
                publishProgress((String)null);
                // Index 1 of the result is used as the latest draw date, which anchors the window
                // of days.
                String[] minMaxDates = LottoCommons.getMinMaxDates(
                                                    WinningNumbers.this, 
                                                    lottoType, 
                                                    "nj".toUpperCase());
                
                // When no dates come back, no pool is built, so onPostExecute shows the
                // not-available label for a type that was never loaded.
                if(minMaxDates == null){
                    return null;
                }else{
                    // Only these two types build a pool; any other type falls through to the
                    // not-available branch.
                    if(lottoType == LottoType.MEGA_MILLIONS){
                        generateMegaSubPool(minMaxDates[1]);
                    }else if(lottoType == LottoType.POWER_BALL){
                        generatePowerSubPool(minMaxDates[1]);
                    }
                }

            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));                
                finish();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(final Void result) {          
            
            // The label is hidden first, then shown again only when neither pool has rows for the
            // chosen type.
            findViewById(R.id.winNotAvailable).setVisibility(View.GONE);

            // A pool loaded on an earlier selection is reused here, so switching back to a type
            // needs no new query.
            if((lottoType == LottoType.MEGA_MILLIONS) && 
                    (megaSubPool != null) && 
                    (megaSubPool.size() > 0)){
                
                generateWinningNumbers(megaSubPool);
                
            }else if((lottoType == LottoType.POWER_BALL) && 
                    (powerSubPool != null) && 
                    (powerSubPool.size() > 0)){
                
                generateWinningNumbers(powerSubPool);
                    
            }else{
                findViewById(R.id.winNotAvailable).setVisibility(View.VISIBLE);
            }
            
            showProgress(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            SoundManager.getInstance(WinningNumbers.this).playSound(SoundType.SWIPE, 1, false);
            // The zoom-out animation runs on the table whether it holds draws or is empty.
            winNumbersTable.startAnimation(AnimationUtils.loadAnimation(WinningNumbers.this, R.anim.zoomout));
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before the background work and removes the previous rows, so
            // switching lotteries does not add to the old list.
            winNumbersTable = (LinearLayout)findViewById(R.id.winNumbersTable);
            
            findViewById(R.id.winNotAvailable).setVisibility(View.GONE);            
            winNumbersTable.removeAllViews();
            
            scrollView.setVisibility(View.GONE);
            
            showProgress(View.VISIBLE);            
        }
        
        @Override
        protected void onProgressUpdate(final String... values) {
        }        
    }

    /**
     * Cache for Mega Millions draws, keyed by draw date; it stays null until the first successful
     * load.
     */
    SortedMap<Date,JackpotInfo> megaSubPool = null;
    /**
     * Loads draws from (latest date minus NO_OF_DRAWS days) onward; with the full setting that is
     * 178 days back. It does nothing when the pool already exists, so data is fetched once per
     * activity instance.
     */
    void generateMegaSubPool(final String maxDate){
        if((maxDate != null) && (megaSubPool == null)){
            
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(LottoCommons.toDateFromSQLITE(maxDate));
            // Adding a negative day count moves the calendar back across month and year boundaries
            // as needed.
            calendar.add(Calendar.DATE, NO_OF_DRAWS * -1);
            megaSubPool = LottoCommons.getMEGAPool(WinningNumbers.this, 
                    LottoCommons.toSQLITEFormatDate(calendar.getTime()));
            
        }
        
    }
    
    /**
     * Cache for Powerball draws; it follows the same once-only rule as the Mega Millions pool.
     */
    SortedMap<Date,JackpotInfo> powerSubPool = null;
    /**
     * Same window rule as generateMegaSubPool, but it queries the Powerball pool instead.
     */
    void generatePowerSubPool(final String maxDate){
        if((maxDate != null) && (powerSubPool == null)){
            
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(LottoCommons.toDateFromSQLITE(maxDate));
            calendar.add(Calendar.DATE, NO_OF_DRAWS * -1);
            powerSubPool = LottoCommons.getPOWERPool(WinningNumbers.this, 
                    LottoCommons.toSQLITEFormatDate(calendar.getTime()));
            
        }
        
    }
        
    @Override
    protected void onDestroy() {
        
        // Either pool may still be null. If powerSubPool is null, the exception skips all the
        // later steps and megaSubPool is left as it is.
        try {
            powerSubPool.clear();
            megaSubPool.clear();
            
            powerSubPool = null;
            megaSubPool = null;
        } catch (Exception e) {
            //Ignore
        }
        
        super.onDestroy();
    }
        
    /**
     * The same shake, sound and 500 ms delay as the info button, then the activity closes with
     * RESULT_CANCELED.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        
        public void onClick(final View v) {   
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(WinningNumbers.this).playSound(SoundType.SUCCESS, 1, false);
            
            v.postDelayed(new Runnable() {
                
                public void run() {
                    goBack(RESULT_CANCELED);
                }
            }, 500);
         }
     };     
     
}
