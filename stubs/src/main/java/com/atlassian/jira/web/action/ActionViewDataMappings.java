// Stand-in for Jira's @ActionViewDataMappings: the map of values the named views render.
package com.atlassian.jira.web.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionViewDataMappings {
    String[] value();
}
