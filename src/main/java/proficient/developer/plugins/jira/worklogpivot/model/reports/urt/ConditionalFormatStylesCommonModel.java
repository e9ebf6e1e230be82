/*
 * Plain data holder for the shared style values of a conditional format: font size and weight,
 * border, background and text colour.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports.urt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConditionalFormatStylesCommonModel 
{
	/**
	 * Integer rather than int, so a missing size stays null instead of becoming zero.
	 */
	private Integer fontSize;
	
	private String fontWeight;
	
	private String borderColor;
	
	private String background;
	
	private String color;
}
