/*
 * Holds the draw parameters of one lottery game in one state, read once in the constructor from a
 * properties asset picked by the game type's value and the lower-cased state name. The generator
 * threads read these getters to learn the range and count of main numbers and of the separate
 * ball. They also learn whether picks must be distinct, whether the main numbers are sorted for
 * display and, for wildcard games, which drawable shows each symbol value. Only sort and the
 * selected-symbol array have setters; every other value stays as loaded.
 */
package org.sn.hills7.mlottoluck.rules;

import android.app.Activity;

import java.io.InputStream;
import java.util.Properties;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.type.LottoType;

public final class BaseRule 
{
	/****************************************************************************/
	/*******                     Class Private Variables                ********/
	/****************************************************************************/
	protected int numberStart = 0;
	protected int numberEnd = 0;
	protected int totalNumbers = 0;

	/**
	 * When isBall is true, a second draw of totalBalls values from ballStart to ballEnd follows
	 * the main numbers.
	 */
	protected boolean isBall = false;
	protected int ballStart = 0;
	protected int ballEnd = 0;
	protected int totalBalls = 0;
	
	protected boolean sort = false;
	protected boolean isUnique = false;
	/**
	 * Turns on showing the ball as card symbols; the two symbol arrays are filled only when this
	 * is true and stay null otherwise.
	 */
	protected boolean isWildCard2 = false;
	LottoType lottoType;
	/**
	 * Parallel drawable arrays: the same index gives a symbol and its selected look.
	 */
	int[] wildCardSymbols,wildCardSymbolsSel;
	
	/****************************************************************************/
	/*******                     Functional Methods                     ********/
	/****************************************************************************/
	public BaseRule(Activity baseActivity, final String state , final LottoType lottoType) throws Exception
	{
		  String resName = lottoType.getValue();
	      InputStream ins = LottoCommons.getAssetInputStream(resName, state.toLowerCase(), baseActivity.getAssets());
	      Properties props = new Properties();
	      props.load(ins);
	      this.lottoType = lottoType;
	      ins.close();
	
	      // These seven keys are required, since Integer.parseInt throws NumberFormatException on
	      // a missing value, so the constructor fails rather than building a rule with empty
	      // ranges.
	      this.numberStart = Integer.parseInt((String)props.get("numberStart"));
	      this.numberEnd = Integer.parseInt((String)props.get("numberEnd"));
	      this.totalNumbers = Integer.parseInt((String)props.get("totalNumbers"));
	      this.isBall = Boolean.parseBoolean((String)props.get("isBall"));
	      this.ballStart = Integer.parseInt((String)props.get("ballStart"));
	      this.ballEnd = Integer.parseInt((String)props.get("ballEnd"));
	      this.totalBalls = Integer.parseInt((String)props.get("totalBalls"));
	      // A missing isUnique means picks must be distinct, and a missing wildcard2 means no
	      // wildcard; Boolean.parseBoolean yields false for any text other than "true" in any
	      // case.
	      this.isUnique = Boolean.parseBoolean(props.get("isUnique") == null ? "true" : (String)props.get("isUnique"));
	      this.isWildCard2 = Boolean.parseBoolean(props.get("wildcard2") == null ? "false" : (String)props.get("wildcard2"));
	      if(isWildCard2)
	      {
	    	  wildCardSymbols = new int[16];
	    	  int count = 0;
	    	  // Order matters: the generator shows the symbol at index newNumber - 1, so ball
	    	  // value 1 maps to the first entry and 16 to the last, and the ball range must lie
	    	  // within 1 to 16.
	    	  wildCardSymbols[count++] = R.drawable.mb_aclover;
	    	  wildCardSymbols[count++] = R.drawable.mb_jclover;
	    	  wildCardSymbols[count++] = R.drawable.mb_qclover;
	    	  wildCardSymbols[count++] = R.drawable.mb_kclover;
	    	  wildCardSymbols[count++] = R.drawable.mb_adice;
	    	  wildCardSymbols[count++] = R.drawable.mb_jdice;
	    	  wildCardSymbols[count++] = R.drawable.mb_qdice;
	    	  wildCardSymbols[count++] = R.drawable.mb_kdice;
	    	  wildCardSymbols[count++] = R.drawable.mb_aheart;
	    	  wildCardSymbols[count++] = R.drawable.mb_jheart;
	    	  wildCardSymbols[count++] = R.drawable.mb_qheart;
	    	  wildCardSymbols[count++] = R.drawable.mb_kheart;
	    	  wildCardSymbols[count++] = R.drawable.mb_aspade;
	    	  wildCardSymbols[count++] = R.drawable.mb_jspade;
	    	  wildCardSymbols[count++] = R.drawable.mb_qspade;
	    	  wildCardSymbols[count++] = R.drawable.mb_kspade;
	    	  
	    	  count = 0;
	    	  wildCardSymbolsSel = new int[16];
	    	  // Kept in the same order as wildCardSymbols so one index serves both arrays.
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_aclover_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_jclover_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_qclover_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_kclover_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_adice_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_jdice_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_qdice_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_kdice_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_aheart_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_jheart_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_qheart_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_kheart_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_aspade_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_jspade_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_qspade_sel;
	    	  wildCardSymbolsSel[count++] = R.drawable.mb_kspade_sel;
	    	  
	      }
	      // sort is optional and defaults to false.
	      Object object = props.get("sort");
	      if ( object != null) {
	    	  sort = Boolean.parseBoolean(((String)object).toLowerCase());
	      } else {
	    	  sort = false;
	      }
	}

	/****************************************************************************/
	/*******               Getter/Setter Methods Methods               ********/
	/****************************************************************************/
	public final int getBallEnd()
	{
		return ballEnd;
	}

	public final int getBallStart()
	{
		return ballStart;
	}


	public LottoType getLottoType()
	{
		return lottoType;
	}

	public final int getNumberEnd()
	{
		return numberEnd;
	}


	public final int getNumberStart()
	{
		return numberStart;
	}


	public final int getTotalBalls() 
	{
		return totalBalls;
	}


	public final int getTotalNumbers()
	{
		return totalNumbers;
	}


	public int[] getWildCardSymbols() 
	{
		return wildCardSymbols;
	}


	public final boolean isBall() 
	{
		return isBall;
	}


	public boolean isSort()
	{
		return sort;
	}


	public boolean isUnique() 
	{
		return isUnique;
	}

	public boolean isWildCard2()
	{
		return isWildCard2;
	}

	public void setSort(boolean sort) 
	{
		this.sort = sort;
	}

	public final int[] getWildCardSymbolsSel() {
		return wildCardSymbolsSel;
	}

	public final void setWildCardSymbolsSel(int[] wildCardSymbolsSel) {
		this.wildCardSymbolsSel = wildCardSymbolsSel;
	}
	
}
