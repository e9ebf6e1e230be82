// Stand-in for SAL's I18nResolver: formats the plug-in's i18n properties with MessageFormat.
package standin;

import com.atlassian.sal.api.message.I18nResolver;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Properties;

public class PropertiesI18nResolver implements I18nResolver {
    private final Properties texts;

    public PropertiesI18nResolver(Properties texts) {
        this.texts = texts;
    }

    @Override
    public String getText(String key) {
        return getText(key, new Serializable[0]);
    }

    @Override
    public String getText(String key, Serializable... arguments) {
        String pattern = texts.getProperty(key);
        return pattern == null ? key : new MessageFormat(pattern).format(arguments);
    }
}
