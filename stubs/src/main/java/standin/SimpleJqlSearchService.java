// Stand-in for Jira's SearchService: a small JQL of "field = value" clauses joined by AND (fields project,
// issuetype, key), counted over the host's issues in the projects the searcher may browse.
package standin;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.Query;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleJqlSearchService implements SearchService {
    private static final Pattern CLAUSE = Pattern.compile("\\s*(project|issuetype|key)\\s*=\\s*\"?([\\w-]+)\"?\\s*", Pattern.CASE_INSENSITIVE);

    private final HostData data;
    private final HostServices services;

    public SimpleJqlSearchService(HostData data, HostServices services) {
        this.data = data;
        this.services = services;
    }

    private static final class ParsedQuery implements Query {
        private final Map<String, String> clauses = new LinkedHashMap<>();
    }

    @Override
    public ParseResult parseQuery(ApplicationUser searcher, String query) {
        ParsedQuery parsed = new ParsedQuery();
        MessageSet errors = new MessageSet();
        if (query != null && !query.isBlank()) {
            // Only equality clauses on project, issuetype or key joined by AND are parsed here,
            // unlike Jira's full JQL; anything else, such as OR or ORDER BY, becomes an error.
            for (String clause : query.split("(?i)\\s+AND\\s+")) {
                Matcher matcher = CLAUSE.matcher(clause);
                if (matcher.matches()) {
                    // A repeated field replaces its earlier value, so "key = A AND key = B" counts
                    // B's issue, where Jira would match neither.
                    parsed.clauses.put(matcher.group(1).toLowerCase(), matcher.group(2));
                } else {
                    errors.addErrorMessage("Error in the JQL Query: cannot parse '" + clause.trim() + "'.");
                }
            }
        }
        return new ParseResult(parsed, errors);
    }

    @Override
    public MessageSet validateQuery(ApplicationUser searcher, Query query) {
        MessageSet messages = new MessageSet();
        String project = ((ParsedQuery) query).clauses.get("project");
        if (project != null && data.projects.stream().noneMatch(p -> p.key.equalsIgnoreCase(project))) {
            messages.addErrorMessage("The value '" + project + "' does not exist for the field 'project'.");
        }
        return messages;
    }

    @Override
    public long searchCount(ApplicationUser searcher, Query query) throws SearchException {
        Map<String, String> clauses = ((ParsedQuery) query).clauses;
        return data.issues.stream()
                .filter(i -> services.hasPermission(ProjectPermissions.BROWSE_PROJECTS, i.getProjectObject(), searcher))
                .filter(i -> !clauses.containsKey("project") || i.projectKey.equalsIgnoreCase(clauses.get("project")))
                .filter(i -> !clauses.containsKey("issuetype") || i.issueTypeId.equals(clauses.get("issuetype"))
                        || i.getIssueType().getName().equalsIgnoreCase(clauses.get("issuetype")))
                .filter(i -> !clauses.containsKey("key") || i.key.equalsIgnoreCase(clauses.get("key")))
                .count();
    }
}
