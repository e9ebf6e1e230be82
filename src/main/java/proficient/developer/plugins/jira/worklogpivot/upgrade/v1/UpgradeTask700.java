package proficient.developer.plugins.jira.worklogpivot.upgrade.v1;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatStylesCommonModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.ConditionalFormatStylesModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.IntersectionModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.MeasuresModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.SortingModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

/**
 * Active Objects upgrade task for model version 700. It rewrites each report's stored urtConfig
 * JSON so that split measures become nested measure trees.
 */
public class UpgradeTask700 implements ActiveObjectsUpgradeTask {
    private static final Logger log = LoggerFactory.getLogger(UpgradeTask700.class);

    private static final String MODE_MANUAL_INTERSECTIONS = "manualIntersections";
    private static final String COL_GRAND_TOTAL = "grandTotal";
    private static final String SORT_TARGET_MEASURE = "measure";
    private static final String SORT_TARGET_MEASURE_TOTAL = "measureTotal";

    @Override
    public ModelVersion getModelVersion() {
        // Active Objects runs this task only when the stored model version is lower than this
        // value.
        return ModelVersion.valueOf("700");
    }

    @Override
    public void upgrade(final ModelVersion modelVersion, final ActiveObjects activeObjects) {
        log.debug("Upgrade Job '700' started");

        // The ReportEntity schema is migrated before any row is read or saved through it.
        activeObjects.migrate(ReportEntity.class);

        try {
            ReportEntity[] reportEntities = activeObjects.find(ReportEntity.class);
            log.debug("Found {} reports", reportEntities.length);

            for (ReportEntity reportEntity : reportEntities) {
                // Each report has its own try block, so a report whose JSON cannot be parsed or
                // converted is logged and skipped while the loop goes on.
                try {
                    if (StringUtils.isNotBlank(reportEntity.getUrtConfig())) {
                        UrtConfigModel urtConfig = JsonUtils.fromJson(reportEntity.getUrtConfig(), UrtConfigModel.class);
                        // The baseline is re-serialised from the parsed model, not taken from the
                        // stored text, so a difference in formatting or field order alone never
                        // causes a save.
                        String before = JsonUtils.toJson(urtConfig);

                        nestSubchartContent(urtConfig);

                        String after = JsonUtils.toJson(urtConfig);
                        // Only write back when the conversion changed something.
                        if (!after.equals(before)) {
                            reportEntity.setUrtConfig(after);
                            reportEntity.save();
                            log.debug("Report id={} converted", reportEntity.getID());
                        }
                    }
                } catch (Exception exception) {
                    log.error("Failed converting report id={}, name={}", reportEntity.getID(), reportEntity.getName(), exception);
                }
            }

            log.debug("Report converting finished successfully");
        } catch (Exception exception) {
            // Failures here, including from find, are logged and not rethrown.
            log.error("Something went wrong during the upgrade job", exception);
        }

        log.debug("Upgrade job '700' finished");
    }

    /**
     * Converts legacy "one logical subchart split per parent" configs into a physically
     * nested tree ({@code measures[].measures[]}).
     *
     * <p>A measure counts as a split entry when its manual {@code applyToIntersections.intersections}
     * contain at least one {@code (row, "grandTotal")} pair whose {@code row} is the name of
     * another top-level measure. A copy of such a measure is nested under every surviving
     * top-level measure with that name, or, when none survives, inside the nested copies of the
     * split entry with that name; the copy keeps only the non-proxy intersections, or
     * loses {@code applyToIntersections} when none remain. The measure itself stays at top
     * level with its non-proxy intersections, or is removed when it had none.
     *
     * <p>Measure-scoped conditional-format styles are realigned to the surviving top-level
     * measures, and {@code rowsSorting} is cleared when it targets a measure column and some
     * top-level measure was removed.
     */
    static void nestSubchartContent(UrtConfigModel model) {
        if (model == null) {
            return;
        }

        RecomputeResult recomp = recomputeMeasuresTree(model);
        // No split entries were found: nothing to convert.
        if (recomp == null) {
            return;
        }

        model.setMeasures(recomp.measures);

        // Styles follow the surviving top-level measures to their new positions.
        List<Map<String, ConditionalFormatStylesCommonModel>> realignedStyles =
                realignMeasureStyles(model, recomp.survivingOriginalIndexes);
        if (realignedStyles != null) {
            model.getConditionalFormatStyles().setMeasures(realignedStyles);
        }

        // A null rowsSorting counts as empty, so it never counts as a measure sort.
        List<SortingModel> sorting = model.getRowsSorting() != null
            ? model.getRowsSorting()
            : Collections.emptyList();

        boolean hasMeasureColumnSort = false;
        for (SortingModel sortingModel : sorting) {
            if (checkSortTargetsMeasure(sortingModel)) {
                hasMeasureColumnSort = true;
                break;
            }
        }

        // Clear rowsSorting only when it targets a measure column AND a top-level measure was removed.
        if (!recomp.removedIndexes.isEmpty() && hasMeasureColumnSort) {
            model.setRowsSorting(null);
        }
    }

