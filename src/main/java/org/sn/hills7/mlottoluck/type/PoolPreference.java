package org.sn.hills7.mlottoluck.type;

/**
 * This Enum is to represent the option to select which 'X' numbers has to chosen
 * at the time of generating the numbers. Example: Select numbers from the Begining,
 * Middle or Last of the past winning numbers
 *	LATEST is to draw from last to first
 *	OLDEST is to draw from first to last
 *	MIDDLE is to draw from middle(date wise), not considering past winning numbers count
 *	RANDOM is to draw from any past winning number
 */
public enum PoolPreference {
	
	LATEST, MIDDLE, OLDEST, RANDOM;
}
