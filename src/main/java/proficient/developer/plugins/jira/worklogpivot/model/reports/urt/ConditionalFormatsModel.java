/*
 * Holds an id, an Integer index, display and internal names, a hidden flag, plain string values
 * and FilterValueModel list values, and a compare-with-measure flag with comparable and origin
 * measure names. Unknown JSON keys are skipped by both Jackson versions.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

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
public class ConditionalFormatsModel {
    private String id;
    private Integer index;
    private String displayName;
    private String name;
    private Boolean isHidden;
    private List<String> values;
    private List<FilterValueModel> listValues;
    private Boolean isCompareWithMeasure;
    private String comparableMeasureName;
    private String originMeasureName;
}
