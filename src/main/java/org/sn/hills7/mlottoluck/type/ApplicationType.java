/*
 * Pairs each application constant with a display name and converts in both directions.
 * applications builds an array of names, optionally leaving out the none placeholder, and
 * fromAppName finds the constant for a name.
 */
package org.sn.hills7.mlottoluck.type;

import java.util.ArrayList;
import java.util.List;

public enum ApplicationType {
	
	hills7("Generic Preferences")
	,mLottoLuckPRO("mLottoLuck PRO")
	,mLottoLuckLITE("mLottoLuck LITE")
	,mMathFun("mMathFun")
	,none("--Select an Application--")
	;

	public static String[] applications(boolean includeNone){
		List<String> appList = new ArrayList<String>(); 
		String[] apps;
		for(ApplicationType qType : values()) {
			// Keeps none only when includeNone is true; every other constant is added, in
			// declaration order.
			if(qType != none || includeNone){
				appList.add(qType.getAppName());
			}
		}
		String[] array = new String[appList.size()];
		apps = appList.toArray(array);
		return apps;
	}
	
	public static ApplicationType fromAppName(String appName) {		
		ApplicationType appType = null;
		for(ApplicationType qType : values()) {
			// The match is exact and case-sensitive, so an unknown or null name leaves the result
			// null.
			if(qType.appName.equals(appName)) {
				appType = qType;
				break;
			}
		}

		return appType;
	}
	
	String appName;

	ApplicationType(String appName) {
		this.appName = appName;
	}

	public final String getAppName() {
		return appName;
	}

}
