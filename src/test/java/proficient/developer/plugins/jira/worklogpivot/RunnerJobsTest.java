/*
 * Starts one JiraRunner for the whole class over the plug-in's build output, a temporary home and
 * an HSQL in-memory database that OldData seeds first, then drives REST endpoints, servlets and
 * pages over real HTTP. Requests use Basic auth whose password equals the user name, for users
 * such as dev, support and admin. All tests share the runner and its database, and several restore
 * what they change, such as the issue panel property, favourites and the app's groups. Tests
 * without Order sit at JUnit's default middle position, so the Order(MAX_VALUE) upgrade test runs
 * after all of them and restarts the runner.
 */
package proficient.developer.plugins.jira.worklogpivot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import proficient.developer.plugins.jira.worklogpivot.dao.ReportNewDao;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;

import standin.HsqlActiveObjects;
import standin.JiraRunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Every job of the plug-in, called over HTTP through the runner as a user would. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RunnerJobsTest {
    /**
     * Base path of the plug-in's REST endpoints; the servlet and page tests use their own paths.
     */
    private static final String API = "/rest/report-builder/1.0/api";
    /**
     * Used both to seed and to start the runner, so the runner opens the database OldData wrote,
     * and the restart reopens it.
     */
    private static final String JDBC = "jdbc:hsqldb:mem:runner-jobs";
    /**
     * One client for every call; a client built this way does not follow redirects, which is why
     * the servlet test sees the 302 itself.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Kept, together with JDBC, across the restart in the upgrade test.
     */
    private static Path home;
    private static JiraRunner runner;

    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("jira-home");
        // Must precede the start so the upgrade tasks meet the old rows.
        OldData.seed(JDBC);
        // Runs the plug-in from target/classes, relative to the working directory.
        runner = JiraRunner.start(Path.of("target/classes"), home, 0, JDBC);
    }

    @AfterAll
    static void stop() throws Exception {
        runner.stop();
    }

    /**
     * A null body sends none, a null user sends no Authorization header, and a null type sends no
     * Content-Type; user dev sends Base64 of dev:dev as its credentials.
     */
    static HttpResponse<String> call(String method, String path, String user, String body, String type) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(runner.getBaseUrl() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (type != null) {
            request.header("Content-Type", type);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> get(String path, String user) throws Exception {
        return call("GET", path, user, null, null);
    }

    /**
     * Sets the application/json content type for bodies sent as JSON.
     */
    static HttpResponse<String> json(String method, String path, String user, String body) throws Exception {
        return call(method, path, user, body, "application/json");
    }

    static JsonElement parse(HttpResponse<String> response) {
        return JsonParser.parseString(response.body());
    }

    /**
     * Reads the caller's own and shared reports and returns the first whose name matches exactly,
     * or null, so an absent name fails the calling test.
     */
    static JsonObject report(String name, String user) throws Exception {
        for (JsonElement report : parse(get(API + "/reports?my=true&shared=true", user)).getAsJsonObject().getAsJsonArray("reports")) {
            if (report.getAsJsonObject().get("name").getAsString().equals(name)) {
                return report.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    void adminConfigurationIsReadByUsersAndChangedByAdministratorsOnly() throws Exception {
        // dev is no administrator yet reads the configuration; before any change the menu name
        // reads Report Builder.
        assertEquals("Report Builder", parse(get(API + "/admin-config", "dev")).getAsJsonObject()
                .getAsJsonObject("general").get("appMenuName").getAsString());
        // Writes are refused for dev with 403 and accepted for admin.
        assertEquals(403, json("PUT", API + "/admin-config", "dev", "{\"general\":{\"appMenuName\":\"Mine\"}}").statusCode());
        assertEquals(200, json("PUT", API + "/admin-config", "admin", "{\"general\":{\"appMenuName\":\"Reports\"}}").statusCode());
        // The export, read by dev, carries admin's new value under configuration.general; the
        // change is not undone, and no other test reads the menu name.
        assertEquals("Reports", parse(get(API + "/admin-config/export", "dev")).getAsJsonObject()
                .getAsJsonObject("configuration").getAsJsonObject("general").get("appMenuName").getAsString());
    }

    @Test
    void jqlCheckCountsIssuesOrReportsTheError() throws Exception {
        // Form-encoded body: %3D encodes an equals sign, so the query is project = DEV AND
        // issuetype = 1, which matches two issues in the host data.
        JsonObject valid = parse(call("POST", API + "/jql", "dev", "jql=project+%3D+DEV+AND+issuetype+%3D+1",
                "application/x-www-form-urlencoded")).getAsJsonObject();
        assertTrue(valid.get("isValid").getAsBoolean());
        assertEquals(2, valid.get("issueCount").getAsLong());
        // support's issuetype = 3 query finds one issue.
        assertEquals(1, parse(call("POST", API + "/jql", "support", "jql=issuetype+%3D+3", "application/x-www-form-urlencoded"))
                .getAsJsonObject().get("issueCount").getAsLong());
        // An unknown project makes the query invalid, and the error text names that project.
        JsonObject invalid = parse(call("POST", API + "/jql", "dev", "jql=project+%3D+NOPE",
                "application/x-www-form-urlencoded")).getAsJsonObject();
        assertFalse(invalid.get("isValid").getAsBoolean());
        assertTrue(invalid.get("errorMessages").getAsString().contains("NOPE"));
    }

    @Test
    void appConfigsTellNoLicenceAndNoOtherApplications() throws Exception {
        // With no licence present the status reads none, and Jira Software is reported as not
        // installed.
        JsonObject configs = parse(get(API + "/configs", "dev")).getAsJsonObject();
        assertEquals("none", configs.get("licenseStatus").getAsString());
        assertFalse(configs.get("isLicensed").getAsBoolean());
        assertFalse(configs.get("jiraSoftwareInstalled").getAsBoolean());
    }

    @Test
    void usersByKeysWithAvatars() throws Exception {
        // The unknown key nobody is dropped rather than failing the call, leaving one user.
        JsonObject users = parse(get(API + "/users?keys=JIRAUSER10100,nobody", "dev")).getAsJsonObject();
        assertEquals("Dana Developer", users.getAsJsonArray("users").get(0).getAsJsonObject().get("displayName").getAsString());
        assertEquals(1, users.getAsJsonArray("users").size());
        // The POST variant takes keys in the body and answers with an array; the 16x16 avatar URL
        // ends with the user's key as ownerId.
        JsonObject member = parse(json("POST", API + "/custom/users", "dev", "{\"keys\":[\"JIRAUSER10200\"]}"))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(member.getAsJsonObject("avatarUrls").get("16x16").getAsString().endsWith("ownerId=JIRAUSER10200"));
    }

    @Test
    void addOnPropertiesAreCreatedUpdatedListedAndDeleted() throws Exception {
        // The first PUT of a key creates it (201), the second replaces it (200), and GET returns
        // the stored body as sent.
        assertEquals(201, json("PUT", API + "/properties/colour", "dev", "{\"value\":1}").statusCode());
        assertEquals(200, json("PUT", API + "/properties/colour", "dev", "{\"value\":2}").statusCode());
        assertEquals("{\"value\":2}", get(API + "/properties/colour", "dev").body());
        assertTrue(parse(get(API + "/properties", "dev")).getAsJsonArray().toString().contains("colour"));
        // After deletion a read gives 412, not 404.
        assertEquals(200, call("DELETE", API + "/properties/colour", "dev", null, null).statusCode());
        assertEquals(412, get(API + "/properties/colour", "dev").statusCode());
        // A 128-character key, k repeated, is refused with 400.
        assertEquals(400, json("PUT", API + "/properties/" + "k".repeat(128), "dev", "1").statusCode());
    }

    @Test
    void projectSearchShowsBrowsableProjectsPageByPage() throws Exception {
        // An empty query matches every project dev may browse, which is only DEV.
        JsonObject forDev = parse(get(API + "/custom/projects/search?query=", "dev")).getAsJsonObject();
        assertEquals(1, forDev.get("total").getAsInt());
        assertEquals("DEV", forDev.getAsJsonArray("values").get(0).getAsJsonObject().get("key").getAsString());
        // admin sees two projects; startAt=1 with maxResults=1 gives the second, SUP, while total
        // still counts both.
        JsonObject secondPage = parse(get(API + "/custom/projects/search?startAt=1&maxResults=1", "admin")).getAsJsonObject();
        assertEquals(2, secondPage.get("total").getAsInt());
        assertEquals("SUP", secondPage.getAsJsonArray("values").get(0).getAsJsonObject().get("key").getAsString());
    }

    @Test
    void projectsWithPermissions() throws Exception {
        // support holding browse_projects gets only SUP, written with id, key and name in that
        // order.
        JsonObject projects = parse(json("POST", API + "/custom/project/permissions/check", "support",
                "{\"permissions\":[\"browse_projects\"]}")).getAsJsonObject();
        assertEquals("[{\"id\":10001,\"key\":\"SUP\",\"name\":\"Support\"}]", projects.getAsJsonArray("projects").toString());
    }

    @Test
    void reportsAreListedReadSharedAndDeleted() throws Exception {
        // The seeded worklog report grants view to the support group, so support may read it and
        // admin may not.
        JsonObject old = report("Old worklog report", "dev");
        int id = old.get("_id").getAsInt();
        assertEquals(200, get(API + "/reports/" + id, "support").statusCode());
        HttpResponse<String> refused = get(API + "/reports/" + id, "admin");
        assertEquals(403, refused.statusCode());
        // The 403 body still names the creator.
        assertEquals("JIRAUSER10100", parse(refused).getAsJsonObject().get("createdBy").getAsString());

        // dev creates a shared link; its sharedId lets admin read the report despite the
        // permissions, until dev deletes the link.
        String link = parse(call("PUT", API + "/reports/" + id + "/create-shared-link", "dev", null, null))
                .getAsJsonObject().get("shareableLink").getAsString();
        assertTrue(link.startsWith(runner.getBaseUrl() + "/secure/actonic-worklog-overview.jspa#/report?reportId=" + id));
        // indexOf plus 9 skips the nine characters of sharedId= and keeps the id that follows.
        assertEquals(200, get(API + "/reports/" + id + "?sharedId=" + link.substring(link.indexOf("sharedId=") + 9), "admin").statusCode());
        assertEquals(200, call("DELETE", API + "/reports/" + id + "/shared-link", "dev", null, null).statusCode());
        assertEquals(403, get(API + "/reports/" + id + "?sharedId=" + link.substring(link.indexOf("sharedId=") + 9), "admin").statusCode());

        // Replacing the list with one view entry for user JIRAUSER10000 lets admin in and shuts
        // support out, since the group entry is gone; the change persists for later tests.
        assertEquals(200, json("PUT", API + "/reports/" + id + "/permissions", "dev",
                "{\"permissions\":[{\"type\":\"user\",\"value\":\"JIRAUSER10000\",\"category\":\"view\"}]}").statusCode());
        assertEquals(200, get(API + "/reports/" + id, "admin").statusCode());
        assertEquals(403, get(API + "/reports/" + id, "support").statusCode());

        // Creates through the DAO on the runner's own database; over HTTP, creation is refused
        // without a licence, as the next test shows.
        ReportNewDao dao = new ReportNewDao(runner.getActiveObjects());
        int doomed = dao.createReport(ReportModelNewPermissions.builder().name("Doomed").type("report").createdBy("JIRAUSER10100")
                .permissions(List.of()).isSecureEnvironment(false).build()).getID();
        // With an empty permission list support cannot read it.
        assertEquals(403, get(API + "/reports/" + doomed, "support").statusCode());
        assertEquals(200, json("PUT", API + "/reports/" + doomed + "/permissions", "dev", "{\"permissions\":[]}").statusCode());
        // Saving the empty list over HTTP keeps isSecureEnvironment false.
        assertFalse(parse(get(API + "/reports/" + doomed, "dev")).getAsJsonObject().get("isSecureEnvironment").getAsBoolean());
        // Only dev, the creator, may delete; afterwards reads of the report give 412.
        assertEquals(403, call("DELETE", API + "/reports/" + doomed, "support", null, null).statusCode());
        assertEquals(200, call("DELETE", API + "/reports/" + doomed, "dev", null, null).statusCode());
        assertEquals(412, get(API + "/reports/" + doomed, "dev").statusCode());
    }

    @Test
    void creatingAndUpdatingReportsStayBehindTheLicence() throws Exception {
        // Without a licence creation gives 403, with the licence status none in the body's stack
        // field.
        HttpResponse<String> create = json("POST", API + "/reports", "dev", "{\"name\":\"New\",\"type\":\"report\"}");
        assertEquals(403, create.statusCode());
        assertEquals("none", parse(create).getAsJsonObject().get("stack").getAsString());
        int id = report("Old worklog report", "dev").get("_id").getAsInt();
        // Updating an existing report is refused the same way.
        assertEquals(403, json("PUT", API + "/reports/" + id, "dev", "{\"name\":\"Renamed\"}").statusCode());
    }

    @Test
    void favoritesAreAddedListedAndRemoved() throws Exception {
        int id = report("Old scripted report", "dev").get("_id").getAsInt();
        // Favourites accept both a report id and a gallery key such as time-by-user.
        assertEquals(200, call("POST", API + "/favorites/" + id, "dev", null, null).statusCode());
        assertEquals(200, call("POST", API + "/favorites/time-by-user", "dev", null, null).statusCode());
        // Listed in the order added, ids as strings.
        assertEquals("[\"" + id + "\",\"time-by-user\"]",
                parse(get(API + "/favorites", "dev")).getAsJsonObject().getAsJsonArray("favoriteReportIdsAndKeys").toString());
        // Only one report counts as a favourite although two favourites exist.
        assertEquals(1, parse(get(API + "/reports?isOnlyFavorites=true", "dev")).getAsJsonObject().get("total").getAsInt());
        // admin, who may not view the scripted report, cannot add it.
        assertEquals(403, call("POST", API + "/favorites/" + id, "admin", null, null).statusCode());
        assertEquals(200, call("DELETE", API + "/favorites/" + id, "dev", null, null).statusCode());
        // Removing a favourite that is no longer there gives 412.
        assertEquals(412, call("DELETE", API + "/favorites/" + id, "dev", null, null).statusCode());
        // Clean-up, not asserted.
        call("DELETE", API + "/favorites/time-by-user", "dev", null, null);
    }

    @Test
    void dashboardReportsHoldOwnScriptedReportsAndTheGallery() throws Exception {
        // dev's own scripted report comes first, next to the two gallery reports.
        JsonObject dashboard = parse(get(API + "/dashboardreports", "dev")).getAsJsonObject();
        assertEquals("Old scripted report", dashboard.getAsJsonArray("reports").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2, dashboard.getAsJsonArray("galleryReports").size());
    }

    @Test
    void issuePanelReportsForProjectAndIssueType() throws Exception {
        // Project DEV with issue type 1 yields the scripted report; an unknown project gives 412
        // and issue type 0 gives 400.
        JsonObject panel = parse(get(API + "/issuepanelreports?currentProject=DEV&currentIssueType=1", "dev")).getAsJsonObject();
        assertEquals("Old scripted report", panel.getAsJsonArray("reports").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(412, get(API + "/issuepanelreports?currentProject=NOPE&currentIssueType=1", "dev").statusCode());
        assertEquals(400, get(API + "/issuepanelreports?currentProject=DEV&currentIssueType=0", "dev").statusCode());
    }

    @Test
    void scriptedReportsGalleryIsSearchedFilteredAndLookedUp() throws Exception {
        String gallery = API + "/scriptedreports/gallery";
        assertEquals(2, parse(get(gallery, "dev")).getAsJsonObject().getAsJsonArray("galleryReports").size());
        // isApproved=true leaves only time-by-user.
        JsonObject approved = parse(get(gallery + "?isApproved=true", "dev")).getAsJsonObject();
        assertEquals(List.of("time-by-user"), List.of(approved.getAsJsonArray("galleryReports").get(0).getAsJsonObject().get("key").getAsString()));
        assertEquals(1, approved.getAsJsonArray("galleryReports").size());
        // %20 encodes the space in the search text issue types.
        JsonObject found = parse(get(gallery + "?search=issue%20types", "dev")).getAsJsonObject();
        assertEquals("issues-by-type", found.getAsJsonArray("galleryReports").get(0).getAsJsonObject().get("key").getAsString());
        JsonObject byKey = parse(get(gallery + "/issues-by-type", "dev")).getAsJsonObject();
        assertEquals("galleryReport", byKey.get("type").getAsString());
        // Looking up by key and by the returned _id give identical JSON.
        assertEquals(byKey.toString(), parse(get(gallery + "/" + byKey.get("_id").getAsString(), "dev")).toString());
    }

    @Test
    void reportServletRedirectsToTheProjectPage() throws Exception {
        // Project id 10000 resolves to key DEV in the redirect target.
        HttpResponse<String> redirect = get("/plugins/servlet/report-builder/report/universal?selectedProjectId=10000", "dev");
        assertEquals(302, redirect.statusCode());
        assertTrue(redirect.headers().firstValue("Location").orElseThrow()
                .endsWith("/jira/secure/project-page.jspa?projectKey=DEV#/project-report-universal?projectKey=DEV"));
    }

    @Test
    void resourceServletServesOnlyBuildFiles() throws Exception {
        String download = "/plugins/servlet/report-builder/resources/download";
        // No user is sent: build files are served without authentication.
        HttpResponse<String> icon = get(download + "/build/icons/report.svg", null);
        assertEquals(200, icon.statusCode());
        assertTrue(icon.body().startsWith("<svg"));
        // A file outside the build directory gets 404.
        assertEquals(404, get(download + "/worklog-pivot.properties", null).statusCode());
    }

    @Test
    void adminPageSavesTheGroupsThatSeeTheApp() throws Exception {
        // dev may not open the admin page.
        assertEquals(403, get("/secure/WorklogPivotConfigurationPageAction.jspa", "dev").statusCode());
        // Saving groups=support limits the app to that group: its checkbox is checked, developers
        // is not, and dev loses the menu link while support keeps it.
        String page = call("POST", "/secure/WorklogPivotConfigurationPageAction.jspa", "admin", "formAction=save&groups=support",
                "application/x-www-form-urlencoded").body();
        assertTrue(page.contains("value=\"support\" checked=\"checked\""));
        assertTrue(page.contains("value=\"developers\"/>"));
        assertTrue(page.contains("<span id=\"license-status\">none</span>"));
        assertFalse(get("/secure/actonic-worklog-overview.jspa", "dev").body().contains("actonic-worklog-menu-link"));
        assertTrue(get("/secure/actonic-worklog-overview.jspa", "support").body().contains("actonic-worklog-menu-link"));
        // Saving with no groups lifts the limit and dev sees the link again, restoring the
        // unrestricted state.
        call("POST", "/secure/WorklogPivotConfigurationPageAction.jspa", "admin", "formAction=save", "application/x-www-form-urlencoded");
        assertTrue(get("/secure/actonic-worklog-overview.jspa", "dev").body().contains("actonic-worklog-menu-link"));
    }

    @Test
    void projectPageShowsTheProjectWithItsSidebar() throws Exception {
        // The title shows the project name and key, and the sidebar marks the project page link as
        // selected.
        String page = get("/secure/project-page.jspa?projectKey=DEV", "dev").body();
        assertTrue(page.contains("Report Builder: Development (DEV)"));
        assertTrue(page.contains("<li class=\"selected\"><a href=\"/jira/secure/project-page.jspa?projectKey=DEV\">"));
        // projectKey wins over selectedProjectId, whether that id names another project (10001) or
        // none of the known ones (1).
        assertTrue(get("/secure/project-page.jspa?projectKey=DEV&selectedProjectId=10001", "admin").body().contains("Development (DEV)"));
        assertTrue(get("/secure/project-page.jspa?projectKey=DEV&selectedProjectId=1", "dev").body().contains("Development (DEV)"));
    }

    @Test
    void appPageIsServed() throws Exception {
        // support gets the app page containing the report-builder-app marker.
        HttpResponse<String> page = get("/secure/actonic-worklog-overview.jspa", "support");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("report-builder-app"));
    }

    @Test
    void issuePanelShowsTheIssueUnlessItsProjectIsLeftOut() throws Exception {
        // The panel carries the issue key, project key and issue type id as data attributes.
        String panel = get("/browse/DEV-1", "dev").body();
        assertTrue(panel.contains("data-issue=\"DEV-1\" data-project-key=\"DEV\" data-issue-type-id=\"1\""));
        // Once the issuePanelExport property lists only project SUP, DEV issues lose the panel and
        // SUP issues keep it; the property is deleted afterwards.
        json("PUT", API + "/properties/issuePanelExport", "dev", "[{\"type\":\"project\",\"value\":\"SUP\"}]");
        assertFalse(get("/browse/DEV-1", "dev").body().contains("report-builder-issue-panel"));
        assertTrue(get("/browse/SUP-1", "support").body().contains("report-builder-issue-panel"));
        call("DELETE", API + "/properties/issuePanelExport", "dev", null, null);
    }

    @Test
    void projectReportLinksToTheUniversalReport() throws Exception {
        // The project report page links to the universal report servlet with the same
        // selectedProjectId.
        String report = get("/secure/ConfigureReport.jspa?reportKey=proficient.developer.plugins.jira.worklog-pivot:report-builder-report"
                + "&selectedProjectId=10000", "dev").body();
        assertTrue(report.contains("/plugins/servlet/report-builder/report/universal?selectedProjectId=10000"));
    }

    @Test
    void anonymousCallsAreRefused() throws Exception {
        // Missing and wrong credentials both give 401, for REST and pages alike.
        assertEquals(401, get(API + "/configs", null).statusCode());
        assertEquals(401, get("/secure/actonic-worklog-overview.jspa", null).statusCode());
        assertEquals(401, get(API + "/configs", "wrong").statusCode());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void upgradeTasksConvertedOldDataOnceOnly() throws Exception {
        assertOldDataConverted();
        // Records the count, then restarts on the same home and JDBC; an equal count and the same
        // shapes show the old data was not converted a second time.
        int total = parse(get(API + "/reports", "dev")).getAsJsonObject().get("total").getAsInt();
        runner.stop();
        runner = JiraRunner.start(Path.of("target/classes"), home, 0, JDBC);
        assertEquals(total, parse(get(API + "/reports", "dev")).getAsJsonObject().get("total").getAsInt());
        assertOldDataConverted();
    }

    private static void assertOldDataConverted() throws Exception {
        // sort=name fixes the order that assertConverted indexes into.
        JsonObject list = parse(get(API + "/reports?my=true&shared=true&sort=name", "dev")).getAsJsonObject();
        OldData.assertConverted(list);
        // Index 1 is the worklog report; its full detail is fetched because filterBy is checked
        // there.
        String worklogId = list.getAsJsonArray("reports").get(1).getAsJsonObject().get("_id").getAsString();
        assertEquals(OldData.FILTER_BY, parse(get(API + "/reports/" + worklogId, "dev")).getAsJsonObject().get("filterBy").toString());
    }
}
