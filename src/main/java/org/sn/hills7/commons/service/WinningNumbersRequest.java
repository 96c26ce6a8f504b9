/*
 * Public fields describing a winning-numbers query: lottery, state, date range and request kind.
 */
package org.sn.hills7.commons.service;

public class WinningNumbersRequest {

	public String lotteryType;
	public String stateCode;

	public String startDate;

	public String endDate;

	public String requestType;
}
