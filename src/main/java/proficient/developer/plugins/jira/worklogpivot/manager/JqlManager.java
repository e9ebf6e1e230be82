/*
 * Checks a JQL string for a user in two stages through Jira's SearchService, parsing it and then
 * validating it, and on success also counts the issues it matches. Each failure returns a
 * JqlValidationStatusModel holding false and a message built from the first non-empty set of
 * messages, errors before warnings. A query that passes returns true, an empty message and the
 * issue count.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.model.prev.JqlValidationStatusModel;

@Component
public class JqlManager {

    private static final Logger log = LoggerFactory.getLogger(JqlManager.class);

    private final SearchService searchService;

    @Autowired
    public JqlManager(@ComponentImport SearchService searchService) {
        this.searchService = searchService;
    }

    /**
     * Warnings reject the query just as errors do, at both the parse and the validation stage.
     */
    public JqlValidationStatusModel isJqlValid(ApplicationUser applicationUser, String jql) {
        SearchService.ParseResult parseResult = searchService.parseQuery(applicationUser, jql);

        if (!parseResult.isValid()) {
            MessageSet parsingMessageSet = parseResult.getErrors();

            if (!parsingMessageSet.getErrorMessages().isEmpty()) {
                return new JqlValidationStatusModel(false, String.format("Cannot parse jql string. %s", parsingMessageSet.getErrorMessages().toString()));
            }

            if (!parsingMessageSet.getWarningMessages().isEmpty()) {
                return new JqlValidationStatusModel(false, String.format("Cannot parse jql string. %s", parsingMessageSet.getWarningMessages().toString()));
            }
        }

        // Validation also runs when the parse was invalid but reported neither errors nor
        // warnings, using whatever query the parse result holds.
        MessageSet validationMessageSet = searchService.validateQuery(applicationUser, parseResult.getQuery());

        if (!validationMessageSet.getErrorMessages().isEmpty()) {
            return new JqlValidationStatusModel(false, String.format("Invalid jql string. %s", validationMessageSet.getErrorMessages().toString()));
        }

        if (!validationMessageSet.getWarningMessages().isEmpty()) {
            return new JqlValidationStatusModel(false, String.format("Invalid jql string. %s", validationMessageSet.getWarningMessages().toString()));
        }

        // The string is parsed a second time inside getIssuesCount rather than reusing the parse
        // result above.
        long issueCount = getIssuesCount(applicationUser, jql);
        return new JqlValidationStatusModel(true, "", issueCount);
    }

    /**
     * Returns 0 both when the query does not parse and when the search fails, so a zero count
     * alone does not prove that no issues matched; a failed search is logged together with its
     * JQL.
     */
    private long getIssuesCount(ApplicationUser applicationUser, String jql) {
        SearchService.ParseResult parseResult = searchService.parseQuery(applicationUser, jql);
        if (parseResult.isValid()) {
            try {
                return searchService.searchCount(applicationUser, parseResult.getQuery());
            } catch (SearchException e) {
                log.error("Cannot count the issues of jql: {}", jql, e);
                return 0;
            }
        } else {
            return 0;
        }
    }
}
