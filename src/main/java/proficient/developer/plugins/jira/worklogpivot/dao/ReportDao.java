/*
 * Stores reports in the older ReportEntity shape from the ao.prev package, converting between
 * ReportModel and the entity. Scalar fields map directly to columns, and the date range is split
 * into start and end columns. filterBy, groupBy, columns and permissions are kept as JSON text,
 * written with the shared Gson instance and parsed back in entityToModel. Each write path saves
 * the entity and returns it re-read through entityToModel, so callers get the stored ID and the
 * deserialized structures; list reads are ordered by ID.
 */
package proficient.developer.plugins.jira.worklogpivot.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.ao.prev.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.DateRangeModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionsModel;
import proficient.developer.plugins.jira.worklogpivot.model.oldreports.ReportModel;
import proficient.developer.plugins.jira.worklogpivot.model.oldreports.ReportSimpleModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FilterByModel;

@Component
public class ReportDao {
    private static final Logger log = LoggerFactory.getLogger(ReportDao.class);

    @ComponentImport
    private final ActiveObjects ao;

    /**
     * One Gson instance serves both directions, so JSON written by fillEntityFromModel is parsed
     * by entityToModel with the same default settings.
     */
    private final Gson gson = new Gson();

    @Autowired
    public ReportDao(final ActiveObjects ao) {
        this.ao = ao;
    }

    /**
     * Writes only the model fields that are non-null, which lets updateReport apply a partial
     * model: a model carrying just a new name leaves the stored dates, filters and permissions
     * unchanged. It also means this path cannot clear a field back to null.
     */
    private void fillEntityFromModel(ReportModel model, ReportEntity entity) {
        if (model.getCreatedAt() != null)
            entity.setCreatedAt(model.getCreatedAt());
        if (model.getCreatedBy() != null)
            entity.setCreatedBy(model.getCreatedBy());
        // Start and end are checked separately, so a range with only an end date updates the end
        // column and keeps the stored start.
        if (model.getDateRange() != null && model.getDateRange().getStart() != null)
            entity.setDateRangeStart(model.getDateRange().getStart());
        if (model.getDateRange() != null && model.getDateRange().getEnd() != null)
            entity.setDateRangeEnd(model.getDateRange().getEnd());

        // Structured values become JSON strings because the entity holds them in text columns.
        if (model.getFilterBy() != null) {
            entity.setFilterBy(gson.toJson(model.getFilterBy()));
        }
        if (model.getGroupBy() != null) {
            entity.setGroupBy(gson.toJson(model.getGroupBy()));
        }
        if (model.getColumns() != null) {
            entity.setColumns(gson.toJson(model.getColumns()));
        }
        if (model.getName() != null)
            entity.setName(model.getName());
        if (model.getReportType() != null)
            entity.setReportType(model.getReportType());
        if (model.getPredefined() != null)
            entity.setPredefined(model.getPredefined());
        if (model.getPermissions() != null) {
            entity.setPermissions(gson.toJson(model.getPermissions()));
        }
    }

    private List<ReportModel> entitiesToModels(List<ReportEntity> entities) {
        return entities.stream()
                .map(entity -> entityToModel(entity))
                .collect(Collectors.toList());
    }

    /**
     * Rebuilds a full model from a row. The TypeToken instances carry the generic element types
     * that erasure would otherwise lose, so groupBy and columns come back as List<String> and
     * filterBy as List<FilterByModel>, while permissions parse as a single PermissionsModel. Gson
     * returns null for a null column, so a field that was never written stays null in the model.
     * The date range is always wrapped in a new DateRangeModel, even when both columns are empty.
     */
    private ReportModel entityToModel(ReportEntity entity) {
        return ReportModel.builder()
                ._id(entity.getID())
                .createdAt(entity.getCreatedAt())
                .createdBy(entity.getCreatedBy())
                .groupBy(gson.fromJson(entity.getGroupBy(), new TypeToken<List<String>>(){}.getType()))
                .columns(gson.fromJson(entity.getColumns(), new TypeToken<List<String>>(){}.getType()))
                .name(entity.getName())
                .reportType(entity.getReportType())
                .predefined(entity.isPredefined())
                .dateRange(new DateRangeModel(entity.getDateRangeStart(), entity.getDateRangeEnd()))
                .filterBy(gson.fromJson(entity.getFilterBy(), new TypeToken<List<FilterByModel>>(){}.getType()))
                .permissions(gson.fromJson(entity.getPermissions(), PermissionsModel.class))
                .build();
    }

    private List<ReportSimpleModel> entitiesToSimpleModels(List<ReportEntity> entities) {
        return entities.stream()
                .map(entity -> entityToSimpleModel(entity))
                .collect(Collectors.toList());
    }

    /**
     * A lighter projection carrying only ID, name and report type, built for each row by
     * entitiesToSimpleModels.
     */
    private ReportSimpleModel entityToSimpleModel(ReportEntity entity) {
        return ReportSimpleModel.builder()
                ._id(entity.getID())
                .name(entity.getName())
                .reportType(entity.getReportType())
                .build();
    }

    /**
     * ao.create inserts the row before it is filled, so the returned model carries the
     * database-assigned ID.
     */
    public ReportModel createReport(ReportModel model) {
        ReportEntity entity = ao.create(ReportEntity.class);
        fillEntityFromModel(model, entity);
        entity.save();
        return entityToModel(entity);
    }

    /**
     * Loads the existing row by ID and overlays the model's non-null fields on it.
     */
    public ReportModel updateReport(int reportId, ReportModel model) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        fillEntityFromModel(model, entity);
        entity.save();
        return entityToModel(entity);
    }

    /**
     * Replaces the permissions JSON as a whole. Unlike fillEntityFromModel there is no null check
     * here, so a null argument is also passed to Gson.
     */
    public ReportModel updatePermissions(int reportId, PermissionsModel permissions) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        entity.setPermissions(gson.toJson(permissions));
        entity.save();
        return entityToModel(entity);
    }

    public List<ReportModel> getReports() {
        // Every report regardless of owner, in ascending ID order.
        ReportEntity[] entities = ao.find(ReportEntity.class, Query.select().order("ID"));
        return entitiesToModels(Lists.newArrayList(entities));
    }

    /**
     * Matches CREATED_BY against the user's key, so only rows whose createdBy was written with
     * that key are returned.
     */
    public List<ReportModel> getUserOwnReports(ApplicationUser user) {
        ReportEntity[] entities = ao.find(ReportEntity.class,
                Query.select()
                        .where("CREATED_BY = ?", user.getKey())
                        .order("ID")
        );
        return entitiesToModels(Lists.newArrayList(entities));
    }

    public List<ReportModel> getPredefinedReports() {
        ReportEntity[] entities = ao.find(ReportEntity.class,
                Query.select()
                        .where("PREDEFINED = ?", Boolean.TRUE)
                        .order("ID")
        );
        return entitiesToModels(Lists.newArrayList(entities));
    }

    public List<ReportModel> getReports(ApplicationUser user) {
        ReportEntity[] entities = ao.find(ReportEntity.class, Query.select().order("ID"));
        return entitiesToModels(Lists.newArrayList(entities));
    }

    /**
     * Loads one row by primary key and converts it with the full mapping.
     */
    public ReportModel getReport(Integer reportId) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        return entityToModel(entity);
    }

    public void deleteReport(Integer reportId) {
        ReportEntity entity = ao.get(ReportEntity.class, reportId);
        ao.delete(entity);
    }
}
