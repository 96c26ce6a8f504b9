/*
 * Stores and reads lottery data in one SQLite database through the single connection held in
 * lottoDB: user-saved picks, downloaded winning draws, strategy rules, a state list and key-value
 * constants. openOrCreateDatabase must run before any other method; createTables then builds or
 * migrates the schema, and populateStates fills the state list. Draws flow from the remote service
 * through loadMegaMillions or loadPowerBall into updateWinNumsTable, which writes WinningNumbers
 * header rows and WinningNumber detail rows; getStats, getWinningnumber and loadLotteriesFromDB
 * read them back by joining on date, lottery type and state. Saved picks use the same
 * header/detail split across SavedNumbers and SavedNumber, linked by pkey. Writers synchronize on
 * the shared LOCK string and use transactions, and most methods catch and log exceptions,
 * returning null, empty or partial results instead of throwing.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.BufferedReader;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.sn.hills7.mlottoluck.exception.SQLDAOException;
import org.sn.hills7.mlottoluck.type.Criteria;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PoolPreference;
import org.sn.hills7.mlottoluck.type.PredefinedStrategiesType;
import org.sn.hills7.mlottoluck.type.PreferenceType;

/**
 * The type parameter only fixes the kind of Activity kept in baseActivity, which supplies
 * openOrCreateDatabase, the assets read by populateStates and the app version read by
 * createTables.
 */
public class SQLDAOImpl<T extends Activity> {

    /**
     * Names its five columns so that SQLite fills pkey through autoincrement. The table has no
     * other unique constraint, so OR REPLACE never finds a row to replace and each execution adds
     * a new header row.
     */
    String SAVE_NUMS_INSERT_STMT = "INSERT OR REPLACE INTO \'SavedNumbers\'"
            + "(userName,dateOfPlay,lotteryType,state,isCheckable)"
            + " VALUES(?,?,?,?,?)";

    /**
     * Lists no columns, so the seven values bind in table order: pkey, userName, dateOfPlay,
     * lotteryType, state, number, isBall. saveNumbers binds them in exactly that order.
     */
    String SAVE_NUM_INSERT_STMT = "INSERT OR REPLACE INTO \'SavedNumber\'"
            + " VALUES(?,?,?,?,?,?,?)";

    /**
     * Binds dateOfPlay, lotteryType, state, amount and plier in table order. A draw whose date,
     * lottery type and state already exist replaces the old header through the composite primary
     * key.
     */
    String WIN_NUMS_INSERT_STMT = "INSERT OR REPLACE INTO \'WinningNumbers\'"
            + " VALUES(?,?,?,?,?)";

    /**
     * Bound in table order as dateOfPlay, lotteryType, state, isBall, number. WinningNumber has no
     * key, so OR REPLACE never replaces anything, and updateWinNumsTable deletes a draw's old
     * numbers itself before inserting.
     */
    String WIN_NUM_INSERT_STMT = "INSERT OR REPLACE INTO \'WinningNumber\'"
            + " VALUES(?,?,?,?,?)";

    /**
     * Index on ConstKey, the column that getConstValue, updateConstValue, deleteConstValue and
     * savePreferences filter on.
     */
    String CONSTANTS_TABLE_INDEX = "CREATE INDEX if not exists \'ConstantsIDX\' on Constants (ConstKey)";

    /**
     * One header row per saved pick. pkey is assigned by SQLite and copied into every SavedNumber
     * row of the same pick, and getSavedNumbers groups the picks by it.
     */
    String SAVE_NUMS_TABLE_STMT = "CREATE TABLE if not exists "
            + " SavedNumbers ( pkey integer primary key autoincrement, "
            + "userName varchar(100) NOT NULL, "
            + "dateOfPlay varchar(10) NOT NULL, "
            + "lotteryType varchar(100) NOT NULL, "
            + "state varchar(2) NOT NULL, "
            + "isCheckable int(1) NOT NULL)";

    /**
     * Detail rows, one per picked number, with isBall 0 for a main number and 1 for a bonus ball.
     * The columns repeated from the header must match it, because getSavedNumbers joins on all of
     * them as well as on pkey.
     */
    String SAVE_NUM_TABLE_STMT = "CREATE TABLE if not exists "
            + " SavedNumber ( pkey integer, "
            + "userName varchar(100) NOT NULL, "
            + "dateOfPlay varchar(10) NOT NULL, "
            + "lotteryType varchar(100) NOT NULL, "
            + "state varchar(2) NOT NULL, "
            + "number int(3) NOT NULL, "
            + "isBall int(1) NOT NULL)";

    /**
     * The SavedNumbers and SavedNumber indexes cover the join columns and the userName filter used
     * by getSavedNumbers.
     */
    String SAVE_NUMS_TABLE_INDEX1 = "CREATE INDEX if not exists \'SavedNumbersIDX1\' on SavedNumbers (dateOfPlay, lotteryType,state)";

    String SAVE_NUMS_TABLE_INDEX2 = "CREATE INDEX if not exists \'SavedNumbersIDX2\' on SavedNumbers (userName)";

    String SAVE_NUM_TABLE_INDEX1 = "CREATE INDEX if not exists \'SavedNumberIDX1\' on SavedNumber (dateOfPlay, lotteryType,state)";

    String SAVE_NUM_TABLE_INDEX2 = "CREATE INDEX if not exists \'SavedNumberIDX2\' on SavedNumber (userName)";

    /**
     * Indexes pkey separately, because SavedNumber declares no key of its own and the join matches
     * on this column.
     */
    String SAVE_NUM_TABLE_INDEX3 = "CREATE INDEX if not exists \'SavedNumberIDX3\' on SavedNumber (pkey)";

    /**
     * One header row per draw, keyed by date, lottery type and state. amount holds the jackpot and
     * plier the multiplier; getWinningnumber and loadLotteriesFromDB read both back.
     */
    String WIN_NUMS_TABLE_STMT = "CREATE TABLE if not exists"
            + " \'WinningNumbers\' (" +
            " \t\'dateOfPlay\' varchar(10) NOT NULL, " +
            " \'lotteryType\' varchar(100) NOT NULL, " +
            " \'state\' varchar(2) NOT NULL, " +
            " \'amount\' double NOT NULL, " +
            " \'plier\' int(11) NOT NULL, " +
            " PRIMARY KEY (\'dateOfPlay\',\'lotteryType\',\'state\')" +
            ") ";

    /**
     * Detail rows of a draw, one per drawn number, with isBall 1 marking the bonus ball. A row
     * links to its header only through matching date, lottery type and state values.
     */
    String WIN_NUM_TABLE_STMT = "CREATE TABLE if not exists "
            + " \'WinningNumber\' (" +
            " \'dateOfPlay\' varchar(10) DEFAULT NULL, " +
            "\'lotteryType\' varchar(100) DEFAULT NULL, " +
            "\'state\' varchar(2) DEFAULT NULL, " +
            "\'isBall\' int(11) NOT NULL, " +
            "\'number\' int(11) NOT NULL" +
            ")";

    /**
     * Both draw-table indexes are dropped before each bulk insert in updateWinNumsTable and
     * created again afterwards.
     */
    String WIN_NUMS_TABLE_INDEX1 = "CREATE INDEX if not exists \'WinningNumbersIDX1\' on WinningNumbers (dateOfPlay, lotteryType,state)";
    /**
     * The drop statements carry no IF EXISTS, so they throw when the index is absent.
     * updateWinNumsTable runs each one in its own try block and ignores that exception.
     */
    String WIN_NUMS_TABLE_DROP_INDEX1 = "DROP INDEX  \'WinningNumbersIDX1\'";

