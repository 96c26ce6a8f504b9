/*
 * Lists five group constants, with ALL at ordinal zero, carrying no extra data.
 */
package org.sn.hills7.mlottoluck.type;

public enum SocialNetworkType {
	//Enums
	ALL,
	FAMILY,
	FRIENDS,
	KIDS,
	PARENTS;
}
