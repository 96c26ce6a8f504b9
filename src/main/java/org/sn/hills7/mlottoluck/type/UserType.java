/*
 * Lists four user kinds as plain enum constants with no fields or methods.
 */
package org.sn.hills7.mlottoluck.type;

public enum UserType {
	//Enums
    ADMIN,
	PARENT,
	STUDENT,
    USER
}
