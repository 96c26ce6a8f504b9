/*
 * Lists ten sound constants in alphabetical order, so their ordinals follow that order.
 */
package org.sn.hills7.mlottoluck.type;

public enum SoundType{
	//Enums
	BUTTON_CLICK,
	DESTINATION,
	ERROR,
	FOOTER,
	FORM_ERROR,
	MENU_CLICK,
	MIDNIGHT_RIDE,
	SELECT_OWN,
	SUCCESS,
	SWIPE;
}
