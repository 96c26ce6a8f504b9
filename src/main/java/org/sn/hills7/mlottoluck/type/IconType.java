/*
 * Ties each icon kind to an Android drawable resource id, read back through getValue.
 */
package org.sn.hills7.mlottoluck.type;

import org.sn.hills7.mlottoluck.R;

public enum IconType {

	/**
	 * ABOUT_ICON and INFO_ICON point at the same drawable.
	 */
	ABOUT_ICON(R.drawable.sb_info)
	,ERROR_ICON(R.drawable.sb_warn)
	,HELP_ICON(R.drawable.sb_helptext)
	,INFO_ICON(R.drawable.sb_info)

	;
	
	int intValue;
	
	IconType(){}
	
	IconType(int intValue) {
	       this.intValue  = intValue;
	   }
	   public int getValue(){
	       return intValue;
	   }
}
