/*
 * Holds one saved lottery play as a serializable record: the user name, play date, lottery type,
 * state, an int checkable flag, and two int arrays of numbers and balls. Every field is public and
 * also has a plain getter and setter, so callers can use either route.
 */
package org.sn.hills7.mlottoluck.common;

import java.io.Serializable;
import java.util.Date;

import org.sn.hills7.mlottoluck.type.LottoType;

public final class SavedNumbers implements Serializable {
	/**
	 * Keep this value fixed so that instances serialized earlier still deserialize after the class
	 * changes.
	 */
	private static final long serialVersionUID = 9041930276252050465L;
	public String userName;
	public Date dateOfPlay;
	public LottoType lotteryType;
	public String state;
	public int isCheckable;
	public int[] numbers;
	public int[] balls;

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final Date getDateOfPlay() {
		return dateOfPlay;
	}

	public final void setDateOfPlay(Date dateOfPlay) {
		this.dateOfPlay = dateOfPlay;
	}

	public final LottoType getLotteryType() {
		return lotteryType;
	}

	public final void setLotteryType(LottoType lotteryType) {
		this.lotteryType = lotteryType;
	}

	public final String getState() {
		return state;
	}

	public final void setState(String state) {
		this.state = state;
	}

	public final int getIsCheckable() {
		return isCheckable;
	}

	public final void setIsCheckable(int isCheckable) {
		this.isCheckable = isCheckable;
	}

	/**
	 * The getters and setters pass the array reference itself, so changing the returned array
	 * changes this record.
	 */
	public final int[] getNumbers() {
		return numbers;
	}

	public final void setNumbers(int[] numbers) {
		this.numbers = numbers;
	}

	public final int[] getBalls() {
		return balls;
	}

	public final void setBalls(int[] balls) {
		this.balls = balls;
	}
}
