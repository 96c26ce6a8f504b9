/*
 * Reads which lottery games one state offers from that state's "lotteries" properties asset,
 * keeping the state name, the declared game count and the game type names for callers to read or
 * replace.
 */
package org.sn.hills7.mlottoluck.rules;

import android.app.Activity;

import java.io.InputStream;
import java.util.Properties;

import org.sn.hills7.mlottoluck.common.LottoCommons;

public final class StateLottery
{
	/****************************************************************************/
	/*******                     Class Private Variables                ********/
	/****************************************************************************/
	protected String state;
	protected int numberOfLotteries;
	protected String[] lotteryTypes;
	/****************************************************************************/
	/*******                     Functional Methods                     ********/
	/****************************************************************************/
	public StateLottery(Activity baseActivity, final String state) throws Exception
	{
	  this.state = state;
	  Properties props = new Properties();
	  // The state name is lower-cased for the asset lookup, while the stored state keeps the
	  // caller's case.
	  InputStream ins = LottoCommons.getAssetInputStream("lotteries", state.toLowerCase(), baseActivity.getAssets());
	  props.load(ins);
      ins.close();
      // Both keys are required: a missing numberOfLotteries fails in parseInt and a missing
      // lotteryTypes fails on split. The split is on bare commas, so "a, b" keeps the leading
      // space in " b", and the declared count is not checked against the array length.
      this.numberOfLotteries = Integer.parseInt((String)props.get("numberOfLotteries"));
      this.lotteryTypes = ((String)props.get("lotteryTypes")).split(",");
	}
	/****************************************************************************/
	/*******               Getter/Setter Methods Methods               ********/
	/****************************************************************************/
	public final String[] getLotteryTypes() 
	{
		return lotteryTypes;
	}


	public final int getNumberOfLotteries()
	{
		return numberOfLotteries;
	}


	public final String getState()
	{
		return state;
	}


	public final void setLotteryTypes(String[] lotteryTypes) 
	{
		this.lotteryTypes = lotteryTypes;
	}


	public final void setNumberOfLotteries(int numberOfLotteries)
	{
		this.numberOfLotteries = numberOfLotteries;
	}


	public final void setState(String state)
	{
		this.state = state;
	}

}
