/*
 * Spring component that looks up Jira users. It reads the logged-in user from the authentication
 * context, or looks a user up by key through the injected UserManager. The OrThrowException
 * variants turn a missing user into an exception with a localized message, while getUserByKey
 * returns the lookup result as is.
 */
package proficient.developer.plugins.jira.worklogpivot.utils;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.NotFoundException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.UnauthorizedException;

@Component
public final class UserUtils {

    @ComponentImport
    private final I18nResolver i18n;

    @ComponentImport
    private final UserManager userManager;

    @Autowired
    public UserUtils(
        final I18nResolver i18n,
        final UserManager userManager
    ) {
        this.i18n = i18n;
        this.userManager = userManager;
    }

    /**
     * Reads the current user statically through ComponentAccessor, not through an injected
     * component. A null user raises UnauthorizedException.
     */
    public ApplicationUser getUserOrThrowException() {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();

        if (AssertUtils.isNull(user)) {
            throw new UnauthorizedException(i18n.getText("actonic-rb-error.unauthorized"));
        }

        return user;
    }

    public ApplicationUser getUserByKeyOrThrowException(String userKey) {
        ApplicationUser user =
            userManager.getUserByKey(userKey);

        if (AssertUtils.isNull(user)) {
            // The key is passed as a message argument so the localized text can include it.
            throw new NotFoundException(i18n.getText(
                "actonic-rb-error.cannot-find-user-by-key",
                userKey
            ));
        }

        return user;
    }

    /**
     * Unlike getUserByKeyOrThrowException, this applies no null check, so callers must handle
     * whatever UserManager returns for an unknown key.
     */
    public ApplicationUser getUserByKey(String userKey) {
        return userManager.getUserByKey(userKey);
    }

}
