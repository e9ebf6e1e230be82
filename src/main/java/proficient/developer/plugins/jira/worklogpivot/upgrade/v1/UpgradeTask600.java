package proficient.developer.plugins.jira.worklogpivot.upgrade.v1;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ApplyToIntersectionsModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.CellDataModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatStylesCommonModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatStylesModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.MeasuresModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.SortingModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtOptionsModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

/**
 * Migrates report config JSON to model version 600.
 *
 * <ul>
 *   <li>For {@code list} visualizations, moves columns into measures (preserving order), remapping
 *       conditional formatting styles; columns named like an existing measure are dropped.
 *   <li>Converts rowsSorting targets: {@code headers} → {@code rowHeader},
 *       {@code totals} → {@code measureTotal}.
 *   <li>Converts legacy {@code index} targets for sums-style data ({@code list} visualization
 *       or no column dimensions).
 *   <li>Converts legacy {@code index} targets for crosstab data. Only single-dimension crosstabs
 *       (one column dim + N measures) are mapped to an index —
 *       {@code cellIdx = groupIdx * measures + mIdx}. Other entries fall back to a
 *       {@code rowHeader} sort.
 *   <li>Folds {@code option.hideSubtotalColumns=true} into a per-measure
 *       {@code applyToIntersections: {mode: "hideSubtotals"}}.
 * </ul>
 */
public class UpgradeTask600 implements ActiveObjectsUpgradeTask {

    private static final Logger log = LoggerFactory.getLogger(UpgradeTask600.class);

    private static final String VIZ_LIST = "list";
    private static final String TARGET_HEADERS = "headers";
    private static final String TARGET_TOTALS = "totals";
    private static final String TARGET_INDEX = "index";
    private static final String TARGET_ROW_HEADER = "rowHeader";
    private static final String TARGET_MEASURE_TOTAL = "measureTotal";
    private static final String MODE_HIDE_SUBTOTALS = "hideSubtotals";

    @Override
    public ModelVersion getModelVersion() {
        return ModelVersion.valueOf("600");
    }

    @Override
    public void upgrade(ModelVersion modelVersion, ActiveObjects activeObjects) {
        log.debug("Upgrade Job '600' started");

        // The table is migrated before find so the entity matches the current schema.
        activeObjects.migrate(ReportEntity.class);

        try {

            ReportEntity[] reportEntities = activeObjects.find(ReportEntity.class);

            log.debug("Found {} reports", reportEntities.length);

            for (ReportEntity reportEntity : reportEntities) {

                try {

                    if (StringUtils.isNotBlank(reportEntity.getUrtConfig())) {

                        UrtConfigModel model = JsonUtils.fromJson(reportEntity.getUrtConfig(), UrtConfigModel.class);

                        // The baseline is the re-serialized model, not the stored string, so
                        // formatting differences alone never cause a save. A report is saved only
                        // if one of the steps changed it.
                        String before = JsonUtils.toJson(model);

                        // Order matters. Columns are moved first so sorting sees the final
                        // measures and cols sizes (a list ends with zero cols), and the
                        // hide-subtotal mode also reaches promoted columns.
                        moveListColsToMeasures(model);
                        convertRowsSorting(model);
                        applyHideSubtotalColumns(model);

                        String after = JsonUtils.toJson(model);

                        if (!after.equals(before)) {

                            reportEntity.setUrtConfig(after);

                            reportEntity.save();

                            log.debug("Report id={} converted", reportEntity.getID());
                        }
                    }

                } catch (Exception e) {

                    // A failure leaves this report unsaved and the loop moves on to the next one.
                    log.error("Failed converting report id={}, name={}", reportEntity.getID(), reportEntity.getName(), e);
                }

            }

            log.debug("Report converting finished successfully");

        } catch (Exception e) {

            log.error("Something went wrong during the upgrade job", e);
        }

        log.debug("Upgrade job '600' finished");
    }

