/*
 * Stores reports in the current ReportEntity shape, filled from ReportModelNewPermissions and
 * handed back to callers as entities rather than models. fillEntityFromModel copies plain values
 * through AssertUtils.setIfNotNull and structured ones as JSON through JsonUtils.setJsonIfNotNull;
 * both createReport and updateReport run through it before saving. Narrower writers change only
 * the shareable link, or only the owner, permission, export-visibility and secure-environment
 * fields. List reads build their SQL filter in createQueryRequest and then, when a search string
 * is given, narrow the results by report name in memory.
 */
package proficient.developer.plugins.jira.worklogpivot.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.Query;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ShareableLink;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SrConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.AssertUtils;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Component
public class ReportNewDao {
    private static final Logger log = LoggerFactory.getLogger(ReportNewDao.class);

    @ComponentImport
    private final ActiveObjects ao;

    /**
     * Used only to serialize ShareableLink values; the other JSON fields go through JsonUtils.
     */
    private final Gson gson = new Gson();

    @Autowired
    public ReportNewDao(final ActiveObjects ao) {
        this.ao = ao;

    }

    /**
     * Maps each model field onto its column: plain values directly, collections and nested objects
     * as JSON. Order matters wherever two sources target the same column, because the later call
     * overwrites the earlier one.
     */
    private void fillEntityFromModel(ReportModelNewPermissions model, ReportEntity entity) {
        AssertUtils.setIfNotNull(model.getName(), entity::setName);
        AssertUtils.setIfNotNull(model.getType(), entity::setType);
        AssertUtils.setIfNotNull(model.getCategory(), entity::setCategory);
        JsonUtils.setJsonIfNotNull(model.getFields(), entity::setFields);
        JsonUtils.setJsonIfNotNull(model.getDateRange(), entity::setDateRange);
        JsonUtils.setJsonIfNotNull(model.getFilterBy(), entity::setFilterBy);
        JsonUtils.setJsonIfNotNull(model.getGroupBy(), entity::setGroupBy);
        JsonUtils.setJsonIfNotNull(model.getSortBy(), entity::setSortBy);
        JsonUtils.setJsonIfNotNull(model.getColumns(), entity::setColumns);
        JsonUtils.setJsonIfNotNull(model.getPermissions(), entity::setPermissions);
        AssertUtils.setIfNotNull(model.getCreatedAt(), entity::setCreatedAt);
        AssertUtils.setIfNotNull(model.getCreatedBy(), entity::setCreatedBy);
        AssertUtils.setIfNotNull(model.getUpdatedAt(), entity::setUpdatedAt);
        AssertUtils.setIfNotNull(model.getUpdatedBy(), entity::setUpdatedBy);
        AssertUtils.setIfNotNull(model.getScript(), entity::setScript);
        AssertUtils.setIfNotNull(model.getTemplate(), entity::setTemplate);
        JsonUtils.setJsonIfNotNull(model.getAggregations(), entity::setAggregations);
        JsonUtils.setJsonIfNotNull(model.getSources(), entity::setSources);
        AssertUtils.setIfNotNull(model.getCalendarView(), entity::setCalendarView);
        AssertUtils.setIfNotNull(model.getIsWithWeekends(), entity::setIsWithWeekends);
        AssertUtils.setIfNotNull(model.getIsIncludesSubtask(), entity::setIsIncludesSubtask);
        AssertUtils.setIfNotNull(model.getIsParentsShouldBeFetched(), entity::setIsParentsShouldBeFetched);
        AssertUtils.setIfNotNull(model.getIsChildrenShouldBeFetched(), entity::setIsChildrenShouldBeFetched);
        AssertUtils.setIfNotNull(model.getIsSecureEnvironment(), entity::setIsSecureEnvironment);
        JsonUtils.setJsonIfNotNull(model.getHierarchy(), entity::setHierarchy);
        // updatedOwner is written to the createdBy column after createdBy itself, so a non-null
        // updatedOwner replaces the creator stored a few calls earlier.
        AssertUtils.setIfNotNull(model.getUpdatedOwner(), entity::setCreatedBy);
        JsonUtils.setJsonIfNotNull(model.getReportExportVisibility(), entity::setReportExportVisibility);
        AssertUtils.setIfNotNull(model.getDataType(), entity::setDataType);
        AssertUtils.setIfNotNull(model.getReportViewType(), entity::setReportViewType);
        AssertUtils.setIfNotNull(model.getAggregationType(), entity::setAggregationType);
        AssertUtils.setIfNotNull(model.getAggregationTarget(), entity::setAggregationTarget);
        JsonUtils.setJsonIfNotNull(model.getExclusions(), entity::setExclusions);
        AssertUtils.setIfNotNull(model.getTimeTrackingUnit(), entity::setTimeTrackingUnit);
        AssertUtils.setIfNotNull(model.getColorTheme(), entity::setColorTheme);
        AssertUtils.setIfNotNull(model.getKey(), entity::setKey);
        JsonUtils.setJsonIfNotNull(model.getTags(), entity::setTags);
        AssertUtils.setIfNotNull(model.getIcon(), entity::setIcon);
        AssertUtils.setIfNotNull(model.getDocsLink(), entity::setDocsLink);
        AssertUtils.setIfNotNull(model.getDescription(), entity::setDescription);
        JsonUtils.setJsonIfNotNull(model.getUrtConfig(), entity::setUrtConfig);
        AssertUtils.setIfNotNull(model.getVulnerableFieldsUpdatedAt(), entity::setVulnerableFieldsUpdatedAt);
        AssertUtils.setIfNotNull(model.getVulnerableFieldsUpdatedBy(), entity::setVulnerableFieldsUpdatedBy);
        AssertUtils.setIfNotNull(model.getCloneGalleryReportId(), entity::setCloneGalleryReportId);
        AssertUtils.setIfNotNull(model.getCloneReportId(), entity::setCloneReportId);
        AssertUtils.setIfNotNull(model.getVersion(), entity::setVersion);
        AssertUtils.setIfNotNull(model.getPlacement(), entity::setPlacement);
        JsonUtils.setJsonIfNotNull(model.getPlacementContext(), entity::setPlacementContext);

        // This block runs after the top-level fields, so any template, script, version,
        // secure-environment flag, vulnerable-field stamp or fields value it writes replaces what
        // was written from the model itself. externalEditor is set only here.
        SrConfigModel srConfig = model.getSrConfig();
        if (srConfig != null) {
            AssertUtils.setIfNotNull(srConfig.getTemplate(), entity::setTemplate);
            AssertUtils.setIfNotNull(srConfig.getScript(), entity::setScript);
            JsonUtils.setJsonIfNotNull(srConfig.getExternalEditor(), entity::setExternalEditor);

            AssertUtils.setIfNotNull(srConfig.getVersion(), entity::setVersion);
            AssertUtils.setIfNotNull(srConfig.getIsSecureEnvironment(), entity::setIsSecureEnvironment);
            AssertUtils.setIfNotNull(srConfig.getVulnerableFieldsUpdatedAt(), entity::setVulnerableFieldsUpdatedAt);
            AssertUtils.setIfNotNull(srConfig.getVulnerableFieldsUpdatedBy(), entity::setVulnerableFieldsUpdatedBy);
            JsonUtils.setJsonIfNotNull(srConfig.getFields(), entity::setFields);
        }

    }

