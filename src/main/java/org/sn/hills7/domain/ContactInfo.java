/*
 * Holds one set of contact details as nine string fields, each with a final getter and setter, and
 * implements Serializable so instances can be written out with Java serialization. Its toString
 * reflectively lists the class's own declared fields as name:value lines.
 */
package org.sn.hills7.domain;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ContactInfo implements Serializable {
	/**
	 * The fixed id keeps stored forms readable while it stays the same; changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8303008807336950192L;

	/**
	 * The fields are package-private, so code in the same package can read or write them directly
	 * without the accessors.
	 */
	String contactPersonName1;
	String contactPersonName2;
	String bizEmailID;
	String personalEmailID;
	String pagerNumber;
	String officePhone;
	String officePhoneExtn;
	String mobilePhone;
	String landPhone;

	@Override
	public String toString() {

		StringBuffer stringBuff = new StringBuffer();
		Class<?> c = getClass();
		// getDeclaredFields also returns the static serialVersionUID, so it appears in the output,
		// and reflection does not guarantee field order.
		Field[] fields = c.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// String.valueOf prints an unset field as null, and a field that cannot be read is
				// left out of the result by the empty catch.
				stringBuff.append(field.getName() + ":"
						+ String.valueOf(field.get(this)) + "\n");
			} catch (Exception e) {
			}
		}
		return stringBuff.toString();
	}

	public final String getContactPersonName1() {
		return contactPersonName1;
	}

	public final void setContactPersonName1(String contactPersonName1) {
		this.contactPersonName1 = contactPersonName1;
	}

	public final String getContactPersonName2() {
		return contactPersonName2;
	}

	public final void setContactPersonName2(String contactPersonName2) {
		this.contactPersonName2 = contactPersonName2;
	}

	public final String getBizEmailID() {
		return bizEmailID;
	}

	public final void setBizEmailID(String bizEmailID) {
		this.bizEmailID = bizEmailID;
	}

	public final String getPersonalEmailID() {
		return personalEmailID;
	}

	public final void setPersonalEmailID(String personalEmailID) {
		this.personalEmailID = personalEmailID;
	}

	public final String getPagerNumber() {
		return pagerNumber;
	}

	public final void setPagerNumber(String pagerNumber) {
		this.pagerNumber = pagerNumber;
	}

	public final String getOfficePhone() {
		return officePhone;
	}

	public final void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public final String getOfficePhoneExtn() {
		return officePhoneExtn;
	}

	public final void setOfficePhoneExtn(String officePhoneExtn) {
		this.officePhoneExtn = officePhoneExtn;
	}

	public final String getMobilePhone() {
		return mobilePhone;
	}

	public final void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public final String getLandPhone() {
		return landPhone;
	}

	public final void setLandPhone(String landPhone) {
		this.landPhone = landPhone;
	}
}
