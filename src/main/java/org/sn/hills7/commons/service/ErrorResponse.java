/*
 * Plain carrier pairing an error message with a numeric error code.
 */
package org.sn.hills7.commons.service;

public class ErrorResponse {
	public String error;
	public int errorCode;
}
