/*
 * Names three operation kinds, CREATE, DELETE and UPDATE, with no behavior attached.
 */
package org.sn.hills7.mlottoluck.type;

public enum CRUDType {
	CREATE, DELETE, UPDATE;
}
