/*
 * Pairs each criterion with a display description and looks criteria up by that description.
 */
package org.sn.hills7.mlottoluck.type;

public enum Criteria {
	ANY_NUMBER("Any Number")
	,DIGITS_SUM("Sum of the digits")
	,NUMBER("A Number")
	,ANY_FACE_VALUE("Any face value or symbol")
	;
	
	private String description;
	
	public static Criteria fromValue(String value) {		
		// No exact match, including null input, falls back to ANY_NUMBER rather than null; "sum of
		// the digits" in lower case, for example, yields ANY_NUMBER.
		Criteria criteria = ANY_NUMBER;
		for(Criteria candidate : values()) {
			if(candidate.getDescription().equals(value)) {
				criteria = candidate;
				break;
			}
		}

		return criteria;
	}
	
	Criteria(String desc) {
		this.description = desc;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
