package b.a.c.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The server config survives save and init, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class ZZServerConfigTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ZZServerConfig.offerAdIds = "";
		ZZServerConfig.versionCode = -1;
		ZZServerConfig.cacheServer = "";
	}

	@Test
	public void valuesSurviveSaveAndInit() {
		ZZServerConfig.isActiveOpen = 1;
		ZZServerConfig.offerAdIds = "2:s2";
		ZZServerConfig.haveSpendScore = 3;
		ZZServerConfig.isActiveFinish = 4;
		ZZServerConfig.localTotalScore = 5;
		ZZServerConfig.serverTotalScore = 6;
		ZZServerConfig.isWVIP = 1;
		ZZServerConfig.wId = "w-app";
		ZZServerConfig.save(app);
		ZZServerConfig.isActiveOpen = 0;
		ZZServerConfig.offerAdIds = "";
		ZZServerConfig.haveSpendScore = 0;
		ZZServerConfig.isActiveFinish = 0;
		ZZServerConfig.localTotalScore = 0;
		ZZServerConfig.serverTotalScore = 0;
		ZZServerConfig.isWVIP = 0;
		ZZServerConfig.wId = "";

		ZZServerConfig.init(app);

		assertEquals(1, ZZServerConfig.isActiveOpen);
		assertEquals("2:s2", ZZServerConfig.offerAdIds);
		assertEquals(3, ZZServerConfig.haveSpendScore);
		assertEquals(4, ZZServerConfig.isActiveFinish);
		assertEquals(11, ZZServerConfig.getTotalScore());
		assertEquals(1, ZZServerConfig.isWVIP);
		assertEquals("w-app", ZZServerConfig.getWId(app));
	}

	@Test
	public void serverCodesReplaceTheClientsForTheSameAdId() {
		ZZServerConfig.offerAdIds = "2:server2,9:server9";
		ZZServerConfig.save(app);

		List<AdIdCode> codes = ZZServerConfig.getAdIdCodes(app);

		assertEquals(3, codes.size());
		assertEquals("zz01", codes.get(0).getAdCode());
		assertEquals("server2", codes.get(1).getAdCode());
		assertEquals("zz03", codes.get(2).getAdCode());
	}

	@Test
	public void updateAndCacheServerRules() {
		assertFalse(ZZServerConfig.needUpdate(app));
		ZZServerConfig.versionCode = 2;
		assertTrue(ZZServerConfig.needUpdate(app));
		ZZServerConfig.versionCode = 1;
		assertFalse(ZZServerConfig.needUpdate(app));
		assertEquals("cache.ad-host.example", ZZServerConfig.getCacheServer());
	}
}
