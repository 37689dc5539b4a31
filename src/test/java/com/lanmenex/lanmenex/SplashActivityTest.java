package com.lanmenex.lanmenex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lanmenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void noConnectionShowsTheRetryLayout() {
		Host.setNetwork(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.NoInternet).getVisibility());
	}
}
