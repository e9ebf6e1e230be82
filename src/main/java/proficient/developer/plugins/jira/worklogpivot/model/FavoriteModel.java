/*
 * Links a String reportId to a String userAccountId under its own Integer _id. Lombok's get_id and
 * set_id let Jackson read and write the JSON name _id.
 */
package proficient.developer.plugins.jira.worklogpivot.model;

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
public class FavoriteModel {
    private Integer _id;
    private String reportId;
    private String userAccountId;
}