    /**
     * Result of splitting a (possibly null or empty) list of measure-level intersections
     * into proxy (parent-name) entries and the rest.
     */
    static final class SplitResult {
        final List<IntersectionModel> proxyLinks;  // parent-name proxies found
        final List<IntersectionModel> rest;        // everything else, in original order

        SplitResult(List<IntersectionModel> proxyLinks, List<IntersectionModel> rest) {
            this.proxyLinks = proxyLinks;
            this.rest = rest;
        }
    }

    /**
     * Outcome of {@link #recomputeMeasuresTree}, committed onto the model by
     * {@link #nestSubchartContent}.
     *
     * <p>{@code measures} are the new top-level measures. {@code survivingOriginalIndexes[k]}
     * is the original (pre-upgrade) index of the top-level measure at slot {@code k} of
     * {@code measures}. {@code removedIndexes} holds the original indexes of measures that
     * no longer exist at top level.
     */
    static final class RecomputeResult {
        final List<MeasuresModel> measures;
        final List<Integer> survivingOriginalIndexes;
        final Set<Integer> removedIndexes;

        RecomputeResult(List<MeasuresModel> measures, List<Integer> survivingOriginalIndexes, Set<Integer> removedIndexes) {
            this.measures = measures;
            this.survivingOriginalIndexes = survivingOriginalIndexes;
            this.removedIndexes = removedIndexes;
        }
    }

    /**
     * Splits a measure's {@code applyToIntersections.intersections[]} into proxy links
     * (entries whose {@code col} is {@code "grandTotal"} AND whose {@code row} is the name of
     * another top-level measure) and the rest. No mutation on the input.
     */
    static SplitResult splitIntersections(MeasuresModel m, Set<String> topLevelNames) {
        // A null applyToIntersections or a null intersections list gives two empty lists.
        List<IntersectionModel> all = m.getApplyToIntersections() != null
            && m.getApplyToIntersections().getIntersections() != null
            ? m.getApplyToIntersections().getIntersections()
            : Collections.emptyList();

        List<IntersectionModel> proxies = new ArrayList<>();
        List<IntersectionModel> rest = new ArrayList<>();
        for (IntersectionModel e : all) {
            // Null entries have no row or col, so they can never be proxies and go to rest.
            String row = e != null ? e.getRow() : null;
            String col = e != null ? e.getCol() : null;
            // A measure never proxies to itself. Example: with measures A and B, where B holds
            // (A,grandTotal), (X,grandTotal) and (B,grandTotal), the proxies are [(A,grandTotal)]
            // and the rest is [(X,grandTotal), (B,grandTotal)].
            boolean isProxy = COL_GRAND_TOTAL.equals(col) && topLevelNames.contains(row) && !Objects.equals(row, m.getName());
            if (isProxy) {
                proxies.add(e);
            } else {
                rest.add(e);
            }
        }
        return new SplitResult(proxies, rest);
    }

