// Stand-in for UPM's PluginLicenseManager; standin.NoLicensePluginLicenseManager never has a licence.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public interface PluginLicenseManager {
    Option<PluginLicense> getLicense();
}
