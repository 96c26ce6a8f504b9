/*
 * Mutable holder that a service fills with an error, a user record or a winning-numbers string,
 * leaving the other fields null. Each constructor sets only its own arguments, so a caller tells
 * the outcome apart by checking which getter returns non-null. The setters let one instance be
 * filled in stages.
 */
package org.sn.hills7.commons.service;

import org.sn.hills7.mlottoluck.common.UserInfo;

/**
 * Holds the result of a service call: an error, user info or winning numbers.
 */
public class ServiceResponse {

	ErrorResponse error = null;
	UserInfo userInfo = null;
	String winNum = null;

	public ServiceResponse() {

	}

	public ServiceResponse(String winNum, ErrorResponse error) {
		this.error = error;
		this.winNum = winNum;
	}

	public ServiceResponse(ErrorResponse error) {
		this.error = error;
	}

	public ServiceResponse(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public final ErrorResponse getError() {
		return error;
	}

	public final UserInfo getUserInfo() {
		return userInfo;
	}

	public final String getWinNum() {
		return winNum;
	}

	public final void setError(ErrorResponse error) {
		this.error = error;
	}

	public final void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public final void setWinNum(String winNum) {
		this.winNum = winNum;
	}

}
