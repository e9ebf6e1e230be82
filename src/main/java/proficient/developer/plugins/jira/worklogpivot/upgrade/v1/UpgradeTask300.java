/*
 * Splits the single id-keyed map of conditional format styles in a report's config into one style
 * map per column, per row and per measure. upgrade parses each report's non-blank config with the
 * old model and runs the same lookup over cols, rows and measures. It then builds the new config
 * with those three lists as its conditional format styles and copies the other parts across as
 * parsed. Each report is converted and saved inside its own try, so a report that fails to parse
 * or convert is logged and keeps its old text.
 */
package proficient.developer.plugins.jira.worklogpivot.upgrade.v1;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.oldreports.OldConditionalFormatStylesModel;
import proficient.developer.plugins.jira.worklogpivot.model.oldreports.OldUrtConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.CellDataModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatStylesCommonModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatStylesModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatsModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.MeasuresModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

//converts the old flat conditional format styles into per-cols/rows/measures style maps
public class UpgradeTask300 implements ActiveObjectsUpgradeTask{

    private static final Logger log = LoggerFactory.getLogger(UpgradeTask300.class);

    /**
     * Returns 301; ActiveObjects runs this task only while the stored model version is below that
     * number.
     */
    public ModelVersion getModelVersion(){
        return ModelVersion.valueOf("301");
    }

