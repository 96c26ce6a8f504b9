/*
 * Enumerates stored app settings and the contact opt-in questions shown to users. Constants
 * declared without arguments are system or general settings with no question text. The others pair
 * a question text with the application it belongs to. preferences lists one application's texts in
 * declaration order, and fromPreference maps a text back to its constant, so where texts repeat,
 * declaration order decides the match.
 */
package org.sn.hills7.mlottoluck.type;

import java.util.ArrayList;
import java.util.List;

public enum PreferenceType {
	
	//System Only-Preference
	IS_TRIAL
	,VERSION
	,LAST_UPDATE_MEGA_MILLIONS
	,LAST_UPDATE_POWER_BALL
	,MEGA_MILLIONS_LOADED
	,POWER_BALL_LOADED

	//mE Personal Information(apps not included)
	,ALL_CONTACTS(ApplicationType.hills7, "Contact me for all future communications.")
	//PRO
	,CONTACT_BY_EMAIL_STRATEGY(ApplicationType.mLottoLuckPRO, "eMail your strategies and updates?")
	,CONTACT_BY_EMAIL_TRENDS(ApplicationType.mLottoLuckPRO, "eMail lottery winning number trends?")
	//Winning Numbers
	,CONTACT_BY_EMAIL_POWERB_WINNUM_1(ApplicationType.mLottoLuckPRO, "eMail POWERBALL Winning numbers details?")
	,CONTACT_BY_EMAIL_MEGAM_WINNUM_1(ApplicationType.mLottoLuckPRO, "eMail MEGAMILLIONS Winning numbers details?")
	//LITE
	,CONTACT_BY_EMAIL_POWERB_WINNUM_2(ApplicationType.mLottoLuckLITE, "eMail POWERBALL Winning numbers details?")
	,CONTACT_BY_EMAIL_MEGAM_WINNUM_2(ApplicationType.mLottoLuckLITE, "eMail MEGAMILLIONS Winning numbers details?")
	//Promotions
	,CONTACT_BY_EMAIL_PROMOTIONS_2(ApplicationType.mLottoLuckLITE, "eMail mLottoLuck PRO promotions details?")
	,CONTACT_BY_EMAIL_UPGRADES_2(ApplicationType.mLottoLuckLITE, "eMail mLottoLuck upgrade information?")
	//PRO
	,CONTACT_BY_EMAIL_PROMOTIONS_1(ApplicationType.mLottoLuckPRO, "eMail mLottoLuck PRO promotions details?")
	,CONTACT_BY_EMAIL_UPGRADES_1(ApplicationType.mLottoLuckPRO, "eMail mLottoLuck upgrade information?")
	//LITE/PRO Preferences/Settings Updates
	,CONTACT_BY_EMAIL_PREFERENCE_UPDATES_1(ApplicationType.mLottoLuckPRO, "eMail mLottoLuck Preference/Settings Updates?")
	,CONTACT_BY_EMAIL_PREFERENCE_UPDATES_2(ApplicationType.mLottoLuckLITE, "eMail mLottoLuck Preference/Settings Updates?")
	//LITE/PRO Save Generated Numbers Preference
	,CONTACT_BY_SAVE_HISTORY_GENNUMS_2(ApplicationType.mLottoLuckLITE, "Automatically save generated numbers for reporting purpose?")
	,CONTACT_BY_SAVE_HISTORY_GENNUMS_1(ApplicationType.mLottoLuckPRO, "Automatically save generated numbers for reporting purpose?")
	
	////////////////////////////////////////////////////////////////////////////////
	//Contact Preferences End
	////////////////////////////////////////////////////////////////////////////////
	
	//Other Preferences
	,DEFAULT_EMAIL
	,DEFAULT_STATE
	
	//Lotto
	,DURATION
	,VELOCITY_OF_THE_BALL
	,SAVE_NUMBERS
	;
	
	/**
	 * Owner used by constants declared without arguments; the other constructors overwrite it.
	 */
	private ApplicationType app = ApplicationType.hills7;
	/**
	 * Stays null for constants declared without arguments, which is how both static lookups skip
	 * them.
	 */
	private String preference = null;
	private SocialNetworkType socialNetworkType = SocialNetworkType.ALL;
	
	/**
	 * Returns the first constant in declaration order whose question text equals the argument, or
	 * null when none matches or the argument is null. Texts repeat, so the PowerBall winning
	 * numbers text maps to CONTACT_BY_EMAIL_POWERB_WINNUM_1 (PRO) while the promotions text maps
	 * to CONTACT_BY_EMAIL_PROMOTIONS_2 (LITE).
	 */
	public static PreferenceType fromPreference(String fromPreference) {
		PreferenceType pType = null;
		for(PreferenceType qType : values()) {
			// system-only preferences carry no preference text
			if(qType.preference != null && qType.preference.equals(fromPreference)) {
				pType = qType;
				break;
			}
		}

		return pType;
	}
	
	/**
	 * Collects the question texts whose application name matches, keeping declaration order; an
	 * application with no questions yields an empty array.
	 */
	public static String[] preferences(ApplicationType appType){
		List<String> prefList = new ArrayList<String>(); 
		String[] prefs;
		for(PreferenceType qType : values()) {
			if(qType.preference != null && qType.app.appName.equals(appType.getAppName())){
				prefList.add(qType.getPreference());
			}
		}
		String[] prefArray = new String[prefList.size()];
		prefs = prefList.toArray(prefArray);
		return prefs;
	}
	
	PreferenceType() {
	}
	
	PreferenceType(ApplicationType app, String pref) {
		this.preference = pref;
		this.app = app;
	}
	
	/**
	 * Also sets the social network type, which otherwise stays ALL.
	 */
	PreferenceType(ApplicationType app, String pref, SocialNetworkType type) {
		this.preference = pref;
		this.app = app;
		this.setSocialNetworkType(type);
	}
	
	public ApplicationType getApp() {
		return app;
	}
	public String getPreference() {
		return preference;
	}

	public SocialNetworkType getSocialNetworkType() {
		return socialNetworkType;
	}

	/**
	 * Changes state on the single shared constant, so every holder of that constant sees the new
	 * value.
	 */
	public void setSocialNetworkType(SocialNetworkType socialNetworkType) {
		this.socialNetworkType = socialNetworkType;
	}
}
