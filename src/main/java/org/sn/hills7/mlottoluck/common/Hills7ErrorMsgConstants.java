/*
 * Holds fixed user-facing error texts for login validation and for registration uniqueness checks.
 * They embed HTML tags and links, so whatever shows them has to render HTML rather than plain
 * text.
 */
package org.sn.hills7.mlottoluck.common;

public final class Hills7ErrorMsgConstants {
	/**
	 * Folds three separate failure causes into one message, split by <br/> tags.
	 */
	public static final String VALIDATE_STUDENT_ERROR = "Either the username or password you entered is incorrect. <br/>Or, the username you entered is not a valid student id. <br/>Or, your registration has already been validated.";
	public static final String VALIDATE_USERINFO_ERROR = "The username or password you entered is incorrect.";

	/**
	 * The hrefs are relative, so they resolve against the address of the page that displays this
	 * message.
	 */
	public static final String UNIQUE_USERNAME_ERROR = "Username has already been taken by another user. Please enter a different username. If you have already registered try <a href='login.action'>login</a> or <a href='forgotPassword.action'>retrieve password</a>.";

	public static final String UNIQUE_EMAILID_ERROR = "Your emailID has already been registered in our system. Please enter a different emailID. If you have already registered, <br/> try <a href='login.action'>login</a> <br/>Or <a href='forgotUsername.action'>retrieve username</a> <br/>Or <a href='forgotPassword.action'>retrieve password</a>.";

}
