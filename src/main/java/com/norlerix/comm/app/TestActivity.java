/*
 * Activity that only shows the test_act layout when it is created and has no other behavior.
 */
package com.norlerix.comm.app;

import android.app.Activity;
import android.os.Bundle;

import com.norlerix.comm.R;

public class TestActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_act);
	}
}
