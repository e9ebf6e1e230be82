/*
 * Moves reports from the earlier ActiveObjects tables into the current report table, which holds
 * both kinds under a type field. upgrade first brings all three entity tables up to date. It then
 * reads every old plain report and every old scripted report and creates one new row for each old
 * row. Each kind runs in its own outer try and each row in its own inner try, so a failing row or
 * kind is logged and the rest still convert. No old row is removed here.
 */
package proficient.developer.plugins.jira.worklogpivot.upgrade.v1;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.google.gson.Gson;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proficient.developer.plugins.jira.worklogpivot.ao.prev.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.ao.prev.ScriptedReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.reports.DateRangeModel;

public class UpgradeTask100 implements ActiveObjectsUpgradeTask{

    private static final Logger log = LoggerFactory.getLogger(UpgradeTask100.class);
    private final Gson gson = new Gson();

    /**
     * ActiveObjects runs this task only when the stored model version is below the version
     * returned here.
     */
    public ModelVersion getModelVersion(){
        return ModelVersion.valueOf("100");
    }

    public void upgrade(ModelVersion modelVersion, ActiveObjects activeObjects){
        log.debug("Upgrade Job started");
        // The old and new entity classes are listed together so that their tables exist and can be
        // read and written within this task; the find and create calls below depend on this call
        // having run first.
        activeObjects.migrate(ReportEntity.class, proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity.class, ScriptedReportEntity.class);
        // migrate basic reports
        try {
            log.debug("Report Update started");
            ReportEntity[] reportEntities = activeObjects.find(ReportEntity.class);
            for (ReportEntity entity : reportEntities) {
                try {
                    log.debug("- converting [" + entity.getID() + ":" + entity.getName() + "]...");
                    proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity newReport = activeObjects.create(proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity.class);
                    newReport.setName(entity.getName());
                    newReport.setType("report");
                    newReport.setCategory(entity.getReportType());
                    newReport.setFilterBy(entity.getFilterBy());
                    newReport.setGroupBy(entity.getGroupBy());
                    newReport.setColumns(entity.getColumns());
                    // The separate start and end columns become one DateRangeModel, serialized by
                    // Gson to JSON and stored in the single date range field.
                    DateRangeModel dateRangeModel = DateRangeModel.builder()
                            .start(entity.getDateRangeStart())
                            .end(entity.getDateRangeEnd())
                            .build();
                    newReport.setDateRange(gson.toJson(dateRangeModel));
                    newReport.setPermissions(entity.getPermissions());
                    newReport.setCreatedBy(entity.getCreatedBy());
                    newReport.setCreatedAt(entity.getCreatedAt());
                    // There is no old updater column, so the creator is recorded as the last
                    // updater, and the update time is the moment of migration in epoch
                    // milliseconds.
                    newReport.setUpdatedBy(entity.getCreatedBy());
                    newReport.setUpdatedAt((new Date()).getTime());
                    // The setters only change the entity in memory; without save, the row created
                    // above would keep only its defaults.
                    newReport.save();
                    log.debug("successful");
                } catch (Exception e) {
                    log.error("Failed converting report id={}, name={}", entity.getID(), entity.getName(), e);
                }
            }
            log.debug("Report Update finished successfully");
        }catch(Exception e){
            log.error("Something went wrong during the report upgrade", e);
        }
        // migrate scripted reports
        try {
            log.debug("Scripted Report Update started");
            ScriptedReportEntity[] reportEntities = activeObjects.find(ScriptedReportEntity.class);
            for (ScriptedReportEntity entity : reportEntities) {
                try {
                    log.debug("- converting [" + entity.getID() + ":" + entity.getName() + "]...");
                    // Scripted reports go into the same new table. Their meta text goes into
                    // fields, and their template and script are copied, while filter, grouping,
                    // columns and date range are left unset.
                    proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity newReport = activeObjects.create(proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity.class);
                    newReport.setName(entity.getName());
                    newReport.setType("scriptedReport");
                    newReport.setCategory(entity.getCategory());
                    newReport.setFields(entity.getMeta());
                    newReport.setPermissions(entity.getPermissions());
                    newReport.setCreatedBy(entity.getCreatedBy());
                    newReport.setCreatedAt(entity.getCreatedAt());
                    newReport.setUpdatedBy(entity.getCreatedBy());
                    newReport.setUpdatedAt((new Date()).getTime());
                    newReport.setTemplate(entity.getTemplate());
                    newReport.setScript(entity.getScript());
                    newReport.save();
                    log.debug("successful");
                } catch (Exception e) {
                    log.error("Failed converting scripted report id={}, name={}", entity.getID(), entity.getName(), e);
                }
            }
            log.debug("Scripted Report Update finished successfully");
        }catch(Exception e){
            log.error("Something went wrong during the scripted report upgrade", e);
        }
        log.debug("Upgrade Job finished");
    }
}
