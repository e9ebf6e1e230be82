/*
 * Holds view, edit and admin permission lists as a plain data object; Lombok generates its
 * accessors, equality and builder, and both Jackson versions ignore unknown fields.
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
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@Builder
public class PermissionsModel {
    /**
     * Each list stays null if its key is missing from the JSON.
     */
    private List<PermissionValueModel> view;
    private List<PermissionValueModel> edit;
    private List<PermissionValueModel> admin;
}
