/*
 * A servlet filter that gives each request its own WebContext. init resolves the handle class
 * once; doFilter then creates a new instance per request, so the class needs an accessible
 * no-argument constructor and no handle is shared between requests. The handle's populate result
 * and the handle itself are bound for the downstream chain, and unbinding in finally clears the
 * thread even when the chain throws.
 */
package com.sellario.framework.core.web.filter;

import com.sellario.framework.extensions.IWebContextHandle;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Binds a WebContext to the thread for the rest of each request, built by a new instance of the
 * IWebContextHandle class that the init-param "webContextHandle" names.
 */
public class WebContextFilter implements Filter {

    public static final String HANDLE_PARAM = "webContextHandle";

    private Class<? extends IWebContextHandle> handleClass;
    private ServletContext servletContext;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        servletContext = filterConfig.getServletContext();
        try {
            // A class that does not implement IWebContextHandle fails here with ClassCastException
            // from asSubclass, which is not wrapped in ServletException.
            handleClass = Class.forName(filterConfig.getInitParameter(HANDLE_PARAM)).asSubclass(IWebContextHandle.class);
        } catch (ClassNotFoundException e) {
            throw new ServletException(e);
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        IWebContextHandle contextHandle;
        try {
            contextHandle = handleClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new ServletException(e);
        }
        // populate runs before bind, so if it throws, nothing is bound and the chain is never
        // called.
        WebContext.bind(new WebContext(contextHandle, contextHandle.populate((HttpServletRequest) request,
                (HttpServletResponse) response, servletContext)));
        try {
            chain.doFilter(request, response);
        } finally {
            WebContext.unbind();
        }
    }

    @Override
    public void destroy() {
    }
}
