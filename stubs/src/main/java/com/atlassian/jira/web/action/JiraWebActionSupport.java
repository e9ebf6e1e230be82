// Stand-in for Jira's JiraWebActionSupport: a webwork action; on its own it renders its "success" view.
package com.atlassian.jira.web.action;

public class JiraWebActionSupport {
    public String execute() throws Exception {
        return doExecute();
    }

    protected String doExecute() throws Exception {
        return "success";
    }
}