    /**
     * Moves legacy columns into the measures list so that every column in the new model is a measure.
     * Columns not already present in {@code measures} are promoted via {@link #dimensionToMeasure}
     * and placed before the existing measures.
     * Conditional-format styles are remapped the same way: styles of promoted columns are placed before
     * the existing {@code cfStyles.measures}, styles of columns that collide with a measure are dropped.
     * Applies only when the visualization is {@code "list"} and the model is not in the target shape
     * (leftover {@code cols} entries or leftover {@code cfStyles.cols}).
     */
    static void moveListColsToMeasures(UrtConfigModel model) {

        // Only list visualizations are reshaped; other types keep their cols.
        if (!VIZ_LIST.equals(model.getVisualizationType())) {
            return;
        }

        List<CellDataModel> cols = model.getCols();
        ConditionalFormatStylesModel cfStyles = model.getConditionalFormatStyles();

        boolean hasColsData = cols != null && !cols.isEmpty();
        boolean hasCfStylesColsData = cfStyles != null && cfStyles.getCols() != null && !cfStyles.getCols().isEmpty();

        if (!hasColsData && !hasCfStylesColsData) {
            // Already in target shape: cols drained AND cfStyles.cols drained.
            return;
        }

        List<MeasuresModel> measures = model.getMeasures() != null ? model.getMeasures() : new ArrayList<>();

        // Holds only the pre-existing measure names, so two columns sharing a name are both
        // promoted.
        Set<String> measuresByName = new HashSet<>();
        for (MeasuresModel m : measures) {
            if (m.getName() != null) {
                measuresByName.add(m.getName());
            }
        }

        // Fold each leftover col into measures unless a measure with that name already exists.
        List<MeasuresModel> promotedCols = new ArrayList<>();
        if (cols != null) {
            for (CellDataModel col : cols) {
                // Columns without a name are always promoted.
                if (col.getName() != null && measuresByName.contains(col.getName())) {
                    continue;
                }
                promotedCols.add(dimensionToMeasure(col));
            }
        }

        List<MeasuresModel> finalMeasures = new ArrayList<>(promotedCols);
        finalMeasures.addAll(measures);
        model.setMeasures(finalMeasures);

        // Migrate cfStyles.cols to cfStyles.measures (aligned with promoted measures).
        if (cfStyles != null) {
            List<Map<String, ConditionalFormatStylesCommonModel>> oldColsStyles = cfStyles.getCols();
            List<Map<String, ConditionalFormatStylesCommonModel>> oldMeasuresStyles =
                    cfStyles.getMeasures() != null ? cfStyles.getMeasures() : new ArrayList<>();

            List<Map<String, ConditionalFormatStylesCommonModel>> remappedColsStyles = new ArrayList<>();

            int oldColsLen = cols != null ? cols.size() : 0;
            // Skips exactly the columns skipped during promotion, so style i lines up with
            // promoted measure i. Example: cols [a, b, c], an existing measure b and styles [sa,
            // sb, sc] give promoted [a, c] with styles [sa, sc]. A missing style becomes a null
            // placeholder to keep the alignment, and styles past the end of cols are dropped.
            for (int i = 0; i < oldColsLen; i++) {
                CellDataModel col = cols.get(i);
                String name = col != null ? col.getName() : null;
                boolean collides = name != null && measuresByName.contains(name);
                if (collides) {
                    continue;
                }
                Map<String, ConditionalFormatStylesCommonModel> style = (oldColsStyles != null && i < oldColsStyles.size())
                        ? oldColsStyles.get(i)
                        : null;
                remappedColsStyles.add(style);
            }

            List<Map<String, ConditionalFormatStylesCommonModel>> finalMeasuresStyles = new ArrayList<>(remappedColsStyles);
            finalMeasuresStyles.addAll(oldMeasuresStyles);

            cfStyles.setMeasures(finalMeasuresStyles);
            // Clearing the column styles here and emptying cols below is the shape the early
            // return checks for, so a rerun does nothing.
            cfStyles.setCols(null);
        }

        model.setCols(new ArrayList<>());
    }

    /** Copies the column's fields onto a new MeasuresModel. */
    private static MeasuresModel dimensionToMeasure(CellDataModel col) {
        return MeasuresModel.builder()
                .name(col.getName())
                .group(col.getGroup())
                .format(col.getFormat())
                .filter(col.getFilter())
                .options(col.getOptions())
                .customName(col.getCustomName())
                .isHidden(col.getIsHidden())
                .showHeader(col.getShowHeader())
                .subchart(col.getSubchart())
                .conditionalFormats(col.getConditionalFormats())
                .extraParams(col.getExtraParams())
                .build();
    }

