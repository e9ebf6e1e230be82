/*
 * Holds conditional-format styles for a report as three lists of string-keyed maps, for rows,
 * columns and measures, bound to JSON by Jackson.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;

/**
 * Both Jackson 2 and Jackson 1 annotations are present, so either mapper skips unknown JSON fields
 * instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConditionalFormatStylesModel {
    /**
     * A property absent from the JSON leaves its list null, not empty.
     */
    private List<Map<String, ConditionalFormatStylesCommonModel>> rows;
    private List<Map<String, ConditionalFormatStylesCommonModel>> cols;
    private List<Map<String, ConditionalFormatStylesCommonModel>> measures;
}
