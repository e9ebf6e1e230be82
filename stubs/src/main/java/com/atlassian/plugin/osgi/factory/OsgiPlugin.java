// Stand-in for the Atlassian plug-in framework's OsgiPlugin: a plug-in loaded as an OSGi bundle.
package com.atlassian.plugin.osgi.factory;

import com.atlassian.plugin.Plugin;

import java.util.Date;

import org.osgi.framework.Bundle;

public class OsgiPlugin implements Plugin {
    private final Date dateInstalled;
    private final Bundle bundle;

    public OsgiPlugin(Date dateInstalled, Bundle bundle) {
        this.dateInstalled = dateInstalled;
        this.bundle = bundle;
    }

    @Override
    public Date getDateInstalled() {
        return dateInstalled;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
