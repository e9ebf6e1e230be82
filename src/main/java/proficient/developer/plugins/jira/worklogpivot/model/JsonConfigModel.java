/*
 * Holds a configuration document split into general, permissions and telemetry sections plus an
 * addonVisibility string list. JSON keys not declared at this level are skipped by either Jackson
 * version.
 */
package proficient.developer.plugins.jira.worklogpivot.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class JsonConfigModel {
    private GeneralConfigModel general;
    private PermissionsConfigModel permissions;
    private TelemetryConfigModel telemetry;
    private List<String> addonVisibility;
}
