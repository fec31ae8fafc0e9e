package zallarex.otqvo.bdifkd27492.sky91.offer.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import zallarex.otqvo.bdifkd27492.sky91.offer.bean.AppBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.DeviceBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.file.FileUtile;
import com.android.common.util.Mylog;

public class AppConfig {

	public static String HTTP_HEAD = "http://";
	public static String BASE_URL = "www.offerhost.example";
	public static String BASE_URLP = "pp.offerhost.example";
	public static String PARENT_PATH = ".appwall";
	public static String OFFERAD_FILENAME = "offerad.dat";
	public static String DEV_INFO_FILE_NAME = "deviceinfo.dat";
	public static String APP_INFO_FILE_NAME = "appinfo.dat";
	public static String ADLIST_FILE_NAME = "adList.dat";
	public static String BASE_PATH = FileUtile.SD_PATH + "/" + PARENT_PATH;
	public static String DEVICE_APP_INFO_PARENT_FILE_NAME = "devyapp";
	public static String DOWN_APK_FILE_PATH = FileUtile.SD_PATH + "/asw/apks";
	public static String DOWNLOADING_PN_FILE_NAME = "downloadingpn.dat";
	public static String DOWNLOADCOMPLETE_FILE_NAME = "downloadcompletepn.dat";
	public static String INSTALLED_APK_LIST_FILE_NAME = "installedlist.dat";
	public static String THEME_COLOR_LIST_FILE_NAME = "themecolorList.dat";
	public static String THEME_PARENT_FILE_NAME = "theme";
	public static String THEME_BASE_PATH = BASE_PATH + "/" + THEME_PARENT_FILE_NAME + "/themecolor";
	public static String THEME_URL = HTTP_HEAD + BASE_URLP + "/upload/adwall/themecolor";
	private static final String OWN_PACKAGE_PREFIX = "zallarex.otqvo.bdifkd27492.sky91.offer.";

	private static boolean isStoredClass(String name) {
		String n = name;
		boolean array = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			array = true;
		}
		if (array) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		return n.startsWith(OWN_PACKAGE_PREFIX) || isDirectMember(n, "java.lang.") || isDirectMember(n, "java.util.");
	}

	private static boolean isDirectMember(String name, String pkg) {
		return name.startsWith(pkg) && name.indexOf('.', pkg.length()) < 0;
	}

	public static void saveObjectToFile(String parentPath, String fileName, Object object) {
		if (FileUtile.sdCardEnable()) {
			String file_name = FileUtile.SD_PATH + "/" + PARENT_PATH + "/" + parentPath + "/" + fileName;
			FileUtile.creatFile(file_name);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file_name);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(object);
				oos.close();
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public static Object getObjectFromFile(String parentPath, String fileName) {
		Object o = null;
		String name = FileUtile.SD_PATH + "/" + PARENT_PATH + "/" + parentPath + "/" + fileName;
		File file = new File(name);
		if (file.exists()) {
			try {
				if (file != null && file.exists()) {
					try (FileInputStream in = new FileInputStream(file); ObjectInputStream objectInputStream = new ObjectInputStream(in) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
								ClassNotFoundException {
							if (!isStoredClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "unexpected class in stored object");
							}
							return super.resolveClass(desc);
						}
					}) {
						Mylog.d("offer", "adListSize==========" + file.length());

						o = objectInputStream.readObject();
					}
				}
				return o;
			} catch (IOException e) {
				e.printStackTrace();
				Mylog.d("exception", "异常了" + "   +++");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Mylog.d("exception", "ClassNotFoundException!!!!");
			}
		}

		return o;

	}

	public static String getUrl(DeviceBean deviceBean, AppBean appBean) {
		Mylog.d("test", "packageNameII>>>>>" + appBean.getPackageNameII() + "marketCode>>>>>>>"
				+ appBean.getMarketCode() + "versionCode>>>>>>>>" + appBean.getVersionCode());
		return "http://www.offerhost.example/android/mali/getOfferAds2.do?appNameEn=" + appBean.getPackageNameII()
				+ "&marketCode=" + appBean.getMarketCode() + "&imei=" + deviceBean.getImei() + "&versionCode="
				+ appBean.getVersionCode();

	}
}
