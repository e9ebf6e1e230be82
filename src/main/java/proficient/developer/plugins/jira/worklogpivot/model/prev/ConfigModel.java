/*
 * Carries installed-product flags and license state as a mutable bean built by Lombok; unknown
 * JSON keys are skipped when it is read.
 */
package proficient.developer.plugins.jira.worklogpivot.model.prev;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigModel {
    private Boolean jiraSoftwareInstalled;
    private Boolean jiraServiceManagementInstalled;
    /**
     * Boxed Boolean, so Lombok names the accessors getIsLicensed and setIsLicensed rather than
     * dropping the prefix.
     */
    private Boolean isLicensed;
    private String licenseStatus;
}
