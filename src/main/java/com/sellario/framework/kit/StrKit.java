package com.sellario.framework.kit;

import org.apache.commons.lang3.StringUtils;

public class StrKit {

	/**
	 * True only when at least one string is given and none is null or blank.
	 */
	public static boolean notBlank(String... strings) {
		if (strings == null || strings.length == 0) {
			return false;
		}
		for (String str : strings) {
			if (StringUtils.isBlank(str)) {
				return false;
			}
		}
		return true;
	}
}