    /**
     * Builds the converted top-level measures without touching the model. Returns null when
     * the model has no measures or none of them has a proxy link; otherwise returns a
     * {@link RecomputeResult} for the caller to commit.
     */
    static RecomputeResult recomputeMeasuresTree(UrtConfigModel model) {
        List<MeasuresModel> oldMeasures = model.getMeasures() != null ? model.getMeasures() : Collections.emptyList();
        if (oldMeasures.isEmpty()) {
            return null;
        }

        // Names come from all original measures, including ones removed later, so every pass below
        // sees the same proxies. Null and empty names are left out.
        Set<String> topLevelNames = new HashSet<>();
        for (MeasuresModel m : oldMeasures) {
            if (m != null && m.getName() != null && !m.getName().isEmpty()) {
                topLevelNames.add(m.getName());
            }
        }

        // survivorByIndex[i] = the measure kept at top level for original slot i, or null if it is removed.
        // childCopyBaseByIndex[i] = the copy nested under each referenced parent, or null when
        // measures[i] has no proxy links.
        List<MeasuresModel> survivorByIndex = new ArrayList<>(Collections.nCopies(oldMeasures.size(), null));
        List<MeasuresModel> childCopyBaseByIndex = new ArrayList<>(Collections.nCopies(oldMeasures.size(), null));
        boolean anyParentMerged = false;
        for (int i = 0; i < oldMeasures.size(); i++) {
            MeasuresModel m = oldMeasures.get(i);
            // Only measures in manualIntersections mode with applyToIntersections present can be
            // split.
            if (m == null || m.getApplyToIntersections() == null
                    || !MODE_MANUAL_INTERSECTIONS.equals(m.getApplyToIntersections().getMode())) {
                // Untouched: leaves, non intersection-mode measures.
                survivorByIndex.set(i, m);
                continue;
            }
            SplitResult split = splitIntersections(m, topLevelNames);
            if (split.proxyLinks.isEmpty()) {
                // No proxy link: keep verbatim.
                survivorByIndex.set(i, m);
                continue;
            }

            anyParentMerged = true;

            // The child copy keeps only the non-proxy intersections.
            MeasuresModel cloneBase = null;
            List<IntersectionModel> nonProxyIntersections = new ArrayList<>(split.rest);
            if (!nonProxyIntersections.isEmpty()) {
                cloneBase = deepClone(m);
                // The clone is split again rather than reusing split.rest, so the copy holds its
                // own intersection objects and none are shared with the original.
                cloneBase.getApplyToIntersections().setIntersections(splitIntersections(cloneBase, topLevelNames).rest);
            } else {
                // Nothing left - strip applyToIntersections entirely (drop manual mode).
                cloneBase = deepClone(m);
                cloneBase.setApplyToIntersections(null);
            }
            childCopyBaseByIndex.set(i, cloneBase);
            if (!nonProxyIntersections.isEmpty()) {
                // Keep a trimmed copy at top level; the original stays intact for the attach pass below.
                MeasuresModel survivor = deepClone(m);
                survivor.getApplyToIntersections().setIntersections(splitIntersections(survivor, topLevelNames).rest);
                survivorByIndex.set(i, survivor);
            } else {
                // Full drop - no element in the new array.
                survivorByIndex.set(i, null);
            }
        }

        // When nothing was split, returning null leaves the model unchanged, so the caller sees
        // equal JSON and does not save.
        if (!anyParentMerged) {
            return null;
        }

        // Build the post-conversion measures array, survivors kept in their relative order,
        // together with the original index of each new slot.
        List<MeasuresModel> newMeasures = new ArrayList<>();
        List<Integer> survivingOriginalIndexes = new ArrayList<>();
        for (int i = 0; i < oldMeasures.size(); i++) {
            MeasuresModel s = survivorByIndex.get(i);
            if (s != null) {
                // Survivors are cloned again because unsplit slots hold the original objects.
                // Attaching children below then changes only newMeasures.
                newMeasures.add(deepClone(s));
                survivingOriginalIndexes.add(i);
            }
        }

        // New slots of the surviving measures, grouped by name.
        Map<String, List<Integer>> parentIndexesByName = new HashMap<>();
        for (int k = 0; k < newMeasures.size(); k++) {
            MeasuresModel m = newMeasures.get(k);
            if (m != null && m.getName() != null && !m.getName().isEmpty()) {
                List<Integer> indexes = parentIndexesByName.get(m.getName());
                if (indexes == null) {
                    indexes = new ArrayList<>();
                    parentIndexesByName.put(m.getName(), indexes);
                }
                indexes.add(k);
            }
        }

        // A split measure whose parent is a split entry removed from top level goes into that entry's
        // child copy, before the copy is attached below, so it is nested under the entry's copies.
        for (int i = 0; i < oldMeasures.size(); i++) {
            MeasuresModel childCopyBase = childCopyBaseByIndex.get(i);
            if (childCopyBase == null) {
                continue;
            }
            // Proxy links are recomputed from the original measure, which no pass mutates.
            List<IntersectionModel> proxyLinks = splitIntersections(oldMeasures.get(i), topLevelNames).proxyLinks;
            for (int j = 0; j < oldMeasures.size(); j++) {
                MeasuresModel parentCopyBase = childCopyBaseByIndex.get(j);
                // Example: B holds only (A,grandTotal) and C holds only (B,grandTotal), where A is
                // not split. B and C are both dropped. This pass puts C's copy inside B's copy,
                // and the next pass attaches that copy under A, giving A then B then C.
                if (parentCopyBase != null && survivorByIndex.get(j) == null && !parentIndexesByName.containsKey(parentCopyBase.getName())
                        && proxyLinks.stream().anyMatch(proxyLink -> Objects.equals(proxyLink.getRow(), parentCopyBase.getName()))) {
                    List<MeasuresModel> children = parentCopyBase.getMeasures() != null
                        ? new ArrayList<>(parentCopyBase.getMeasures()) : new ArrayList<>();
                    children.add(deepClone(childCopyBase));
                    parentCopyBase.setMeasures(children);
                }
            }
        }

        // Attach a fresh deep clone of each split measure under every surviving measure
        // named by one of its proxy links, so copies under different parents never alias.
        for (int i = 0; i < oldMeasures.size(); i++) {
            MeasuresModel childCopyBase = childCopyBaseByIndex.get(i);
            if (childCopyBase == null) {
                continue;
            }
            SplitResult split = splitIntersections(oldMeasures.get(i), topLevelNames);
            // The LinkedHashSet drops repeated proxy rows, so a split measure is attached at most
            // once per parent slot, in first-seen order.
            Set<String> targetNames = new LinkedHashSet<>();
            for (IntersectionModel proxyLink : split.proxyLinks) {
                targetNames.add(proxyLink.getRow());
            }
            for (String targetName : targetNames) {
                List<Integer> parentIndexes = parentIndexesByName.get(targetName);
                // No surviving measure has this name. The copy was nested by the previous pass
                // instead.
                if (parentIndexes == null) {
                    continue;
                }
                for (int parentIndex : parentIndexes) {
                    MeasuresModel target = newMeasures.get(parentIndex);
                    // The child list is copied before appending, so the existing list object is
                    // never modified in place.
                    List<MeasuresModel> children = target.getMeasures() != null
                        ? new ArrayList<>(target.getMeasures()) : new ArrayList<>();
                    children.add(deepClone(childCopyBase));
                    target.setMeasures(children);
                }
            }
        }

        // removedIndexes is the complement of survivingOriginalIndexes over 0 to n-1.
        Set<Integer> removedIndexes = new HashSet<>();
        for (int i = 0; i < oldMeasures.size(); i++) {
            if (!survivingOriginalIndexes.contains(i)) {
                removedIndexes.add(i);
            }
        }
        return new RecomputeResult(newMeasures, survivingOriginalIndexes, removedIndexes);
    }

