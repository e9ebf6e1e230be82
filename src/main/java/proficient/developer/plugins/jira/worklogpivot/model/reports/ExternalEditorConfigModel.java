/*
 * Stores the settings for an external editor: its type, the address it is reached at, and whether
 * hot re-render is on; unknown keys are ignored by both Jackson versions.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalEditorConfigModel {
    private String type;
    private String url;
    private Boolean enableHotRerender;
}
