/*
 * Decides whether the plugin may run by combining three inputs: whether a named module of the
 * plugin is enabled, the license held by PluginLicenseManager, and whether the Jira base URL, read
 * once at construction, fits an allowed pattern. isLicenseValid gives the yes-or-no answer used by
 * ifLicenseNotValidThrowException. newIsLicenseValid gives a status string that is attached to the
 * thrown LicenceException.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.LicenceException;

@Component
public class LicenseManager {

    private final PluginLicenseManager pluginLicenseManager;
    private final PluginAccessor pluginAccessor;
    private final String hostBaseUrl;
    @ComponentImport
    private final I18nResolver i18n;

    @Autowired
    public LicenseManager(@ComponentImport PluginLicenseManager pluginLicenseManager,
                          @ComponentImport PluginAccessor pluginAccessor,
                          @ComponentImport ApplicationProperties applicationProperties, I18nResolver i18n) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.pluginAccessor = pluginAccessor;
        this.hostBaseUrl = applicationProperties.getString("jira.baseurl");
        this.i18n = i18n;
    }

    public boolean isLicenseValid() {
        if (!pluginAccessor.isPluginModuleEnabled("proficient.developer.plugins.jira.worklog-pivot:invalidate-license-check")) {
            return false;
        }

        // A license that is defined and valid passes; otherwise the base URL decides.
        if (pluginLicenseManager.getLicense().isDefined() && pluginLicenseManager.getLicense().get().isValid()) {
            return true;
        }

        return isBaseUrlAllowed(hostBaseUrl);
    }

    /**
     * Returns one of active, none, trialExpired, commercialExpired or serverExpired. The
     * module-and-URL rule is checked first, so an allowed base URL reports active even with no
     * license. An invalid evaluation license reports trialExpired, and any other invalid license
     * is split on whether its license type is paid.
     */
    public String newIsLicenseValid() {
        if (pluginAccessor.isPluginModuleEnabled("proficient.developer.plugins.jira.worklog-pivot:invalidate-license-check") && isBaseUrlAllowed(hostBaseUrl)) {
            return "active";
        }

        if (!pluginLicenseManager.getLicense().isDefined()) {
            return "none";
        }

        PluginLicense license = pluginLicenseManager.getLicense().get();
        if (!license.isValid()) {
            if (license.isEvaluation()) {
                return "trialExpired";
            }
            return license.getLicenseType().isPaidType() ? "commercialExpired" : "serverExpired";
        }
        return "active";
    }

    public boolean isBaseUrlAllowed(String baseUrl) {
        return (baseUrl != null && (baseUrl.startsWith("http://localhost") || (baseUrl.startsWith("https://") && baseUrl.endsWith(".vendor.example"))));
    }

    /**
     * The status string is computed only on failure and is sent along with the localized message.
     */
    public void ifLicenseNotValidThrowException() {
        if (!isLicenseValid()) {
            throw new LicenceException(i18n.getText("actonic-rb-error.licence"), newIsLicenseValid());
        }
    }
}
