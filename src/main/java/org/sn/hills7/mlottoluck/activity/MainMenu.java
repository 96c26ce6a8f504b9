/*
 * The main menu screen: on creation it finds its views, wires buttons to click listeners, reads
 * whether the app runs as a trial and, when online, restores or creates the Facebook session. Most
 * listeners follow one pattern: shake the tapped view, play a sound, then after 500 ms start
 * another screen or a PickMeProgressThread, each screen started with request code 0. Several
 * delayed actions first check IS_TRIAL and show an "unavailable" alert instead. Login, the
 * lifecycle methods and statusCallback all work on the shared Session.getActiveSession(); once a
 * session is opened, FBRetrieveUser is started to fetch the user. Logout resets
 * LottoConstants.userInfo, clears the session and puts the footers back in their start-up state.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.ProfilePictureView;

import java.util.Arrays;
import java.util.List;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.FBRetrieveUser;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.thread.PickMeProgressThread;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

/**
 * Fields holding views are filled in onCreate, while the listener fields are built when the object
 * is constructed; the listeners reach the activity through MainMenu.this, so they can read
 * IS_TRIAL and the views when they run.
 */
public class MainMenu extends LottoActivity {


    /**
     * The one read permission asked for when a session opens, and checked again in statusCallback
     * once the session is open.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("email");
    /**
     * The public view fields can be reached from outside this class; within it they are set only
     * in onCreate, and only the logout listener changes the footers afterwards.
     */
    public ProfilePictureView profilePictureView;
    public TextView nameTxt;
    Button loginBtn;
    public RelativeLayout footer1;
    public RelativeLayout footer2;
    public LinearLayout profileButton;
    /**
     * Found with the same id as logoutBtnLayout in onCreate, so both fields refer to the same
     * view.
     */
    LinearLayout logoutBtn;
    public LinearLayout logoutBtnLayout;
    LinearLayout reportsBtn;

