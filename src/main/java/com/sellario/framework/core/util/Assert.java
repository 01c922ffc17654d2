package com.sellario.framework.core.util;

/**       
 * @ClassName: Assert
 * @Description: 断言类
 */
public abstract class Assert extends org.springframework.util.Assert {

}
