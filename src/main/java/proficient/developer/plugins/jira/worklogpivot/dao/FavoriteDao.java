/*
 * Persists per-user favorite markers on reports through ActiveObjects, each row pairing the user's
 * key (stored in USER_ACCOUNT_ID) with a report ID string. create looks the pair up with
 * getByUserAndReportId and inserts only when nothing is found. delete resolves its row through the
 * same lookup, so that query alone defines what counts as the same favorite.
 */
package proficient.developer.plugins.jira.worklogpivot.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;

import java.util.List;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.ao.FavoriteEntity;
import proficient.developer.plugins.jira.worklogpivot.utils.AssertUtils;

@Component
public class FavoriteDao {
    private static final Logger log = LoggerFactory.getLogger(FavoriteDao.class);

    @ComponentImport
    private final ActiveObjects ao;

    @Autowired
    public FavoriteDao(final ActiveObjects ao) {
        this.ao = ao;
    }

    /**
     * Copies the user key and report ID onto a newly created entity, each through
     * AssertUtils.setIfNotNull.
     */
    private void fillEntity(String userKey, String reportId, FavoriteEntity entity) {
        AssertUtils.setIfNotNull(reportId, entity::setReportId);
        AssertUtils.setIfNotNull(userKey, entity::setUserAccountId);
    }

    /**
     * Returns the stored row when this user has already favorited the report, so repeated calls
     * leave one row rather than duplicates; otherwise it inserts, fills and saves a new entity.
     */
    public FavoriteEntity create(ApplicationUser user, String reportId) {
        FavoriteEntity existing = getByUserAndReportId(user, reportId);
        if (AssertUtils.isNotNull(existing)) {
            return existing;
        }

        FavoriteEntity entity = ao.create(FavoriteEntity.class);
        fillEntity(user.getKey(), reportId, entity);
        entity.save();

        return entity;
    }

    /**
     * Lists every favorite whose USER_ACCOUNT_ID equals the user's key, in the order the database
     * returns them.
     */
    public List<FavoriteEntity> getFavoritesForUser(ApplicationUser user) {
        FavoriteEntity[] entities = ao.find(FavoriteEntity.class,
                Query.select()
                        .where("USER_ACCOUNT_ID = ?", user.getKey())
        );
        return Lists.newArrayList(entities);
    }

    /**
     * The primary key is captured before ao.delete so the caller still receives it after the row
     * is removed.
     */
    public Integer delete(ApplicationUser user, String reportId) {
        FavoriteEntity entity = getByUserAndReportId(user, reportId);
        Integer deletedId = entity.getID();
        ao.delete(entity);
        return deletedId;
    }

    /**
     * Queries on both user key and report ID and returns the first match, or null when there is
     * none; create relies on that null to decide whether to insert.
     */
    public FavoriteEntity getByUserAndReportId(ApplicationUser user, String reportId) {
        FavoriteEntity[] entities = ao.find(FavoriteEntity.class,
                Query.select()
                        .where("USER_ACCOUNT_ID = ? AND REPORT_ID = ?", user.getKey(), reportId)
        );
        if (entities != null && entities.length > 0) {
            return entities[0];
        }
        return null;
    }

    /**
     * Answers the same question as getByUserAndReportId with a COUNT query, so no entity is
     * loaded.
     */
    public boolean hasEntity(ApplicationUser user, String reportId) {
        Query query = Query.select().where(
                "USER_ACCOUNT_ID = ? AND REPORT_ID = ?", user.getKey(), reportId);
        return ao.count(FavoriteEntity.class, query) > 0;
    }


}
