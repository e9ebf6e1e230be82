/*
 * Holds two string settings, row and col, bound to JSON; Lombok supplies accessors, a builder and
 * both constructors.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GrandTotalsModel {
    /**
     * Either field stays null when the JSON omits it.
     */
    private String row;
    private String col;
}