    /**
     * Inserts a row, fills it from the model and returns the saved entity, which now has its
     * generated ID.
     */
    public ReportEntity createReport(ReportModelNewPermissions model) {
        ReportEntity entity = ao.create(ReportEntity.class);
        fillEntityFromModel(model, entity);
        entity.save();
        return entity;
    }

    /**
     * Overlays the model onto the stored row with the same mapping used at creation, so null model
     * fields are handled exactly as in fillEntityFromModel.
     */
    public ReportEntity updateReport(int reportId, ReportModelNewPermissions model) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        fillEntityFromModel(model, entity);
        entity.save();
        return entity;
    }

    /**
     * Stores the link as JSON text on the report, replacing any previous link.
     */
    public ReportEntity createSharableLink(int reportId, ShareableLink link) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        entity.setShareableLink(gson.toJson(link));
        entity.save();
        return entity;
    }

    /**
     * Overwrites the link column with Gson's output for null, which is the text null.
     */
    public ReportEntity removeSharableLink(int reportId) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        entity.setShareableLink(gson.toJson(null));
        entity.save();
        return entity;
    }

    /**
     * Touches only the owner, permissions, export visibility and secure-environment flag; every
     * other field in the model is ignored here.
     */
    public ReportEntity updatePermissions(int reportId, ReportModelNewPermissions model) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        AssertUtils.setIfNotNull(model.getUpdatedOwner(), entity::setCreatedBy);
        JsonUtils.setJsonIfNotNull(model.getPermissions(), entity::setPermissions);
        JsonUtils.setJsonIfNotNull(model.getReportExportVisibility(), entity::setReportExportVisibility);

        Boolean isSecureEnvironment = model.getIsSecureEnvironment();

        // The top-level flag takes precedence, and the srConfig flag is used only when the
        // top-level one is null. For example, a null top-level flag with srConfig true stores
        // true, while a top-level false with srConfig true stores false.
        if (isSecureEnvironment == null && model.getSrConfig() != null) {
            isSecureEnvironment = model.getSrConfig().getIsSecureEnvironment();
        }

        AssertUtils.setIfNotNull(isSecureEnvironment, entity::setIsSecureEnvironment);

        entity.save();
        return entity;
    }

    public List<ReportEntity> getReports() {
        ReportEntity[] entities = ao.find(ReportEntity.class, Query.select().order("ID"));
        return Lists.newArrayList(entities);
    }

    /**
     * Lists reports created by the user, optionally restricted to one type. The database query
     * covers owner and type, and the name search is applied afterwards.
     */
    public List<ReportEntity> getUserOwnReports(ApplicationUser user, String type, String searchString) {
        List<ReportEntity> entities = Lists.newArrayList(ao.find(ReportEntity.class, createQueryRequest(user, type, searchString, true)));
        // Case-insensitive substring match on the name, done in memory. A blank search string
        // keeps the full result, and a null name never matches a non-blank search.
        if (StringUtils.isNotBlank(searchString)) {
            entities = entities.stream().filter(e -> StringUtils.containsIgnoreCase(e.getName(), searchString)).collect(Collectors.toList());
        }
        return Lists.newArrayList(entities);
    }

    /**
     * Same as getUserOwnReports with the owner condition negated, so it returns reports created by
     * any other key.
     */
    public List<ReportEntity> getSharedReports(ApplicationUser user, String type, String searchString) {
        List<ReportEntity> entities = Lists.newArrayList(ao.find(ReportEntity.class, createQueryRequest(user, type, searchString, false)));
        if (StringUtils.isNotBlank(searchString)) {
            entities = entities.stream().filter(e -> StringUtils.containsIgnoreCase(e.getName(), searchString)).collect(Collectors.toList());
        }
        return Lists.newArrayList(entities);
    }

    /**
     * Assembles the WHERE clause piece by piece so each condition appears only when its input is
     * present. For example, a user key u1, type TIME and isUserEquals false yield "CREATED_BY != ?
     * AND TYPE = ?" with parameters [u1, TIME]. Name filtering is done by the callers in memory,
     * not here.
     */
    public Query createQueryRequest(ApplicationUser user, String type, String searchString, boolean isUserEquals) {

        // The ordering is set up front and applies whether or not a WHERE clause is added later.
        Query query = Query.select().order("ID");
        StringBuilder whereClause = new StringBuilder();
        List<Object> whereParams = Lists.newArrayList();

        // Parameters are appended in the same order as their placeholders, which keeps the ?
        // bindings aligned.
        if (user != null) {
            whereClause.append("CREATED_BY ");
            if (isUserEquals) {
                whereClause.append("=");
            } else {
                whereClause.append("!=");
            }
            whereClause.append(" ?");
            whereParams.add(user.getKey());
        }

        // The AND joiner is added only when an owner condition already exists, so a query filtered
        // only by type reads "TYPE = ?".
        if (StringUtils.isNotBlank(type)) {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            whereClause.append("TYPE = ?");
            whereParams.add(type);
        }

        // With no user and a blank type the query stays unfiltered, so both list methods then
        // return every report.
        if (whereClause.length() > 0) {
            query.setWhereClause(whereClause.toString());
            query.setWhereParams(whereParams.toArray());
        }

        return query;
    }

    public ReportEntity getReport(Integer reportId) {
        return ao.get(ReportEntity.class, reportId);
    }

    public void deleteReport(Integer reportId) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        ao.delete(entity);
    }

    /**
     * Checks existence by counting rows with this primary key instead of loading the entity.
     */
    public boolean hasEntity(Integer reportId) {
        Query query = Query.select().where(
                "ID = ?", reportId);
        return ao.count(ReportEntity.class, query) > 0;
    }
}
