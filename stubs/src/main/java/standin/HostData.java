// Stand-in for Jira's own data: users, groups, global and project permissions, projects and issues,
// read from a small JSON file (stubs/src/main/resources/host-data.json by default).
package standin;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectCategory;
import com.atlassian.jira.user.ApplicationUser;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HostData {
    public List<User> users;
    public List<String> groups;
    public Map<String, List<String>> globalPermissions;
    public List<HostProject> projects;
    public List<HostIssueType> issueTypes;
    public List<HostIssue> issues;

    /** The host data the stand-in ships: stubs/src/main/resources/host-data.json. */
    public static HostData readDefault() throws IOException {
        try (Reader reader = new InputStreamReader(HostData.class.getResourceAsStream("/host-data.json"), StandardCharsets.UTF_8)) {
            return read(reader);
        }
    }

    public static HostData read(Reader reader) {
        HostData data = new Gson().fromJson(reader, HostData.class);
        for (HostIssue issue : data.issues) {
            issue.project = data.projects.stream().filter(p -> p.key.equals(issue.projectKey)).findFirst().orElseThrow();
            issue.type = data.issueTypes.stream().filter(t -> t.id.equals(issue.issueTypeId)).findFirst().orElseThrow();
        }
        return data;
    }

    public static class User implements ApplicationUser {
        public String key;
        public String name;
        public String displayName;
        public String email;
        public String password;
        public List<String> groups;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmailAddress() {
            return email;
        }
    }

    public static class HostGroup implements Group {
        private final String name;

        public HostGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A project's permissions here name only groups and belong to the project itself; Jira grants
     * them through a permission scheme whose holders can also be single users and project roles.
     */
    public static class HostProject implements Project {
        public Long id;
        public String key;
        public String name;
        public String category;
        /** project permission key to the groups that hold it */
        public Map<String, List<String>> permissions;

        public Long getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public ProjectCategory getProjectCategory() {
            // Each call builds a new category carrying only its name; Jira's categories also have
            // an id and a description.
            return category == null ? null : () -> category;
        }
    }

    public static class HostIssueType implements IssueType {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class HostIssue implements Issue {
        public String key;
        public String summary;
        public String projectKey;
        public String issueTypeId;
        transient HostProject project;
        transient HostIssueType type;

        public String getKey() {
            return key;
        }

        public String getSummary() {
            return summary;
        }

        public IssueType getIssueType() {
            return type;
        }

        public Project getProjectObject() {
            return project;
        }
    }
}
