/*
 * Gives each lotto number kind a description string, looks kinds up by that description, and
 * offers a capitalized form through LottoCommons.
 */
package org.sn.hills7.mlottoluck.type;

import org.sn.hills7.mlottoluck.common.LottoCommons;

public enum LottoNumberType {

	NUMBER("NUMBER")
	,LUCKY_BALL("LUCKY_BALL")
	,MEGA_BALL("MEGA BALL")
	,POWER_BALL("POWER BALL")
	,BALL("BALL")
	,WILDCARD2("WILDCARD")
	,HOT_BALL("HOT BALL")
	,RED("RED NUMBERS")
	;	
	
	private String description;
	
	public static LottoNumberType fromValue(String value) {		
		// Unmatched input, including null, falls back to NUMBER rather than null.
		LottoNumberType criteria = NUMBER;
		for(LottoNumberType candidate : values()) {
			if(candidate.getDescription().equals(value)) {
				criteria = candidate;
				break;
			}
		}

		return criteria;
	}
	
	LottoNumberType(String desc) {
		this.description = desc;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getCapDescription() {
		return LottoCommons.capitalize(description);
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
