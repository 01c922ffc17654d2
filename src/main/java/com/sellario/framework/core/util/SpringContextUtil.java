package com.sellario.framework.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the ApplicationContext that scanned this bean, so models and requests can look up
 * services by name.
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	/**
	 * Null until a Spring context that scans com.sellario.framework has started.
	 */
	public static ApplicationContext getInstance() {
		return applicationContext;
	}
}
