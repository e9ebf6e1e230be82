/*
 * Full report definition with an Integer _id: field types, filters and exclusions, grouping,
 * sorting, columns and aggregations, a date range, a permission list, audit fields, script and
 * template text, sources, hierarchy, export visibility, sharing and gallery metadata, and
 * urtConfig and srConfig blocks. Every field is a reference type, so a builder call that skips a
 * field leaves it null. Jackson 1 and Jackson 2 both drop JSON keys the class does not declare.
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
public class ReportModelNewPermissions {
    private Integer _id;
    private String name;
    private String type;
    private String category;
    private List<FieldTypeModel> fields;
    private List<FilterByModel> filterBy;
    private List<String> groupBy;
    private SortByModel sortBy;
    private List<String> columns;
    private List<String> aggregations;
    private DateRangeModel dateRange;
    /**
     * A list of PermissionValueModel, where the oldreports ReportModel keeps a single
     * PermissionsModel.
     */
    private List<PermissionValueModel> permissions;
    private Long createdAt;
    private String createdBy;
    private Long updatedAt;
    private String updatedBy;
    private String updatedOwner;
    private String script;
    private String template;
    private List<SourceModel> sources;
    private String calendarView;
    /**
     * For a boxed Boolean named isWithWeekends, Lombok generates getIsWithWeekends and
     * setIsWithWeekends, so Jackson keeps the full JSON name isWithWeekends; the same holds for
     * the other is fields.
     */
    private Boolean isWithWeekends;
    private Boolean isIncludesSubtask;
    private Boolean isParentsShouldBeFetched;
    private Boolean isChildrenShouldBeFetched;
    private Boolean isSecureEnvironment;
    private List<HierarchyIssueObjectModel> hierarchy;
    private List<ReportVisibilityModel> reportExportVisibility;
    private String dataType;
    private String reportViewType;
    private String aggregationType;
    private String aggregationTarget;
    private List<FilterByModel> exclusions;
    private String timeTrackingUnit;
    private ShareableLink shareableLink;
    private String sharedId;
    private String colorTheme;
    private String key;
    private List<String> tags;
    private String icon;
    private String docsLink;
    private String description;
    private UrtConfigModel urtConfig;
    private SrConfigModel srConfig;
    /**
     * A String, unlike createdAt and updatedAt, which are Long.
     */
    private String vulnerableFieldsUpdatedAt;
    private String vulnerableFieldsUpdatedBy;
    /**
     * cloneGalleryReportId is a String and cloneReportId an Integer, matching the String _id of
     * the gallery and simple models and the Integer _id of this class.
     */
    private String cloneGalleryReportId;
    private Integer cloneReportId;
    private String version;
    private String placement;
    private PlacementContextModel placementContext;
}
