/*
 * Plain data bean for one conditional-format style; Lombok generates its accessors, builder and
 * constructors, and any JSON properties it does not declare are ignored.
 */
package proficient.developer.plugins.jira.worklogpivot.model.oldreports;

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
public class OldConditionalFormatStylesModel {
    /**
     * Boxed Integer, so an absent size stays null rather than becoming zero.
     */
    private Integer fontSize;
    private String fontWeight;
    private String borderColor;
    private String background;
    private String color;
}
