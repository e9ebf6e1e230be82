// Stand-in for SAL's I18nResolver: the plug-in's texts by key; standin.PropertiesI18nResolver reads its i18n file.
package com.atlassian.sal.api.message;

import java.io.Serializable;

public interface I18nResolver {
    String getText(String key);

    String getText(String key, Serializable... arguments);
}
