/*
 * Holds on/off flags for four telemetry services as a data object that both Jackson versions can
 * bind, and both ignore unknown fields.
 */
package proficient.developer.plugins.jira.worklogpivot.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@Builder
public class TelemetryConfigModel {
    /**
     * Lombok strips the "is" prefix only for primitive boolean, so this Boolean gets
     * getIsHotjarEnabled and the JSON key "isHotjarEnabled"; it may be null.
     */
    private Boolean isHotjarEnabled;
    private Boolean isAmplitudeEnabled;
    private Boolean isSentryEnabled;
    private Boolean isPostHogEnabled;
}
