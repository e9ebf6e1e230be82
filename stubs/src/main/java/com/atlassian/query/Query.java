// Stand-in for Jira's parsed JQL query.
package com.atlassian.query;

public interface Query {
}
