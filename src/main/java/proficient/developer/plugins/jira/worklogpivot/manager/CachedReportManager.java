/*
 * Builds, caches and returns as JSON the list of scripted reports a user may pick for one project
 * and issue type, and creates or removes shareable view links for a report.
 * getListReportsForUserAndProject validates its input, resolves the project and checks the cache
 * before it calls getListReports. getListReports gathers the user's own and shared reports,
 * filters them and converts them to simple models. All list responses go into one shared String
 * cache keyed by user, project and issue type. A cached response is returned as is until
 * invalidateCache clears the whole cache.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettingsBuilder;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.BaseUrl;
import com.atlassian.jira.util.DefaultBaseUrl;
import com.atlassian.jira.util.velocity.DefaultVelocityRequestContextFactory;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.google.common.collect.ImmutableMap;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.NotFoundException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.QueryBadRequestException;
import proficient.developer.plugins.jira.worklogpivot.model.reports.DashboardSimpleModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FieldTypeModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ShareableLink;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;
import proficient.developer.plugins.jira.worklogpivot.utils.ReportListUtils;

@Component
public class CachedReportManager {
    private static final Logger log = LoggerFactory.getLogger(CachedReportManager.class);
    private final ReportNewManager reportNewManager;
    private final CustomPermissionManager permissionManager;
    private final ProjectManager projectManager;
    /**
     * Built from the application properties; createSharedLink takes its canonical base URL to
     * build absolute links.
     */
    private final BaseUrl baseUrl;
    /**
     * Write expiry is Integer.MAX_VALUE days, so entries are in practice dropped by
     * invalidateCache rather than by age.
     */
    private final Cache<String, String> cache;

    @ComponentImport
    private final I18nResolver i18n;
    /**
     * Field type codes that mark a scripted report as usable here;
     * isScriptedReportAndHasIssueTypeFieldInReport compares them case-insensitively.
     */
    private static final String ISSUE_TYPE_VALUE = "15";
    private static final String SCOPE_TYPE_VALUE = "14";

    @Autowired
    public CachedReportManager(ReportNewManager reportNewManager, CustomPermissionManager permissionManager,
                               @ComponentImport ProjectManager projectManager,
                               @ComponentImport CacheManager cacheManager, I18nResolver i18n) {
        this.reportNewManager = reportNewManager;
        this.permissionManager = permissionManager;
        this.projectManager = projectManager;
        this.i18n = i18n;

        this.baseUrl = new DefaultBaseUrl(
                new DefaultVelocityRequestContextFactory(ComponentAccessor.getApplicationProperties()));

        // The cache name is derived from the class name, so every instance gets the same named
        // cache from the CacheManager.
        this.cache = cacheManager.getCache(CachedReportManager.class.getName() + ".cache", null,
                new CacheSettingsBuilder().expireAfterWrite(Integer.MAX_VALUE, TimeUnit.DAYS)
                        .build());

    }

    private DashboardSimpleModel convert(ReportModelNewPermissions report) {
        // The numeric report id becomes a String, so 42 is written as "42" in the JSON.
        return DashboardSimpleModel.builder()._id(String.valueOf(report.get_id())).name(report.getName()).fields(report.getFields())
                .type(report.getType()).build();
    }

    private List<DashboardSimpleModel> convertToSimpleForReports(List<ReportModelNewPermissions> reports) {
        return reports.stream().map(this::convert).collect(Collectors.toList());
    }

    /**
     * True only for a scripted report with at least one field whose type equals ISSUE_TYPE_VALUE
     * or SCOPE_TYPE_VALUE; a null field list gives false.
     */
    private boolean isScriptedReportAndHasIssueTypeFieldInReport(ReportModelNewPermissions report) {
        if (!ReportListUtils.isScriptedReport(report)) {
            return false;
        }

        if (report.getFields() == null) {
            return false;
        }

        for (FieldTypeModel field : report.getFields()) {
            if (StringUtils.equalsIgnoreCase(field.getType(), ISSUE_TYPE_VALUE)
                    || StringUtils.equalsIgnoreCase(field.getType(), SCOPE_TYPE_VALUE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Own reports must be scripted with an issue or scope field, placed in the main app and
     * visible for this project and issue type. Shared reports must also pass the user's view
     * permission check for the project. Each list is sorted by update time, newest first. The JSON
     * has the keys "reports" and "sharedReports", and either list may be empty.
     */
    private String getListReports(ApplicationUser user, Project project, Integer issueType) {
        List<ReportModelNewPermissions> myReports = ReportListUtils.sortByUpdatedAtDesc(
                        reportNewManager.getUserOwnReports(user, null, null).stream()
                                .filter(this::isScriptedReportAndHasIssueTypeFieldInReport)
                                .filter(ReportListUtils::isMainAppPlacement)
                                .filter((model) -> permissionManager.hasVisibilityPermission(project.getKey(), issueType, model.getReportExportVisibility()))
                                .collect(Collectors.toList()));

        List<ReportModelNewPermissions> sharedReports = ReportListUtils.sortByUpdatedAtDesc(
                        reportNewManager.getSharedReports(user, null, null).stream()
                                .filter(this::isScriptedReportAndHasIssueTypeFieldInReport)
                                .filter(ReportListUtils::isMainAppPlacement)
                                .filter((model) -> permissionManager.hasViewPermissionsForReport(user, project, model, false))
                                .filter((model) -> permissionManager.hasVisibilityPermission(project.getKey(), issueType, model.getReportExportVisibility()))
                                .collect(Collectors.toList()));

        return JsonUtils.toJson(ImmutableMap.of("reports",
                convertToSimpleForReports(myReports),
                "sharedReports",
                convertToSimpleForReports(sharedReports)));
    }

    public String getListReportsForUserAndProject(ApplicationUser user, String projectKey, Integer issueType) {
        // The checks run in a fixed order: blank key, then a missing or non-positive issue type,
        // then an unknown project. Each throws before the cache is read, so invalid requests are
        // never cached.
        if (StringUtils.isBlank(projectKey)) {
            throw new QueryBadRequestException(i18n.getText("actonic-rb-error.incorrect-project-key"));
        }

        if (issueType == null || issueType <= 0) {
            throw new QueryBadRequestException(i18n.getText("actonic-rb-error.incorrect-issue-id"));
        }

        Project project = projectManager.getProjectByCurrentKey(projectKey);
        if (project == null) {
            throw new NotFoundException(i18n.getText("actonic-rb-error.cannot-find-project-by-key", new Serializable[]{projectKey}));
        }

        // For user key "u1", project key "ABC" and issue type 42, the key is "u1:::ABC:::42".
        String cacheKey = user.getKey() + ":::" + project.getKey() + ":::" + issueType;
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }

        String response = getListReports(user, project, issueType);
        // The response is stored even when both lists are empty, so a later call with the same key
        // skips the report queries.
        cache.put(cacheKey, response);

        return response;
    }

    /**
     * Returns a link of the form
     * <base>/secure/actonic-worklog-overview.jspa#/report?reportId=7&sharedId=<hash>, after
     * storing a ShareableLink with the same hash and "view" permission for that report.
     */
    public String createSharedLink(Integer reportId) {
        // random part keeps the shared id from being guessed from the report id and time
        byte[] randomBytes = new byte[16];
        new SecureRandom().nextBytes(randomBytes);
        // The MD5 input is "7:::<current millis>:::<32 hex chars>" for report 7, since 16 random
        // bytes give 32 hex characters; the result is a 32-character hex id.
        String hash = DigestUtils.md5Hex(reportId + ":::" + (new Date().getTime()) + ":::" + Hex.encodeHexString(randomBytes));
        String permissionType = "view";
        String link = baseUrl.getCanonicalBaseUrl() + "/secure/actonic-worklog-overview.jspa#/report?reportId="
                + reportId
                + "&sharedId=" + hash;

        ShareableLink shareableLink = ShareableLink.builder().sharedIdHash(hash).permissionType(permissionType)
                .shareableLink(link).build();

        reportNewManager.createSharableLink(reportId, shareableLink);

        return link;
    }

    public void removeSharedLink(Integer reportId) {
        // The lookup result is discarded; it runs before the removal, so anything getReport does
        // for this id happens before the link is removed.
        reportNewManager.getReport(reportId);

        reportNewManager.removeSharableLink(reportId);
    }

    /**
     * Clears every user's cached list at once, since no narrower removal exists here.
     */
    public void invalidateCache() {
        cache.removeAll();
    }
}
