// Stand-in for Jira's Active Objects service: hands each call to the served Active Objects 0.8.2 engine on HSQLDB,
// behaving as Jira's does where 0.8.2 differs (missing rows, ids from 1, migrate keeps the other tables).
package standin;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.db.HSQLDatabaseProvider;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

/**
 * Every SQL failure surfaces as an IllegalStateException wrapping the SQLException, while Jira's
 * Active Objects throws its own ActiveObjectsSqlException.
 */
public class HsqlActiveObjects implements ActiveObjects {
    private final EntityManager entityManager;
    private final List<Class<? extends RawEntity<?>>> declaredEntities;

    public HsqlActiveObjects(String jdbcUrl, List<Class<? extends RawEntity<?>>> declaredEntities) {
        this.entityManager = new EntityManager(new HSQLDatabaseProvider(jdbcUrl, "sa", ""));
        this.entityManager.setFieldNameConverter(new UnderscoreFieldNameConverter(true));
        this.entityManager.setTableNameConverter(new UnderscoreTableNameConverter(true));
        this.declaredEntities = declaredEntities;
        try (Connection connection = entityManager.getProvider().getConnection();
             Statement statement = connection.createStatement()) {
            statement.execute("SET WRITE_DELAY FALSE"); // a change is on disk once its call has answered
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final void migrate(Class<? extends RawEntity<?>>... entities) {
        // 0.8.2 drops every table it is not told about; Jira's migrate only creates and alters.
        Set<Class<? extends RawEntity<?>>> all = new LinkedHashSet<>(List.of(entities));
        all.addAll(declaredEntities);
        try {
            Set<String> before = tableNames();
            entityManager.migrate(all.toArray(new Class[0]));
            try (Connection connection = entityManager.getProvider().getConnection();
                 Statement statement = connection.createStatement()) {
                for (Class<? extends RawEntity<?>> type : all) {
                    String table = entityManager.getTableNameConverter().getName(type);
                    if (!before.contains(table.toUpperCase())) {
                        statement.execute("ALTER TABLE " + table + " ALTER COLUMN ID RESTART WITH 1");
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private Set<String> tableNames() throws SQLException {
        Set<String> names = new HashSet<>();
        try (Connection connection = entityManager.getProvider().getConnection();
             ResultSet tables = entityManager.getProvider().getTables(connection)) {
            while (tables.next()) {
                names.add(tables.getString("TABLE_NAME").toUpperCase());
            }
        }
        return names;
    }

    @Override
    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        try {
            return entityManager.count(type, "ID = ?", key) == 0 ? null : entityManager.get(type, key);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        try {
            return entityManager.find(type);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <K> int count(Class<? extends RawEntity<K>> type, Query query) {
        try {
            return entityManager.count(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void delete(RawEntity<?>... entities) {
        try {
            entityManager.delete(entities);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
