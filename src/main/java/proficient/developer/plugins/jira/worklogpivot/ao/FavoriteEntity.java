/*
 * Active Objects entity for table favoritev3, pairing a user account id with a report id as
 * strings.
 */
package proficient.developer.plugins.jira.worklogpivot.ao;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

@Table("favoritev3")
public interface FavoriteEntity extends Entity {
    String getUserAccountId();
    void setUserAccountId(String userAccountId);

    String getReportId();
    void setReportId(String reportId);
}
