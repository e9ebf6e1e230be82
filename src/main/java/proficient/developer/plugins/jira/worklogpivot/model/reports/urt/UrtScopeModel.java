/*
 * Holds the scope settings of a report: whether parent and child issues are fetched, a picker mode
 * string, a JQL query, and lists of selected projects, epics, issues and filters. JSON reading
 * under both Jackson annotations ignores unknown properties.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class UrtScopeModel {
    private Boolean isParentsShouldBeFetched;
    private Boolean isChildrenShouldBeFetched;
    private String scopePickerMode;
    private String jql;
    private List<UrtScopeFieldsModel> projects;
    private List<UrtScopeFieldsModel> epics;
    private List<UrtScopeFieldsModel> issues;
    private List<UrtScopeFieldsModel> filters;
}
