/*
 * Carries one drawing's jackpot figures, winning states, multiplier, winning numbers and the next
 * jackpot's amount and date as public fields. It is Serializable, so an instance can be stored or
 * passed whole.
 */
package org.sn.hills7.mlottoluck.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class JackpotInfo implements Serializable {
	private static final long serialVersionUID = 1677143484628263934L;
	public String jackpotAmount=null;
	public String[] jackpotWinnerStates=null;
	public String multiplier=null;
	public String nextJackpotAmount=null;
	public Date nextJackpotDate=null;
	/**
	 * Starts as six zeros, and toString prints this array, then multiplier and jackpotAmount,
	 * separated by tabs.
	 */
	public int[] numbers=new int[6];
	
	@Override
	public String toString(){
		return Arrays.toString(numbers)+"\t"+multiplier+"\t"+jackpotAmount;
	}
}
