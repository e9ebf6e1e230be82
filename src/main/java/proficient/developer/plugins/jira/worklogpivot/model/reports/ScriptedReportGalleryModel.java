/*
 * Gallery entry with a String _id and key, display fields, tags and docsLink, an isApproved flag,
 * template and script text, field list, version, secure-environment flag, srConfig and a
 * permission list. It shares most names with SimpleReportModel but carries template and script,
 * which that class lacks.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;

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
public class ScriptedReportGalleryModel {
    private String _id;
    private String key;
    private String name;
    private String type;
    private String category;
    private String description;
    private String icon;
    private List<String> tags;
    private String docsLink;
    private Boolean isApproved;
    private String template;
    private String script;
    private List<FieldTypeModel> fields;
    private String version;
    private Boolean isSecureEnvironment;
    private SrConfigModel srConfig;
    private List<PermissionValueModel> permissions;
}
