package com.sellario.framework.core.util;

import com.sellario.framework.core.web.json.XjjObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

/**
 * JSON through one shared XjjObjectMapper, so the mix-ins declared on a value's class apply.
 */
public class JsonUtil {

	private static final XjjObjectMapper MAPPER = new XjjObjectMapper();

	public static String toJson(Object value) throws IOException {
		StringWriter writer = new StringWriter();
		// writeValue(Writer, Object) is the form that registers the value's mix-ins first.
		MAPPER.writeValue(writer, value);
		return writer.toString();
	}
}