    /**
     * Realigns the source {@code conditionalFormatStyles.measures[]} array to the
     * post-conversion positions ({@code survivingOriginalIndexes}); slots without a source
     * style become null. Returns null when there are no measure styles.
     */
    static List<Map<String, ConditionalFormatStylesCommonModel>> realignMeasureStyles(
        UrtConfigModel model,
        List<Integer> survivingOriginalIndexes
    ) {
        ConditionalFormatStylesModel cfs = model.getConditionalFormatStyles();
        if (cfs == null || cfs.getMeasures() == null) {
            return null;
        }
        List<Map<String, ConditionalFormatStylesCommonModel>> oldStyles = cfs.getMeasures();
        List<Map<String, ConditionalFormatStylesCommonModel>> realigned = new ArrayList<>();
        for (Integer oldIdx : survivingOriginalIndexes) {
            // The styles list may be shorter than the measures list. Example: survivors [0, 2]
            // with two styles give [styles[0], null].
            Map<String, ConditionalFormatStylesCommonModel> style = (oldIdx >= 0 && oldIdx < oldStyles.size())
                ? oldStyles.get(oldIdx) : null;
            realigned.add(style);
        }
        return realigned;
    }

    /**
     * Returns true when the given rowsSorting entry targets a measure column: no target,
     * {@code measure} or {@code measureTotal}.
     */
    static boolean checkSortTargetsMeasure(SortingModel sorting) {
        // Null entries never count as measure sorts.
        if (sorting == null) {
            return false;
        }
        String target = sorting.getTarget();
        // A null target counts as a measure sort.
        return target == null || SORT_TARGET_MEASURE.equals(target) || SORT_TARGET_MEASURE_TOTAL.equals(target);
    }

    /**
     * Deep-clones a measure via a JSON round-trip.
     */
    private static MeasuresModel deepClone(MeasuresModel source) {
        // Only fields that Gson serialises survive the copy. The copy shares no objects with the
        // source, and a null source yields null.
        return JsonUtils.fromJson(JsonUtils.toJson(source), MeasuresModel.class);
    }
}
