/*
 * Holds one user's profile, login fields and notification preferences as a Serializable bean whose
 * fields are mostly public, with final accessors. URLUtility serializes it with Gson as the
 * request payload and rebuilds it from the server reply, so every non-static field,
 * package-private ones included, is part of that JSON. The constructor fills the nested objects
 * and the default preferences. copyFrom moves the profile fields over from another instance.
 * setDefault resets this one in place, using a fresh instance with copyFrom plus the fields
 * copyFrom skips.
 */
package org.sn.hills7.mlottoluck.common;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.sn.hills7.domain.Address;
import org.sn.hills7.domain.ContactInfo;
import org.sn.hills7.domain.SecretQA;
import org.sn.hills7.mlottoluck.type.ApplicationType;
import org.sn.hills7.mlottoluck.type.EducationType;
import org.sn.hills7.mlottoluck.type.GenderType;
import org.sn.hills7.mlottoluck.type.PreferenceType;
import org.sn.hills7.mlottoluck.type.UserType;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -697677912071488950L;
	/**
	 * Starts true; copyFrom carries it over from the source.
	 */
	public boolean parentValidated = true;
	/**
	 * One row per preference; see setDefaultPreferences for the column layout.
	 */
	public String[][] prefSelections = null;
	String fbProfileID = null;
	/**
	 * Stays "Guest" until a name is set; sendLoginRegReq overwrites it with the e-mail address.
	 */
	public String userName = "Guest";
	public String userPwd;
	public String userPwdC;
	public String nickName;
	public String firstName;
	public String lastName;
	public String emailID;
	boolean isTemporaryPassword;
	/**
	 * Stored as the enum name rather than the enum itself, as are gender and education.
	 */
	public String type = UserType.USER.name();
	public String phone1;
	public String phone2;
	public String parentEmailID;
	public Date dateOfBirth;
	boolean student;
	/**
	 * These three arrays hold all values of their enum from construction on, unlike the single
	 * chosen strings; copyFrom does not copy them.
	 */
	public EducationType[] educationList = EducationType.values();
	public GenderType[] genderList = GenderType.values();
	public String gender = GenderType.MALE.name();
	boolean parent;
	public SecretQA[] secretQA;
	public UserType[] userType = UserType.values();
	public String education = EducationType.OTHER.name();
	public ApplicationType appName;
	/**
	 * One-element arrays; the constructor fills each slot, so address[0] and contactInfo[0] are
	 * non-null on a fresh instance.
	 */
	public Address[] address = new Address[1];
	public ContactInfo[] contactInfo = new ContactInfo[1];
	public String REGISTER;
	public List<String> children;
	public List<String> friends;
	byte[] image;
	
	/**
	 * Runs for every new instance, including those Gson creates, before any JSON values are
	 * applied.
	 */
	public UserInfo() {
		 for(int i = 0; i < address.length; i++) {
			 address[i] = new Address();
		 }
		 for(int i = 0; i < contactInfo.length; i++) {
			 contactInfo[i] = new ContactInfo();
		 }
		 // Default country for the single address slot.
		 address[0].setCountry("USA");
		 
		 // Three empty secret question/answer slots, each filled so callers can set fields without
		 // null checks.
		 secretQA = new SecretQA[3];
		 for (int i = 0; i < secretQA.length; ++i) {
			 secretQA[i] = new SecretQA();
		 }
		 
		 setDefaultPreferences();
	}
	
	/**
	 * Replaces any earlier table with a new one, one row per PreferenceType in declaration order:
	 * column 0 holds the type name, column 1 holds "No", and column 2 holds the app name of that
	 * type's application. With three types the result is a 3x3 array. It also resets appName to
	 * hills7.
	 */
	public void setDefaultPreferences() {
		 prefSelections = new String[PreferenceType.values().length][3];
		 appName = ApplicationType.hills7;
		 int x = 0;
		 for (PreferenceType p : PreferenceType.values()) {
			 prefSelections[x][0] = p.name();
			 prefSelections[x][1] = "No";
			 prefSelections[x][2] = p.getApp().getAppName();
			 ++x;
		 }
	}
	
	/**
	 * Copies fields by reference, so arrays, lists, the image and the date are shared with u, not
	 * duplicated; fbProfileID, address, contactInfo, secretQA, appName and the three enum value
	 * lists keep their current values.
	 */
	public void copyFrom(UserInfo u) {
		userName = u.userName;
		userPwd = u.userPwd;
		userPwdC = u.userPwdC;
		firstName = u.firstName;
		lastName = u.lastName;
		nickName = u.nickName;
		emailID = u.emailID;
		phone1 = u.phone1;
		phone2 = u.phone2;
		type = u.type;
		parentValidated = u.parentValidated;
		parentEmailID = u.parentEmailID;
		isTemporaryPassword = u.isTemporaryPassword;
		image = u.image;
		student = u.student;
		parent = u.parent;
		children = u.children;
		friends = u.friends;
		dateOfBirth = u.dateOfBirth;
		gender = u.gender;
		education = u.education;
		REGISTER = u.REGISTER;
		prefSelections = u.prefSelections;
	}
	
	/**
	 * Changes this instance in place instead of replacing it, so every holder of this reference
	 * sees the defaults.
	 */
	public void setDefault() {
		UserInfo u = new UserInfo();
		this.copyFrom(u);
		// and what copyFrom leaves, so nothing of the previous user stays
		fbProfileID = u.fbProfileID;
		address = u.address;
		contactInfo = u.contactInfo;
		secretQA = u.secretQA;
		appName = u.appName;
	}

	public final String getFbProfileID() {
		return fbProfileID;
	}

	public final void setFbProfileID(String fbProfileID) {
		this.fbProfileID = fbProfileID;
	}

	public final ApplicationType getAppName() {
		return appName;
	}

	public final void setAppName(ApplicationType appName) {
		this.appName = appName;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getUserPwd() {
		return userPwd;
	}

	public final void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public final String getUserPwdC() {
		return userPwdC;
	}

	public final void setUserPwdC(String userPwdC) {
		this.userPwdC = userPwdC;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public final String getLastName() {
		return lastName;
	}

	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public final String getEmailID() {
		return emailID;
	}

	public final void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public final String getPhone1() {
		return phone1;
	}

	public final void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public final String getPhone2() {
		return phone2;
	}

	public final void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final boolean isParentValidated() {
		return parentValidated;
	}

	public final void setParentValidated(boolean parentValidated) {
		this.parentValidated = parentValidated;
	}

	public final String getParentEmailID() {
		return parentEmailID;
	}

	public final void setParentEmailID(String parentEmailID) {
		this.parentEmailID = parentEmailID;
	}

	public final boolean isTemporaryPassword() {
		return isTemporaryPassword;
	}

	public final void setTemporaryPassword(boolean isTemporaryPassword) {
		this.isTemporaryPassword = isTemporaryPassword;
	}

	public final byte[] getImage() {
		return image;
	}

	public final void setImage(byte[] image) {
		this.image = image;
	}

	public final boolean isStudent() {
		return student;
	}

	public final void setStudent(boolean student) {
		this.student = student;
	}

	public final boolean isParent() {
		return parent;
	}

	public final void setParent(boolean parent) {
		this.parent = parent;
	}

	public final List<String> getChildren() {
		return children;
	}

	public final void setChildren(List<String> children) {
		this.children = children;
	}

	public final List<String> getFriends() {
		return friends;
	}

	public final void setFriends(List<String> friends) {
		this.friends = friends;
	}

	public final GenderType[] getGenderList() {
		return genderList;
	}

	public final void setGenderList(GenderType[] genderList) {
		this.genderList = genderList;
	}

	public final UserType[] getUserType() {
		return userType;
	}

	public final void setUserType(UserType[] userType) {
		this.userType = userType;
	}

	public final EducationType[] getEducationList() {
		return educationList;
	}

	public final void setEducationList(EducationType[] educationList) {
		this.educationList = educationList;
	}

	public final Address[] getAddress() {
		return address;
	}

	public final void setAddress(Address[] address) {
		this.address = address;
	}

	public final ContactInfo[] getContactInfo() {
		return contactInfo;
	}

	public final void setContactInfo(ContactInfo[] contactInfo) {
		this.contactInfo = contactInfo;
	}

	public final Date getDateOfBirth() {
		return dateOfBirth;
	}

	public final void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public final String getGender() {
		return gender;
	}

	public final void setGender(String gender) {
		this.gender = gender;
	}

	public final String getEducation() {
		return education;
	}

	public final void setEducation(String education) {
		this.education = education;
	}

	public final String getREGISTER() {
		return REGISTER;
	}

	public final void setREGISTER(String rEGISTER) {
		REGISTER = rEGISTER;
	}

	public final SecretQA[] getSecretQA() {
		return secretQA;
	}

	public final void setSecretQA(SecretQA[] secretQA) {
		this.secretQA = secretQA;
	}

	/**
	 * Returns the live array, so a caller's changes alter this object's preferences directly.
	 */
	public final String[][] getPrefSelections() {
		return prefSelections;
	}

	public final void setPrefSelections(String[][] prefSelections) {
		this.prefSelections = prefSelections;
	}
}