    public void upgrade(ModelVersion modelVersion, ActiveObjects activeObjects) {
        log.debug("Upgrade Job '300' started");
        // Brings the report table up to the current entity definition before find reads it.
        activeObjects.migrate(ReportEntity.class);
        try {
            log.debug("Trying to find reports...");
            // Every report is read with no filter, so reports without a config are also visited
            // and are skipped below.
            ReportEntity[] reportEntities = activeObjects.find(ReportEntity.class);
            log.debug("Found {} reports", reportEntities.length);
            for (ReportEntity reportEntity : reportEntities) {
                try {
                    log.debug("Working with report: id={}, name={}", reportEntity.getID(), reportEntity.getName());
                    // Blank or null configs are left untouched and not saved.
                    if (StringUtils.isNotBlank(reportEntity.getUrtConfig())) {
                        log.debug("UrtConfig found, migration starting...");
                        // Parsed with the old model so that getConditionalFormatStyles returns the
                        // flat map keyed by conditional format id.
                        OldUrtConfigModel oldUrtConfig = JsonUtils.fromJson(reportEntity.getUrtConfig(), OldUrtConfigModel.class);

                        log.debug(" => migrating report.getCols()...");
                        // Each entry is the style map for one column, keyed by conditional format
                        // id.
                        List<Map<String, ConditionalFormatStylesCommonModel>> newCols = Lists.newArrayList();
                        // One map is added per column, even an empty one, so index i of newCols
                        // matches column i. Example: cols [A with formats c1 and c2, B with none]
                        // and flat styles {c1: s1} give [{c1: copy of s1}, {}]; c2 is dropped
                        // because it has no style. A null cols list throws here, and the catch
                        // below skips the report.
                        for (CellDataModel col : oldUrtConfig.getCols()) {
                            Map<String, ConditionalFormatStylesCommonModel> newColMap = Maps.newHashMap();
                            // Columns with no conditional formats still get an empty map.
                            if (col.getConditionalFormats() != null) {
                                for (ConditionalFormatsModel cond : col.getConditionalFormats()) {
                                    // Only ids present in the flat map get an entry; a null flat
                                    // map throws as soon as any item has conditional formats.
                                    if (oldUrtConfig.getConditionalFormatStyles().containsKey(cond.getId())) {
                                        OldConditionalFormatStylesModel oldConditionalFormatModel = oldUrtConfig.getConditionalFormatStyles().get(cond.getId());
                                        // Only background, border color, text color, font size and
                                        // font weight carry over into the common style model.
                                        ConditionalFormatStylesCommonModel newConditionalFormatModel = ConditionalFormatStylesCommonModel.builder()
                                                .background(oldConditionalFormatModel.getBackground())
                                                .borderColor(oldConditionalFormatModel.getBorderColor())
                                                .color(oldConditionalFormatModel.getColor())
                                                .fontSize(oldConditionalFormatModel.getFontSize())
                                                .fontWeight(oldConditionalFormatModel.getFontWeight())
                                                .build();
                                        newColMap.put(cond.getId(), newConditionalFormatModel);
                                    }
                                }
                            }
                            // Added outside the null check so that alignment holds for columns
                            // without formats.
                            newCols.add(newColMap);
                        }
                        log.debug(" ==> successfully migrated " + newCols.size() + " items");

                        log.debug(" => migrating report.getRows()...");
                        List<Map<String, ConditionalFormatStylesCommonModel>> newRows = Lists.newArrayList();
                        // Same per-item lookup as for columns, keeping index alignment with the
                        // rows list.
                        for (CellDataModel row : oldUrtConfig.getRows()) {
                            Map<String, ConditionalFormatStylesCommonModel> newRowMap = Maps.newHashMap();
                            if (row.getConditionalFormats() != null) {
                                for (ConditionalFormatsModel cond : row.getConditionalFormats()) {
                                    if (oldUrtConfig.getConditionalFormatStyles().containsKey(cond.getId())) {
                                        OldConditionalFormatStylesModel oldConditionalFormatModel = oldUrtConfig.getConditionalFormatStyles().get(cond.getId());
                                        ConditionalFormatStylesCommonModel newConditionalFormatModel = ConditionalFormatStylesCommonModel.builder()
                                                .background(oldConditionalFormatModel.getBackground())
                                                .borderColor(oldConditionalFormatModel.getBorderColor())
                                                .color(oldConditionalFormatModel.getColor())
                                                .fontSize(oldConditionalFormatModel.getFontSize())
                                                .fontWeight(oldConditionalFormatModel.getFontWeight())
                                                .build();
                                        newRowMap.put(cond.getId(), newConditionalFormatModel);
                                    }
                                }
                            }
                            // Added even when empty to keep row positions aligned.
                            newRows.add(newRowMap);
                        }
                        log.debug(" ==> successfully migrated " + newRows.size() + " items");

                        log.debug(" => migrating report.getMeasures()...");
                        List<Map<String, ConditionalFormatStylesCommonModel>> newMeasures = Lists.newArrayList();
                        // Measures are a different model type but also expose conditional formats
                        // with ids, so the same lookup applies.
                        for (MeasuresModel measure : oldUrtConfig.getMeasures()) {
                            Map<String, ConditionalFormatStylesCommonModel> newMeasureMap = Maps.newHashMap();
                            if (measure.getConditionalFormats() != null) {
                                for (ConditionalFormatsModel cond : measure.getConditionalFormats()) {
                                    if (oldUrtConfig.getConditionalFormatStyles().containsKey(cond.getId())) {
                                        OldConditionalFormatStylesModel oldConditionalFormatModel = oldUrtConfig.getConditionalFormatStyles().get(cond.getId());
                                        ConditionalFormatStylesCommonModel newConditionalFormatModel = ConditionalFormatStylesCommonModel.builder()
                                                .background(oldConditionalFormatModel.getBackground())
                                                .borderColor(oldConditionalFormatModel.getBorderColor())
                                                .color(oldConditionalFormatModel.getColor())
                                                .fontSize(oldConditionalFormatModel.getFontSize())
                                                .fontWeight(oldConditionalFormatModel.getFontWeight())
                                                .build();
                                        newMeasureMap.put(cond.getId(), newConditionalFormatModel);
                                    }
                                }
                            }
                            newMeasures.add(newMeasureMap);
                        }
                        log.debug(" ==> successfully migrated " + newMeasures.size() + " items");

                        log.debug(" => converting general conditional models...");
                        // A list that is empty because its source list was empty is stored as
                        // null, not as an empty array; a list made only of empty maps is kept as
                        // it is.
                        ConditionalFormatStylesModel newFormatStyleModel = ConditionalFormatStylesModel.builder()
                                .cols(newCols.isEmpty() ? null : newCols)
                                .rows(newRows.isEmpty() ? null : newRows)
                                .measures(newMeasures.isEmpty() ? null : newMeasures)
                                .build();
                        // cols, rows and measures are copied unchanged, so their conditional
                        // formats keep the ids that the new per-item maps are keyed by.
                        UrtConfigModel newUrtConfigModel = UrtConfigModel.builder()
                                .conditionalFormatStyles(newFormatStyleModel)
                                .cols(oldUrtConfig.getCols())
                                .rows(oldUrtConfig.getRows())
                                .measures(oldUrtConfig.getMeasures())
                                .options(oldUrtConfig.getOptions())
                                .rowsSorting(oldUrtConfig.getRowsSorting())
                                .scopePicker(oldUrtConfig.getScopePicker())
                                .styles(oldUrtConfig.getStyles())
                                .visualizationType(oldUrtConfig.getVisualizationType())
                                .build();

                        log.debug(" => saving...");
                        // The whole config text is replaced; nothing reaches the database until
                        // save runs.
                        reportEntity.setUrtConfig(JsonUtils.toJson(newUrtConfigModel));
                        reportEntity.save();
                        log.debug("Report: id={}, name={} converted successfully", reportEntity.getID(), reportEntity.getName());
                    } else {
                        log.debug("UrtConfig not found, nothing to do");
                    }
                } catch (Exception e) {
                    // On failure the error and the report's id and name are logged, and the loop
                    // moves on to the next report.
                    log.error("Something went wrong due report converting. Report: id={}, name={}",reportEntity.getID(), reportEntity.getName(), e);
                }
            }
            log.debug("Report converting finished successfully");
        } catch (Exception e) {
            log.error("Something went wrong due upgrade job");
            e.printStackTrace();
        }
        log.debug("Upgrade job '300' finished");
    }
}
