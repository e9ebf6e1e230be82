/*
 * Rewrites the stored report configuration of every ReportEntity as part of the Active Objects
 * upgrade to model version 500. Each report's urtConfig JSON is parsed into a UrtConfigModel, its
 * measures are passed through convertMeasures, and the model is serialized back and saved. Only
 * measures whose format name is one of the time formatters and that carry conditional formats are
 * changed; their conditional format names are renamed from number comparisons to duration
 * comparisons through filterMapping. A failure on one report is logged, and the loop goes on with
 * the next report.
 */
package proficient.developer.plugins.jira.worklogpivot.upgrade.v1;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatsModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.MeasuresModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

public class UpgradeTask500 implements ActiveObjectsUpgradeTask
{

    private static final Logger log = LoggerFactory.getLogger(UpgradeTask500.class);

    /**
     * Maps number comparison names to duration comparison names; getOrDefault keeps any name not
     * listed, so "numberLessThan" becomes "durationLessThan" while other names pass through
     * unchanged.
     */
    Map<String, String> filterMapping = ImmutableMap.of("numberEquals", "durationEquals",
            "numberNotEquals", "durationNotEquals",
            "numberGreaterThan", "durationGreaterThan",
            "numberGreaterThanOrEqualTo", "durationGreaterThanOrEqualTo",
            "numberLessThanOrEqualTo", "durationLessThanOrEqualTo",
            "numberLessThan", "durationLessThan");

    /**
     * Format names that mark a measure as holding a time value; only measures formatted with one
     * of these get their conditional formats renamed.
     */
    List<String> timeFormatters = ImmutableList.of("second", "minute", "hour", "day", "entireDay");

    @Override
    public ModelVersion getModelVersion() {
        return ModelVersion.valueOf("500");
    }

    @Override
    public void upgrade(ModelVersion modelVersion, ActiveObjects activeObjects) {
        log.debug("Upgrade Job '500' started");

        // Updates the ReportEntity table schema before any rows are read or saved below.
        activeObjects.migrate(ReportEntity.class);

        try {

            log.debug("Trying to find reports...");

            ReportEntity[] reportEntities = activeObjects.find(ReportEntity.class);

            log.debug("Found {} reports", reportEntities.length);

            for (ReportEntity reportEntity : reportEntities) {

                // This inner try means an exception for one report is logged with its id and name,
                // and the remaining reports are still processed.
                try {

                    log.debug("Working with report: id={}, name={}", reportEntity.getID(), reportEntity.getName());

                    // Reports with a null or blank config are skipped and not saved.
                    if (StringUtils.isNotBlank(reportEntity.getUrtConfig())) {

                        UrtConfigModel urtConfigModel = JsonUtils.fromJson(reportEntity.getUrtConfig(), UrtConfigModel.class);

                        log.debug("=> converting measures...");

                        urtConfigModel.setMeasures(convertMeasures(urtConfigModel.getMeasures()));

                        log.debug(" => saving...");

                        reportEntity.setUrtConfig(JsonUtils.toJson(urtConfigModel));

                        reportEntity.save();

                        log.debug("Report: id={}, name={} converted successfully", reportEntity.getID(), reportEntity.getName());

                    } else {

                        log.debug("UrtConfig not found, nothing to do");
                    }

                } catch (Exception e) {

                    log.error("Something went wrong due report converting. Report: id={}, name={}", reportEntity.getID(), reportEntity.getName(), e);
                }

            }

            log.debug("Report converting finished successfully");

        } catch (Exception e) {

            log.error("Something went wrong due upgrade job");

            e.printStackTrace();
        }

        log.debug("Upgrade job '500' finished");
    }

    /**
     * Keeps every item in its original order; qualifying items are changed in place, and the same
     * objects are added to the returned list.
     */
    private List<MeasuresModel> convertMeasures(List<MeasuresModel> items) {

        List<MeasuresModel> newItems = Lists.newArrayList();

        for (MeasuresModel item : items) {

            log.debug("===> [" + items.indexOf(item) + "] is formatter found?= " + (item.getFormat() != null && timeFormatters.contains(item.getFormat().getName())));

            // All three checks must pass: a format exists, its name is a time formatter, and the
            // conditional formats are non-null, since convertConditionalFormatters iterates them.
            if (item.getFormat() != null && timeFormatters.contains(item.getFormat().getName()) && item.getConditionalFormats() != null) {

                // ok, we have registered named formatter and we should process conditional filters
                item.setConditionalFormats(convertConditionalFormatters(item.getConditionalFormats()));
            }

            newItems.add(item);
        }

        return newItems;
    }

    /**
     * Builds one new ConditionalFormatsModel per entry, in the same order, copying only the fields
     * set on the builder and changing just the name through filterMapping.
     */
    private List<ConditionalFormatsModel> convertConditionalFormatters(List<ConditionalFormatsModel> conditionalFormats) {

        List<ConditionalFormatsModel> newConditionalFormats = Lists.newArrayList();

        for (ConditionalFormatsModel cfm : conditionalFormats) {

            // build new structure

            newConditionalFormats.add(ConditionalFormatsModel.builder()
                    .id(cfm.getId())
                    .index(cfm.getIndex())
                    .displayName(cfm.getDisplayName())
                    .name(filterMapping.getOrDefault(cfm.getName(), cfm.getName()))
                    .isHidden(cfm.getIsHidden())
                    .values(cfm.getValues())
                    .listValues(cfm.getListValues())
                    .isCompareWithMeasure(cfm.getIsCompareWithMeasure())
                    .comparableMeasureName(cfm.getComparableMeasureName())
                    .originMeasureName(cfm.getOriginMeasureName())
                    .build());
        }

        return newConditionalFormats;
    }



}
