/* Stand-in for the Facebook SDK 3.x GraphUser (see com.facebook.Session). */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Here this is a class with a public constructor, unlike the SDK's GraphUser interface.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getName() {
		return (String) getProperty("name");
	}

	public String getFirstName() {
		return (String) getProperty("first_name");
	}

	public String getLastName() {
		return (String) getProperty("last_name");
	}
}
