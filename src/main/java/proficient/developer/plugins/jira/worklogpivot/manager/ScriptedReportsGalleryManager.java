/*
 * Loads the built-in report gallery once, in the constructor, from JSON files under /build-reports
 * in the plugin's OSGi bundle, then answers lookups, a full JSON dump and text and approval
 * filtering from memory. Each file is parsed into a ScriptedReportGalleryModel; a blank id is
 * replaced by the MD5 hex of the report key and a null secure flag is set to true. Reports are
 * stored by id in path-sorted order, and a second map from key to id lets getGalleryReport accept
 * either. Construction needs ComponentAccessor's plugin accessor to be ready, and any unreadable
 * file stops construction with NotFoundException.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.osgi.factory.OsgiPlugin;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.NotFoundException;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ScriptedReportGalleryModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Component
public class ScriptedReportsGalleryManager {
    private static final Logger log = LoggerFactory.getLogger(ScriptedReportsGalleryManager.class);

    private final List<String> STATIC_GALLERY_TEMPLATE_LIST_IDS = Lists.newArrayList(
            "universalReport",
            "calendar",
            "urtReport"
    );

    /**
     * A LinkedHashMap filled once in path order, so values() and the JSON dump list reports in
     * that same order.
     */
    private final Map<String, ScriptedReportGalleryModel> allReportsMap;

    private final Map<String, String> keysToIdsReportsMap;

    /**
     * The key-to-id map is derived from allReportsMap, so it must be built second.
     */
    public ScriptedReportsGalleryManager() {
        this.allReportsMap = getAllReportsMap();
        this.keysToIdsReportsMap = getKeysToIdsReportsMap(this.allReportsMap);
    }

    /**
     * A missing resource and an IOException while reading both leave result null, so either case
     * ends in NotFoundException with the path. The try-with-resources closes the stream once it
     * has been read.
     */
    private String getFromResource(String pathToResource) {
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream(pathToResource);
        String result = null;
        if (inputStream != null) {
            try (inputStream) {
                result = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            throw new NotFoundException("File not found path = " + pathToResource);
        }
        return result;
    }

    /**
     * Hashing the key gives an id that stays the same for a given key across restarts, so a report
     * file without an explicit id keeps the same id.
     */
    private ScriptedReportGalleryModel setCustomVarsToReport(ScriptedReportGalleryModel report) {
        if (StringUtils.isBlank(report.get_id())) {
            String futureId = DigestUtils.md5Hex(report.getKey());
            report.set_id(futureId);
        }
        if (report.getIsSecureEnvironment() == null) {
            report.setIsSecureEnvironment(true);
        }
        return report;
    }

    private ScriptedReportGalleryModel getReportObjectFromResource(String pathToResource) {
        String resourceReport = getFromResource(pathToResource);
        ScriptedReportGalleryModel report = JsonUtils.fromJson(resourceReport, ScriptedReportGalleryModel.class);
        return setCustomVarsToReport(report);
    }

    /**
     * getEntryPaths may return null when the folder has no entries; the null guard in the loop
     * then yields an empty map instead of failing.
     */
    private Map<String, ScriptedReportGalleryModel> getAllReportsMap() {
        Enumeration<String> entries = ((OsgiPlugin) ComponentAccessor.getPluginAccessor()
                .getPlugin("proficient.developer.plugins.jira.worklog-pivot"))
                .getBundle().getEntryPaths("/build-reports");
        List<String> jsonFiles = Lists.newArrayList();
        while (entries != null && entries.hasMoreElements()) {
            jsonFiles.add("/" + entries.nextElement());
        }

        // Sorting the paths fixes the insertion order, and when two files share an id the merge
        // keeps the first, that is, the one with the alphabetically earlier path.
        return jsonFiles.stream()
                .sorted() //sorted comparators by default use the natural order of the elements.
                .map(this::getReportObjectFromResource)
                .collect(Collectors.toMap(ScriptedReportGalleryModel::get_id, Function.identity(), (first, duplicate) -> first, LinkedHashMap::new));
    }

    /**
     * This toMap has no merge function, so two reports with the same key throw
     * IllegalStateException and stop construction.
     */
    private Map<String, String> getKeysToIdsReportsMap(Map<String, ScriptedReportGalleryModel> reportsMap) {
        return reportsMap.keySet()
                .stream()
                .map(reportsMap::get)
                .collect(Collectors.toMap(ScriptedReportGalleryModel::getKey, ScriptedReportGalleryModel::get_id));
    }

    /**
     * Blank search text matches every report; otherwise a case-insensitive substring hit in the
     * name, the description or any tag is enough, checked in that order.
     */
    private boolean containsText(ScriptedReportGalleryModel report, String searchText) {
        if (StringUtils.isBlank(searchText)) {
            return true;
        }
        if (StringUtils.containsIgnoreCase(report.getName(), searchText)) {
            return true;
        }
        if (StringUtils.containsIgnoreCase(report.getDescription(), searchText)) {
            return true;
        }
        for (String tag : report.getTags()) {
            if (StringUtils.containsIgnoreCase(tag, searchText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the value as an id first, then as a key through keysToIdsReportsMap; the fallback is
     * evaluated even when the id matches, and null is returned when neither matches.
     */
    public ScriptedReportGalleryModel getGalleryReport(String galleryReportId) {
        return allReportsMap.getOrDefault(galleryReportId, allReportsMap.get(keysToIdsReportsMap.get(galleryReportId)));
    }

    /**
     * Anything that is not a valid int counts as a gallery id: "42" gives false, "abc" gives true,
     * and "99999999999" overflows int, so it also gives true; null makes parseInt throw
     * NumberFormatException and so gives true.
     */
    public Boolean isGalleryReport(String reportId) {
        try {
            Integer.parseInt(reportId);
            return false;
        } catch (NumberFormatException nfe) {
            return true;
        }
    }

    /**
     * Wraps the list under the single key galleryReports, so the JSON is an object with one array
     * member.
     */
    public String getGalleryReports() {
        List<ScriptedReportGalleryModel> galleryReportsList = Lists.newArrayList(allReportsMap.values());
        Map resultMap = ImmutableMap.of("galleryReports", galleryReportsList);
        return JsonUtils.toJson(resultMap);
    }

    /**
     * A null isApproved turns off the approval filter; a report must pass both the text and
     * approval tests, and results keep the gallery order.
     */
    public List<ScriptedReportGalleryModel> getFilteredGalleryReportsList(String searchString, Boolean isApproved) {
        List<ScriptedReportGalleryModel> galleryReportsList = Lists.newArrayList();
        for (ScriptedReportGalleryModel report : allReportsMap.values()) {
            if (containsText(report, searchString)) {
                if (isApproved == null || isApproved == report.getIsApproved()) {
                    galleryReportsList.add(report);
                }
            }
        }
        return galleryReportsList;
    }

}
