/*
 * Manages a user's favorite reports by forwarding add, list and delete requests to FavoriteDao.
 * The FavoriteEntity rows it gets back are turned into FavoriteModel objects carrying the id,
 * report id and user account id. A delete first confirms that the favorite exists for that user
 * and raises a localized NotFoundException if it does not, so the DAO delete only runs for an
 * existing entry.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.ao.FavoriteEntity;
import proficient.developer.plugins.jira.worklogpivot.dao.FavoriteDao;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.NotFoundException;
import proficient.developer.plugins.jira.worklogpivot.model.FavoriteModel;

@Component
public class FavoriteManager {

    private final FavoriteDao favoriteDao;
    @ComponentImport
    private final I18nResolver i18n;

    public FavoriteManager(FavoriteDao favoriteDao, I18nResolver i18n) {
        this.favoriteDao = favoriteDao;
        this.i18n = i18n;
    }

    /**
     * Maps each entity in turn, keeping the DAO's order; an empty list gives an empty list.
     */
    private List<FavoriteModel> entitiesToModels(List<FavoriteEntity> entities) {
        return entities.stream()
                .map(this::entityToModel)
                .collect(Collectors.toList());
    }

    private FavoriteModel entityToModel(FavoriteEntity entity) {
        return FavoriteModel.builder()
                ._id(entity.getID())
                .reportId(entity.getReportId())
                .userAccountId(entity.getUserAccountId())
                .build();
    }

    public FavoriteModel addFavorite(ApplicationUser user, String reportId) {
        return entityToModel(favoriteDao.create(user, reportId));
    }

    public List<FavoriteModel> getFavoritesForUser(ApplicationUser user) {
        return entitiesToModels(favoriteDao.getFavoritesForUser(user));
    }

    public Integer deleteFavorite(ApplicationUser user, String reportId) {
        ifNotReportForUserThrowException(user, reportId);
        return favoriteDao.delete(user, reportId);
    }

    /**
     * The report id is put into the localized message as its single argument.
     */
    private void ifNotReportForUserThrowException(ApplicationUser user, String reportId) {
        if (!favoriteDao.hasEntity(user, reportId)) {
            throw new NotFoundException(i18n.getText("actonic-rb-error.cannot-favorite-report-by-id", new Serializable[]{reportId}));
        }
    }
}
