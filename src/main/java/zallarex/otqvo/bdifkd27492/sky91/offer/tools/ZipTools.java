package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import com.android.common.util.FileCloseUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipTools {

	/**
	 * 解压到目标目录
	 */
	public static void unzip(String zipFile, String destDir) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			// Each entry is written under destDir by its own name. Directory entries only create
			// folders.
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				FileCloseUtil.closeFileOutputStream(out);
			}
		} catch (Exception e) {
			// A failure is only logged, and files already written stay in place.
			Mylog.d("zip", "unzip failed " + e);
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
	}
}