    /**
     * Keeps entry order and count. A null or empty list is left as is.
     */
    static void convertRowsSorting(UrtConfigModel model) {

        List<SortingModel> sorting = model.getRowsSorting();

        if (sorting == null || sorting.isEmpty()) {
            return;
        }

        int measuresLength = model.getMeasures() != null ? model.getMeasures().size() : 0;
        int colsLength = model.getCols() != null ? model.getCols().size() : 0;
        String visualizationType = model.getVisualizationType();

        List<SortingModel> newSorting = new ArrayList<>(sorting.size());

        for (SortingModel s : sorting) {
            newSorting.add(convertSortingEntry(s, visualizationType, measuresLength, colsLength));
        }

        model.setRowsSorting(newSorting);
    }

    /**
     * Converts a single legacy {@link SortingModel} entry to its new shape.
     * Entries with any other target are returned unchanged.
     */
    static SortingModel convertSortingEntry(
            SortingModel s,
            String visualizationType,
            int measuresLength,
            int colsLength
    ) {

        String target = s.getTarget();
        String direction = s.getDirection();
        Integer colIndex = s.getColIndex();

        // Row-header entry in the new shape — only carries direction.
        if (TARGET_HEADERS.equals(target)) {
            return SortingModel.builder()
                    .target(TARGET_ROW_HEADER)
                    .direction(direction)
                    .build();
        }

        // Measure total in the new shape — index taken from colIndex, defaulting to 0.
        if (TARGET_TOTALS.equals(target)) {
            int i = colIndex != null ? colIndex : 0;
            return SortingModel.builder()
                    .target(TARGET_MEASURE_TOTAL)
                    .direction(direction)
                    .index(i)
                    .build();
        }

        if (TARGET_INDEX.equals(target)) {

            // A list, or a crosstab without column dimensions, has no groups, so colIndex is
            // already the measure index.
            boolean isListCase = VIZ_LIST.equals(visualizationType) || colsLength == 0;

            if (colIndex != null && isListCase) {
                // Index = colIndex directly, no group math.
                return SortingModel.builder()
                        .direction(direction)
                        .index(colIndex)
                        .build();
            }

            // Map an in-crosstab cell (groupIdx, mIdx) to the local cell index groupIdx*measures + mIdx.
            // Only done for single-column-dim crosstabs (cols.length == 1 && measures.length >= 1); each group
            // spans 1 + measures positions, the first of which is not a measure.
            int groupLen = 1 + measuresLength;

            // Example with 2 measures: groupLen is 3. colIndex 4 gives groupIdx 1, mIdx 0 and
            // index 2. colIndex 3 gives 3 % 3 == 0, the non-measure slot, and falls through to
            // rowHeader.
            if (colIndex != null && colsLength == 1 && measuresLength >= 1 && colIndex % groupLen > 0) {

                int groupIdx = colIndex / groupLen;
                int mIdx = (colIndex % groupLen) - 1;

                int addr = measuresLength * groupIdx + mIdx;

                return SortingModel.builder()
                        .direction(direction)
                        .index(addr)
                        .build();
            }

            // Otherwise (index missing, on a non-measure position, or a multi-dim crosstab)
            // keep it as a rowHeader sort.
            return SortingModel.builder()
                    .direction(direction)
                    .target(TARGET_ROW_HEADER)
                    .build();
        }

        // Entries with other targets keep the same instance.
        return s;
    }

    static void applyHideSubtotalColumns(UrtConfigModel model) {

        UrtOptionsModel options = model.getOptions();

        if (options == null) {
            return;
        }

        // A null flag counts as false.
        if (Boolean.TRUE.equals(options.getHideSubtotalColumns())) {

            List<MeasuresModel> measures = model.getMeasures();

            if (measures != null) {

                for (MeasuresModel measure : measures) {

                    ApplyToIntersectionsModel applyTo = measure.getApplyToIntersections();

                    if (applyTo == null) {

                        applyTo = ApplyToIntersectionsModel.builder().build();

                        measure.setApplyToIntersections(applyTo);
                    }

                    // An existing mode is overwritten.
                    applyTo.setMode(MODE_HIDE_SUBTOTALS);
                }
            }
        }

        // The flag is nulled whether it was true, false or already null, so it is always removed
        // once options exist.
        options.setHideSubtotalColumns(null);
    }

}
