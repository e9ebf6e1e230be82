/*
 * Active Objects entity for the older reportv2 table, with a smaller column set than reportv3: a
 * report type string, a predefined flag, and a date range kept as two Long columns instead of one
 * string.
 */
package proficient.developer.plugins.jira.worklogpivot.ao.prev;

import net.java.ao.Entity;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@Table("reportv2")
public interface ReportEntity extends Entity {


    String getName();

    void setName(String name);


    String getCreatedBy();

    void setCreatedBy(String username);

    String getReportType();

    void setReportType(String reportType);

    Long getCreatedAt();

    void setCreatedAt(Long createdAt);


    /**
     * Boolean getter uses the is prefix, so it pairs with setPredefined on one Predefined column.
     */
    Boolean isPredefined();

    void setPredefined(Boolean predefined);

    Long getDateRangeStart();

    void setDateRangeStart(Long date);

    Long getDateRangeEnd();

    void setDateRangeEnd(Long dateRangeEnd);

    String getGroupBy();

    @StringLength(StringLength.UNLIMITED)
    void setGroupBy(String group);

    String getColumns();

    @StringLength(StringLength.UNLIMITED)
    void setColumns(String column);

    String getFilterBy();

    @StringLength(StringLength.UNLIMITED)
    void setFilterBy(String filter);

    String getPermissions();

    @StringLength(StringLength.UNLIMITED)
    void setPermissions(String permissions);
}
