/*
 * Describes a report with an Integer _id, name, type, predefined flag, creation time and user, a
 * date range, filter list, groupBy and columns lists, and permissions. It reuses DateRangeModel,
 * PermissionsModel and FilterByModel from the shared model packages, so changing those types also
 * changes the JSON this class reads and writes.
 */
package proficient.developer.plugins.jira.worklogpivot.model.oldreports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import proficient.developer.plugins.jira.worklogpivot.model.DateRangeModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionsModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FilterByModel;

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
public class ReportModel {
    private Integer _id;
    private String name;
    private String reportType;
    private Boolean predefined;
    private Long createdAt;
    private String createdBy;
    private DateRangeModel dateRange;
    private List<FilterByModel> filterBy;
    private List<String> groupBy;
    private List<String> columns;
    /**
     * One PermissionsModel object here, where ReportModelNewPermissions keeps a list of
     * PermissionValueModel.
     */
    private PermissionsModel permissions;
}
