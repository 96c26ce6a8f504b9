/*
 * Maps each header title size, from REGULAR down to NANO, to the Android style resource ID that
 * getStyleResID returns.
 */
package org.sn.hills7.mlottoluck.type;

import org.sn.hills7.mlottoluck.R;

public enum TitleSize {
	//Enums
	REGULAR			(R.style.hdrTextStyle),
	MEDIUM			(R.style.hdrTextStyleMedium),
	SMALL			(R.style.hdrTextStyleSmall),
	VERY_SMALL		(R.style.hdrTextStyleVerySmall),
	MINI			(R.style.hdrTextStyleMini),
	MICRO			(R.style.hdrTextStyleMicro),
	NANO			(R.style.hdrTextStyleNano);
	
	//Instance Variables
	private int styleResID;
	
	//Constructors
	private TitleSize(){
		styleResID=R.style.hdrTextStyleVerySmall;
	}

    private TitleSize(int styleResID){
        this.styleResID=styleResID;
    }

	public final int getStyleResID() {
		return styleResID;
	}
}
