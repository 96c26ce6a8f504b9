/*
 * Names the built-in number-picking strategies, each with a short display description and a help
 * text that its constant body supplies through the abstract getHelpText. fromValue maps a
 * description back to a constant and defaults to PAST_WINS when nothing matches.
 */
package org.sn.hills7.mlottoluck.type;

public enum PredefinedStrategiesType {
	
	LEAST_PICKS("Least Picks") {
		@Override
		public String getHelpText() {
			return "The least drawn numbers from the past winnings; based on the selected pool size and pool preference.";
		}
	}
	,PAST_WINS("Past Wins") {
		@Override
		public String getHelpText() {
			return "Random numbers from the past winning numbers; based on the selected pool size and selected pool preference.";
		}
	}
	,RANDOM_PAST_JACKPOT("Past Jackpot") {
		@Override
		public String getHelpText() {
			return "Random JACKPOT numbers from the past JACKPOT(all 5+1); based on the selected pool size and pool preference.";
		}
	}
	,TOP_PICKS("Top Picks") {
		@Override
		public String getHelpText() {
			return "The most drawn numbers from the past winnings; based on the selected pool size and pool preference.";
		}
	}
	;
	
	private String description;
	
	public static PredefinedStrategiesType fromValue(String value) {		
		// Unmatched or null input returns PAST_WINS, not null; "Top picks" with a lowercase p
		// gives PAST_WINS because equals is case-sensitive.
		PredefinedStrategiesType criteria = PAST_WINS;
		for(PredefinedStrategiesType candidate : values()) {
			if(candidate.getDescription().equals(value)) {
				criteria = candidate;
				break;
			}
		}

		return criteria;
	}
	
	PredefinedStrategiesType(String desc) {
		this.description = desc;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Abstract, so every constant must supply its own help string in its body.
	 */
	public abstract String getHelpText();

	/**
	 * Each constant is a single shared instance, so this changes the description everywhere, and
	 * later fromValue calls match only the new text.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
