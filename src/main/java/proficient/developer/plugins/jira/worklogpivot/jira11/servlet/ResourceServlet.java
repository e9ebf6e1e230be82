/*
 * Streams static files from the plugin's classpath to the browser, resolving the classpath path
 * from the request URI and context path through ResourcePathUtils. A request gets a 404 unless the
 * path passes the allow check and the resource exists. Otherwise the response gets a one-year
 * Expires header and a content type from the servlet context. PNG images are decoded and
 * re-encoded through ImageIO; all other files are copied byte for byte. Any failure is logged and
 * answered with a 500.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.servlet;

import com.atlassian.annotations.security.UnrestrictedAccess;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proficient.developer.plugins.jira.worklogpivot.utils.ResourcePathUtils;

@UnrestrictedAccess
public class ResourceServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(ResourceServlet.class);

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) {
        try {
            String path = ResourcePathUtils.getResourcePath(
                    req.getRequestURI(),
                    req.getContextPath()
            );
            // The allow check runs first, so getResource is never asked for a path that check
            // rejects; both failures give the same 404.
            if (!ResourcePathUtils.checkIsResourcePathAllowed(path) || getClass().getResource(path) == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }

            // The Expires date is computed on each request as now plus one year, which lets
            // browsers cache the file.
            Calendar inOneYear = Calendar.getInstance();
            inOneYear.add(Calendar.YEAR, 1);
            resp.setDateHeader(
                    "Expires",
                    inOneYear.getTimeInMillis()
            );
            ServletContext sc = getServletContext();

            String mimeType = sc.getMimeType(path);
            // With a single argument, isAnyBlank behaves like isBlank: a null or blank MIME type
            // from the servlet context falls back to text/html.
            if (StringUtils.isAnyBlank(mimeType)) {
                mimeType = "text/html";
            }
            resp.setContentType(mimeType);

            // Example: image/png splits into image and png, and png becomes the format name passed
            // to ImageIO.write. Any other type, such as text/css, goes to writeFile.
            if (!StringUtils.containsIgnoreCase(
                    mimeType,
                    "image/png"
            )) {
                writeFile(path, resp.getOutputStream());
            } else {
                String[] parts = mimeType.split("/");
                writeImage(path, parts[1], resp.getOutputStream());
            }
        } catch (Exception e) {
            log.error("Failed to serve resource: {}", ExceptionUtils.getStackTrace(e));
            try {
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (IOException ex) {
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

    /**
     * Closes the servlet output stream after copying, so nothing more can be written to this
     * response.
     */
    private void writeFile(String pathToResource, OutputStream out) throws Exception {
        InputStream in = this.getClass()
                .getResourceAsStream(pathToResource);

        IOUtils.copy(in, out);
        in.close();

        out.close();
    }

    /**
     * Because the image is decoded and re-encoded, the bytes sent can differ from the stored file.
     * ImageIO.read returns null for data it cannot decode, and ImageIO.write then throws, which
     * ends in the 500 branch of doGet.
     */
    private void writeImage(String pathToResource, String imageFormat, OutputStream out) throws Exception {
        InputStream in = this.getClass().getResourceAsStream(pathToResource);

        BufferedImage image = ImageIO.read(in);
        ImageIO.write(image, imageFormat, out);
        in.close();
    }
}
