/*
 * Static helpers: null checks wrapping Objects.isNull and Objects.nonNull, a setter call that is
 * skipped on null, and a comma splitter built on Guava's Splitter. The private constructor keeps
 * the class from being instantiated.
 */
package proficient.developer.plugins.jira.worklogpivot.utils;

import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public final class AssertUtils {

    private AssertUtils() {
    }

    public static boolean isNull(final Object value) {
        return Objects.isNull(value);
    }

    public static boolean isNotNull(final Object value) {
        return Objects.nonNull(value);
    }

    /**
     * A null value never reaches the setter, so it cannot overwrite what the target already holds;
     * for example, setIfNotNull(null, m::setName) leaves the name as it was.
     */
    public static <V> void setIfNotNull(final V value, final Consumer<V> setter) {
        if (isNotNull(value)) {
            setter.accept(value);
        }
    }

    // Splits a comma-separated list, trimming items and leaving out empty ones.
    public static List<String> split(final String values) {
        // Null, empty or whitespace-only input gives a new mutable ArrayList, while other input
        // gives Guava's unmodifiable list; for example, " a, ,b " gives [a, b].
        if (StringUtils.isBlank(values)) {
            return new ArrayList<>();
        }
        return Splitter.on(",").trimResults().omitEmptyStrings().splitToList(values);
    }
}
