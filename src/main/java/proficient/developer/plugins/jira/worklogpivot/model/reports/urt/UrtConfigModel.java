/*
 * Carries report layout settings as a plain data object: Lombok generates accessors, equality,
 * both constructors and a builder, and Jackson binds JSON properties to fields by name.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Annotated for both Jackson 2 and the older codehaus Jackson, so either mapper ignores unknown
 * JSON keys instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class UrtConfigModel {

    private String visualizationType;
    private List<CellDataModel> rows;
    private List<CellDataModel> cols;
    private List<MeasuresModel> measures;

    private UrtScopeModel scopePicker;
    private StyleModel styles;
    private List<SortingModel> rowsSorting;
    private GrandTotalsModel grandTotals;
    private UrtOptionsModel options;

    private ConditionalFormatStylesModel conditionalFormatStyles;
}
