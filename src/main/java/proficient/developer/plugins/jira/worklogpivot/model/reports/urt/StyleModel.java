/*
 * Holds a report's display-style settings (font, chart sizing, stickiness, cell alignment and
 * drill-down table options) as a bean whose accessors, builder, equality and constructors Lombok
 * generates.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Builder
@ToString
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class StyleModel {
    private String fontWeight;
    private Integer fontSize;
    private String chartColorScheme;
    private String chartHeightMode;
    private Integer chartMaxHeight;
    private Integer nestedChartWidth;
    private StickinessModel stickiness;
    private String cellHorizontalAlign;
    private String cellVerticalAlign;
    /**
     * Boxed Booleans stay null when absent from input, which is distinct from an explicit false.
     */
    private Boolean appendParentTableGroupsInDrillDownTable;
    private Boolean appendParentTableCellContentInDrillDownTable;
}
