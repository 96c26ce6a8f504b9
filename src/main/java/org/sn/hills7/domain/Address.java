/*
 * Holds a serializable address, of which only the country can be set.
 */
package org.sn.hills7.domain;

import java.io.Serializable;

public class Address implements Serializable {
	private static final long serialVersionUID = 2317694083264159425L;

	String country;

	public final void setCountry(String country) {
		this.country = country;
	}
}
