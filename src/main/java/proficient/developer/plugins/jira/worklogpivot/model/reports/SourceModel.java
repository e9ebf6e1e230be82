/*
 * Holds one report source's settings as a plain bean. Lombok generates the builder, both
 * constructors, accessors, equals and hashCode, and the two annotations make both the codehaus and
 * fasterxml Jackson mappers skip unknown JSON keys.
 */
package proficient.developer.plugins.jira.worklogpivot.model.reports;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SourceModel {
  /**
   * Boxed, so it stays null when the key is absent; Lombok names its accessors getIsSelected and
   * setIsSelected, so the JSON key stays isSelected.
   */
  private Boolean isSelected;
  private String name;
  private String eventsColor;
  private EventTimeModel eventEndTime;
  private FilterByFieldsModel filterByFields;
  private EventTimeModel eventStartTime;
  private List<FilterByModel> infoEventFields;
  private List<FilterByModel> viewEventFields;
}
