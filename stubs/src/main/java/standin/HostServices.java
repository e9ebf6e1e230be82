// Stand-in for Jira's user, project, permission, group, avatar, property and authentication services:
// each answers from the host data (users, groups, projects and which groups hold which permission).
package standin;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.group.search.GroupPickerSearchService;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.GlobalPermissionType;
import com.atlassian.jira.portal.PortalPageManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HostServices implements UserManager, ProjectManager, ProjectService, PermissionManager, GlobalPermissionManager,
        GroupManager, GroupPickerSearchService, AvatarService, ApplicationProperties, JiraAuthenticationContext, PortalPageManager {

    private final HostData data;
    private final Map<String, String> applicationProperties;
    private final ThreadLocal<ApplicationUser> loggedInUser = new ThreadLocal<>();

    public HostServices(HostData data, String baseUrl) {
        this.data = data;
        this.applicationProperties = Map.of("jira.baseurl", baseUrl);
    }

    public HostData.User authenticate(String name, String password) {
        return data.users.stream().filter(u -> u.name.equals(name) && u.password.equals(password)).findFirst().orElse(null);
    }

    public HostData.HostIssue getIssue(String key) {
        return data.issues.stream().filter(i -> i.key.equalsIgnoreCase(key)).findFirst().orElse(null);
    }

    @Override
    public ApplicationUser getUserByKey(String userKey) {
        return data.users.stream().filter(u -> u.key.equals(userKey)).findFirst().orElse(null);
    }

    @Override
    public List<Project> getProjects() {
        return List.copyOf(data.projects);
    }

    @Override
    public Project getProjectObjByKeyIgnoreCase(String projectKey) {
        return data.projects.stream().filter(p -> p.key.equalsIgnoreCase(projectKey)).findFirst().orElse(null);
    }

    @Override
    public Project getProjectByCurrentKey(String projectKey) {
        return data.projects.stream().filter(p -> p.key.equals(projectKey)).findFirst().orElse(null);
    }

    @Override
    public GetProjectResult getProjectById(Long id) {
        return new GetProjectResult(data.projects.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null));
    }

    @Override
    public boolean hasPermission(ProjectPermissionKey permissionKey, Project project, ApplicationUser user) {
        // A null user always gets false here, whereas Jira treats null as the anonymous user, who
        // can hold permissions granted to anyone.
        if (project == null || user == null) {
            return false;
        }
        List<String> groups = ((HostData.HostProject) project).permissions.getOrDefault(permissionKey.permissionKey(), List.of());
        return groups.stream().anyMatch(group -> isUserInGroup(user, group));
    }

    @Override
    public Collection<Project> getProjects(ProjectPermissionKey permissionKey, ApplicationUser user) {
        return data.projects.stream().filter(p -> hasPermission(permissionKey, p, user)).collect(Collectors.toList());
    }

    @Override
    public Collection<GlobalPermissionType> getAllGlobalPermissions() {
        return data.globalPermissions.keySet().stream()
                .map(key -> new GlobalPermissionType(GlobalPermissionKey.of(key))).collect(Collectors.toList());
    }

    @Override
    public boolean hasPermission(GlobalPermissionKey permissionKey, ApplicationUser user) {
        return data.globalPermissions.getOrDefault(permissionKey.getKey(), List.of()).stream()
                .anyMatch(group -> isUserInGroup(user, group));
    }

    @Override
    public boolean isUserInGroup(ApplicationUser user, String groupName) {
        HostData.User hostUser = user == null ? null : (HostData.User) getUserByKey(user.getKey());
        // Group names match case-sensitively here, while Jira's group membership checks ignore
        // case.
        return hostUser != null && hostUser.groups.contains(groupName);
    }

    @Override
    public List<Group> findGroups(String query) {
        return data.groups.stream().filter(g -> g.toLowerCase().contains(query.toLowerCase()))
                .map(HostData.HostGroup::new).collect(Collectors.toList());
    }

    @Override
    public URI getAvatarUrlNoPermCheck(ApplicationUser user, Avatar.Size size) {
        return URI.create(getString("jira.baseurl") + "/secure/useravatar?size=" + size.getParam()
                + "&ownerId=" + URLEncoder.encode(user.getKey(), StandardCharsets.UTF_8));
    }

    @Override
    public String getString(String key) {
        // Only jira.baseurl is set, so every other key gives null here, unlike Jira, which holds
        // its full set of application properties.
        return applicationProperties.get(key);
    }

    @Override
    public ApplicationUser getLoggedInUser() {
        return loggedInUser.get();
    }

    public void setLoggedInUser(ApplicationUser user) {
        loggedInUser.set(user);
    }
}
