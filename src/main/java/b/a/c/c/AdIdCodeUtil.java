package b.a.c.c;

import java.util.ArrayList;
import java.util.List;

public class AdIdCodeUtil {

	/**
	 * 解析 "1:code1,2:code2" 形式的列表，格式不对的项跳过
	 */
	public static List<AdIdCode> getAdIdCode(String adIdCodes) {
		List<AdIdCode> result = new ArrayList<AdIdCode>();
		if (adIdCodes == null) {
			return result;
		}
		for (String item : adIdCodes.split(",")) {
			String[] pair = item.trim().split(":");
			if (pair.length == 2) {
				try {
					result.add(new AdIdCode(Integer.parseInt(pair[0].trim()), pair[1].trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
		return result;
	}
}
