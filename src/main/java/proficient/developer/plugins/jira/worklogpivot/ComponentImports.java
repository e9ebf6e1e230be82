/*
 * Registers a Spring component whose only content is the scanner annotation importing Jira's
 * GlobalPermissionManager into the plugin context.
 */
package proficient.developer.plugins.jira.worklogpivot;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.stereotype.Component;

@Component
public class ComponentImports
{
    @ComponentImport
    private GlobalPermissionManager globalPermissionManager;
}