    String WIN_NUM_TABLE_INDEX1 = "CREATE INDEX if not exists \'WinningNumberIDX1\' on WinningNumber (dateOfPlay, lotteryType,state)";
    String WIN_NUM_TABLE_DROP_INDEX1 = "DROP INDEX  \'WinningNumberIDX1\'";

    T baseActivity;
    /**
     * The one connection shared by every method. It stays null until openOrCreateDatabase
     * succeeds, and calling any other method before that fails on the null reference, mostly
     * inside that method's own catch.
     */
    SQLiteDatabase lottoDB = null;
    /**
     * A string literal is interned, so every instance of this class, whatever its type argument,
     * synchronizes on the same object. Writers across instances are therefore serialized, while
     * the readers here take no lock.
     */
    String LOCK = "mLottoLuckDBLock";

    public SQLDAOImpl(T baseActivity) {
        super();
        this.baseActivity = baseActivity;
    }

    /**
     * Closes the connection but keeps the reference. A later openOrCreateDatabase still sees a
     * non-null value and closes it again before reopening.
     */
    public void closeDatabase() throws SQLDAOException {
        if (lottoDB != null)
            lottoDB.close();
    }

    /**
     * Writes one saved pick as a SavedNumbers header plus one SavedNumber row per number and ball.
     * All of these rows are written in a single transaction under LOCK, so either the whole pick
     * is stored or none of it is.
     */
    public void saveNumbers(SavedNumbers savedNumbers) {

        synchronized (LOCK) {
            SQLiteStatement SAVE_NUMS_STMT = null;
            SQLiteStatement SAVE_NUM_STMT = null;

            try {
                // Any transaction still open on this connection is ended first, without being
                // marked successful. The pick is then written in a fresh transaction rather than
                // nested inside the leftover one.
                if (lottoDB.inTransaction())
                    lottoDB.endTransaction();

                lottoDB.beginTransaction();
                SAVE_NUMS_STMT = lottoDB.compileStatement(SAVE_NUMS_INSERT_STMT);
                SAVE_NUM_STMT = lottoDB.compileStatement(SAVE_NUM_INSERT_STMT);

                SAVE_NUMS_STMT.bindString(1, savedNumbers.userName);
                SAVE_NUMS_STMT.bindString(2, LottoCommons
                        .toSQLITEFormatDate(savedNumbers.dateOfPlay));
                SAVE_NUMS_STMT.bindString(3, savedNumbers.lotteryType.name());
                SAVE_NUMS_STMT.bindString(4, savedNumbers.state);

                // isCheckable comes from the lottery type, not from savedNumbers.isCheckable: it
                // is 1 for MEGA_MILLIONS or POWER_BALL and 0 for any other type.
                SAVE_NUMS_STMT
                        .bindLong(
                                5,
                                (savedNumbers.lotteryType == LottoType.MEGA_MILLIONS || savedNumbers.lotteryType == LottoType.POWER_BALL) ? 1
                                        : 0);

                SAVE_NUMS_STMT.execute();
                SAVE_NUMS_STMT.clearBindings();

                // the detail rows reference the key of the header row just inserted
                long maxKey = 0;
                Cursor cur = lottoDB
                        .rawQuery(
                                "select max(pkey) from SavedNumbers",
                                null);
                // The maximum is read right after the insert, inside the same transaction and
                // while LOCK is held, so the autoincrement maximum is the new header's key. maxKey
                // stays 0 if the cursor yields no row.
                if (cur != null && cur.getCount() > 0) {
                    if (cur.moveToNext())
                        maxKey = cur.getInt(0);
                    cur.close();
                }

                // Main numbers are stored with isBall 0 and bonus balls with isBall 1. Every row
                // repeats the header's user, date, type and state so that the join in
                // getSavedNumbers matches. For example, numbers {4, 19} and balls {10} give three
                // rows with isBall 0, 0 and 1.
                if (savedNumbers.numbers != null
                        && savedNumbers.numbers.length > 0) {
                    for (int num : savedNumbers.numbers) {
                        SAVE_NUM_STMT.bindLong(1, maxKey);
                        SAVE_NUM_STMT.bindString(2, savedNumbers.userName);
                        SAVE_NUM_STMT.bindString(3, LottoCommons
                                .toSQLITEFormatDate(savedNumbers.dateOfPlay));
                        SAVE_NUM_STMT.bindString(4, savedNumbers.lotteryType.name());
                        SAVE_NUM_STMT.bindString(5, savedNumbers.state);
                        SAVE_NUM_STMT.bindLong(6, num);
                        SAVE_NUM_STMT.bindLong(7, 0);
                        SAVE_NUM_STMT.execute();
                        // Clearing the bindings after each execute lets the one compiled statement
                        // be rebound for the next number without leftover values.
                        SAVE_NUM_STMT.clearBindings();
                    }
                }
                if (savedNumbers.balls != null
                        && savedNumbers.balls.length > 0) {
                    for (int ball : savedNumbers.balls) {
                        SAVE_NUM_STMT.bindLong(1, maxKey);
                        SAVE_NUM_STMT.bindString(2, savedNumbers.userName);
                        SAVE_NUM_STMT.bindString(3, LottoCommons
                                .toSQLITEFormatDate(savedNumbers.dateOfPlay));
                        SAVE_NUM_STMT.bindString(4, savedNumbers.lotteryType.name());
                        SAVE_NUM_STMT.bindString(5, savedNumbers.state);
                        SAVE_NUM_STMT.bindLong(6, ball);
                        SAVE_NUM_STMT.bindLong(7, 1);
                        SAVE_NUM_STMT.execute();
                        SAVE_NUM_STMT.clearBindings();
                    }

                }
                // Reached only when every insert succeeded. On any exception the catch logs it,
                // and endTransaction in finally rolls back the header and all detail rows
                // together.
                lottoDB.setTransactionSuccessful();

            } catch (Exception e) {

                Log.d("Exception", LottoCommons.getExceptionString(e));
            } finally {
                try {
                    lottoDB.endTransaction();
                    if (SAVE_NUMS_STMT != null)
                        SAVE_NUMS_STMT.close();
                    if (SAVE_NUM_STMT != null)
                        SAVE_NUM_STMT.close();
                } catch (Exception e) {
                    Log.d("Exception", LottoCommons.getExceptionString(e));
                }

            }
        }

    }

    /**
     * Copies the header fields of result into a new object and turns the collected number and ball
     * lists into int arrays, keeping the list order. Returns null when result is null.
     */
    private SavedNumbers save(SavedNumbers result, List<Integer> nums,
                              List<Integer> balls) {

        if (result != null) {
            SavedNumbers nResult = new SavedNumbers();
            nResult.dateOfPlay = result.dateOfPlay;
            nResult.lotteryType = result.lotteryType;
            nResult.state = result.state;
            nResult.isCheckable = result.isCheckable;
            nResult.numbers = new int[nums.size()];
            int index = 0;
            for (Integer in : nums) {
                nResult.numbers[index++] = in;
            }

            nResult.balls = new int[balls.size()];
            index = 0;
            for (Integer in : balls) {
                nResult.balls[index++] = in;
            }
            return nResult;
        } else {
            return null;
        }

    }

