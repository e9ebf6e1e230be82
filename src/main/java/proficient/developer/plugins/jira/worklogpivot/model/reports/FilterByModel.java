package proficient.developer.plugins.jira.worklogpivot.model.reports;

import java.util.LinkedHashMap;

/** Kept as the front end sends it: the plug-in reads none of its properties. */
public class FilterByModel extends LinkedHashMap<String, Object> {
}
