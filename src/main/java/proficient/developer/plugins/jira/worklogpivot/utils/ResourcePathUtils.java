package proficient.developer.plugins.jira.worklogpivot.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

/**
 * Resolves and validates the project-relative path requested via the resources-download servlet
 * ({@code /plugins/servlet/report-builder/resources/download}).
 */
public final class ResourcePathUtils {

    public static final String SERVLET_PATH = "/plugins/servlet/report-builder/resources/download";

    /**
     * Project-relative path prefix the download servlet may serve.
     */
    static final String ALLOWED_RESOURCE_PREFIX = "/build/";

    private ResourcePathUtils() {
    }

    /**
     * Extracts the project path from the request URI and URL-decodes it.
     *
     * @param requestURI the raw request URI (expected to begin with
     *                   {@code contextPath + SERVLET_PATH})
     * @param contextPath the Jira context path
     * @return the decoded project path after the servlet prefix
     * @throws UnsupportedEncodingException if the charset is unavailable (never the case for UTF-8)
     */
    public static String getResourcePath(final String requestURI, final String contextPath)
            throws UnsupportedEncodingException {
        // replaceFirst treats contextPath + SERVLET_PATH as a regular expression and removes only
        // the first match. Decoding happens after the prefix is stripped, so encoded dots such as
        // %2e%2e arrive at checkIsResourcePathAllowed as "..".
        return URLDecoder.decode(
            requestURI.replaceFirst(contextPath + SERVLET_PATH, ""),
            "UTF-8"
        );
    }

    /**
     * Whether the requested project path may be served.
     *
     * <p>A path containing a {@code ..} segment is rejected outright: {@code /build/../x}
     * passes the {@code /build/} prefix check yet traverses out of the intended subtree.
     *
     * @param path the decoded project-relative path
     * @return {@code true} only if the path is under the allowlisted {@code /build/} prefix
     */
    public static boolean checkIsResourcePathAllowed(final String path) {
        // The ".." test works on substrings, so a name such as /build/a..js is also rejected. Null
        // and blank paths are rejected.
        return StringUtils.isNotBlank(path)
            && path.startsWith(ALLOWED_RESOURCE_PREFIX)
            && !path.contains("..");
    }
}
