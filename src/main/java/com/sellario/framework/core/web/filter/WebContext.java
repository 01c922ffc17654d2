/*
 * Holds per-request state for code running on the request thread: WebContextFilter binds an
 * instance before the filter chain runs and removes it afterwards, and getInstance reads it back.
 * The tenant code is asked of the handle on every call, not cached.
 */
package com.sellario.framework.core.web.filter;

import com.sellario._extensions.web.filter.WebContextHandle;
import com.sellario.framework.extensions.IWebContextHandle;

/**
 * The current request's context, bound to its thread by WebContextFilter.
 */
public class WebContext {

    private static final ThreadLocal<WebContext> CURRENT = new ThreadLocal<WebContext>();

    private final IWebContextHandle contextHandle;
    private final WebContextHandle handle;

    WebContext(IWebContextHandle contextHandle, WebContextHandle handle) {
        this.contextHandle = contextHandle;
        this.handle = handle;
    }

    /**
     * Null outside a request.
     */
    public static WebContext getInstance() {
        return CURRENT.get();
    }

    static void bind(WebContext context) {
        CURRENT.set(context);
    }

    static void unbind() {
        // remove, rather than set(null), drops the thread's entry entirely, so a pooled thread
        // starts its next request with nothing bound.
        CURRENT.remove();
    }

    public WebContextHandle getHandle() {
        return handle;
    }

    public String getTenantCode() {
        return contextHandle.getTenantCode();
    }
}
