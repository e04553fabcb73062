package com.lanmetro.common.library.sdcard;

import java.util.ArrayList;

public class QCL_FileUtils {

	/**
	 * The longest folder path all the paths start with, compared folder by folder:
	 * "/a/b/c" and "/a/b/d" give "/a/b"; "" when they share none.
	 */
	public static String findLongestCommonPrefix(ArrayList<String> paths) {
		if (paths == null || paths.isEmpty() || paths.get(0) == null)
			return "";
		String[] common = paths.get(0).split("/", -1);
		int length = common.length;
		for (String path : paths) {
			if (path == null)
				return "";
			String[] parts = path.split("/", -1);
			int i = 0;
			while (i < length && i < parts.length && common[i].equals(parts[i]))
				i++;
			length = i;
		}
		StringBuilder prefix = new StringBuilder();
		for (int i = 0; i < length; i++) {
			if (i > 0)
				prefix.append('/');
			prefix.append(common[i]);
		}
		return prefix.toString();
	}
}
