// The start: does Jira's part for one plug-in, and no more. Loads the plug-in jar (or classes folder) in a class
// loader of its own, reads its atlassian-plugin.xml, runs its Active Objects upgrade tasks, builds its Spring
// components with the stand-in services, and serves its REST resources, servlets, webwork actions, web items,
// web panels and report on Jetty under /jira. Users log in with HTTP Basic (see host-data.json).
package standin;

import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.annotations.security.UnrestrictedAccess;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.plugin.report.impl.AbstractReport;
import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.projects.api.sidebar.ProjectSidebarRenderer;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.action.ActionViewDataMappings;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.action.ProjectActionSupport;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.osgi.factory.OsgiPlugin;
import com.atlassian.sal.api.pluginsettings.PluginSettings;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.Servlet;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Path;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.RawEntity;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.osgi.framework.Bundle;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JiraRunner {
    static final String CONTEXT_PATH = "/jira";
    static final String SIDEBAR_SECTION = "jira.project.sidebar.plugins.navigation";
    private static final java.util.logging.Logger AO_SQL_LOG = java.util.logging.Logger.getLogger("net.java.ao");

    static {
        AO_SQL_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final Server server = new Server();
    private final VelocityEngine velocity = new VelocityEngine();
    private PluginClassLoader loader;
    private Element descriptor;
    private String pluginKey;
    private String baseUrl;
    private HostServices services;
    private HsqlActiveObjects activeObjects;
    private AnnotationConfigApplicationContext spring;
    private OsgiPlugin plugin;

    /** Arguments: the plug-in jar, the home folder (default jira-home), the port (default 2990). */
    public static void main(String[] args) throws Exception {
        java.nio.file.Path home = java.nio.file.Path.of(args.length > 1 ? args[1] : "jira-home");
        Files.createDirectories(home);
        JiraRunner runner = start(java.nio.file.Path.of(args[0]), home, args.length > 2 ? Integer.parseInt(args[2]) : 2990,
                "jdbc:hsqldb:file:" + home.toAbsolutePath().resolve("database/jira"));
        System.out.println("Jira stand-in with the plug-in at " + runner.baseUrl);
        runner.server.join();
    }

    /** Starts the host; home null keeps plug-in settings in memory, jdbcUrl names the Active Objects database. */
    public static JiraRunner start(java.nio.file.Path pluginLocation, java.nio.file.Path home, int port, String jdbcUrl)
            throws Exception {
        JiraRunner runner = new JiraRunner();
        runner.boot(pluginLocation, home, port, jdbcUrl);
        return runner;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HsqlActiveObjects getActiveObjects() {
        return activeObjects;
    }

    public void stop() throws Exception {
        server.stop();
        spring.close();
    }

    private void boot(java.nio.file.Path pluginLocation, java.nio.file.Path home, int port, String jdbcUrl) throws Exception {
        ServerConnector connector = new ServerConnector(server);
        // Listens on the loopback address only, so unlike Jira the host cannot be reached from
        // another machine.
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        connector.open();
        // The base URL is built from the port actually bound, so port 0 yields whatever free port
        // the system picks; Jira's base URL is the configured jira.baseurl setting instead.
        baseUrl = "http://127.0.0.1:" + connector.getLocalPort() + CONTEXT_PATH;

        loader = new PluginClassLoader(pluginLocation, JiraRunner.class.getClassLoader());
        try (InputStream in = loader.getResourceAsStream("atlassian-plugin.xml")) {
            descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        pluginKey = descriptor.getAttribute("key");
        HostData data = HostData.readDefault();
        services = new HostServices(data, baseUrl);
        FilePluginSettingsFactory settingsFactory =
                new FilePluginSettingsFactory(home == null ? null : home.resolve("plugin-settings.properties"));
        PluginSettings hostSettings = settingsFactory.createSettingsForKey("jira-standin." + pluginKey);
        if (hostSettings.get("installed") == null) {
            hostSettings.put("installed", String.valueOf(System.currentTimeMillis()));
        }
        // The bundle answers only getEntryPaths, handed to the plug-in's class loader; every other
        // Bundle call throws UnsupportedOperationException, where an OSGi bundle in Jira answers
        // them all.
        Bundle bundle = (Bundle) Proxy.newProxyInstance(JiraRunner.class.getClassLoader(), new Class<?>[]{Bundle.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getEntryPaths")) {
                        return loader.entryPaths((String) args[0]);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        plugin = new OsgiPlugin(new Date(Long.parseLong((String) hostSettings.get("installed"))), bundle);
        PluginAccessor pluginAccessor = new HostPluginAccessor();

        // Jira components not registered with ComponentAccessor give null from getComponent here,
        // where Jira hands out every component it has.
        ComponentAccessor.register(JiraAuthenticationContext.class, services);
        ComponentAccessor.register(ApplicationProperties.class, services);
        ComponentAccessor.register(AvatarService.class, services);
        ComponentAccessor.register(ProjectManager.class, services);
        ComponentAccessor.register(ProjectService.class, services);
        ComponentAccessor.register(PluginAccessor.class, pluginAccessor);

        List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
        for (Element entity : children(first("ao"), "entity")) {
            entities.add(entityClass(entity.getTextContent().trim()));
        }
        activeObjects = new HsqlActiveObjects(jdbcUrl, entities);
        runUpgradeTasks(hostSettings);

        spring = new AnnotationConfigApplicationContext();
        spring.setClassLoader(loader);
        // Host services enter the plug-in's own Spring context as plain beans found by type,
        // instead of OSGi services imported from Jira.
        spring.registerBean(HostServices.class, () -> services);
        spring.registerBean(SimpleJqlSearchService.class, () -> new SimpleJqlSearchService(data, services));
        spring.registerBean(FilePluginSettingsFactory.class, () -> settingsFactory);
        spring.registerBean(NoLicensePluginLicenseManager.class, NoLicensePluginLicenseManager::new);
        spring.registerBean(MapCacheManager.class, MapCacheManager::new);
        spring.registerBean(HostPluginAccessor.class, () -> (HostPluginAccessor) pluginAccessor);
        spring.registerBean(HsqlActiveObjects.class, () -> activeObjects);
        spring.registerBean(PropertiesI18nResolver.class, () -> new PropertiesI18nResolver(i18nTexts()));
        spring.registerBean(HostSidebarRenderer.class, HostSidebarRenderer::new);
        spring.scan(basePackage());
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            spring.refresh();
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }

        velocity.init();
        server.setHandler(servletContext());
        server.start();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends RawEntity<?>> entityClass(String name) throws ClassNotFoundException {
        return (Class<? extends RawEntity<?>>) loader.loadClass(name);
    }

    /** Runs, in ascending model version, each upgrade task newer than the stored version; then migrates all entities. */
    private void runUpgradeTasks(PluginSettings hostSettings) throws Exception {
        ModelVersion current = ModelVersion.valueOf((String) hostSettings.get("ao.model.version"));
        List<ActiveObjectsUpgradeTask> tasks = new ArrayList<>();
        for (Element task : children(first("ao"), "upgradeTask")) {
            tasks.add((ActiveObjectsUpgradeTask) loader.loadClass(task.getTextContent().trim()).getConstructor().newInstance());
        }
        tasks.sort(Comparator.comparing(ActiveObjectsUpgradeTask::getModelVersion));
        for (ActiveObjectsUpgradeTask task : tasks) {
            if (task.getModelVersion().isNewerThan(current)) {
                task.upgrade(current, activeObjects);
                current = task.getModelVersion();
                hostSettings.put("ao.model.version", current.toString());
            }
        }
        activeObjects.migrate();
    }

    private Properties i18nTexts() {
        Properties texts = new Properties();
        for (Element resource : children(descriptor, "resource")) {
            if ("i18n".equals(resource.getAttribute("type"))) {
                // Only the base .properties file of each i18n resource is read, so texts never
                // follow the user's locale as Jira's do.
                String location = resource.getAttribute("location").replace('.', '/') + ".properties";
                try (InputStream in = loader.getResourceAsStream(location)) {
                    texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return texts;
    }

    /** The package that holds every class the descriptor names: what Atlassian's spring scanner would index. */
    private String basePackage() {
        String common = null;
        for (Element element : all(descriptor)) {
            String name = element.getAttribute("class");
            String pkg = name.contains(".") ? name.substring(0, name.lastIndexOf('.'))
                    : element.getTagName().equals("package") ? element.getTextContent().trim() : null;
            if (pkg == null) {
                continue;
            }
            while (common != null && !(pkg + ".").startsWith(common + ".")) {
                common = common.contains(".") ? common.substring(0, common.lastIndexOf('.')) : "";
            }
            common = common == null ? pkg : common;
        }
        return common;
    }

    private ServletContextHandler servletContext() throws Exception {
        ServletContextHandler context = new ServletContextHandler(CONTEXT_PATH);
        context.addFilter(new FilterHolder(new LoginFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
        FilterHolder requireLogin = new FilterHolder(new RequireLoginFilter());
        for (String path : List.of("/rest/*", "/secure/*", "/browse/*")) {
            context.addFilter(requireLogin, path, EnumSet.of(DispatcherType.REQUEST));
        }

        Element rest = first("rest");
        String restPackage = children(rest, "package").get(0).getTextContent().trim();
        ResourceConfig resources = new ResourceConfig().register(JacksonFeature.class);
        for (Object bean : spring.getBeansWithAnnotation(Path.class).values()) {
            if (bean.getClass().getPackageName().equals(restPackage)) {
                resources.registerInstances(bean);
            }
        }
        // Only the declared version is mapped; Jira's REST module also answers under latest in
        // place of the version.
        context.addServlet(new ServletHolder(new ServletContainer(resources)),
                "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");

        for (Element servlet : children(descriptor, "servlet")) {
            Class<?> type = loader.loadClass(servlet.getAttribute("class"));
            String path = "/plugins/servlet" + children(servlet, "url-pattern").get(0).getTextContent().trim();
            context.addServlet(new ServletHolder((Servlet) bean(type)), path);
            if (!type.isAnnotationPresent(UnrestrictedAccess.class)) {
                context.addFilter(requireLogin, path, EnumSet.of(DispatcherType.REQUEST));
            }
        }
        context.addServlet(new ServletHolder(new WebworkServlet()), "/secure/*");
        context.addServlet(new ServletHolder(new IssueViewServlet()), "/browse/*");
        return context;
    }

    private Object bean(Class<?> type) {
        try {
            return spring.getBean(type);
        } catch (NoSuchBeanDefinitionException e) {
            return spring.getAutowireCapableBeanFactory().createBean(type);
        }
    }

    private boolean isAdmin(ApplicationUser user) {
        return services.hasPermission(GlobalPermissionKey.ADMINISTER, user)
                || services.hasPermission(GlobalPermissionKey.SYSTEM_ADMIN, user);
    }

    private boolean conditionsPass(Element module, ApplicationUser user, JiraHelper helper) throws Exception {
        for (Element condition : children(module, "condition")) {
            AbstractWebCondition check = (AbstractWebCondition) bean(loader.loadClass(condition.getAttribute("class")));
            if (!check.shouldDisplay(user, helper)) {
                return false;
            }
        }
        return true;
    }

    private String render(String template, Map<String, Object> values) {
        VelocityContext context = new VelocityContext(new HashMap<>(values));
        context.put("baseurl", baseUrl);
        StringWriter out = new StringWriter();
        velocity.evaluate(context, out, "plugin-view", template);
        return out.toString();
    }

    private String resource(String location) throws IOException {
        try (InputStream in = loader.getResourceAsStream(location)) {
            if (in == null) {
                throw new IOException("No resource " + location);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String webItemLink(Element item, Project project) {
        return CONTEXT_PATH + render(children(item, "link").get(0).getTextContent().trim(), project == null ? Map.of() : Map.of("project", project));
    }

    private String label(Element module) {
        return escape(children(module, "label").get(0).getTextContent().trim());
    }

    /** A page as Jira frames it: the top navigation and admin links whose conditions pass, then the body. */
    private void writePage(HttpServletRequest req, HttpServletResponse resp, String title, String body) throws Exception {
        ApplicationUser user = services.getLoggedInUser();
        StringBuilder nav = new StringBuilder();
        // Items appear in descriptor order whatever their weight, and every section but the
        // sidebar lands in this one nav bar; Jira sorts items by weight and shows each section in
        // its own place.
        for (Element item : children(descriptor, "web-item")) {
            String section = item.getAttribute("section");
            if (section.equals(SIDEBAR_SECTION) || section.startsWith("admin") && !isAdmin(user)
                    || !conditionsPass(item, user, new JiraHelper(req, null, Map.of()))) {
                continue;
            }
            nav.append("<a id=\"").append(item.getAttribute("key")).append("\" href=\"").append(webItemLink(item, null))
                    .append("\">").append(label(item)).append("</a> ");
        }
        resp.setContentType("text/html;charset=UTF-8");
        resp.getWriter().write("<!DOCTYPE html><html><head><title>" + escape(title) + "</title></head><body><nav>" + nav
                + "<span>" + (user == null ? "" : escape(user.getDisplayName())) + "</span></nav><main>" + body
                + "</main></body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Element first(String tag) {
        return children(descriptor, tag).get(0);
    }

    private Element module(String key) {
        for (Node node = descriptor.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && key.equals(((Element) node).getAttribute("key"))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static List<Element> all(Element parent) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                found.add((Element) node);
                found.addAll(all((Element) node));
            }
        }
        return found;
    }

    /** HTTP Basic with a user of the host data sets who is logged in for the request; anything else is anonymous. */
    private class LoginFilter implements Filter {
        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            // Only HTTP Basic is read, with no session or cookie, so every request must carry its
            // credentials, whereas Jira also keeps users logged in across requests.
            String header = ((HttpServletRequest) request).getHeader("Authorization");
            ApplicationUser user = null;
            if (header != null && header.startsWith("Basic ")) {
                String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
                // Wrong credentials leave the request anonymous instead of failing it; Jira
                // answers a failed Basic login with 401.
                user = credentials.length == 2 ? services.authenticate(credentials[0], credentials[1]) : null;
            }
            services.setLoggedInUser(user);
            try {
                chain.doFilter(request, response);
            } finally {
                services.setLoggedInUser(null);
            }
        }
    }

    /** Jira's REST resources, pages and servlets need a logged-in user unless they allow unrestricted access. */
    private class RequireLoginFilter implements Filter {
        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            if (services.getLoggedInUser() != null) {
                chain.doFilter(request, response);
                return;
            }
            HttpServletResponse resp = (HttpServletResponse) response;
            resp.setStatus(401);
            resp.setHeader("WWW-Authenticate", "Basic realm=\"Jira\"");
            resp.setContentType("application/json");
            // Pages under /secure and /browse get this same JSON answer, where Jira would send a
            // browser to its login page.
            resp.getWriter().write("{\"message\":\"Client must be authenticated to access this resource.\",\"status-code\":401}");
        }
    }

    /** Webwork actions at /secure/ALIAS.jspa, and the report modules at /secure/ConfigureReport.jspa. */
    private class WebworkServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // The alias is the whole name before .jspa, so webwork's Alias!command form matches no
            // action and gets 404, while Jira runs the named command method.
            String alias = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1).replaceFirst("\\.jspa$", "");
            webwork.action.ActionContext.setRequest(req);
            try {
                if (alias.equals("ConfigureReport")) {
                    configureReport(req, resp);
                    return;
                }
                for (Element webwork : children(descriptor, "webwork1")) {
                    for (Element action : children(children(webwork, "actions").get(0), "action")) {
                        if (action.getAttribute("alias").equals(alias)) {
                            runAction(webwork, action, req, resp);
                            return;
                        }
                    }
                }
                resp.sendError(404);
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                webwork.action.ActionContext.setRequest(null);
            }
        }

        @SuppressWarnings("unchecked")
        private void runAction(Element webwork, Element action, HttpServletRequest req, HttpServletResponse resp) throws Exception {
            if ("admin".equals(webwork.getAttribute("roles-required")) && !isAdmin(services.getLoggedInUser())) {
                resp.setStatus(403);
                writePage(req, resp, "Access denied", "<p>You must be a Jira administrator to see this page.</p>");
                return;
            }
            JiraWebActionSupport instance = (JiraWebActionSupport) spring.getAutowireCapableBeanFactory()
                    .createBean(loader.loadClass(action.getAttribute("name")));
            for (Map.Entry<String, String[]> parameter : req.getParameterMap().entrySet()) {
                setParameter(instance, parameter.getKey(), parameter.getValue()[0]);
            }
            // execute here runs doExecute directly; Jira's webwork runs doValidation first and
            // returns the input result when it finds errors.
            String result = instance.execute();
            Map<String, Object> values = new HashMap<>();
            for (Method method : instance.getClass().getMethods()) {
                ActionViewDataMappings mappings = method.getAnnotation(ActionViewDataMappings.class);
                if (mappings != null && List.of(mappings.value()).contains(result)) {
                    values.putAll((Map<String, Object>) method.invoke(instance));
                }
            }
            values.put("action", instance);
            values.put("req", req);
            for (Element view : children(action, "view")) {
                if (view.getAttribute("name").equals(result)) {
                    // Every view is run as a Velocity template, whatever its file type; Jira also
                    // dispatches JSP views.
                    writePage(req, resp, action.getAttribute("alias"), render(resource(view.getTextContent().trim()), values));
                    return;
                }
            }
            resp.sendError(500, "No view " + result);
        }

        private void setParameter(Object instance, String name, String value) throws Exception {
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method method : instance.getClass().getMethods()) {
                if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                    Class<?> type = method.getParameterTypes()[0];
                    // Only the first value of each parameter is used, and only a Long setter gets
                    // a converted value; a setter of any other type is handed the String and the
                    // invoke fails, where Jira's webwork converts to many types and to arrays.
                    method.invoke(instance, type == Long.class ? (Object) Long.valueOf(value) : value);
                    return;
                }
            }
        }

        private void configureReport(HttpServletRequest req, HttpServletResponse resp) throws Exception {
            String reportKey = req.getParameter("reportKey");
            // The part before the colon is ignored, so a key naming another plug-in still finds
            // this plug-in's module of that key, while Jira resolves the complete key.
            Element report = reportKey == null ? null : module(reportKey.substring(reportKey.indexOf(':') + 1));
            if (report == null || !report.getTagName().equals("report")) {
                resp.sendError(404);
                return;
            }
            AbstractReport instance = (AbstractReport) bean(loader.loadClass(report.getAttribute("class")));
            // getHtml takes no parameter map here, so a report view sees only $req and $baseurl;
            // Jira's descriptor passes the report's own values to the template.
            instance.init(name -> {
                for (Element resource : children(report, "resource")) {
                    if (resource.getAttribute("name").equals(name)) {
                        try {
                            return render(resource(resource.getAttribute("location")), Map.of("req", req));
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                return "";
            });
            ProjectActionSupport action = new ProjectActionSupport();
            if (req.getParameter("selectedProjectId") != null) {
                action.setSelectedProjectId(Long.valueOf(req.getParameter("selectedProjectId")));
            }
            // The report is generated straight away, with no validate call as Jira's
            // ConfigureReport makes first.
            writePage(req, resp, report.getAttribute("name"), instance.generateReportHtml(action, req.getParameterMap()));
        }
    }

    /** The issue view at /browse/KEY: its web panels whose conditions pass, rendered with their context providers. */
    private class IssueViewServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            Issue issue = req.getPathInfo() == null ? null : services.getIssue(req.getPathInfo().substring(1));
            ApplicationUser user = services.getLoggedInUser();
            if (issue == null || !services.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue.getProjectObject(), user)) {
                resp.sendError(404, "Issue does not exist or you do not have permission to see it.");
                return;
            }
            try {
                JiraHelper helper = new JiraHelper(req, issue.getProjectObject(), Map.of("issue", issue, "project", issue.getProjectObject()));
                StringBuilder body = new StringBuilder("<h1>" + escape(issue.getKey() + " " + issue.getSummary()) + "</h1>");
                // Panels of every atl.jira.view.issue location go into one column in descriptor
                // order; Jira places left and right panels apart and orders them by weight.
                for (Element panel : children(descriptor, "web-panel")) {
                    if (!panel.getAttribute("location").startsWith("atl.jira.view.issue") || !conditionsPass(panel, user, helper)) {
                        continue;
                    }
                    Map<String, Object> values = new HashMap<>();
                    for (Element provider : children(panel, "context-provider")) {
                        values.putAll(((AbstractJiraContextProvider) bean(loader.loadClass(provider.getAttribute("class"))))
                                .getContextMap(user, helper));
                    }
                    for (Element resource : children(panel, "resource")) {
                        if (resource.getAttribute("name").equals("view")) {
                            body.append("<section id=\"").append(panel.getAttribute("key")).append("\"><h2>").append(label(panel))
                                    .append("</h2>").append(render(resource(resource.getAttribute("location")), values)).append("</section>");
                        }
                    }
                }
                writePage(req, resp, issue.getKey(), body.toString());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    /** The project sidebar: its web items whose conditions pass, the selected one marked. */
    public class HostSidebarRenderer implements ProjectSidebarRenderer {
        @Override
        public String render(Project project, String selectedItemKey) {
            StringBuilder html = new StringBuilder("<ul class=\"project-sidebar\">");
            JiraHelper helper = new JiraHelper(webwork.action.ActionContext.getRequest(), project,
                    project == null ? Map.of() : Map.of("project", project));
            try {
                // Only this plug-in's items appear, in descriptor order; Jira's sidebar also lists
                // its own pages and sorts items by weight.
                for (Element item : children(descriptor, "web-item")) {
                    if (item.getAttribute("section").equals(SIDEBAR_SECTION)
                            && conditionsPass(item, services.getLoggedInUser(), helper)) {
                        boolean selected = (pluginKey + ":" + item.getAttribute("key")).equals(selectedItemKey);
                        html.append("<li").append(selected ? " class=\"selected\"" : "").append("><a href=\"")
                                .append(webItemLink(item, project)).append("\">").append(label(item)).append("</a></li>");
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return html.append("</ul>").toString();
        }
    }

    /** This plug-in and its modules are enabled; no other plug-in (Jira Software, Service Management) is installed. */
    public class HostPluginAccessor implements PluginAccessor {
        @Override
        public Plugin getPlugin(String key) {
            return pluginKey.equals(key) ? plugin : null;
        }

        @Override
        public Plugin getEnabledPlugin(String key) {
            return getPlugin(key);
        }

        @Override
        public boolean isPluginEnabled(String key) {
            return pluginKey.equals(key);
        }

        @Override
        public boolean isPluginModuleEnabled(String completeKey) {
            return completeKey.startsWith(pluginKey + ":") && module(completeKey.substring(pluginKey.length() + 1)) != null;
        }
    }
}
