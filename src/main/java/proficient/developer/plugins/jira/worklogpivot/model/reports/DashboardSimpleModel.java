/*
 * A short report summary with a String _id, name, type, category, field list, creator and
 * srConfig, the element type of each list in DashboardReportsModel. Its _id is a String, unlike
 * the Integer _id of ReportModelNewPermissions.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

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
public class DashboardSimpleModel {
    private String _id;
    private String name;
    private String type;
    private String category;
    private List<FieldTypeModel> fields;
    private String createdBy;
    private SrConfigModel srConfig;
}
