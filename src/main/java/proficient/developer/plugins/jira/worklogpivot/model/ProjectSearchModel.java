/*
 * Carries a project's numeric id, key, name, category text and avatar URLs keyed by string.
 * avatarUrls is declared as HashMap, not Map, so builder and setter callers must pass a HashMap.
 */
package proficient.developer.plugins.jira.worklogpivot.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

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
public class ProjectSearchModel {
    private Long id;
    private String key;
    private String name;
    private String projectCategory;
    private HashMap<String, String> avatarUrls;
}
