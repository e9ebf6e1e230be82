/*
 * Describes one page of a paged result with page, startAt, lastAt, total and size. All are boxed
 * Integers, so any of them is null when the JSON leaves it out.
 */
package proficient.developer.plugins.jira.worklogpivot.model.pagination;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class PaginationPageModel {
    private Integer page;
    private Integer startAt;
    private Integer lastAt;
    private Integer total;
    private Integer size;
}
