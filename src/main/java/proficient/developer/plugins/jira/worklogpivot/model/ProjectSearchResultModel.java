/*
 * Holds one page of project search results: the page items plus the paging numbers startAt,
 * maxResults and total, bound by either Jackson version with unknown fields ignored.
 */
package proficient.developer.plugins.jira.worklogpivot.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectSearchResultModel {
    /**
     * These are Integer wrappers, so each is null rather than zero when the JSON omits it.
     */
    private Integer maxResults;
    private Integer startAt;
    private Integer total;
    private List<ProjectSearchModel> values;

}
