/*
 * Describes one field entry as a Lombok data object bound from JSON, with a free-form map for
 * extra parameters.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class UrtFieldsModel {

    private String name;
    /**
     * Boxed Boolean stays null when the JSON omits the key, which is distinct from false.
     */
    private Boolean isDefault;
    private String inputType;
    private List<String> values;

    private List<FilterValueModel> listValues;
    private Map<String, Object> extraParams;
}
