// Stand-in for Jira 11's webwork ActionContext: the request of the action running on this thread.
package webwork.action;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

public final class ActionContext {
    private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

    private ActionContext() {
    }

    public static void setRequest(HttpServletRequest request) {
        REQUEST.set(request);
    }

    public static HttpServletRequest getRequest() {
        return REQUEST.get();
    }

    public static Map<String, String[]> getParameters() {
        return REQUEST.get().getParameterMap();
    }
}
