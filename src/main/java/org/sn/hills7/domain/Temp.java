/*
 * SQL text for storing winning and saved lottery numbers, written in SQLite syntax such as INSERT
 * OR REPLACE and autoincrement. The table and index statements use if not exists, so running them
 * on every start leaves existing data alone. The insert statements bind values by position, so the
 * order of their ? parameters follows each table's column order.
 */
package org.sn.hills7.domain;

public class Temp {

	String WIN_NUM_TABLE_STMT = "CREATE TABLE if not exists  'WinningNumber' ( "
			+ "'dateOfPlay' varchar(10) DEFAULT NULL, "
			+ "'lotteryType' varchar(100) DEFAULT NULL, "
			+ "'state' varchar(2) DEFAULT NULL, "
			+ "'isBall' int(11) NOT NULL, " + "'number' int(11) NOT NULL)";

	/**
	 * One row per saved entry, with SQLite assigning pkey; the individual numbers go to
	 * SavedNumber, whose pkey is a plain indexed column, not a key.
	 */
	String SAVE_NUMS_TABLE_STMT = "CREATE TABLE if not exists  SavedNumbers ( "
			+ "pkey integer primary key autoincrement, "
			+ "userName varchar(100) NOT NULL, "
			+ "dateOfPlay varchar(10) NOT NULL, "
			+ "lotteryType varchar(100) NOT NULL, "
			+ "state varchar(2) NOT NULL, "
			+ "isCheckable int(1) NOT NULL)";

	String SAVE_NUM_TABLE_STMT = "CREATE TABLE if not exists  SavedNumber ( "
			+ "pkey integer, "
			+ "userName varchar(100) NOT NULL, "
			+ "dateOfPlay varchar(10) NOT NULL, "
			+ "lotteryType varchar(100) NOT NULL, "
			+ "state varchar(2) NOT NULL, "
			+ "number int(3) NOT NULL, "
			+ "isBall int(1) NOT NULL)";

	String LOCK = "mLottoLuckDBLock";
	/**
	 * Five placeholders in column order: dateOfPlay, lotteryType, state, isBall, number.
	 */
	String WIN_NUM_INSERT_STMT = "INSERT OR REPLACE INTO 'WinningNumber' "
			+ "VALUES(?,?,?,?,?)";

	String SAVE_NUM_INSERT_STMT = "INSERT OR REPLACE INTO 'SavedNumber' "
			+ "VALUES(?,?,?,?,?,?,?)";

	/**
	 * Lists its five columns explicitly so pkey is left out and gets its autoincrement value.
	 */
	String SAVE_NUMS_INSERT_STMT = "INSERT OR REPLACE INTO 'SavedNumbers'"
			+ "(userName,dateOfPlay,lotteryType,state,isCheckable) "
			+ "VALUES(?,?,?,?,?)";

	String WIN_NUM_TABLE_INDEX = "CREATE INDEX if not exists 'WinningNumberIDX' on WinningNumber (dateOfPlay, lotteryType,state)";

	String SAVE_NUM_TABLE_INDEX1 = "CREATE INDEX if not exists 'SavedNumberIDX1' on SavedNumber (dateOfPlay, lotteryType,state)";

	String SAVE_NUM_TABLE_INDEX2 = "CREATE INDEX if not exists 'SavedNumberIDX2' on SavedNumber (userName)";

	String SAVE_NUM_TABLE_INDEX3 = "CREATE INDEX if not exists 'SavedNumberIDX3' on SavedNumber (pkey)";

	String SAVE_NUMS_TABLE_INDEX1 = "CREATE INDEX if not exists 'SavedNumbersIDX1' on SavedNumbers (dateOfPlay, lotteryType,state)";

	String SAVE_NUMS_TABLE_INDEX2 = "CREATE INDEX if not exists 'SavedNumbersIDX2' on SavedNumbers (userName)";

	String CONSTANTS_TABLE_INDEX = "CREATE INDEX if not exists 'ConstantsIDX' on Constants (ConstKey)";

	/**
	 * The primary key on date, lottery type and state lets WIN_NUMS_INSERT_STMT replace the
	 * existing row for that draw instead of adding a second one.
	 */
	String WIN_NUMS_TABLE_STMT = "CREATE TABLE if not exists 'WinningNumbers' ( "
			+ "\t'dateOfPlay' varchar(10) NOT NULL, "
			+ " 'lotteryType' varchar(100) NOT NULL, "
			+ " 'state' varchar(2) NOT NULL, "
			+ " 'amount' double NOT NULL, " + " 'plier' int(11) NOT NULL, "
			+ " PRIMARY KEY ('dateOfPlay','lotteryType','state')) ";

	String WIN_NUMS_INSERT_STMT = "INSERT OR REPLACE INTO 'WinningNumbers' "
			+ "VALUES(?,?,?,?,?)";

	String WIN_NUMS_TABLE_INDEX = "CREATE INDEX if not exists 'WinningNumbersIDX' on WinningNumbers (dateOfPlay, lotteryType,state)";

}
