/*
 * Error payload with name, message, stack and createdBy texts and an optional Integer code. Lombok
 * supplies accessors and a builder, and both Jackson 1 and Jackson 2 skip JSON keys it does not
 * declare.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions;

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
public class JiraExceptionModel {
    private String name;
    private String message;
    private String stack;
    private Integer code;
    private String createdBy;
}
