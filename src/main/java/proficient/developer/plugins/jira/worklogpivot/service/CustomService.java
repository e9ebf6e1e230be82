/*
 * Lists Jira projects for the current user in two ways. The first is a searched, paged list with
 * avatar URLs and category names; the second is an unpaged list of projects on which the user
 * holds any of the named permissions. The paged search filters all projects by query text and
 * browse permission. It then lets Paginations compute the window, and slices and maps only that
 * window.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.model.ProjectSearchModel;
import proficient.developer.plugins.jira.worklogpivot.model.ProjectSearchResultModel;
import proficient.developer.plugins.jira.worklogpivot.model.pagination.PaginationItemsModel;
import proficient.developer.plugins.jira.worklogpivot.utils.Paginations;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
public class CustomService {

    @ComponentImport
    private final ProjectManager projectManager;
    @ComponentImport
    private final PermissionManager permissionManager;
    private final UserUtils userUtils;

    public CustomService(ProjectManager projectManager,
                         PermissionManager permissionManager,
                         UserUtils userUtils) {
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
        this.userUtils = userUtils;
    }

    public ProjectSearchResultModel getProjects(String query, Integer startAt, Integer maxResults) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        List<Project> projects = projectManager.getProjects();

        // A blank query keeps every project; otherwise the name or key must contain it ignoring
        // case, e.g. "dev" matches key "DEV" or name "Web Development". Each kept project also
        // needs BROWSE_PROJECTS for the user. Collecting to a list keeps the source order despite
        // the parallel stream.
        projects = projects.parallelStream()
                .filter(project -> (StringUtils.isBlank(query) || StringUtils.containsIgnoreCase(project.getName(), query) || StringUtils.containsIgnoreCase(project.getKey(), query)) &&
                        permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, user))
                .collect(Collectors.toList());

        // Paginations receives the filtered count, not the count of all projects.
        PaginationItemsModel pagination = Paginations.paginationItem(startAt, maxResults, projects.size());

        // total, startAt and maxResults are set before slicing, so they stay in the result even
        // when the values list ends up empty.
        ProjectSearchResultModel results = ProjectSearchResultModel.builder()
                .total(pagination.getTotal())
                .startAt(pagination.getStartAt())
                .maxResults(pagination.getMaxResults())
                .build();

        try {
            // subList takes startAt inclusive to lastAt exclusive; bounds outside the list throw,
            // and the catch below turns that into an empty values list.
            projects = projects.subList(pagination.getStartAt(), pagination.getLastAt());

            List<ProjectSearchModel> searchResults = projects.stream()
                    .map(p -> {
                        ApplicationProperties properties = ComponentAccessor.getApplicationProperties();
                        String baseUrl = properties.getString("jira.baseurl");
                        HashMap<String, String> avatarUrls = new HashMap<>();
                        // Avatar links are built from the jira.baseurl property and the project
                        // id, one per size key from 16x16 to 48x48.
                        avatarUrls.put("16x16", (baseUrl + "/secure/projectavatar?size=xsmall&pid=" + p.getId()));
                        avatarUrls.put("24x24", (baseUrl + "/secure/projectavatar?size=small&pid=" + p.getId()));
                        avatarUrls.put("32x32", (baseUrl + "/secure/projectavatar?size=medium&pid=" + p.getId()));
                        avatarUrls.put("48x48", (baseUrl + "/secure/projectavatar?size=large&pid=" + p.getId()));
                        return ProjectSearchModel.builder()
                                .id(p.getId())
                                .key(p.getKey())
                                .name(p.getName())
                                .projectCategory(p.getProjectCategory() != null ? p.getProjectCategory().getName() : "")
                                .avatarUrls(avatarUrls)
                                .build();
                    })
                    .collect(Collectors.toList());

            results.setValues(searchResults);
        } catch (Exception e) {
            results.setValues(Lists.newArrayList());
        }

        return results;
    }

    public List<ProjectSearchModel> getProjectsWithPermissions(List<String> permissions) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        // Each permission name is upper-cased before becoming a key, e.g. "browse_projects"
        // becomes "BROWSE_PROJECTS". Projects from all keys are merged in a HashSet, which drops
        // equal entries so a project granted through several permissions appears once. This also
        // leaves the output order undefined.
        HashSet<Project> projects = permissions.stream()
                .map(p -> permissionManager.getProjects(new ProjectPermissionKey(p.toUpperCase()), user))
                .flatMap(Collection::stream).collect(Collectors.toCollection(HashSet::new));
        // Only id, key and name are filled here, with no avatars or category, unlike getProjects.
        return projects.stream().map(p -> ProjectSearchModel
                        .builder()
                        .id(p.getId())
                        .key(p.getKey())
                        .name(p.getName())
                        .build())
                .collect(Collectors.toList());
    }
}
