/*
 * Lets the user choose how numbers are generated for one lottery game: with the ADHOC strategy,
 * with their custom strategies, or with none. onCreate reads the game, state and long state name
 * from the launching intent and derives the state key used for strategy lookups. fillUpTable then
 * builds one row per available choice, each with a radio button and a Help button. The radio
 * buttons share one listener that keeps a single button checked and records it in checkedStrategy,
 * which the select button reads when it starts the generator screen. Result codes from that screen
 * are passed on through goBack.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;
import org.sn.hills7.mlottoluck.type.StrategyType;

public class StrategySelection extends LottoActivity {
    /**
     * Extras of the launching intent, read once in onCreate; if they are absent, the first
     * getString call throws inside the try block and the activity finishes.
     */
    private Bundle extras;
    LottoType lottoType;
    String state;
    /**
     * State key for strategy lookups, which differs from state for MEGA_MILLIONS and POWER_BALL,
     * as set in onCreate.
     */
    String shortState;
    String longState;

    ShakeAnimation shakeAnimation = new ShakeAnimation();
    /**
     * Indexed like helpButtons, and each radio button's tag holds its own index so the click
     * listener can find it.
     */
    RadioButton[] strategyRadioButtons;
    Button[] helpButtons;
    /**
     * The radio button whose text is sent to the generator as "strategyType"; fillUpTable always
     * sets it, so the select button never sees it unset.
     */
    RadioButton checkedStrategy = null;

    /**
     * Sends the game, state, long state name and the checked strategy's text to LotteryGenerator,
     * and asks for a result with request code 0.
     */
    View.OnClickListener selectBtnClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            // Start animation
            v.startAnimation(shakeAnimation);

            SoundManager.getInstance(StrategySelection.this).playSound(SoundType.SUCCESS, 1, false);

            // The work runs after a 500 ms delay, so the shake animation and sound play before the
            // next screen opens.
            final Runnable r = new Runnable() {
                public void run() {
                    try {
                        // The instance is used only for its runtime class, which becomes the
                        // Intent target.
                        LotteryGenerator lotteryGen = new LotteryGenerator(R.menu.lotterygenmenu);
                        Intent megaGeneratorIntent = new Intent(StrategySelection.this, lotteryGen.getClass());
                        Bundle bundle = new Bundle();
                        bundle.putString("state", state);
                        bundle.putString("lottoType", lottoType.getValue());
                        bundle.putString("longState", longState);
                        // This text is the StrategyType description set in createTableRow, so the
                        // generator receives the description rather than the enum name.
                        bundle.putString("strategyType", checkedStrategy.getText().toString());
                        megaGeneratorIntent.putExtras(bundle);
                        startActivityForResult(megaGeneratorIntent, 0);
                    } catch (Exception e) {
                        Log.d("Exception", LottoCommons.getExceptionString(e));
                    }
                }
            };
            v.postDelayed(r, 500);
        }
    };

    /**
     * Each Help button carries its StrategyType as a tag, which selects what the dialog shows: the
     * predefined rules for ADHOC, the user's rules for CUSTOM, or a fixed message otherwise.
     */
    View.OnClickListener helpBtnClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            // Start animation
            v.startAnimation(shakeAnimation);

            SoundManager.getInstance(StrategySelection.this).playSound(SoundType.SUCCESS, 1, false);

            final Runnable r = new Runnable() {
                public void run() {
                    StrategyType strategyType = (StrategyType) v.getTag();
                    if (strategyType == StrategyType.ADHOC_STRATEGY) {
                        showStrategyInfo(LottoCommons.getPREDEFStrategies(StrategySelection.this, lottoType.name(), shortState),
                                strategyType);
                    } else if (strategyType == StrategyType.CUSTOM_STRATEGY) {
                        showStrategyInfo(LottoCommons.getStrategies(StrategySelection.this, lottoType.name(), shortState),
                                strategyType);
                    } else {
                        String message = "Generate lucky lottery numbers without using any of your defined strategies.";
                        Alerts.showHills7Alert(StrategySelection.this, message, "No Strategy", IconType.INFO_ICON, null);
                    }
                }
            };
            v.postDelayed(r, 500);
        }
    };

    /**
     * The radio buttons sit in separate TableRows rather than a RadioGroup, so Android does not
     * uncheck the others; this loop does it by comparing each index with the clicked button's tag.
     */
    View.OnClickListener strategyRadioButtonsClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            final RadioButton selectedButton = (RadioButton) v;
            // The tag is the Integer index set in createTableRow; for example, clicking index 1 of
            // three checks button 1 and unchecks buttons 0 and 2.
            final int tag = (Integer) selectedButton.getTag();
            for (int i = 0; i < strategyRadioButtons.length; i++) {
                if (i == tag) {
                    strategyRadioButtons[i].setChecked(true);
                    checkedStrategy = strategyRadioButtons[i];
                } else {
                    strategyRadioButtons[i].setChecked(false);
                }
            }
        }
    };

    /**
     * Builds one cell of the ADHOC detail grid; showStrategyInfo gives labels weight 1 and values
     * weight 2, so values get the larger share of a row's spare width.
     */
    TextView createTextView(final String text, final int styleID, final int weight) {
        TextView txt = new TextView(this);
        txt.setText(text);
        txt.setTextAppearance(this, styleID);
        txt.setMaxLines(100);
        txt.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) txt.getLayoutParams();
        layoutParams.weight = weight;
        // The margin scales with screen density: with a DPI of 160, 0.05 × 160 gives 8 pixels.
        layoutParams.rightMargin = (int) (0.05 * LottoCommons.getDPI(this));
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        txt.setLayoutParams(layoutParams);

        return txt;
    }

    /**
     * Builds the grid that Alerts.createCustomAlert turns into a dialog, as rows of two views
     * each, where a null second cell marks a single-view row.
     */
    void showStrategyInfo(final Map<String, StrategyRule> strategyRules, final StrategyType strategyType) {
        View[][] table = new View[1][2];
        // Non-ADHOC rules all go into one nested TableLayout in the grid's only row, with a
        // delimiter after each rule, so an empty map gives an empty table.
        if (strategyType != StrategyType.ADHOC_STRATEGY) {
            final TableLayout bodyTbl = new TableLayout(this);
            bodyTbl.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.FILL_PARENT));
            final int dpi = LottoCommons.getDPI(this);

            for (String key : strategyRules.keySet()) {
                StrategyRule rule = strategyRules.get(key);
                // Rules whose number type is anything other than NUMBER use the hdrTextStyleSmallM
                // style, and plain NUMBER rules use hdrTextStyleSmall.
                bodyTbl.addView(createRow(rule.getNumberType() != LottoNumberType.NUMBER, rule.toString(), dpi));
                bodyTbl.addView(createDelimiterView(dpi));
            }
            table[0][0] = bodyTbl;
            table[0][1] = null;
        } else {
            // Six rows hold three label and value pairs, each followed by a delimiter row, for a
            // single ADHOC rule.
            table = new View[6][2];
            // Only the first ADHOC rule is shown
            for (String key : strategyRules.keySet()) {
                final StrategyRule rule = strategyRules.get(key);

                table[0][0] = createTextView("ADHOC Strategy", R.style.hdrTextStyleSmallY, 1);
                table[0][1] = createTextView(rule.getPredefinedStrategy().getDescription(), R.style.hdrTextStyleMedium, 2);

                table[1][0] = createDelimiterView(LottoCommons.getDPI(this));
                table[1][1] = null;

                table[2][0] = createTextView("Pool Preference", R.style.hdrTextStyleSmallY, 1);
                table[2][1] = createTextView(rule.getPoolPreference().name(), R.style.hdrTextStyleMedium, 2);

                table[3][0] = createDelimiterView(LottoCommons.getDPI(this));
                table[3][1] = null;

                table[4][0] = createTextView("Selected Pool Size", R.style.hdrTextStyleSmallY, 1);
                table[4][1] = createTextView("" + rule.getSelectedPoolSize(), R.style.hdrTextStyleMedium, 2);

                table[5][0] = createDelimiterView(LottoCommons.getDPI(this));
                table[5][1] = null;

                // Leaving after the first entry means any further ADHOC rules in the map are not
                // shown.
                break;
            }
        }
        Alerts.showAlert(Alerts.createCustomAlert(this, table, "Your " + strategyType.getDescription(), IconType.INFO_ICON, null, null, false), this);
    }

    /**
     * Builds a full-width row holding one multi-line text; isMega only chooses between two text
     * styles.
     */
    private final TableRow createRow(final boolean isMega, final String ruleText, final int dpi) {
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tr.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TextView txt1 = new TextView(this);
        txt1.setSingleLine(false);
        txt1.setMaxLines(175);
        txt1.setText(ruleText);

        txt1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        TableRow.LayoutParams params = (TableRow.LayoutParams) txt1.getLayoutParams();
        txt1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Margins scale with DPI: at 160, the left margin is 8 pixels and the top and bottom
        // margins are 3 pixels each after truncation.
        params.leftMargin = (int) (0.05 * dpi);
        params.bottomMargin = (int) (0.02 * dpi);
        params.topMargin = (int) (0.02 * dpi);

        if (isMega) {
            txt1.setTextAppearance(this, R.style.hdrTextStyleSmallM);
        } else {
            txt1.setTextAppearance(this, R.style.hdrTextStyleSmall);
        }
        txt1.setLayoutParams(params);
        tr.addView(txt1);

        return tr;
    }

    /**
     * Draws a full-width green line that is 0.01 × DPI tall, so 1 pixel at a DPI of 160 after
     * truncation.
     */
    View createDelimiterView(final int dpi) {
        View v = new View(this);
        v.setBackgroundResource(R.color.greenColor);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (0.01 * dpi)));

        return v;
    }

    View createVerticalBar(final int dpi) {
        View v = new View(this);
        v.setBackgroundResource(R.color.lightBlueColor);
        v.setLayoutParams(new ViewGroup.LayoutParams((int) (0.02 * dpi), ViewGroup.LayoutParams.FILL_PARENT));

        return v;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        try {
            setContentView(R.layout.strategyselection);

            String sLottoType = extras.getString("lottoType");
            // With no "lottoType" extra the screen defaults to MEGA_MILLIONS.
            if (sLottoType == null) {
                lottoType = LottoType.MEGA_MILLIONS;
            } else {
                lottoType = LottoType.fromValue(sLottoType);
            }

            state = extras.getString("state");
            longState = extras.getString("longState");

            // For these two games, strategy lookups always use the "nj" key whatever state was
            // passed, while other games use the passed state.
            if (lottoType == LottoType.MEGA_MILLIONS || lottoType == LottoType.POWER_BALL) {
                shortState = "nj";
            } else {
                shortState = state;
            }

            // Define on screen objects
            TableLayout tableLayout = (TableLayout) findViewById(R.id.strategiesTable);
            // Needs lottoType and shortState set above, because fillUpTable uses both to check
            // which strategies exist.
            fillUpTable(tableLayout);

            ImageView imageview = (ImageView) findViewById(R.id.LotteryTypeImageView01);
            // The drawable is found by using the game's value string as its resource name.
            int resID = getResources().getIdentifier(lottoType.getValue(), "drawable", getPackageName());
            imageview.setImageResource(resID);

            findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    // Start animation
                    v.startAnimation(shakeAnimation);

                    SoundManager.getInstance(StrategySelection.this).playSound(SoundType.SUCCESS, 1, false);

                    final Runnable r = new Runnable() {
                        public void run() {
                            // Hands RESULT_CANCELED to goBack once the shake animation has had 500
                            // ms to play.
                            goBack(RESULT_CANCELED);
                        }
                    };
                    v.postDelayed(r, 500);
                }
            });

            findViewById(R.id.selectBtn).setOnClickListener(selectBtnClickListener);

            ((TextView) findViewById(R.id.stateName)).setText(longState);
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
            finish();
        }
    }

    /**
     * Builds the strategy choices and always leaves one radio button checked, so the select button
     * has a value to read.
     */
    private void fillUpTable(final TableLayout table) {
        final int dpi = LottoCommons.getDPI(this);

        table.setGravity(Gravity.CENTER);

        boolean isPredefinedStrategyAvailable = LottoCommons.isPredefinedStrategyAvailable(StrategySelection.this, lottoType.name(),
                shortState);
        boolean isStrategyAvailable = LottoCommons.isStrategyAvailable(StrategySelection.this, lottoType.name(), shortState);

        // With neither strategy kind defined, an explanatory message takes the place of the
        // choices, and the cancel and select buttons are restyled as back and next.
        if (!isPredefinedStrategyAvailable && !isStrategyAvailable) {
            // No predefined strategy or strategy is defined for this lottery
            String message = "You have not setup strategies for " + longState + " " + lottoType.name()
                    + " game. Well-defined Strategies may increase the chances of"
                    + " winning a lottery. Please define your strategies from the main menu.\n"
                    + "\nClick next to generate numbers without strategies or, click back to go to main menu.";

            findViewById(R.id.cancelBtn).setBackgroundResource(R.drawable.mb_back);
            findViewById(R.id.selectBtn).setBackgroundResource(R.drawable.mb_next);

            TableRow tr = createRow(true, message, dpi);
            table.addView(tr);

            // A lone radio button that is never added to the table stands in as the checked choice
            // for this path.
            strategyRadioButtons = new RadioButton[1];
            strategyRadioButtons[0] = new RadioButton(this);
            strategyRadioButtons[0].setChecked(true);
            checkedStrategy = strategyRadioButtons[0];
        } else {

            // Counting starts at 1 because NO_STRATEGY is always offered; with both kinds
            // available the count is 3, giving ADHOC index 0, CUSTOM 1 and NO_STRATEGY 2.
            int count = 1;
            if (isPredefinedStrategyAvailable) {
                count++;
            }

            if (isStrategyAvailable) {
                count++;
            }

            strategyRadioButtons = new RadioButton[count];
            helpButtons = new Button[count];
            TableRow tr;
            int i = 0;

            if (isPredefinedStrategyAvailable) {
                tr = createTableRow(i++, StrategyType.ADHOC_STRATEGY);
                table.addView(tr);
            }

            if (isStrategyAvailable) {
                tr = createTableRow(i++, StrategyType.CUSTOM_STRATEGY);
                table.addView(tr);
            }

            tr = createTableRow(i++, StrategyType.NO_STRATEGY);
            table.addView(tr);

            // After the last row i is one past the end, so --i points at the NO_STRATEGY row,
            // which becomes the default; for example, 3 drops back to 2.
            strategyRadioButtons[--i].setChecked(true);
            checkedStrategy = strategyRadioButtons[i];

        }
    }

    /**
     * Fills slot index of both strategyRadioButtons and helpButtons, which fillUpTable must have
     * sized beforehand.
     */
    TableRow createTableRow(final int index, final StrategyType strategyType) {
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
        TableRow.LayoutParams params = (TableRow.LayoutParams) tr.getLayoutParams();
        // With a DPI of 160, both the top and left margins come to 16 pixels.
        params.topMargin = (int) (0.1 * LottoCommons.getDPI(this));
        params.leftMargin = (int) (0.1 * LottoCommons.getDPI(this));
        tr.setLayoutParams(params);
        tr.setGravity(Gravity.CENTER);

        strategyRadioButtons[index] = new RadioButton(this);
        // The index tag lets strategyRadioButtonsClickListener find which array slot was clicked.
        strategyRadioButtons[index].setTag(index);
        strategyRadioButtons[index].setText(strategyType.getDescription());
        strategyRadioButtons[index].setTextAppearance(this, R.style.hdrTextStyleSmall);
        strategyRadioButtons[index].setOnClickListener(strategyRadioButtonsClickListener);
        strategyRadioButtons[index].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        tr.addView(strategyRadioButtons[index]);

        helpButtons[index] = new Button(this);
        // The enum tag is what helpBtnClickListener reads to choose the dialog content.
        helpButtons[index].setTag(strategyType);
        helpButtons[index].setBackgroundResource(R.drawable.sb_info);
        helpButtons[index].setText("Help");
        helpButtons[index].setOnClickListener(helpBtnClickListener);
        helpButtons[index].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        params = (TableRow.LayoutParams) helpButtons[index].getLayoutParams();
        params.leftMargin = (int) (0.2 * LottoCommons.getDPI(this));
        helpButtons[index].setLayoutParams(params);
        tr.addView(helpButtons[index]);

        return tr;
    }

    /**
     * The request code is not checked; result 109 is turned into RESULT_CANCELED, 108 is passed
     * back unchanged, and any other result leaves this screen open.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 109) {
            goBack(RESULT_CANCELED);
        } else if (resultCode == 108) {
            goBack(108);
        }
    }
}
