/*
 * Holds a report's filter selections as plain data: five lists of FilterByModel entries, a
 * jqlField list and a fullJQL string, with Lombok generating the builder, accessors and
 * constructors.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Both the Jackson 2 and the codehaus Jackson mappers skip unknown JSON properties here.
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class FilterByFieldsModel {

	/**
	 * No field has a default, so a list missing from the input stays null, not empty.
	 */
	private List<FilterByModel> epicValues;
	private List<FilterByModel> filterValues;
	private List<FilterByModel> issueValues;
	private List<FilterByModel> projectValues;
	private List<FilterByModel> userValues;
	private List<FilterByModel> jqlField;
	private String fullJQL;
	
}
