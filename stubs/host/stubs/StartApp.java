/*
 * The start command (README): starts the API stand-in on stubs/data, then the app as Android
 * does, from its launcher SplashActivity under Robolectric, lets it run until it opens the feed,
 * and prints the Latest rows' titles. Not one of the tests; run with -Dtest=StartApp.
 */
package stubs;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenex.R;
import com.lanmenex.lanmenex.MainNewsFeedActivity;
import com.lanmenex.lanmenex.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer api = Host.start(new File(System.getProperty("stub.data", "stubs/data")));
		System.out.println("API stand-in at " + api.url());
		Robolectric.buildActivity(SplashActivity.class).setup();
		ActivityController<MainNewsFeedActivity> feed = Host.open(MainNewsFeedActivity.class, 60000);
		if (feed == null) {
			throw new AssertionError("the splash never opened the feed; requests: " + api.requests);
		}
		ListView list = (ListView) feed.get().findViewById(R.id.mainNewsFeedList);
		ListAdapter rows = list.getAdapter();
		System.out.println("MainNewsFeedActivity, Latest:");
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.articleTitle)).getText());
		}
		api.stop();
	}
}
