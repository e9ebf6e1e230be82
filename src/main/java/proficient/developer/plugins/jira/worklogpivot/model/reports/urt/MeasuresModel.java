/*
 * Holds one measure's settings as a Lombok data object with accessors, builder and both
 * constructors. Both the fasterxml and codehaus Jackson libraries can read it, and each ignores
 * unknown JSON properties.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class MeasuresModel {
    private String name;
    private UrtFieldsModel format;
    private String customName;
    private MeasureExtraParamsModel extraParams;
    private List<ConditionalFormatsModel> conditionalFormats;
    private Boolean isHidden;
    /**
     * Typed as Object, so Jackson binds whatever JSON value appears here, not only a boolean.
     */
    private Object showHeader;
    private ApplyToIntersectionsModel applyToIntersections;
    private String subchart;
    private UrtFieldsModel filter;
    private UrtFieldsModel subchartFilter;
    private UrtFieldsModel group;
    private OptionsModel options;
    /**
     * Child measures of this same type, so a measure can nest into a tree of any depth.
     */
    private List<MeasuresModel> measures;
}
