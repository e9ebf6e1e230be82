/*
 * Turns user keys into user models. Keys arrive either as one string split by AssertUtils or as a
 * list, and each is resolved through UserUtils, with unresolved keys dropped. One path builds a
 * simple model with key, names and email; the other builds a member model that also carries avatar
 * URLs for four sizes. Both public methods require a logged-in user but make no further use of it.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.model.ApplicationUserSimpleModel;
import proficient.developer.plugins.jira.worklogpivot.model.UserMemberModel;
import proficient.developer.plugins.jira.worklogpivot.utils.AssertUtils;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
public class RbUserService {
    private final UserUtils userUtils;
    private final AvatarService avatarService;

    @Autowired
    public RbUserService(UserUtils userUtils) {
        this.userUtils = userUtils;
        // The avatar service is fetched from ComponentAccessor when the service is constructed,
        // not injected.
        this.avatarService = ComponentAccessor.getAvatarService();
    }

    @SuppressWarnings("ConstantConditions")
    public List<ApplicationUserSimpleModel> convertKeysToUsers(final String keys) {
        userUtils.getUserOrThrowException();

        return getApplicationUserByKeys(AssertUtils.split(keys)).stream()
                .map(this::convert)
                .collect(Collectors.toList());
    }

    public List<UserMemberModel> getUsersByKey(List<String> keys) {
        userUtils.getUserOrThrowException();

        return getApplicationUserByKeys(keys).stream()
                .map(this::getUserMemberModel)
                .collect(Collectors.toList());
    }

    private UserMemberModel getUserMemberModel(ApplicationUser user) {
        HashMap<String, String> avatars = new HashMap<>();
        // Avatar URLs are fetched without a permission check. Each map key is the size's pixel
        // dimensions, so the four entries stay distinct as long as the sizes differ in pixels.
        avatars.put(getPixels(Avatar.Size.SMALL), avatarService.getAvatarUrlNoPermCheck(user, Avatar.Size.SMALL).toString());
        avatars.put(getPixels(Avatar.Size.NORMAL), avatarService.getAvatarUrlNoPermCheck(user, Avatar.Size.NORMAL).toString());
        avatars.put(getPixels(Avatar.Size.MEDIUM), avatarService.getAvatarUrlNoPermCheck(user, Avatar.Size.MEDIUM).toString());
        avatars.put(getPixels(Avatar.Size.LARGE), avatarService.getAvatarUrlNoPermCheck(user, Avatar.Size.LARGE).toString());

        return UserMemberModel.builder()
                .key(user.getKey())
                .displayName(user.getDisplayName())
                .name(user.getName())
                .avatarUrls(avatars)
                .build();
    }

    private String getPixels(Avatar.Size size) {
        // Formats a square dimension; for example, a size of 48 pixels gives "48x48".
        return String.format("%dx%d", size.getPixels(), size.getPixels());
    }

    private List<ApplicationUser> getApplicationUserByKeys(final List<String> keys) {
        // Output order follows the input keys, and duplicate keys give duplicate users. Keys for
        // which UserUtils returns null are filtered out.
        return keys.stream()
                .map(userUtils::getUserByKey)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private ApplicationUserSimpleModel convert(ApplicationUser user) {
        return ApplicationUserSimpleModel.builder()
                .key(user.getKey())
                .name(user.getName())
                .displayName(user.getDisplayName())
                .email(user.getEmailAddress())
                .build();
    }
}
