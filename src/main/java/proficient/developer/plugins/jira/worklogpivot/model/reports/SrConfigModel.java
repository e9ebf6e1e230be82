/*
 * Holds a template, a script, external-editor settings and field types as a Lombok bean that both
 * Jackson mapper generations deserialize while skipping unknown keys.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SrConfigModel {
  private String template;
  private String script;
  private ExternalEditorConfigModel externalEditor;
  private List<FieldTypeModel> fields;
  private String version;
  /**
   * Kept as a String, so whatever timestamp text arrives passes through unparsed.
   */
  private String vulnerableFieldsUpdatedAt;
  private String vulnerableFieldsUpdatedBy;
  /**
   * Boxed, so it is null when the key is absent, and the accessors are getIsSecureEnvironment and
   * setIsSecureEnvironment.
   */
  private Boolean isSecureEnvironment;
}
