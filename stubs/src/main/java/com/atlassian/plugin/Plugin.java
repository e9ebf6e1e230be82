// Stand-in for the Atlassian plug-in framework's Plugin.
package com.atlassian.plugin;

import java.util.Date;

public interface Plugin {
    Date getDateInstalled();
}
