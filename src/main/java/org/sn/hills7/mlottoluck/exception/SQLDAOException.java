/*
 * Checked exception for data-access failures that either carries no cause or wraps another
 * exception, so callers can rethrow the underlying failure as one checked type.
 */
package org.sn.hills7.mlottoluck.exception;

public class SQLDAOException extends Exception 
{

	/****************************************************************************/
	/*******                     Class Private Variables                ********/
	/****************************************************************************/
	private static final long serialVersionUID = -2549049393827146493L;
	
	/****************************************************************************/
	/*******                        Constructors                        ********/
	/****************************************************************************/
	public SQLDAOException(){super();}

	/**
	 * Keeps the given exception as the cause, so its message and stack trace stay reachable
	 * through getCause.
	 */
	public SQLDAOException(Exception e) 
	{
		super(e);
	}

}
