/*
 * Enumerates eight address kinds as plain constants with no data or behavior.
 */
package org.sn.hills7.mlottoluck.type;

public enum AddressType {
	BILLING, COLLEGE, HIGH_SCHOOL, HOME, MIDDLE_SCHOOL, OFFICE, POBOX, SCHOOL
}
