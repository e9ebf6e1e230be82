/*
 * Holds a user's display name, name, key and avatar URL map as a data object that either Jackson
 * version binds, ignoring unknown fields.
 */
package proficient.developer.plugins.jira.worklogpivot.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@Builder
public class UserMemberModel {
    private String displayName;
    private String name;
    private String key;
    /**
     * Declared as a concrete HashMap, so the builder and setter accept only a HashMap or its
     * subclasses, not any other Map.
     */
    private HashMap<String, String> avatarUrls;
}
