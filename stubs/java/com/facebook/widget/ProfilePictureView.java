/* Stand-in for the Facebook SDK 3.x ProfilePictureView (see com.facebook.Session): keeps the profile id; shows a plain grey square for the picture. */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
	private String profileId;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF90A4AE);
	}

	/**
	 * Ignored in this stub; in the SDK it chooses the square-cropped picture over the preset size.
	 */
	public void setCropped(boolean cropped) {
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
}