    /**
     * Returns up to total saved picks of one user, newest pkey first, as a map from pkey to pick
     * whose insertion order keeps that order. Returns null when the user has no picks, and the
     * partly filled map when reading fails.
     */
    public Map<Integer, SavedNumbers> getSavedNumbers(String userName, int total) {

        Map<Integer, SavedNumbers> savedNumbers = new LinkedHashMap<Integer, SavedNumbers>();

        // Inner join, so a header without detail rows is never returned. Rows come grouped by
        // pkey, newest first, and within a pick ordered by number, which lets the loop below close
        // a pick whenever the key changes.
        String SEL_STMT = "select a.pkey,a.dateOfPlay, a.lotteryType,a.state,a.isCheckable,b.number,b.isBall from SavedNumbers a, SavedNumber b "
                + "where a.dateOfPlay=b.dateOfPlay and a.lotteryType=b.lotteryType and a.state=b.state and a.userName=b.userName and a.pkey=b.pkey"
                + " and a.userName=?"
                + " order by a.pkey DESC, a.state asc,a.dateOfPlay desc,a.lotteryType,b.number,b.isBall";
        Cursor cursor = null;
        try {
            cursor = lottoDB
                    .rawQuery(
                            SEL_STMT,
                            new String[]{userName});
            if (cursor != null) {
                int oldKey = -1;
                int newKey = -1;
                int row = 0;
                SavedNumbers result = null;
                List<Integer> nums = EMPTY();
                List<Integer> balls = EMPTY();
                // Each row belongs to the pick of oldKey until the key changes. On a change, the
                // finished pick is stored under oldKey, the lists restart, and the current row
                // begins the next pick. row counts the stored picks.
                if (cursor.moveToFirst()) {
                    do {
                        // The first row only sets up the first pick. On that row newKey equals
                        // oldKey, so its number is added by the else branch below.
                        if (oldKey == -1) {
                            oldKey = cursor.getInt(0);
                            result = new SavedNumbers();
                            result.dateOfPlay = LottoCommons.fromSQLITE2SimpleDate(cursor.getString(1));
                            result.lotteryType = LottoType.valueOf(cursor.getString(2));
                            result.state = cursor.getString(3);
                            result.isCheckable = cursor.getInt(4);
                        }
                        newKey = cursor.getInt(0);
                        if (newKey != oldKey) {
                            row++;
                            if (result != null) {
                                result = save(result, nums,
                                        balls);

                                nums = EMPTY();
                                balls = EMPTY();

                                savedNumbers.put(oldKey, result);
                                result = new SavedNumbers();
                                result.dateOfPlay = LottoCommons.fromSQLITE2SimpleDate(cursor.getString(1));
                                result.lotteryType = LottoType.valueOf(cursor.getString(2));
                                result.state = cursor.getString(3);
                                result.isCheckable = cursor.getInt(4);
                                if (cursor.getInt(6) == 0) {
                                    nums.add(Integer.valueOf(cursor.getInt(5)));
                                } else {
                                    balls.add(Integer.valueOf(cursor.getInt(5)));
                                }
                            }
                        } else {
                            if (cursor.getInt(6) == 0) {
                                nums.add(Integer.valueOf(cursor.getInt(5)));
                            } else {
                                balls.add(Integer.valueOf(cursor.getInt(5)));
                            }
                        }
                        oldKey = newKey;
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        // Stopping once row reaches total leaves the pick just started unsaved.
                        // Example with total 2 and keys 9, 9, 7, 7, 5: pick 9 is stored on the
                        // first 7 and pick 7 on the 5. row then becomes 2 and the loop ends, so
                        // pick 5 is dropped.
                        if (row >= total)
                            break;
                    } while (true);
                } else {
                    cursor.close();
                    return null;
                }


                // Stores the last pick when the cursor ran out before the limit was reached; in
                // the example above row equals total, so nothing is added here. With total 0, the
                // first row is read but no pick is stored, giving an empty map.
                if (result != null && row < total) {
                    result = save(result, nums, balls);
                    nums = EMPTY();
                    balls = EMPTY();

                    savedNumbers.put(oldKey, result);

                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }

        }
        return savedNumbers;

    }

    /**
     * Returns a new list on every call, so getSavedNumbers starts each pick's number and ball
     * lists empty.
     */
    private List<Integer> EMPTY() {
        return new LinkedList<Integer>();
    }

    /**
     * Creates or migrates the schema under LOCK. The version stored in Constants decides which old
     * tables are dropped. Every later CREATE uses IF NOT EXISTS, so a dropped table comes back
     * empty and existing tables are left as they are.
     */
    public void createTables() throws SQLDAOException {
        synchronized (LOCK) {
            try {
                // Constants must exist before getConstValue reads the stored version just below.
                lottoDB.execSQL("CREATE TABLE IF NOT EXISTS Constants (ConstKey varchar, ConstValue varchar);");

                lottoDB.execSQL(CONSTANTS_TABLE_INDEX);

                float oldVersion = 0.0f;
                // A missing version reads as null, and an unparsable one throws. Both cases leave
                // oldVersion at 0.0, which sends a fresh install through every drop below.
                try {
                    String storedVersion = getConstValue(PreferenceType.VERSION);
                    oldVersion = storedVersion != null ? Float.parseFloat(storedVersion) : 0.0f;
                } catch (Exception e) {

                }
                // tables of older app versions are dropped and rebuilt
                if (oldVersion < 6.3) {
                    // Each DROP has its own empty catch because DROP TABLE without IF EXISTS
                    // throws when the table is absent, and that must not stop the remaining steps.
                    try {
                        lottoDB.execSQL("DROP TABLE Hills7Preferences");
                    } catch (Exception e) {
                    }
                    try {
                        lottoDB.execSQL("DROP TABLE Hills7Preferenes");
                    } catch (Exception e) {
                    }
                }

                // Below 6.2 the state and strategy tables are dropped as well. Only in this branch
                // is the current app version written to Constants, so the next run reads the new
                // version.
                if (oldVersion < 6.2) {
                    try {
                        lottoDB.execSQL("DROP TABLE states");
                    } catch (Exception e) {
                    }
                    try {
                        lottoDB.execSQL("DROP TABLE strategies");
                    } catch (Exception e) {
                    }
                    try {
                        lottoDB.execSQL("DROP TABLE predefstrategies");
                    } catch (Exception e) {
                    }
                    // The default string parses as 0.0 because Float.parseFloat accepts a trailing
                    // f. If getAppVersion fails on a fresh install, the old and new versions are
                    // both 0.0 and nothing is written.
                    String version = "0.0f";
                    try {
                        version = LottoCommons.getAppVersion(baseActivity);
                    } catch (Exception e) {
                    }
                    float newVersion = Float.parseFloat(version);
                    if (oldVersion != newVersion) {
                        updateConstValue(PreferenceType.VERSION,
                                newVersion + "");
                    }
                }
                // The states table starts empty here; populateStates fills it afterwards from the
                // asset file.
                lottoDB.execSQL("CREATE TABLE IF NOT EXISTS states ("
                        + "StateCode char(2) primary key, " + "StateName VARCHAR);");
                lottoDB.execSQL(SAVE_NUMS_TABLE_STMT);
                lottoDB.execSQL(SAVE_NUM_TABLE_STMT);

                lottoDB.execSQL(SAVE_NUMS_TABLE_INDEX1);

                lottoDB.execSQL(SAVE_NUMS_TABLE_INDEX2);

                lottoDB.execSQL(SAVE_NUM_TABLE_INDEX1);

                lottoDB.execSQL(SAVE_NUM_TABLE_INDEX2);

                lottoDB.execSQL(SAVE_NUM_TABLE_INDEX3);

                lottoDB.execSQL(WIN_NUMS_TABLE_STMT);
                lottoDB.execSQL(WIN_NUM_TABLE_STMT);
                lottoDB.execSQL("CREATE TABLE IF NOT EXISTS strategies "
                        + "(" +
                        "LottoType varchar not null, " +
                        "State varchar not null, " +
                        "NumberType varchar not null," +
                        "NumberID varchar not null," +
                        "Criteria varchar," +
                        "Operator varchar," +
                        "BallNumber INTEGER," +
                        "Number1 INTEGER," +
                        "Number2 INTEGER," +
                        "PRIMARY KEY(LottoType,State,NumberType,NumberID)" +
                        ");");

                lottoDB.execSQL("CREATE TABLE IF NOT EXISTS predefstrategies "
                        + "("
                        + "LottoType varchar not null, "
                        + "State varchar not null,"
                        + "PredefinedStrateyName varchar, "
                        + "SelectedPoolSize integer, "
                        + "PoolPreference varchar,"
                        + "IsPredefinedStrategy integer, "
                        + "PRIMARY KEY(LottoType, State)"
                        + ");");
            } catch (Exception e) {
                // A failing statement skips all later ones in this block and is only logged. The
                // caller sees no exception even though the signature declares SQLDAOException.
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }
        }
    }

    /**
     * Removes the Constants row or rows for one key under LOCK. setTransactionSuccessful runs in
     * finally, so the transaction commits whether or not the delete threw.
     */
    public void deleteConstValue(PreferenceType key) {

        synchronized (LOCK) {

            try {
                lottoDB.beginTransaction();
                lottoDB.execSQL("delete from Constants where ConstKey='"
                        + key.name() + "'");
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            } finally {
                try {
                    lottoDB.setTransactionSuccessful();
                    lottoDB.endTransaction();
                } catch (Exception e1) {
                    Log.d("Exception", LottoCommons.getExceptionString(e1));
                }
            }
        }

    }

    public void deleteTables() throws SQLDAOException {

    }

    public T getBaseActivity() {
        return baseActivity;
    }

    /**
     * SELECT * returns ConstKey and then ConstValue, so column 1 is the value, and only the first
     * matching row is read. Returns null when the key is absent or the query fails. No lock is
     * taken.
     */
    public String getConstValue(PreferenceType key) {
        String value = null;
        Cursor tableCursor = null;
        try {
            tableCursor = lottoDB
                    .rawQuery(
                            "SELECT * from Constants where ConstKey=?",
                            new String[]{key.name()});
            if (tableCursor != null && tableCursor.moveToFirst()) {
                value = tableCursor.getString(1);
            }

        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (tableCursor != null)
                    tableCursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }
        }

        return value;
    }

