// Stand-in for Jira's GroupPickerSearchService.
package com.atlassian.jira.bc.group.search;

import com.atlassian.crowd.embedded.api.Group;

import java.util.List;

public interface GroupPickerSearchService {
    List<Group> findGroups(String query);
}
