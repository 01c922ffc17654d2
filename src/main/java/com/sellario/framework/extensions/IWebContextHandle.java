/*
 * Contract for building a per-request WebContextHandle from the servlet request, response and
 * context, and for reporting the tenant code that selects tenant resources.
 */
package com.sellario.framework.extensions;

import com.sellario._extensions.web.filter.WebContextHandle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IWebContextHandle {

    WebContextHandle populate(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext);


    /**
     * 获取租户code
     * 用于多租户场景id
     */
    String getTenantCode();
}
