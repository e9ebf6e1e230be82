/*
 * Pairs a type string with a value string. ReportModelNewPermissions and SimpleReportModel keep
 * lists of these as reportExportVisibility.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
public class ReportVisibilityModel {
    private String type;
    private String value;
}
