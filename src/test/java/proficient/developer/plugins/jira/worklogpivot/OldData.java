/*
 * Writes three reports through HsqlActiveObjects into the database at the given JDBC URL: a
 * previous-schema report, a scripted report, and a current-schema report whose urtConfig the
 * conversion reshapes. seed has to run before anything opens that URL and converts it, and
 * assertConverted then checks the reports list that comes back for this data. The two methods are
 * tied by the seeded names, which sort as scripted, worklog, pivot, and by FILTER_BY, which the
 * runner test also compares.
 */
package proficient.developer.plugins.jira.worklogpivot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.ao.prev.ScriptedReportEntity;

import standin.HsqlActiveObjects;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Data in the shapes older versions of the plug-in stored, for the upgrade tasks to convert at start. */
final class OldData {
    /**
     * Creator key of all three seeded reports, so they appear in that user's own list after
     * conversion.
     */
    private static final String DEV = "JIRAUSER10100";
    /**
     * Package-visible so the runner test can check that the worklog report's filterBy comes back
     * with the same JSON text after conversion.
     */
    static final String FILTER_BY = "[{\"fieldId\":\"project\",\"values\":[\"DEV\"]}]";

    private OldData() {
    }

    static void seed(String jdbcUrl) {
        // Both previous-schema entity classes are listed with the current ReportEntity, so migrate
        // creates all three tables before any create call.
        HsqlActiveObjects ao = new HsqlActiveObjects(jdbcUrl, List.of(proficient.developer.plugins.jira.worklogpivot.ao.prev.ReportEntity.class,
                ScriptedReportEntity.class, ReportEntity.class));
        ao.migrate();
        // Fully qualified because the imported ReportEntity is the current-schema class with the
        // same simple name.
        proficient.developer.plugins.jira.worklogpivot.ao.prev.ReportEntity report =
                ao.create(proficient.developer.plugins.jira.worklogpivot.ao.prev.ReportEntity.class);
        report.setName("Old worklog report");
        report.setReportType("worklog");
        report.setCreatedBy(DEV);
        report.setCreatedAt(1L);
        report.setDateRangeStart(10L);
        report.setFilterBy(FILTER_BY);
        // Permissions are stored as one object keyed by category; this entry gives the support
        // group view access, which the runner test relies on when support reads this report.
        report.setPermissions("{\"view\":[{\"type\":\"group\",\"value\":\"support\"}],\"edit\":[]}");
        report.save();

        ScriptedReportEntity scripted = ao.create(ScriptedReportEntity.class);
        scripted.setName("Old scripted report");
        scripted.setCategory("scriptedReport");
        scripted.setCreatedBy(DEV);
        scripted.setCreatedAt(2L);
        scripted.setMeta("[{\"type\":\"15\"}]");
        scripted.setTemplate("<div></div>");
        scripted.setScript("SR.render();");
        // Same category-keyed shape; after conversion each entry becomes one list item carrying
        // its key as category, so the user entry gets category edit.
        scripted.setPermissions("{\"view\":[{\"type\":\"group\",\"value\":\"support\"}],\"edit\":[{\"type\":\"user\",\"value\":\"JIRAUSER10200\"}]}");
        scripted.save();

        ReportEntity pivot = ao.create(ReportEntity.class);
        pivot.setName("Pivot with old styles");
        pivot.setType("report");
        pivot.setCreatedBy(DEV);
        // The Assignee column carries conditional formats, and the styles sit in one object keyed
        // by format id; conversion rearranges both.
        pivot.setUrtConfig("{\"visualizationType\":\"list\",\"cols\":[{\"name\":\"Assignee\",\"conditionalFormats\":[{\"id\":\"cf1\"}]}],"
                + "\"rows\":[{\"name\":\"Project\"}],"
                + "\"scopePicker\":{\"scopePickerMode\":\"projects\",\"projects\":[{\"key\":\"DEV\"}]},\"measures\":[{\"name\":\"Time spent\"}],"
                + "\"conditionalFormatStyles\":{\"cf1\":{\"color\":\"red\",\"fontSize\":12}}}");
        pivot.save();
    }

    /** The reports list, sorted by name, as the upgrade tasks 100 to 700 leave the seeded data. */
    static void assertConverted(JsonObject list) {
        // Indexes assume the name sort: Old scripted report, then Old worklog report, then Pivot
        // with old styles.
        List<JsonElement> reports = list.getAsJsonArray("reports").asList();
        JsonObject scripted = reports.get(0).getAsJsonObject();
        assertEquals("Old scripted report", scripted.get("name").getAsString());
        assertEquals("scriptedReport", scripted.get("type").getAsString());
        // Compared as text, so order matters: the view entry first, then edit, each written as
        // type, value, category.
        assertEquals("[{\"type\":\"group\",\"value\":\"support\",\"category\":\"view\"},"
                + "{\"type\":\"user\",\"value\":\"JIRAUSER10200\",\"category\":\"edit\"}]", scripted.get("permissions").toString());
        // The old script column ends up inside srConfig.
        assertEquals("SR.render();", scripted.getAsJsonObject("srConfig").get("script").getAsString());
        JsonObject worklog = reports.get(1).getAsJsonObject();
        assertEquals("Old worklog report", worklog.get("name").getAsString());
        // The old reportType moves to category while type becomes report, checked together as
        // report/worklog.
        assertEquals("report/worklog", worklog.get("type").getAsString() + "/" + worklog.get("category").getAsString());
        JsonObject urt = reports.get(2).getAsJsonObject().getAsJsonObject("urtConfig");
        // The Assignee column, the one with conditional formats, now leads the measures ahead of
        // the old Time spent measure.
        assertEquals("[{\"name\":\"Assignee\",\"conditionalFormats\":[{\"id\":\"cf1\"}]},{\"name\":\"Time spent\"}]",
                urt.getAsJsonArray("measures").toString());
        // Styles become an array aligned with measures: Assignee gets its styles keyed by cf1 and
        // Time spent an empty object; key order fontSize then color is part of the expected text.
        assertEquals("[{\"cf1\":{\"fontSize\":12,\"color\":\"red\"}},{}]",
                urt.getAsJsonObject("conditionalFormatStyles").getAsJsonArray("measures").toString());
        // Moving the column leaves cols empty, while the scope picker projects below come through
        // unchanged.
        assertEquals(0, urt.getAsJsonArray("cols").size());
        assertEquals("[{\"key\":\"DEV\"}]", urt.getAsJsonObject("scopePicker").getAsJsonArray("projects").toString());
    }
}
