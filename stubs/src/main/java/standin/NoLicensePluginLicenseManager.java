// Stand-in for UPM's licence store: this host never holds a licence for the plug-in.
package standin;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public class NoLicensePluginLicenseManager implements PluginLicenseManager {
    @Override
    public Option<PluginLicense> getLicense() {
        // Never returns a licence, unlike UPM.
        return Option.none();
    }
}
