/*
 * Plain data bean for a report configuration mapped from JSON. Its layout fields reuse the current
 * urt model types, while conditional-format styles use the older style bean. Lombok supplies
 * accessors, a builder and both constructors, and unknown properties are ignored under either
 * Jackson library's annotation, so extra JSON fields do not fail deserialization.
 */
package proficient.developer.plugins.jira.worklogpivot.model.oldreports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.CellDataModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.MeasuresModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.SortingModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.StyleModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtOptionsModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtScopeModel;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class OldUrtConfigModel {
    private String visualizationType;
    private List<CellDataModel> rows;
    private List<CellDataModel> cols;
    private List<MeasuresModel> measures;
    private UrtScopeModel scopePicker;
    private StyleModel styles;
    private List<SortingModel> rowsSorting;
    private UrtOptionsModel options;
    /**
     * Maps a string key to its style set; since no default is assigned, the map stays null when
     * the JSON omits it.
     */
    private Map<String, OldConditionalFormatStylesModel> conditionalFormatStyles;
}
