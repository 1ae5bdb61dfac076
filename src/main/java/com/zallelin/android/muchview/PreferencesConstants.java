package com.zallelin.android.muchview;

public class PreferencesConstants {
	
	/**
	 * This is the package name plus "_preferences", i.e.
	 * "com.zallelin.android.muchview_preferences".
	 */
	static final String PREFERENCES_NAME = PreferencesConstants.class.getPackage().getName() 
			+ "_preferences";
	
}
