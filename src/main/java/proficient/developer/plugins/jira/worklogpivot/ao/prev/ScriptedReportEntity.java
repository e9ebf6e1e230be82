/*
 * Active Objects entity for the scriptedreportv2 table, storing a named, categorized record as
 * template and script text plus a meta string, with creation and update times as Long values.
 */
package proficient.developer.plugins.jira.worklogpivot.ao.prev;

import net.java.ao.Entity;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@Table("scriptedreportv2")
public interface ScriptedReportEntity extends Entity {
    String getName();
    void setName(String name);

    String getCategory();
    void setCategory(String category);

    String getTemplate();

    @StringLength(StringLength.UNLIMITED)
    void setTemplate(String template);

    String getScript();

    @StringLength(StringLength.UNLIMITED)
    void setScript(String script);

    String getCreatedBy();
    void setCreatedBy(String createdBy);

    Long getCreatedAt();
    void setCreatedAt(Long createdAt);

    Long getUpdatedAt();
    void setUpdatedAt(Long updatedAt);

    /**
     * Unlimited length lets meta hold text beyond the default varchar size; the annotation is read
     * from the setter.
     */
    String getMeta();
    @StringLength(StringLength.UNLIMITED)
    void setMeta(String meta);

    String getPermissions();

    //String containing serialized list of PermissionValueModel
    @StringLength(StringLength.UNLIMITED)
    void setPermissions(String permissions);
}
