package zallarex.otqvo.bdifkd27492.sky91.offer.file;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtile {
	/**
	 * Read once, when the class loads.
	 */
	public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static boolean sdCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 创建文件和它的上级目录
	 */
	public static File creatFile(String name) {
		File file = new File(name);
		file.getParentFile().mkdirs();
		try {
			// An existing file is left as it is. A failure is only printed.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 文件存在且大小为sizeText字节
	 */
	public static boolean isFileExist(String path, String sizeText) {
		File file = new File(path);
		// The size is compared as decimal text, so "1024" matches but " 1024" does not.
		return file.exists() && String.valueOf(file.length()).equals(sizeText);
	}
}
