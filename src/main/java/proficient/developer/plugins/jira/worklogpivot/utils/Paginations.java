/*
 * Computes paging windows for two request styles: item offsets (startAt/maxResults) and page
 * numbers (page/limit). Missing inputs get defaults, and the bounds are clamped before building
 * the model.
 */
package proficient.developer.plugins.jira.worklogpivot.utils;

import proficient.developer.plugins.jira.worklogpivot.model.pagination.PaginationItemsModel;
import proficient.developer.plugins.jira.worklogpivot.model.pagination.PaginationPageModel;

public final class Paginations {

    private Paginations() {
    }

    public static PaginationItemsModel paginationItem(
        Integer startAt,
        Integer maxResults,
        Integer total
    ) {
        if (AssertUtils.isNull(startAt)) {
            startAt = 0;
        }
        if (AssertUtils.isNull(maxResults)) {
            maxResults = 20;
        }

        // For example, startAt 40 and maxResults 20 give 60. With total 50, 60 >= 50, so this is
        // the last window and lastAt is 50. With total 100, lastAt is 60.
        boolean isLast = startAt + maxResults >= total;
        int lastAt = isLast ? total : (startAt + maxResults);

        return PaginationItemsModel
            .builder()
            .startAt(startAt)
            .lastAt(lastAt)
            .maxResults(maxResults)
            .total(total)
            .build();
    }

    public static PaginationPageModel paginationPage(
        Integer page,
        Integer limit,
        Integer size
    ) {
        if (AssertUtils.isNull(page)) {
            page = 0;
        }
        if (AssertUtils.isNull(limit)) {
            limit = Integer.MAX_VALUE;
        }

        // Long arithmetic keeps page * limit from overflowing int, as it would with the
        // Integer.MAX_VALUE default limit and page 1.
        long startAt = (long) page * limit;
        long endAt = (long) (page + 1) * limit;
        if (endAt > size) {
            endAt = size;
        }
        // A page past the end becomes an empty window. For example, page 3, limit 10 and size 25
        // give start 30 and end 40. The end is clamped to 25, then the start is clamped to 25.
        if (startAt > endAt) {
            startAt = endAt;
        }

        // This is the page count. For example, size 25 and limit 10 give 3.
        int total = (int) Math.ceil(((double) size / limit));

        return PaginationPageModel
            .builder()
            .page(page)
            .startAt((int) startAt)
            .lastAt((int) endAt)
            .total(total)
            .size(size)
            .build();
    }
}
