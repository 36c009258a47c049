package com.draronia.abbus.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.draronia.abbus.bus.boot.BootActivity;
import com.draronia.abbus.config.ABCity;

import host.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app as a user starts it: boot, city list, main screen with its tabs, guide. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void startServer() throws Exception {
		Host.startServer();
	}

	private static Activity boot() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Host.settle(Host.launch(BootActivity.class, launcher));
	}

	private static Activity chooseCity(Activity cityList, String city) throws Exception {
		((EditText) cityList.findViewById(R.id.cityNameEdit)).setText(city);
		Host.run(300);
		ListView list = (ListView) cityList.findViewById(R.id.cityLv);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return Host.settle(cityList);
	}

	@Test
	public void firstStartListsTheCitiesAndAChosenCityOpensTheMainScreen() throws Exception {
		Activity screen = boot();
		assertTrue(screen instanceof SwitchCityActivity);
		List<String> texts = Host.visibleTexts(screen);
		assertTrue(texts.toString(), texts.contains("北京") && texts.contains("上海"));

		screen = chooseCity(screen, "上海");
		assertTrue(screen instanceof MainActivity);
		assertEquals("上海", AbbusApplication.getInstance().getFavoriteManager().getCity());
		TabHost tabs = ((MainActivity) screen).getTabHost();
		assertTrue(tabs.getTabWidget().getTabCount() >= 4);
		assertTrue(Host.visibleTexts(screen).toString(), Host.visibleTexts(screen).contains("上海"));
	}

	@Test
	public void theRealTimeTabSwitchesAmongTheRealTimeCities() throws Exception {
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
		AbbusApplication.getInstance().getFavoriteManager().setGuidePageShown(false);
		MainActivity main = (MainActivity) boot();
		((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.tab_wherebus);
		Host.run(1000);
		main.findViewById(R.id.change_city_panel).performClick();
		Activity cities = Host.settle(main);
		assertTrue(cities instanceof SwitchNextBusCityActivity);
		assertTrue(Host.visibleTexts(cities).toString(), Host.visibleTexts(cities).contains("上海"));
		ListView list = (ListView) cities.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ABCity city = (ABCity) list.getAdapter().getItem(i);
			if (city != null && "上海".equals(city.getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertTrue(Host.settle(cities) instanceof MainActivity);
		assertEquals("上海", AbbusApplication.getInstance().getFavoriteManager().getCity());
	}

	@Test
	public void aChosenCityShowsTheGuideOnceThenTheMainScreen() throws Exception {
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
		assertTrue(boot() instanceof GuidePageActivity);
		AbbusApplication.getInstance().getFavoriteManager().setGuidePageShown(false);
		assertTrue(boot() instanceof MainActivity);
	}
}
