package zallarex.otqvo.bdifkd27492.sky91;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import adserver.AdServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Random;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import support.Await;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.connect.AppOfferConnect;
import zallarex.otqvo.bdifkd27492.sky91.offer.file.FileUtile;

/** A host activity on a device with a phone number and an operator, and the stand-in servers with two offers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScoreWallTestBase {
	protected static final int APK_SIZE = 200000;
	protected static final String LONG_TEXT = "安装后打开一次即可获得积分。\n每天打开还能再得积分。";
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	protected Application app;
	protected Activity host;
	protected AppOfferConnect connect;

	@Before
	public void setUpScoreWall() throws Exception {
		AdServer.start(files.getRoot());
		app = RuntimeEnvironment.getApplication();
		for (String dir : new String[] { AppConfig.BASE_PATH, FileUtile.SD_PATH + "/asw", FileUtile.SD_PATH + "/sw" }) {
			if (new File(dir).exists()) {
				try (Stream<Path> paths = Files.walk(Paths.get(dir))) {
					paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("13800138000");
		shadowOf(tm).setSimOperatorName("中国移动");
		Path root = files.getRoot().toPath();
		Files.copy(Paths.get("src/main/res/drawable/exit_back.png"), root.resolve("icon.png"));
		Files.copy(Paths.get("src/main/res/drawable/exit_close.png"), root.resolve("shot1.png"));
		byte[] apk = new byte[APK_SIZE];
		new Random(2).nextBytes(apk);
		Files.write(root.resolve("game.apk"), apk);
		Files.createDirectories(root.resolve("upload/adwall"));
		Files.write(root.resolve("upload/adwall/themecolor.zip"), themeZip());
		AdServer.addOffer(offerJson("21", "com.example.score", 30));
		AdServer.addOffer(offerJson("22", "com.example.installed", 10));
		android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(app.getPackageManager()).installPackage(installed);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Connects as a host app does and waits for the offer list and the theme to be saved. */
	protected void connect() {
		connect = AppOfferConnect.getInstance("app1", "pid1", host);
		Await.until(() -> new File(AppConfig.BASE_PATH + "/" + AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME + "/"
				+ AppConfig.ADLIST_FILE_NAME).exists() && new File(AppConfig.BASE_PATH + "/theme/colors.txt").exists());
	}

	private static String offerJson(String id, String packageName, int score) {
		return "{\"bu\":\"http://cache.ad-host.example/\",\"pn\":\"" + packageName + "\",\"id\":\"" + id
				+ "\",\"ti\":\"应用" + id + "\",\"in\":\"一句话" + id + "\",\"ifn\":\"icon.png\",\"de\":\"介绍" + id + "：" + LONG_TEXT.replace("\n", "\\n")
				+ "\",\"av\":\"1.0\",\"afn\":\"game.apk\",\"afs\":\"" + APK_SIZE + "\",\"sc\":\"" + score
				+ "\",\"ifns\":\"shot1.png\"}";
	}

	/** A theme archive of exactly 21331 bytes, the size the SDK takes for a complete one. */
	private static byte[] themeZip() throws Exception {
		byte[] zip = zip("");
		return zip(" ".repeat(21331 - zip.length));
	}

	private static byte[] zip(String comment) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("colors.txt"));
			out.write("#139cea\n".getBytes());
			out.closeEntry();
			out.setComment(comment);
		}
		return bytes.toByteArray();
	}
}
