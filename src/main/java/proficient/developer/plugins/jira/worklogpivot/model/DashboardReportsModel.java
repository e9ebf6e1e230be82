/*
 * Groups three lists of DashboardSimpleModel entries, reports, sharedReports and galleryReports,
 * in one JSON object. A list the JSON or the builder leaves out stays null rather than empty,
 * since no field has a default.
 */
package proficient.developer.plugins.jira.worklogpivot.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import proficient.developer.plugins.jira.worklogpivot.model.reports.DashboardSimpleModel;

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
public class DashboardReportsModel {
    private List<DashboardSimpleModel> reports;
    private List<DashboardSimpleModel> sharedReports;
    private List<DashboardSimpleModel> galleryReports;
}
