/*
 * Active Objects entity for the reportv3 table. The library generates the implementation and
 * derives one column from each getter and setter pair, next to the int ID primary key inherited
 * from Entity. Nearly all report settings (fields, filters, grouping, columns, permissions,
 * script, template, hierarchy and more) are kept as plain strings, several holding serialized data
 * per the inline notes, so parsing and validation belong to callers. Timestamps are Long values
 * and flags are Boolean wrappers, so each may be null when never set.
 */
package proficient.developer.plugins.jira.worklogpivot.ao;

import net.java.ao.Entity;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

/**
 * The table name is given explicitly, so renaming the interface does not change the stored table;
 * the prev package maps the older reportv2 table alongside it.
 */
@Table("reportv3")
public interface ReportEntity extends Entity {
    //Report properties
    String getName();
    void setName(String name);

    String getType();
    void setType(String type);

    String getCategory();
    void setCategory(String category);

    String getFields();

    @StringLength(StringLength.UNLIMITED)
    void setFields(String fields);

    String getFilterBy();

    @StringLength(StringLength.UNLIMITED)
    void setFilterBy(String filterBy);

    String getGroupBy();

    @StringLength(StringLength.UNLIMITED)
    void setGroupBy(String groupBy);

    String getAggregations();

    @StringLength(StringLength.UNLIMITED)
    void setAggregations(String aggregations);

    String getColumns();

    @StringLength(StringLength.UNLIMITED)
    void setColumns(String columns);

    String getDateRange();

    @StringLength(StringLength.UNLIMITED)
    void setDateRange(String dateRange);

    String getPermissions();

    @StringLength(StringLength.UNLIMITED)
    void setPermissions(String permissions);

    String getCreatedBy();
    void setCreatedBy(String createdBy);

    Long getCreatedAt();
    void setCreatedAt(Long createdAt);

    String getUpdatedBy();
    void setUpdatedBy(String updatedBy);

    Long getUpdatedAt();
    void setUpdatedAt(Long updatedAt);

    String getScript();

    @StringLength(StringLength.UNLIMITED)
    void setScript(String script);

    String getTemplate();

    @StringLength(StringLength.UNLIMITED)
    void setTemplate(String template);

    String getSortBy();

    @StringLength(StringLength.UNLIMITED)
    void setSortBy(String sortBy);

    String getSources();

    @StringLength(StringLength.UNLIMITED)
    void setSources(String sources);

    String getCalendarView();

    @StringLength(StringLength.UNLIMITED)
    void setCalendarView(String calendarView);

    /**
     * The is prefix marks the Boolean getter, and the rest, IsWithWeekends, must match the setter
     * name so both accessors map to the same column.
     */
    Boolean isIsWithWeekends();
    void setIsWithWeekends(Boolean isWithWeekends);

    Boolean isIsIncludesSubtask();
    void setIsIncludesSubtask(Boolean isIncludesSubtask);

    Boolean isIsParentsShouldBeFetched();
    void setIsParentsShouldBeFetched(Boolean isParentsShouldBeFetched);

    Boolean isIsChildrenShouldBeFetched();
    void setIsChildrenShouldBeFetched(Boolean isChildrenShouldBeFetched);

    Boolean isIsSecureEnvironment();
    void setIsSecureEnvironment(Boolean isSecureEnvironment);

    String getHierarchy();

    @StringLength(StringLength.UNLIMITED)
    void setHierarchy(String hierarchy);

    String getReportExportVisibility();

    //String containing serialized list of PermissionValueModel
    @StringLength(StringLength.UNLIMITED)
    void setReportExportVisibility(String reportExportVisibility);

    String getDataType();
    void setDataType(String dataType);

    String getReportViewType();
    void setReportViewType(String reportViewType);

    String getAggregationType();
    void setAggregationType(String aggregationType);

    String getAggregationTarget();
    void setAggregationTarget(String aggregationTarget);

    String getExclusions();

    @StringLength(StringLength.UNLIMITED)
    void setExclusions(String exclusions);

    String getTimeTrackingUnit();
    void setTimeTrackingUnit(String timeTrackingUnit);

    String getShareableLink();

    @StringLength(StringLength.UNLIMITED)
    void setShareableLink(String shareableLink);

    String getColorTheme();
    void setColorTheme(String colorTheme);

    String getKey();
    void setKey(String key);

    String getTags();

    /**
     * Tags and placementContext are capped at 450 characters rather than unlimited, so they stay
     * bounded varchar columns.
     */
    @StringLength(450)
    void setTags(String tags);

    String getIcon();

    @StringLength(StringLength.UNLIMITED)
    void setIcon(String icon);

    String getDocsLink();

    @StringLength(StringLength.UNLIMITED)
    void setDocsLink(String docsLink);

    String getDescription();

    @StringLength(StringLength.UNLIMITED)
    void setDescription(String description);

    //String containing serialized UrtConfigModel
    String getUrtConfig();

    @StringLength(StringLength.UNLIMITED)
    void setUrtConfig(String urtConfig);

   // Date when report was migrated
   String getVulnerableFieldsUpdatedAt();

   /**
    * The setter parameter is named migratedAt, but the column follows the accessor name
    * VulnerableFieldsUpdatedAt; the value is a String, not a Long like createdAt.
    */
   @StringLength(StringLength.UNLIMITED)
   void setVulnerableFieldsUpdatedAt(String migratedAt);

   // User who migrated the report
   String getVulnerableFieldsUpdatedBy();

   @StringLength(StringLength.UNLIMITED)
   void setVulnerableFieldsUpdatedBy(String migratedBy);

    String getVersion();
    void setVersion(String version);

    String getPlacement();
    void setPlacement(String placement);

    String getPlacementContext();

    @StringLength(450)
    void setPlacementContext(String placementContext);

    String getCloneGalleryReportId();
    void setCloneGalleryReportId(String id);

    /**
     * Integer wrapper, so the column can be null, unlike the String cloneGalleryReportId before
     * it.
     */
    Integer getCloneReportId();
    void setCloneReportId(Integer id);

    String getExternalEditor();

    @StringLength(StringLength.UNLIMITED)
    void setExternalEditor(String externalEditor);
}
