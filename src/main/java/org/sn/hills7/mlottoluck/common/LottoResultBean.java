/*
 * Holds one result's numbers, balls, plier, amount and play date as public fields, and toString
 * prints them all on one line.
 */
package org.sn.hills7.mlottoluck.common;

import java.util.Arrays;

public class LottoResultBean {
	/**
	 * Both arrays start null, and Arrays.toString prints "null" for them rather than throwing.
	 */
	public int[] numbers=null;
	public int[] balls=null;
	public int plier=0;
	public float amount=0;
	public String playDate=null;
	@Override
	public String toString() {
		return "LottoResultBean [numbers=" + Arrays.toString(numbers)
				+ ", balls=" + Arrays.toString(balls) + ", plier=" + plier
				+ ", amount=" + amount + ", playDate=" + playDate + "]";
	}
	
	
	
}
