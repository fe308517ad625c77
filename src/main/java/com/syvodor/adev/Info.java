/*
 * Shows the info layout in a window with no title bar.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
	}
}
