/*
 * Checks the static conversions that two upgrade tasks apply to URT report configs. Each
 * conversion runs directly on a model parsed from JSON, and the result is compared through its
 * JSON form. Field order and left-out null fields are therefore part of each expected string.
 * UpgradeTask600 rewrites rows-sorting entries, moves list columns into measures along with their
 * formatting, and turns the hide-subtotal-columns option into a measure mode. UpgradeTask700 nests
 * subchart measures under their parent.
 */
package proficient.developer.plugins.jira.worklogpivot.upgrade.v1;

import org.junit.jupiter.api.Test;

import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.SortingModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/** The URT config conversions of the upgrade tasks 600 and 700. */
class UpgradeConversionsTest {

    /**
     * Single quotes become double quotes before parsing, so the test JSON can't hold a literal
     * quote inside a string.
     */
    private static UrtConfigModel urt(String json) {
        return JsonUtils.fromJson(json.replace('\'', '"'), UrtConfigModel.class);
    }

    /**
     * Converts one descending entry with the given target and column index for the given
     * visualization and counts, and returns the result as JSON.
     */
    private static String sorting(String target, Integer colIndex, String viz, int measures, int cols) {
        SortingModel entry = SortingModel.builder().target(target).direction("desc").colIndex(colIndex).build();
        return JsonUtils.toJson(UpgradeTask600.convertSortingEntry(entry, viz, measures, cols));
    }

    @Test
    void rowsSortingTargetsAreConverted() {
        // A headers target becomes rowHeader and loses its column index.
        assertEquals("{\"target\":\"rowHeader\",\"direction\":\"desc\"}", sorting("headers", 3, "table", 2, 1));
        // A totals target becomes measureTotal at index 0.
        assertEquals("{\"target\":\"measureTotal\",\"direction\":\"desc\",\"index\":0}", sorting("totals", null, "table", 2, 1));
        // In a list, an index target keeps its column index as index and loses its target.
        assertEquals("{\"direction\":\"desc\",\"index\":4}", sorting("index", 4, "list", 2, 3));
        // In a table, column 5 with 2 measures and 1 column maps to index 3. Column 3 in the same
        // setup becomes rowHeader, and so does column 5 with 2 columns.
        assertEquals("{\"direction\":\"desc\",\"index\":3}", sorting("index", 5, "table", 2, 1));
        assertEquals("{\"target\":\"rowHeader\",\"direction\":\"desc\"}", sorting("index", 3, "table", 2, 1));
        assertEquals("{\"target\":\"rowHeader\",\"direction\":\"desc\"}", sorting("index", 5, "table", 2, 2));
        // An entry already in the measure form comes back as the same object.
        SortingModel measure = SortingModel.builder().target("measure").index(1).build();
        assertSame(measure, UpgradeTask600.convertSortingEntry(measure, "table", 2, 1));
    }

    @Test
    void listColumnsBecomeMeasuresUnlessAMeasureHasTheirName() {
        // Columns A and B, where a measure named A already exists; the cols formats are a and b
        // and the measure format is m.
        UrtConfigModel list = urt("{'visualizationType':'list','cols':[{'name':'A'},{'name':'B'}],'measures':[{'name':'A'}],"
                + "'conditionalFormatStyles':{'cols':[{'x':{'color':'a'}},{'x':{'color':'b'}}],'measures':[{'x':{'color':'m'}}]}}");
        UpgradeTask600.moveListColsToMeasures(list);
        // All columns leave cols. B is put ahead of the existing measures and the duplicate A is
        // dropped. The formats follow the same way: b moves in front of m, a is dropped, and the
        // cols styles key disappears.
        assertEquals("{\"visualizationType\":\"list\",\"cols\":[],\"measures\":[{\"name\":\"B\"},{\"name\":\"A\"}],"
                + "\"conditionalFormatStyles\":{\"measures\":[{\"x\":{\"color\":\"b\"}},{\"x\":{\"color\":\"m\"}}]}}", JsonUtils.toJson(list));
        UrtConfigModel table = urt("{'visualizationType':'table','cols':[{'name':'A'}],'measures':[]}");
        UpgradeTask600.moveListColsToMeasures(table);
        // A table keeps its columns.
        assertEquals(1, table.getCols().size());
    }

    @Test
    void hiddenSubtotalColumnsBecomeAMeasureMode() {
        UrtConfigModel model = urt("{'measures':[{'name':'A'},{'name':'B','applyToIntersections':{'mode':'manualIntersections'}}],"
                + "'options':{'hideSubtotalColumns':true}}");
        // Every measure gets the hideSubtotals mode, which replaces B's manualIntersections, and
        // the option is removed, leaving empty options.
        UpgradeTask600.applyHideSubtotalColumns(model);
        assertEquals("{\"measures\":[{\"name\":\"A\",\"applyToIntersections\":{\"mode\":\"hideSubtotals\"}},"
                + "{\"name\":\"B\",\"applyToIntersections\":{\"mode\":\"hideSubtotals\"}}],\"options\":{}}", JsonUtils.toJson(model));
    }

    @Test
    void subchartSplitsAreNestedUnderTheirParentMeasure() {
        UrtConfigModel model = urt("{'measures':[{'name':'A'},"
                + "{'name':'B','applyToIntersections':{'mode':'manualIntersections','intersections':[{'row':'A','col':'grandTotal'},{'row':'r','col':'c'}]}},"
                + "{'name':'C','applyToIntersections':{'mode':'manualIntersections','intersections':[{'row':'A','col':'grandTotal'}]}}],"
                + "'rowsSorting':[{'target':'measure'}],'conditionalFormatStyles':{'measures':[{'a':{}},{'b':{}},{'c':{}}]}}");
        // A measure with an intersection at row A and column grandTotal is a subchart of measure
        // A.
        UpgradeTask700.nestSubchartContent(model);
        String b = "{\"name\":\"B\",\"applyToIntersections\":{\"mode\":\"manualIntersections\",\"intersections\":[{\"row\":\"r\",\"col\":\"c\"}]}}";
        // Both B and C are copied under A without that intersection. B still has another
        // intersection, so it also stays at the top level; C, with none left, leaves the top level
        // along with its format style. The measure sorting entry is dropped.
        assertEquals("{\"measures\":[{\"name\":\"A\",\"measures\":[" + b + ",{\"name\":\"C\"}]}," + b + "],"
                + "\"conditionalFormatStyles\":{\"measures\":[{\"a\":{}},{\"b\":{}}]}}", JsonUtils.toJson(model));
        UrtConfigModel chain = urt("{'measures':[{'name':'A'},"
                + "{'name':'C','applyToIntersections':{'mode':'manualIntersections','intersections':[{'row':'B','col':'grandTotal'}]}},"
                + "{'name':'B','applyToIntersections':{'mode':'manualIntersections','intersections':[{'row':'A','col':'grandTotal'}]}}]}");
        // Nesting follows the chain even when C comes before its parent B: C ends up under B, and
        // B under A.
        UpgradeTask700.nestSubchartContent(chain);
        assertEquals("{\"measures\":[{\"name\":\"A\",\"measures\":[{\"name\":\"B\",\"measures\":[{\"name\":\"C\"}]}]}]}", JsonUtils.toJson(chain));
        UrtConfigModel plain = urt("{'measures':[{'name':'A'}],'rowsSorting':[{'target':'measure'}]}");
        UpgradeTask700.nestSubchartContent(plain);
        // With no subchart, the measure sorting entry stays.
        assertEquals(1, plain.getRowsSorting().size());
    }
}
