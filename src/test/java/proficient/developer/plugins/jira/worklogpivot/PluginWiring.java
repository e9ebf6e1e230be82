/*
 * Builds one HostServices from the default host data and passes it wherever the managers take host
 * components, registers it and a fixed PluginAccessor with ComponentAccessor, then opens an HSQL
 * in-memory database named by the caller. Managers are built in dependency order: DAO, licence,
 * configuration, report manager, permissions, and ReportService last. The public fields expose the
 * pieces a test drives directly, and login sets the current user on the host before service calls.
 */
package proficient.developer.plugins.jira.worklogpivot;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.osgi.factory.OsgiPlugin;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.osgi.framework.Bundle;

import proficient.developer.plugins.jira.worklogpivot.ao.FavoriteEntity;
import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.dao.FavoriteDao;
import proficient.developer.plugins.jira.worklogpivot.dao.ReportNewDao;
import proficient.developer.plugins.jira.worklogpivot.manager.CachedReportManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ConfigurationManager;
import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.manager.FavoriteManager;
import proficient.developer.plugins.jira.worklogpivot.manager.LicenseManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ReportNewManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ScriptedReportsGalleryManager;
import proficient.developer.plugins.jira.worklogpivot.service.ReportService;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

import standin.FilePluginSettingsFactory;
import standin.HostData;
import standin.HostServices;
import standin.HsqlActiveObjects;
import standin.MapCacheManager;
import standin.NoLicensePluginLicenseManager;
import standin.PropertiesI18nResolver;

/** The plug-in's managers and services joined as its Spring context joins them, over the stand-in host, without HTTP. */
public final class PluginWiring {
    /**
     * Fills several host roles at once and holds the logged-in user that login sets.
     */
    public final HostServices host;
    /**
     * Holds only the ReportEntity and FavoriteEntity tables.
     */
    public final HsqlActiveObjects ao;
    public final ReportNewDao reportDao;
    public final ConfigurationManager configurationManager;
    public final CustomPermissionManager permissionManager;
    public final ReportService reportService;

    public PluginWiring(String database) throws Exception {
        host = new HostServices(HostData.readDefault(), "http://127.0.0.1:2990/jira");
        Properties texts = new Properties();
        // Read from the classpath; if the resource is absent getResourceAsStream gives null and
        // Properties.load throws, so construction fails.
        texts.load(getClass().getResourceAsStream("/worklog-pivot.properties"));
        PropertiesI18nResolver i18n = new PropertiesI18nResolver(texts);
        // A proxy whose every method returns null; the OsgiPlugin is built over it instead of a
        // real bundle.
        Bundle noGallery = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Bundle.class}, (p, m, a) -> null);
        Plugin plugin = new OsgiPlugin(new Date(), noGallery);
        // Answers every plug-in key with the same plugin, reports every plug-in as disabled and
        // every module as enabled.
        PluginAccessor pluginAccessor = new PluginAccessor() {
            public Plugin getPlugin(String key) {
                return plugin;
            }

            public Plugin getEnabledPlugin(String key) {
                return plugin;
            }

            public boolean isPluginEnabled(String key) {
                return false;
            }

            public boolean isPluginModuleEnabled(String completeKey) {
                return true;
            }
        };
        // Registered through the static ComponentAccessor for code that looks these types up
        // instead of receiving them.
        ComponentAccessor.register(JiraAuthenticationContext.class, host);
        ComponentAccessor.register(ApplicationProperties.class, host);
        ComponentAccessor.register(PluginAccessor.class, pluginAccessor);
        // Each distinct name after jdbc:hsqldb:mem: is its own in-memory database, while one name
        // reused in the same JVM reaches the same data; migrate creates the tables before the DAOs
        // use them.
        ao = new HsqlActiveObjects("jdbc:hsqldb:mem:" + database, List.of(ReportEntity.class, FavoriteEntity.class));
        ao.migrate();
        reportDao = new ReportNewDao(ao);
        // Made before ConfigurationManager and ReportService, which both take it.
        LicenseManager licenseManager = new LicenseManager(new NoLicensePluginLicenseManager(), pluginAccessor, host, i18n);
        configurationManager = new ConfigurationManager(new FilePluginSettingsFactory(null), pluginAccessor, licenseManager);
        // This one instance is shared by the permission manager, the cached report manager and the
        // service.
        ReportNewManager reportNewManager = new ReportNewManager(reportDao, i18n);
        // host fills four of the constructor's slots.
        permissionManager = new CustomPermissionManager(host, host, host, configurationManager, host, reportNewManager, i18n);
        // FavoriteManager, UserUtils and the gallery manager are made inline and not exposed; the
        // cached report manager gets a fresh MapCacheManager.
        reportService = new ReportService(new FavoriteManager(new FavoriteDao(ao), i18n), permissionManager, new UserUtils(i18n, host),
                new ScriptedReportsGalleryManager(), i18n,
                new CachedReportManager(reportNewManager, permissionManager, host, new MapCacheManager(), i18n), reportNewManager, licenseManager);
    }

    /**
     * Looks the user up by key, then makes it the logged-in user on the host, which is also the
     * registered JiraAuthenticationContext.
     */
    public ApplicationUser login(String userKey) {
        ApplicationUser user = host.getUserByKey(userKey);
        host.setLoggedInUser(user);
        return user;
    }
}
