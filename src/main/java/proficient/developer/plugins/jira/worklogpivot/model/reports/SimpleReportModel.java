/*
 * Lighter report record with a String _id: identity and display fields, field list, audit fields,
 * permission list, favorite, approval and secure flags, export visibility, view type, shareable
 * link, and urtConfig and srConfig. It has no filterBy, groupBy, sortBy, columns, aggregations,
 * dateRange, script or template, so it cannot carry the query parts that ReportModelNewPermissions
 * holds.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtConfigModel;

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
public class SimpleReportModel {
    private String _id;
    private String key;
    private String name;
    private String type;
    private String category;
    private String description;
    private String icon;
    private List<String> tags;
    private String version;
    private List<FieldTypeModel> fields;
    private Long createdAt;
    private String createdBy;
    private Long updatedAt;
    private String updatedBy;
    private List<PermissionValueModel> permissions;
    /**
     * No field of this name exists in ReportModelNewPermissions.
     */
    private Boolean isFavorite;
    private Boolean isApproved;
    private Boolean isSecureEnvironment;
    private String docsLink;
    private List<ReportVisibilityModel> reportExportVisibility;
    private String reportViewType;
    private ShareableLink shareableLink;
    private UrtConfigModel urtConfig;
    private SrConfigModel srConfig;
}
