/*
 * Lists seven request kinds as plain enum constants with no data or behavior.
 */
package org.sn.hills7.mlottoluck.type;

public enum ServiceRequestType {
	//Enums
	GET_WIN_NUM,
    LOGIN,
    OTHER,
    REGISTER,
    UPD_DEVICE_INFO,
	UPDATE_PROFILE,
    REGISTER_LOGIN;
}