    /**
     * Unlike the other listeners, this one plays no animation or sound and has no delay: it sets
     * RESULT_OK and hands the same code to goBack from LottoActivity.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            goBack(RESULT_OK);
        }
    };


    /**
     * Shakes the button and plays the success sound, then posts the real work 500 ms later on the
     * view, so the animation and sound start before the next screen is opened.
     */
    View.OnClickListener generateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Opens LotteryChoser with an empty bundle; a result comes back through
                    // onActivityResult with request code 0.
                    Intent lotteryChoserIntent = new Intent(MainMenu.this, LotteryChoser.class);
                    Bundle bundle = new Bundle();
                    lotteryChoserIntent.putExtras(bundle);
                    startActivityForResult(lotteryChoserIntent, 0);
                }
            }, 500L);


        }
    };

    /**
     * Stays false until onCreate reads LottoCommons.isTrial; the listeners test it inside their
     * delayed runnables, so its value at run time counts, not at click time.
     */
    boolean IS_TRIAL = false;

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {


                    // Without a connection no session is created or opened, and only the error
                    // alert is shown.
                    if (LottoCommons.isOnline(MainMenu.this)) {
                        Session session = Session.getActiveSession();
                        // Reuses the shared active session when there is one; otherwise a new one
                        // is created and registered, so statusCallback and the lifecycle methods
                        // see the same object.
                        if (session == null) {
                            session = new Session(MainMenu.this);
                            Session.setActiveSession(session);
                        }

                        // A session that is neither opened nor closed, such as one just created,
                        // is opened here with the callback and the email permission. An opened or
                        // closed session goes through Session.openActiveSession with the login UI
                        // allowed instead.
                        if (!session.isOpened() && !session.isClosed()) {

                            session.openForRead(new Session.OpenRequest(MainMenu.this).setCallback(statusCallback).setPermissions(PERMISSIONS));

                        } else {

                            Session.openActiveSession(MainMenu.this, true, statusCallback);
                        }

                    } else {
                        showError("No network connection available!. Please try again when there is proper network connectivity.");
                    }

                }
            }, 500L);
        }
    };

    /**
     * Creates a new FBRetrieveUser for every call and starts it with a single null argument.
     * runOnUiThread runs the block at once when already on the UI thread and queues it there
     * otherwise, so callers such as statusCallback may call this from any thread.
     */
    private void setupUserInfo(final Session session) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBRetrieveUser fbUser = new FBRetrieveUser(MainMenu.this, session);
                fbUser.execute((Void) null);

            }
        });

    }


    /**
     * Only an opened session is acted on; other states and the exception argument are ignored. If
     * the granted permissions lack email, new read permissions are requested, but the user info
     * fetch starts right away without waiting for that request to finish.
     */
    Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                if (!session.getPermissions().containsAll(PERMISSIONS)) {
                    session.requestNewReadPermissions(new Session.NewPermissionsRequest(MainMenu.this, PERMISSIONS));
                }
                setupUserInfo(session);

            }


        }
    };


    /**
     * Logout undoes login in three steps: it resets the shared user info to defaults, closes the
     * active session and clears its cached token unless it is already closed, then restores the
     * footer layout that onCreate sets.
     */
    View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    LottoConstants.userInfo.setDefault();
                    Session session = Session.getActiveSession();
                    if (session != null) {
                        if (!session.isClosed()) {
                            session.closeAndClearTokenInformation();
                        }
                    }


                    // Same visibility state as right after onCreate: footer1 shown, footer2 and
                    // the logout button hidden.
                    footer1.setVisibility(View.VISIBLE);
                    footer2.setVisibility(View.GONE);
                    logoutBtnLayout.setVisibility(View.GONE);
                }
            }, 500L);
        }
    };


    /**
     * Runs PickMeProgressThread with a null argument; the two stats listeners run the same class
     * with a lottery type value instead, so the argument decides which work it does.
     */
    View.OnClickListener pickMeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Trial users get the PICK ME alert and no task is started.
                    if (IS_TRIAL) {
                        Alerts.showPICKMEUnavailable(MainMenu.this);
                        return;
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PickMeProgressThread<MainMenu> winProgress = new PickMeProgressThread<MainMenu>(MainMenu.this);
                            winProgress.execute((String) null);
                        }
                    });

                }
            }, 500L);
        }
    };

    /**
     * The only feature listener besides the non-trial ones for generate, preferences, profile,
     * reports and winning numbers that skips the IS_TRIAL check; it opens Comments.
     */
    View.OnClickListener commentsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent commentsIntent = new Intent(MainMenu.this, Comments.class);
                            startActivityForResult(commentsIntent, 0);

                        }
                    });

                }
            }, 500L);
        }
    };


    /**
     * Before opening CheckMe for Powerball, checks through LottoCommons.getMinMaxDates that
     * winning-number data exists for region "NJ".
     */
    View.OnClickListener checkMePowerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (IS_TRIAL) {
                        Alerts.showCHECKMEUnavailable(MainMenu.this);
                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String dates[] = LottoCommons.getMinMaxDates(MainMenu.this, LottoType.POWER_BALL, "nj".toUpperCase());

                            // The data counts as missing when the result is null, has fewer than
                            // two entries, or its second entry is null. For example {"a", null}
                            // shows the alert, while {"a", "b"} opens CheckMe.
                            if (dates == null || dates.length < 2 || dates[1] == null) {
                                Alerts.showHills7Alert(MainMenu.this, "Sorry, we cannot load winning numbers, or it maybe loading in the background. Please check your network connection or try again.", "Network Error!"
                                        , IconType.ERROR_ICON, "Data Unavailable");

                            } else {

                                Intent checkMeIntent = new Intent(MainMenu.this, CheckMe.class);
                                Bundle bundle = new Bundle();
                                // CheckMe receives the lottery under the key "lottotype" as the
                                // type's string value.
                                bundle.putString("lottotype", LottoType.POWER_BALL.getValue());
                                checkMeIntent.putExtras(bundle);
                                startActivityForResult(checkMeIntent, 0);

                            }
                        }
                    });


                }
            }, 500L);
        }
    };

    /**
     * Same flow as the Powerball listener but for Mega Millions; only the lottery type and the
     * alert wording differ.
     */
    View.OnClickListener checkMeMegaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {


                    if (IS_TRIAL) {
                        Alerts.showCHECKMEUnavailable(MainMenu.this);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String dates[] = LottoCommons.getMinMaxDates(MainMenu.this, LottoType.MEGA_MILLIONS, "nj".toUpperCase());

                            if (dates == null || dates.length < 2 || dates[1] == null) {
                                Alerts.showHills7Alert(MainMenu.this, "Sorry, we cannot load winning numbers, or it maybe still loading in the background. Please check your network connection or try again.", "Network Error!"
                                        , IconType.ERROR_ICON, "Data Unavailable");

                            } else {

                                Intent checkMeIntent = new Intent(MainMenu.this, CheckMe.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("lottotype", LottoType.MEGA_MILLIONS.getValue());
                                checkMeIntent.putExtras(bundle);
                                startActivityForResult(checkMeIntent, 0);

                            }
                        }


                    });


                }
            }, 500L);
        }
    };

    /**
     * Opens Preferences with an empty bundle; not gated by trial mode.
     */
    View.OnClickListener preferencesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent preferencesIntent = new Intent(MainMenu.this, Preferences.class);
                    Bundle bundle = new Bundle();
                    preferencesIntent.putExtras(bundle);
                    startActivityForResult(preferencesIntent, 0);


                }
            }, 500L);
        }
    };

    /**
     * Opens Register in edit mode (isRegister false) for the current profile; unlike the register
     * button this path has no trial check.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent registerIntent = new Intent(MainMenu.this, Register.class);
                    Bundle bundle = new Bundle();

                    bundle.putBoolean("isRegister", false);
                    registerIntent.putExtras(bundle);
                    startActivityForResult(registerIntent, 0);


                }
            }, 500L);
        }
    };

    //register
    View.OnClickListener registerBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Trial users see the register alert; otherwise Register opens with isRegister
                    // true, the only difference from the profile listener's intent.
                    if (IS_TRIAL) {
                        Alerts.showRegisterUnavailable(MainMenu.this);
                        return;
                    }

                    Intent registerIntent = new Intent(MainMenu.this, Register.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRegister", true);
                    registerIntent.putExtras(bundle);

                    startActivityForResult(registerIntent, 0);
                }
            }, 500L);
        }
    };

    /**
     * Opens Reports with an empty bundle; not gated by trial mode.
     */
    View.OnClickListener reportsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent reportsIntent = new Intent(MainMenu.this, Reports.class);
                    Bundle bundle = new Bundle();
                    reportsIntent.putExtras(bundle);
                    startActivityForResult(reportsIntent, 0);


                }
            }, 500L);
        }
    };

    /**
     * Declared after the listeners that use it, which is fine: they read it only inside onClick,
     * and by then every field initializer has run. It is one instance shared by all buttons.
     */
    ShakeAnimation shakeAnimation = new ShakeAnimation();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup, such as a missing view giving a null pointer, is logged and
        // the activity finishes instead of showing a half-built menu.
        try {

            setContentView(R.layout.mainmenu);

            // Read before any listener can fire, so every delayed trial check sees the real value.
            IS_TRIAL = LottoCommons.isTrial(this);

            loginBtn = (Button) findViewById(R.id.loginBtn);
            loginBtn.setOnClickListener(loginClickListener);

            nameTxt = (TextView) findViewById(R.id.nameTxt);
            logoutBtnLayout = (LinearLayout) findViewById(R.id.logoutBtnLayout);
            // An alpha of 125 out of 255 makes the background about half transparent.
            logoutBtnLayout.getBackground().setAlpha(125);

            reportsBtn = (LinearLayout) findViewById(R.id.reports);
            reportsBtn.setOnClickListener(reportsClickListener);
            reportsBtn.getBackground().setAlpha(125);

            logoutBtn = (LinearLayout) findViewById(R.id.logoutBtnLayout);
            logoutBtn.setOnClickListener(logoutClickListener);
            // The logout button starts hidden; the logout listener hides it again after signing
            // out.
            logoutBtnLayout.setVisibility(View.GONE);

            findViewById(R.id.checkMeMegaBtn).setOnClickListener(checkMeMegaClickListener);

            findViewById(R.id.checkMePowerBtn).setOnClickListener(checkMePowerClickListener);

            findViewById(R.id.preferencesBtn).setOnClickListener(preferencesClickListener);

            findViewById(R.id.pickMeBtn).setOnClickListener(pickMeClickListener);

            findViewById(R.id.statsMegaBtn).setOnClickListener(statsMegaClickListener);

            findViewById(R.id.statsPowerBtn).setOnClickListener(statsPowerClickListener);

            findViewById(R.id.generateBtn).setOnClickListener(generateClickListener);

            findViewById(R.id.commentsBtn).setOnClickListener(commentsClickListener);

            findViewById(R.id.winningNumbersBtn).setOnClickListener(winningNumbersClickListener);

            footer1 = (RelativeLayout) findViewById(R.id.footer1);
            footer2 = (RelativeLayout) findViewById(R.id.footer2);
            profileButton = (LinearLayout) findViewById(R.id.profileBtn);
            // Start-up footer state: footer1 visible, footer2 hidden, matching what logout
            // restores.
            footer1.setVisibility(View.VISIBLE);
            footer2.setVisibility(View.GONE);
            profileButton.getBackground().setAlpha(125);
            profileButton.setOnClickListener(profileClickListener);


            {
                // In trial mode both strategy buttons get strategyClickListener, which shows the
                // alert at once with no shake or delay. Otherwise they get the full listeners,
                // which still check IS_TRIAL when they run.
                View strategyBtn = findViewById(R.id.buildStrategyBtn);
                if (LottoCommons.isTrial(this)) {
                    strategyBtn.setOnClickListener(strategyClickListener);
                } else {
                    strategyBtn.setOnClickListener(buildStrategyClickListener);
                }
            }


            {
                View strategyBtn = findViewById(R.id.predefinedStrategyBtn);
                if (LottoCommons.isTrial(this)) {
                    strategyBtn.setOnClickListener(strategyClickListener);
                } else {
                    strategyBtn.setOnClickListener(predefinedStrategiesClickListener);
                }
            }

            profilePictureView = (ProfilePictureView) findViewById(R.id.selection_profile_pic);
            profilePictureView.setCropped(true);


            // Offline, all session setup is skipped; onStart, onStop, onSaveInstanceState and
            // onActivityResult make the same isOnline check before touching the session.
            if (LottoCommons.isOnline(this)) {
                Session session = Session.getActiveSession();
                if (session == null) {
                    // A session saved by onSaveInstanceState is restored first; only if that gives
                    // nothing is a new session created.
                    if (savedInstanceState != null) {
                        session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
                    }
                    if (session == null) {
                        session = new Session(this);
                    }
                    Session.setActiveSession(session);
                    // CREATED_TOKEN_LOADED means a cached token was found, so the session is
                    // opened with no login UI, and statusCallback then fetches the user.
                    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                        session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(PERMISSIONS));
                    }
                }
                // Runs whenever the device is online, whether the active session was already
                // there, just restored or just created, and even if it is not opened yet.
                setupUserInfo(Session.getActiveSession());
            }


        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
            finish();
        }


    }


    /**
     * Attaches statusCallback while the activity is started; onStop removes it, so session changes
     * update this screen only between the two.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (LottoCommons.isOnline(this)) {
            if (Session.getActiveSession() != null)
                Session.getActiveSession().addCallback(statusCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LottoCommons.isOnline(this)) {
            if (Session.getActiveSession() != null)
                Session.getActiveSession().removeCallback(statusCallback);
        }
    }

    /**
     * Stores the active session in the state bundle so onCreate can restore it with
     * Session.restoreSession after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (LottoCommons.isOnline(this)) {
            if (Session.getActiveSession() != null)
                Session.saveSession(Session.getActiveSession(), outState);
        }
    }

    /**
     * Passes every result to the active session so the Facebook login flow can finish; results
     * from the screens started here with request code 0 are passed along too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LottoCommons.isOnline(this)) {
            if (Session.getActiveSession() != null)
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Prefers the nickname and falls back to the first name when the nickname is empty. For
     * example nickName "" and firstName "Ann" gives "Ann"; nickName "Annie" gives "Annie".
     */
    public String getName() {
        return LottoCommons.isEmpty(LottoConstants.userInfo.nickName) ? LottoConstants.userInfo.firstName : LottoConstants.userInfo.nickName;
    }


    //Winning Numbers
    View.OnClickListener winningNumbersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The WinningNumbers instance is used only for getClass(), so the intent
                    // targets the WinningNumbers screen just as WinningNumbers.class would.
                    WinningNumbers winningNumbers = new WinningNumbers();
                    Intent winningNumbersIntent = new Intent(MainMenu.this, winningNumbers.getClass());
                    Bundle bundle = new Bundle();
                    winningNumbersIntent.putExtras(bundle);
                    startActivityForResult(winningNumbersIntent, 0);


                }
            }, 500L);
        }
    };

    /**
     * Runs PickMeProgressThread with the Mega Millions type value; trial users get the stats alert
     * instead.
     */
    View.OnClickListener statsMegaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (IS_TRIAL) {
                        Alerts.showStatsUnavailable(MainMenu.this);
                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PickMeProgressThread<MainMenu> winProgress = new PickMeProgressThread<MainMenu>(MainMenu.this);
                            winProgress.execute(LottoType.MEGA_MILLIONS.getValue());
                        }
                    });

                }
            }, 500L);
        }
    };

    /**
     * Powerball counterpart of the Mega Millions stats listener; it differs only in the type value
     * passed to execute.
     */
    View.OnClickListener statsPowerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (IS_TRIAL) {
                        Alerts.showStatsUnavailable(MainMenu.this);
                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PickMeProgressThread<MainMenu> winProgress = new PickMeProgressThread<MainMenu>(MainMenu.this);
                            winProgress.execute(LottoType.POWER_BALL.getValue());
                        }
                    });
                }
            }, 500L);
        }
    };

    /**
     * Opens PredefinedStrategiesMenu with an empty bundle; it is wired only in non-trial mode and
     * checks IS_TRIAL again when it runs.
     */
    View.OnClickListener predefinedStrategiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (IS_TRIAL) {
                        Alerts.showStrategyUnavailable(MainMenu.this);
                        return;
                    }

                    Intent predefinedStrategiesMenuIntent = new Intent(MainMenu.this, PredefinedStrategiesMenu.class);
                    Bundle bundle = new Bundle();
                    predefinedStrategiesMenuIntent.putExtras(bundle);
                    startActivityForResult(predefinedStrategiesMenuIntent, 0);


                }
            }, 500L);
        }
    };

    /**
     * Opens BuildStrategyLotteryChooser with an empty bundle; it is wired only in non-trial mode
     * and checks IS_TRIAL again when it runs.
     */
    View.OnClickListener buildStrategyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(shakeAnimation);
            SoundManager.getInstance(MainMenu.this).playSound(SoundType.SUCCESS, 1f, false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (IS_TRIAL) {
                        Alerts.showStrategyUnavailable(MainMenu.this);
                        return;
                    }

                    Intent buildStrategyIntent = new Intent(MainMenu.this, BuildStrategyLotteryChooser.class);
                    Bundle bundle = new Bundle();
                    buildStrategyIntent.putExtras(bundle);
                    startActivityForResult(buildStrategyIntent, 0);


                }
            }, 500L);
        }
    };

    View.OnClickListener strategyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Alerts.showStrategyUnavailable(MainMenu.this);
        }
    };


}