    /**
     * Returns the earliest and latest stored draw dates for a lottery and state, compared as text.
     * The aggregate query always yields one row, so with no draws the array is still returned
     * holding two nulls. null comes back only when the query fails or no cursor is returned.
     */
    public String[] getMinMaxDates(LottoType lotto, String state) {
        String SEL_STMT = "select min(a.dateOfPlay), max(a.dateOfPlay) from"
                + " WinningNumber a where  a.state=? and a.lotteryType=?";
        Cursor cursor = null;
        String[] minMaxDates = null;
        try {
            cursor = lottoDB
                    .rawQuery(
                            SEL_STMT,
                            new String[]{state,
                                    lotto.name()});
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    minMaxDates = new String[2];
                    minMaxDates[0] = cursor.getString(0);
                    minMaxDates[1] = cursor.getString(1);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }

        }
        return minMaxDates;

    }

    /**
     * Looks up a state code by its exact stored name. Returns null when the name is not found or
     * the query fails.
     */
    public String getStateCode(String stateName) {
        String stateCode = null;
        Cursor tableCursor = null;
        try {
            tableCursor = lottoDB
                    .rawQuery("SELECT StateCode from states where StateName=?",
                            new String[]{stateName});
            if (tableCursor != null && tableCursor.moveToFirst()) {
                stateCode = tableCursor.getString(0);
            }
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (tableCursor != null)
                    tableCursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }

        }
        return stateCode;
    }

    /**
     * Counts how often each given number was drawn for a lottery and state between minDate and
     * maxDate inclusive. isMega true selects the bonus-ball rows (isBall 1); false selects main
     * numbers. Each result row is {number, count}, ordered by number, and numbers never drawn in
     * the range are absent. Unlike the other readers it has no try block, so query errors reach
     * the caller.
     */
    public int[][] getStats(LottoType lotto, String state, int[] numbers,
                            boolean isMega, String minDate, String maxDate) {
        int[][] stats;
        String SEL_STMT = "select b.number, count(*) c from WinningNumbers a, WinningNumber b "
                + "where a.dateOfPlay=b.dateOfPlay and a.lotteryType=b.lotteryType and "
                + "a.state=b.state and a.state=? and a.lotteryType=? and b.number in [AAA] and isBall=? and (b.dateOfPlay>=? and b.dateOfPlay<=?) "
                + "group by b.number order by b.number";
        // The numbers go into the SQL text as an IN list, since a single bound parameter cannot
        // stand for a list. For example, {5, 12, 40} becomes (5,12,40). An empty array gives (),
        // which matches no row, so null is returned.
        StringBuffer numStr = new StringBuffer("(");
        int index = 0;
        for (int in : numbers) {
            if (index++ == 0)
                numStr.append("" + in);
            else
                numStr.append("," + in);
        }
        numStr.append(")");
        SEL_STMT = SEL_STMT.replace("[AAA]", numStr.toString());

        Cursor cursor = lottoDB
                .rawQuery(
                        SEL_STMT,
                        new String[]{state,
                                lotto.name(), isMega ? "1" : "0", minDate,
                                maxDate});
        if (cursor != null) {

            // getCount sizes the array up front, and the loop fills one slot per row.
            int rows = cursor.getCount();

            if (cursor.moveToFirst()) {
                stats = new int[rows][2];

                int row = 0;
                do {
                    stats[row][0] = cursor.getInt(0);
                    stats[row++][1] = cursor.getInt(1);
                } while (cursor.moveToNext());
                cursor.close();
                return stats;
            }
            cursor.close();

        }
        return null;
    }

    /**
     * Downloads Mega Millions draws newer than the last recorded update and stores them. The
     * loaded flag is deleted at the start and rewritten as true after the try, so it is set
     * whether or not the download succeeded. Only LAST_UPDATE_MEGA_MILLIONS depends on success,
     * because updateWinNumsTable rethrows a failed batch into the catch here.
     */
    public void loadMegaMillions() throws SQLDAOException {
        deleteConstValue(PreferenceType.MEGA_MILLIONS_LOADED);
        try {
            String lastUpdateDate = getConstValue(PreferenceType.LAST_UPDATE_MEGA_MILLIONS);
            String url = getMEGAPOWERURL(lastUpdateDate, LottoType.MEGA_MILLIONS.name());

            // Each line of the response is one draw in the colon-separated form parsed by
            // updateWinNumsTable. When winNumbers is null, nothing is stored and the last update
            // date is kept.
            String winNumbers = URLUtility.readFile(url, true, "winNum");
            if (winNumbers != null) {
                String numbers[] = winNumbers.split("\n");

                updateWinNumsTable(numbers, LottoType.MEGA_MILLIONS.name());
                // The stored date is today's date, not the latest draw date. It becomes the
                // startDate of the next request.
                updateConstValue(PreferenceType.LAST_UPDATE_MEGA_MILLIONS, LottoCommons
                        .simpleFormatDate(GregorianCalendar.getInstance()
                                .getTime()));
            }
        } catch (Exception e) {

            Log.d("Exception", LottoCommons.getExceptionString(e));
        }
        updateConstValue(PreferenceType.MEGA_MILLIONS_LOADED, "true");
    }

    /**
     * Reads stored Mega Millions draws for state NJ, the only state that updateWinNumsTable
     * writes. A non-null date limits the result to draws on or after it.
     */
    public TreeMap<Date, JackpotInfo> loadMegaMillionsFromDB(String date)
            throws Exception {
        return loadLotteriesFromDB(
                LottoType.MEGA_MILLIONS, "nj".toUpperCase(), date);
    }

    /**
     * Follows the same sequence as loadMegaMillions for Power Ball, using its own last-update and
     * loaded keys.
     */
    public void loadPowerBall() throws SQLDAOException {
        deleteConstValue(PreferenceType.POWER_BALL_LOADED);
        try {
            String lastUpdateDate = getConstValue(PreferenceType.LAST_UPDATE_POWER_BALL);
            String url = getMEGAPOWERURL(lastUpdateDate, LottoType.POWER_BALL.name());
            String winNumbers = URLUtility.readFile(url, true, "winNum");

            if (winNumbers != null) {
                String numbers[] = winNumbers.split("\n");
                updateWinNumsTable(numbers, LottoType.POWER_BALL.name());

                updateConstValue(PreferenceType.LAST_UPDATE_POWER_BALL, LottoCommons
                        .simpleFormatDate(GregorianCalendar.getInstance()
                                .getTime()));
            }

        } catch (Exception e) {

            Log.d("Exception", LottoCommons.getExceptionString(e));
        }
        updateConstValue(PreferenceType.POWER_BALL_LOADED, "true");

    }

    /**
     * Reads stored Power Ball draws for state NJ; a non-null date limits the result as in
     * loadMegaMillionsFromDB.
     */
    public TreeMap<Date, JackpotInfo> loadPowerBallFromDB(String date)
            throws Exception {
        return loadLotteriesFromDB(LottoType.POWER_BALL,
                "nj".toUpperCase(), date);
    }

    /**
     * Replaces the shared connection. It closes the old one, waits while that one still reports a
     * transaction or lock, then opens or creates the database. Opening is retried every second
     * until it succeeds, so this call can block indefinitely.
     */
    public void openOrCreateDatabase(boolean readonly)
            throws SQLDAOException {
        try {
            if (lottoDB != null)
                lottoDB.close();
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        }
        try {
            // wait while the previous connection is still busy
            while (lottoDB != null && (lottoDB.inTransaction() || lottoDB.isDbLockedByCurrentThread() || lottoDB.isDbLockedByOtherThreads())) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {

        }
        // retry until the database can be opened
        while (true) {
            try {
                // CREATE_IF_NECESSARY creates the database file on first use. The return leaves
                // the retry loop only after a connection has been stored in lottoDB.
                lottoDB = baseActivity.openOrCreateDatabase("hills7lotto",
                        SQLiteDatabase.CREATE_IF_NECESSARY, null);
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }

            }
        }
    }

    /**
     * Fills the states table from the stateslist asset unless it already holds at least 45 rows,
     * then reloads LottoConstants.STATES_LIST from the table. The reload runs even when reading
     * the asset failed, so the list reflects whatever rows exist.
     */
    public void populateStates() throws SQLDAOException {
        try {
            long NUM_ROWS = 0L;
            Cursor tableCursor = lottoDB.rawQuery("SELECT count(*) from states", null);
            if (tableCursor != null && tableCursor.moveToFirst()) {
                NUM_ROWS = tableCursor.getLong(0);
            }
            if (tableCursor != null)
                tableCursor.close();
            if (NUM_ROWS >= 45)
                return;
            BufferedReader inputReader = LottoCommons.getInputReader("stateslist", null,
                    baseActivity.getAssets());
            // Each line of the asset is executed as one complete SQL statement. A failing line
            // stops the loop and skips the rest of the file.
            String query = inputReader.readLine();
            while (query != null) {
                lottoDB.execSQL(query);
                query = inputReader.readLine();
            }
            inputReader.close();

        } catch (Exception e) {

            Log.d("Exception", LottoCommons.getExceptionString(e));
        }
        LottoConstants.STATES_LIST = retrieveStates();
    }

    public void queryTable() throws SQLDAOException {
    }

    /**
     * Maps state name to state code. The TreeMap keeps the names in sorted order whatever the row
     * order. On error it returns what was read so far.
     */
    public TreeMap<String, String> retrieveStates() {
        TreeMap<String, String> STATES_LIST = new TreeMap<String, String>();
        Cursor tableCursor = null;
        try {
            tableCursor = lottoDB.rawQuery("SELECT * from states", null);
            if (tableCursor != null && tableCursor.moveToFirst()) {
                do {


                    String stateCode = tableCursor.getString(tableCursor
                            .getColumnIndex("StateCode"));
                    String stateName = tableCursor.getString(tableCursor
                            .getColumnIndex("StateName"));
                    STATES_LIST.put(stateName, stateCode);
                } while (tableCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (tableCursor != null)
                    tableCursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }


        }
        return STATES_LIST;
    }

    /**
     * Writes each preference entry under LOCK by deleting and then inserting, so each key written
     * here has one Constants row. There is no transaction and no catch, so entries written before
     * a failure stay and the exception reaches the caller. Null or empty preferences write
     * nothing, and the same object is returned.
     */
    public Preferences savePreferences(Preferences prefs) {
        if (prefs != null && prefs.preferences != null
                && prefs.preferences.size() >= 1) {
            synchronized (LOCK) {

                for (Map.Entry<String, String> entry : prefs.preferences.entrySet()) {
                    lottoDB.execSQL(
                            "delete from  Constants where ConstKey=?",
                            new String[]{entry.getKey()});
                    lottoDB.execSQL(
                            "insert  into  Constants values(?,?);",
                            new String[]{entry.getKey(), entry.getValue()});
                }
            }
        }
        return prefs;
    }

    public void setBaseActivity(T baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Loads every Constants row into a new Preferences, with the key from column 0 and the value
     * from column 1, inside a transaction under LOCK. On error the rows read so far are kept and
     * the object is still returned.
     */
    public Preferences setupPreferences() throws SQLDAOException {
        Preferences prefs = new Preferences();
        Cursor prefCursor = null;
        synchronized (LOCK) {
            try {
                lottoDB.beginTransaction();
                prefCursor = lottoDB.rawQuery("SELECT * from Constants",
                        null);
                if (prefCursor != null && prefCursor.moveToFirst()) {
                    do {

                        prefs.put(prefCursor.getString(0), prefCursor.getString(1));
                    } while (prefCursor.moveToNext());
                }


            } catch (Exception e) {

                Log.d("Exception", LottoCommons.getExceptionString(e));
            } finally {
                try {
                    lottoDB.setTransactionSuccessful();
                    lottoDB.endTransaction();
                    if (prefCursor != null)
                        prefCursor.close();
                } catch (Exception e) {
                    Log.d("Exception", LottoCommons.getExceptionString(e));
                }

            }
            return prefs;
        }
    }

    /**
     * Checks predefstrategies for a row with this lottery type and state.
     */
    public boolean isPredefinedStrategyAvailable(String lotto, String inState)
            throws SQLDAOException {
        return isStrategyAvailable(lotto, inState, true);
    }

    /**
     * isPredefined chooses between the predefstrategies and strategies tables by prefixing the
     * table name. Returns true for a count above zero, and false for zero, no cursor or a failed
     * query. The early return still passes through finally, which closes the cursor.
     */
    public boolean isStrategyAvailable(String lotto, String inState,
                                       boolean isPredefined) {
        Cursor prefCursor = null;
        try {
            prefCursor = lottoDB.rawQuery("SELECT count(*) from "
                            + (isPredefined ? "predef" : "") + "strategies"
                            + " where LottoType=? and State=? order by LottoType"
                    ,
                    new String[]{lotto,
                            inState});
            if (prefCursor != null) {
                if (prefCursor.moveToFirst()) {
                    int count = prefCursor.getInt(0);
                    if (count > 0) {
                        return true;
                    }
                }
                prefCursor.close();
            } else {
                return false;
            }


        } catch (Exception e) {

            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (prefCursor != null)
                    prefCursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }

        }


        return false;
    }

    /**
     * Builds StrategyRule objects from the predefstrategies rows for one lottery type and state.
     * The table's key is that same pair, so at most one row matches, and the map is keyed by
     * lottery type. An unknown stored enum name makes valueOf throw, and the catch then returns
     * the map as it stands, which is empty here.
     */
    public HashMap<String, StrategyRule> loadPreDefStrategies(String lotto,
                                                              String inState) throws SQLDAOException {
        HashMap<String, StrategyRule> PREDEF_STRATEGIES = new HashMap<String, StrategyRule>();
        Cursor prefCursor = null;

        try {
            prefCursor = lottoDB.rawQuery(
                    "SELECT * from predefstrategies where LottoType=? and State=? "
                            + "order by LottoType,State",
                    new String[]{lotto, inState});
            if (prefCursor != null) {
                if (prefCursor.moveToFirst()) {
                    PREDEF_STRATEGIES = new HashMap<String, StrategyRule>();

                    do {

                        String lottoType = prefCursor.getString(prefCursor
                                .getColumnIndex("LottoType"));
                        String state = prefCursor.getString(prefCursor
                                .getColumnIndex("State"));
                        String predefinedStrategyName = prefCursor
                                .getString(prefCursor
                                        .getColumnIndex("PredefinedStrateyName"));
                        int selectedPoolSize = prefCursor.getInt(prefCursor
                                .getColumnIndex("SelectedPoolSize"));
                        String poolPreference = prefCursor.getString(prefCursor
                                .getColumnIndex("PoolPreference"));
                        int isPredefinedStrategy = prefCursor
                                .getInt(prefCursor
                                        .getColumnIndex("IsPredefinedStrategy"));

                        StrategyRule rule = new StrategyRule(LottoType.valueOf(lottoType), state);
                        rule.predefinedStrategy = PredefinedStrategiesType
                                .valueOf(predefinedStrategyName);
                        rule.selectedPoolSize = selectedPoolSize;
                        rule.poolPreference = PoolPreference
                                .valueOf(poolPreference);
                        rule.isPredefinedStrategy = isPredefinedStrategy;

                        PREDEF_STRATEGIES.put(lottoType, rule);

                    } while (prefCursor.moveToNext());


                }
            } else {

                return PREDEF_STRATEGIES;
            }

        } catch (Exception e) {

            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (prefCursor != null)
                    prefCursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }

        }
        return PREDEF_STRATEGIES;
    }

    /**
     * Reads the per-number rules for one lottery type and state into a map sorted by key. The key
     * joins lottery type, number type and number ID, which matches the table's primary key with
     * State left out. State is fixed by the query, so the keys are unique within one call.
     */
    public Map<String, StrategyRule> loadStrategies(String lotto, String state) throws
            SQLDAOException {
        Cursor prefCursor = null;
        SortedMap<String, StrategyRule> STRATEGIES = new TreeMap<String, StrategyRule>();
        try {

            prefCursor = lottoDB
                    .rawQuery(
                            "SELECT * from strategies where LottoType=? and State=? order by LottoType,State,NumberType,NumberID",
                            new String[]{lotto,
                                    state});
            if (prefCursor != null) {
                if (prefCursor.moveToFirst()) {

                    String lottoType;
                    String numberType;
                    String numberID;
                    String criteria;
                    String operator;
                    int ballNumber;
                    int number1;
                    int number2;
                    do {

                        lottoType = prefCursor
                                .getString(prefCursor
                                        .getColumnIndex("LottoType"));
                        numberType = prefCursor
                                .getString(prefCursor
                                        .getColumnIndex("NumberType"));
                        numberID = prefCursor.getString(prefCursor
                                .getColumnIndex("NumberID"));

                        criteria = prefCursor.getString(prefCursor
                                .getColumnIndex("Criteria"));
                        operator = prefCursor.getString(prefCursor
                                .getColumnIndex("Operator"));

                        ballNumber = prefCursor
                                .getInt(prefCursor
                                        .getColumnIndex("BallNumber"));
                        number1 = prefCursor.getInt(prefCursor
                                .getColumnIndex("Number1"));
                        number2 = prefCursor.getInt(prefCursor
                                .getColumnIndex("Number2"));

                        // Each rule takes its state from the argument, which equals the row's
                        // State through the WHERE clause. Number type and criteria strings are
                        // turned back into enums through fromValue, and the lottery type through
                        // valueOf on the stored name.
                        StrategyRule rule = new StrategyRule(LottoType.valueOf(lottoType), state);
                        rule.numberID = numberID;
                        rule.numberType = LottoNumberType.fromValue(numberType);
                        rule.ballNumber = ballNumber;
                        rule.criteria1 = number1;
                        rule.criteria2 = number2;
                        rule.criteriaType = Criteria.fromValue(criteria);
                        rule.operator = operator;

                        STRATEGIES.put(lottoType + numberType + numberID, rule);

                    } while (prefCursor.moveToNext());


                }
            } else
                return STRATEGIES;


        } catch (Exception e) {

            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (prefCursor != null)
                    prefCursor.close();
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }

        }
        return STRATEGIES;
    }

    /**
     * Replaces the value for one key by deleting and then inserting inside a transaction under
     * LOCK. setTransactionSuccessful sits in finally, so whatever succeeded before an exception is
     * committed.
     */
    public void updateConstValue(PreferenceType key, String value) {
        synchronized (LOCK) {
            try {
                lottoDB.beginTransaction();
                lottoDB
                        .execSQL(
                                "delete from Constants where ConstKey=?",
                                new String[]{key.name()});
                lottoDB
                        .execSQL(
                                "insert into Constants values(?,?)",
                                new String[]{key.name(),
                                        value});
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            } finally {
                try {
                    lottoDB.setTransactionSuccessful();
                    lottoDB.endTransaction();
                } catch (Exception e1) {
                    Log.d("Exception", LottoCommons.getExceptionString(e1));
                }
            }
        }
    }

    /**
     * Executes the insert SQL that each rule builds for itself, all in one transaction under LOCK;
     * the map keys are not used. Any failure leaves the transaction unmarked, so endTransaction
     * rolls back every rule of this call.
     */
    public void updatePredefStrategies(Map<String,
            StrategyRule> PREDEF_STRATEGIES) throws SQLDAOException {
        synchronized (LOCK) {

            try {
                if (PREDEF_STRATEGIES.size() > 0) {
                    lottoDB.beginTransaction();
                    Iterator<Map.Entry<String, StrategyRule>> iterator;
                    for (iterator = PREDEF_STRATEGIES.entrySet().iterator(); iterator
                            .hasNext(); ) {
                        StrategyRule rule = iterator.next().getValue();
                        String insertStatement = rule
                                .getPredefStrategyInsertStatement();
                        lottoDB.execSQL(insertStatement);
                    }
                    lottoDB.setTransactionSuccessful();
                }

            } catch (Exception e) {

                Log.d("Exception", LottoCommons.getExceptionString(e));
            } finally {
                try {
                    lottoDB.endTransaction();
                } catch (Exception e) {
                    Log.d("Exception", LottoCommons.getExceptionString(e));
                }

            }
        }
    }

    /**
     * Works like updatePredefStrategies, but takes each rule's SQL from getInsertStatement.
     */
    public void updateStrategies(Map<String,
            StrategyRule> STRATEGIES) throws SQLDAOException {
        synchronized (LOCK) {

            try {
                if (STRATEGIES.size() > 0) {
                    lottoDB.beginTransaction();
                    Iterator<Map.Entry<String, StrategyRule>> iterator;
                    for (iterator = STRATEGIES.entrySet().iterator(); iterator.hasNext(); ) {
                        StrategyRule rule = iterator.next().getValue();
                        String insertStatement = rule.getInsertStatement();
                        lottoDB.execSQL(insertStatement);
                    }
                    lottoDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            } finally {
                try {
                    lottoDB.endTransaction();
                } catch (Exception e) {
                    Log.d("Exception", LottoCommons.getExceptionString(e));
                }

            }
        }
    }

    /**
     * Builds the query string of the winning-numbers request, always for state NJ. Example: a null
     * date and POWER_BALL give ?stateCode=NJ&lotteryType=POWER_BALL&requestType=GET_WIN_NUM. With
     * a date, the string starts with ?startDate= and the encoded date, and &stateCode=NJ follows.
     */
    private String getMEGAPOWERURL(String lastUpdateDate, String lotteryType) {
        String url = "";
        if (lastUpdateDate != null) {
            url += "?startDate=" + URLUtility.getEncodedURL(lastUpdateDate);
            url += "&stateCode=NJ";
        } else {
            url += "?stateCode=NJ";
        }

        url += "&lotteryType=" + lotteryType;
        url += "&requestType=GET_WIN_NUM";
        String hostURL = "http://www.lotto-results.example/WinningNumbersService";
        return hostURL + url;
    }

    /**
     * Returns the milliseconds elapsed since stTime. Called with 0, it returns the current time,
     * which callers keep as the start mark.
     */
    private long getTime(long stTime) {
        long ctTime = System.currentTimeMillis();
        return ctTime - stTime;
    }

    /**
     * Reads one draw for a lottery, state and exact stored date. Every joined row repeats the
     * header's amount, multiplier and date, so overwriting them on each row leaves the draw's
     * values. Numbers split into main numbers and balls by isBall, each in ascending order.
     * Returns null when no draw matches or the query fails.
     */
    public LottoResultBean getWinningnumber(LottoType lotto, String state, String winDate) {
        String SEL_STMT = "select amount, plier, isBall, number,a.dateOfPlay from WinningNumbers a, WinningNumber b where a.dateOfPlay=b.dateOfPlay and a.lotteryType=b.lotteryType and a.state=b.state and a.state=? and a.lotteryType=? " +
                " and a.dateOfPlay=? order by number,isBall";
        Cursor cursor = null;
        LottoResultBean result = null;
        try {

            cursor = lottoDB.rawQuery(SEL_STMT, new String[]{state, lotto.name(), winDate});
            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    List<Integer> nums = new LinkedList<Integer>();
                    List<Integer> balls = new LinkedList<Integer>();
                    result = new LottoResultBean();

                    do {
                        result.amount = cursor.getFloat(0);
                        result.plier = cursor.getInt(1);

                        result.playDate = cursor.getString(4);

                        if (cursor.getInt(2) == 0) {
                            nums.add(Integer.valueOf(cursor.getInt(3)));
                        } else {
                            balls.add(Integer.valueOf(cursor.getInt(3)));
                        }
                    } while (cursor.moveToNext());

                    result.numbers = new int[nums.size()];
                    int index = 0;
                    for (Integer in : nums) {
                        result.numbers[index++] = in;
                    }

                    result.balls = new int[balls.size()];
                    index = 0;
                    for (Integer in : balls) {
                        result.balls[index++] = in;
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }
        }
        return result;
    }

    /**
     * Reads every stored draw for a lottery and state, optionally from date on, into a map from
     * draw date to JackpotInfo. Rows arrive newest date first, but the TreeMap orders the entries
     * by ascending date. Returns null when no row matches.
     */
    private TreeMap<Date, JackpotInfo> loadLotteriesFromDB(LottoType lotto, String state, String date) {

        long stTime = getTime(0L);
        TreeMap<Date, JackpotInfo> data = new TreeMap<Date, JackpotInfo>();
        Cursor cursor = null;
        String SEL_STMT = "select a.dateOfPlay, amount, plier, isBall, number from WinningNumbers a, WinningNumber b where a.dateOfPlay=b.dateOfPlay and a.lotteryType=b.lotteryType " +
                "and a.state=b.state and a.state=? and a.lotteryType=? ";
        // The date filter and its bound argument are added under the same condition, so the
        // argument array always matches the placeholders.
        if (date != null) {
            SEL_STMT += " and a.dateOfPlay >= ? ";
        }
        SEL_STMT += " order by a.dateOfPlay desc,number,isBall";
        try {
            cursor = lottoDB.rawQuery(SEL_STMT, date != null
                    ? new String[]{state, lotto.name(), date}
                    : new String[]{state, lotto.name()});
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    // The first row starts the first draw. Each later row either joins the current
                    // draw or, when its date differs, closes that draw and starts the next.
                    String tempDate = cursor.getString(0);
                    JackpotInfo jkptInfo = new JackpotInfo();
                    jkptInfo.jackpotAmount = LottoCommons.toCurrency(Double.valueOf(cursor.getDouble(1)), false);
                    jkptInfo.multiplier = cursor.getInt(2) + "";

                    // one drawn number of a play date
                    class DrawnNumber {
                        int num;
                        int isBall;

                        DrawnNumber(int num, int isBall) {
                            this.num = num;
                            this.isBall = isBall;
                        }
                    }

                    LinkedList<DrawnNumber> drawnNumbers = new LinkedList<DrawnNumber>();
                    int[] nums;
                    do {
                        if (tempDate.equals(cursor.getString(0))) {
                            drawnNumbers.add(new DrawnNumber(cursor.getInt(cursor.getColumnIndex("number")), cursor.getInt(cursor.getColumnIndex("isBall"))));
                        } else {
                            // Closing a draw packs the main numbers first and the ball last. Rows
                            // are ordered by number and then isBall, so a ball can sit among the
                            // numbers; for example, 3, 7 (ball), 15, 22, 41, 50 becomes [3, 15,
                            // 22, 41, 50, 7].
                            nums = new int[drawnNumbers.size()];
                            int index = 0;
                            DrawnNumber tBall = null;
                            for (DrawnNumber drawn : drawnNumbers) {
                                if (drawn.isBall == 0) {
                                    nums[index++] = drawn.num;
                                } else {
                                    tBall = drawn;
                                }
                            }
                            if (tBall != null) {
                                nums[index] = tBall.num;
                            }
                            drawnNumbers.clear();
                            drawnNumbers = new LinkedList<DrawnNumber>();

                            jkptInfo.numbers = nums;
                            data.put(LottoCommons.toDateFromSQLITE(tempDate), jkptInfo);
                            tempDate = cursor.getString(0);
                            jkptInfo = new JackpotInfo();

                            jkptInfo.jackpotAmount = LottoCommons.toCurrency(Double.valueOf(cursor.getDouble(1)), false);
                            jkptInfo.multiplier = cursor.getInt(2) + "";
                            // The row that changed the date is the first row of the new draw, so
                            // its number is kept here rather than lost.
                            drawnNumbers.add(new DrawnNumber((byte) cursor.getInt(4), cursor.getInt(3)));
                        }

                    } while (cursor.moveToNext());
                    // The last draw is never followed by a row with a different date, so it is
                    // packed after the loop: main numbers first, then every ball in order.
                    nums = new int[drawnNumbers.size()];
                    int index = 0;

                    for (DrawnNumber drawn : drawnNumbers) {
                        if (drawn.isBall == 0) {
                            nums[index++] = Integer.valueOf(drawn.num).byteValue();
                        }
                    }

                    for (DrawnNumber drawn : drawnNumbers) {
                        if (drawn.isBall != 0) {

                            nums[index++] = Integer.valueOf(drawn.num).byteValue();


                        }
                    }

                    jkptInfo.numbers = nums;
                    data.put(LottoCommons.toDateFromSQLITE(tempDate), jkptInfo);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }
        }
        Log.d("Exception", "Time took to load from DB:" + getTime(stTime));
        return data;
    }

    /**
     * Bulk-writes downloaded draws, always under state NJ. Indexes on both draw tables are dropped
     * before the inserts and rebuilt afterwards, even when the inserts failed. All lines are
     * written in one transaction, so a single bad line rolls back the whole batch.
     */
    private void updateWinNumsTable(String[] numbers, String lotteryType) throws SQLDAOException {
        if (numbers != null && numbers.length > 0) {
            Log.d("Exception", "Dropping Indices");
            try {
                lottoDB.execSQL(WIN_NUMS_TABLE_DROP_INDEX1);
            } catch (Exception e) {

            }
            try {
                lottoDB.execSQL(WIN_NUM_TABLE_DROP_INDEX1);
            } catch (Exception e) {

            }
            synchronized (LOCK) {
                long stTime = getTime(0L);
                SQLiteStatement WIN_NUMS_INSERT = null;
                SQLiteStatement WIN_NUM_INSERT = null;
                SQLDAOException failure = null;
                try {
                    // Any transaction left open on the connection is ended first, unmarked, so the
                    // batch runs in a fresh transaction rather than nested.
                    if (lottoDB.inTransaction())
                        lottoDB.endTransaction();
                    lottoDB.beginTransaction();
                    WIN_NUMS_INSERT = lottoDB.compileStatement(WIN_NUMS_INSERT_STMT);
                    WIN_NUM_INSERT = lottoDB.compileStatement(WIN_NUM_INSERT_STMT);
                    // each line: date, six numbers (the sixth is the ball), multiplier, jackpot amount
                    for (String numberString : numbers) {

                        // A line with fewer than nine fields throws on the missing index. That
                        // lands in the catch and rolls back every line of the batch.
                        String[] tokens = numberString.split(":");

                        WIN_NUMS_INSERT.bindString(1, LottoCommons.toSQLITEDate(tokens[0]));
                        WIN_NUMS_INSERT.bindString(2, lotteryType);
                        WIN_NUMS_INSERT.bindString(3, "nj".toUpperCase());
                        WIN_NUMS_INSERT.bindDouble(4,
                                LottoCommons.fromCurrency(tokens[8]));
                        WIN_NUMS_INSERT.bindLong(5, LottoCommons.numeric(tokens[7]));

                        WIN_NUMS_INSERT.execute();
                        WIN_NUMS_INSERT.clearBindings();
                        // a draw served again replaces its numbers, as its WinningNumbers row is replaced
                        lottoDB.delete("WinningNumber", "dateOfPlay=? and lotteryType=? and state=?",
                                new String[]{LottoCommons.toSQLITEDate(tokens[0]), lotteryType, "nj".toUpperCase()});
                        // i runs from 1 to 6. For example, fields 4, 8, 15, 16, 23, 42 give five
                        // rows with isBall 0 and one row for 42 with isBall 1.
                        for (int i = 1; i < 7; i++) {
                            WIN_NUM_INSERT.bindString(1, LottoCommons.toSQLITEDate(tokens[0]));
                            WIN_NUM_INSERT.bindString(2, lotteryType);
                            WIN_NUM_INSERT.bindString(3, "nj".toUpperCase());
                            WIN_NUM_INSERT.bindLong(4,
                                    (i < 6 ? 0 : 1));
                            WIN_NUM_INSERT.bindLong(5, LottoCommons.numeric(tokens[i]));

                            WIN_NUM_INSERT.execute();
                            WIN_NUM_INSERT.clearBindings();
                        }

                    }
                    lottoDB.setTransactionSuccessful();

                } catch (Exception e) {
                    Log.d("Exception", LottoCommons.getExceptionString(e));
                    failure = new SQLDAOException(e);
                } finally {
                    try {
                        lottoDB.endTransaction();
                        if (WIN_NUMS_INSERT != null)
                            WIN_NUMS_INSERT.close();
                        if (WIN_NUM_INSERT != null)
                            WIN_NUM_INSERT.close();
                    } catch (Exception e) {
                        Log.d("Exception", LottoCommons.getExceptionString(e));
                    }
                }

                Log.d("Exception", "Time Took " + (getTime(stTime) / 1000) + "ms to insert/download " + lotteryType + " numbers");

                Log.d("Exception", "Creating Indices");
                // The indexes are recreated inside the lock after endTransaction and before any
                // stored failure is rethrown, so a failed batch still leaves them in place.
                lottoDB.execSQL(WIN_NUMS_TABLE_INDEX1);
                lottoDB.execSQL(WIN_NUM_TABLE_INDEX1);
                // a line that could not be stored leaves the draws as they were, and the last update date too
                if (failure != null)
                    throw failure;
            }
        }
    }

    /**
     * Counts stored draws (header rows) for a state and lottery. The state is upper-cased to match
     * stored codes such as NJ, and the lottery string is resolved through LottoType.fromValue to
     * its enum name. Returns -1 when no cursor comes back or the query fails.
     */
    public int getMaxPoolSize(String lottoType, String state) {
        String SEL_STMT = "select count(*) from WinningNumbers where state=? and lotteryType=? ";
        Cursor cursor = null;
        int maxPoolSize = -1;
        try {
            cursor = lottoDB.rawQuery(SEL_STMT, new String[]{
                    state.toUpperCase(), LottoType.fromValue(lottoType).name()});
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    maxPoolSize = cursor.getInt(0);
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            Log.d("Exception", LottoCommons.getExceptionString(e));
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("Exception", LottoCommons.getExceptionString(e));
            }
        }
        return maxPoolSize;
    }
}
