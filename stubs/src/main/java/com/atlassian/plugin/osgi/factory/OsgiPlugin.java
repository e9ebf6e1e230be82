// Stand-in for the Atlassian plug-in framework's OsgiPlugin: a plug-in loaded as an OSGi bundle.
package com.atlassian.plugin.osgi.factory;

import com.atlassian.plugin.Plugin;

import java.util.Date;

import org.osgi.framework.Bundle;

public class OsgiPlugin implements Plugin {
    private final String key;
    private final Date dateInstalled;
    private final Bundle bundle;

    public OsgiPlugin(String key, Date dateInstalled, Bundle bundle) {
        this.key = key;
        this.dateInstalled = dateInstalled;
        this.bundle = bundle;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Date getDateInstalled() {
        return dateInstalled;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
