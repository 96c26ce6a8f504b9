/*
 * Lists the two gender values, FEMALE and MALE, as constants.
 */
package org.sn.hills7.mlottoluck.type;

public enum GenderType {

	FEMALE, MALE;
}
