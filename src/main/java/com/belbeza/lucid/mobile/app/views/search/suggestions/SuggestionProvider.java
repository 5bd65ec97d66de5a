/*
 * Answers the search widget's suggestion requests with words from the app's search index. onCreate
 * registers the bare suggest-query path, and that path with one trailing segment, in a static
 * UriMatcher. query checks the URI against the matcher and takes the typed text from the last
 * segment. It then asks getSuggestionsForQuery for distinct index words whose word or stem starts
 * with that text, up to a configured limit. Results come back as a MatrixCursor with the four
 * columns in columns; insert, update and delete throw UnsupportedOperationException.
 */
package com.belbeza.lucid.mobile.app.views.search.suggestions;

import core.AppContext;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import app.helpers.ContentUtils;

import config.AppConfig;

import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import text.StringUtils;

import logging.AppLog;

import suggest.SearchSuggestion;
import suggest.SearchWordMapper;

/**
 * Content provider for supply suggestions for the SearchView widget
 */
public class SuggestionProvider extends ContentProvider {
    /**
     * Static, so it is shared by every provider instance and built only once; query and getType
     * rely on onCreate having set it.
     */
    public static UriMatcher uriMatcher;

    /**
     * The row arrays built in query must list their values in this same order: id, first text
     * line, second text line, intent data.
     */
    public static final String[] columns = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    @Override
    public boolean onCreate() {
        // add uri
        String authority = getContext().getResources().
                getString(R.string.search_authority);
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Both patterns map to code 0, which query and getType treat as the only valid match.
            uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY,
                    0);
            uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY +
                    "/*", 0);
        }
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        AppLog.debug("query, uri: %s", uri);

        // check uri
        if (uriMatcher.match(uri) != 0)
            throw new IllegalArgumentException("unknown uri: " + uri);

        // get query
        String query = null;
        // The first path segment is the suggest-query path itself, so a query exists only when a
        // second segment follows; for example, ".../search_suggest_query/Dros" gives "Dros", which
        // becomes "dros".
        if (uri.getPathSegments().size() > 1)
            query = uri.getLastPathSegment();
        if (StringUtils.hasText(query))
            query = query.toLowerCase().trim();

        // create cursor with basic columns
        MatrixCursor suggestions = new MatrixCursor(columns);

        // add suggestions
        if (StringUtils.hasText(query)) {
            List<SearchSuggestion> suggestionList = getSuggestionsForQuery(query);
            for (SearchSuggestion suggestion : suggestionList) {
                // don't add if there is only one item and it's the same as the
                // original query
                if (suggestion.text.equalsIgnoreCase(query) &&
                        suggestionList.size() == 1)
                    continue;

                // The id is the text's hash and the second line is left empty; the intent data
                // carries the word as stored, while only the displayed first line is capitalized.
                suggestions.addRow(new Object[]{
                        suggestion.text.hashCode(),
                        ContentUtils.capitalize(suggestion.text),
                        "",
                        suggestion.text
                });
            }
        }

        return suggestions;
    }

    private List<SearchSuggestion> getSuggestionsForQuery(String query) {
        // prefix match on the search index
        String likeQuery = query.toLowerCase().trim();
        // The trailing % turns the text into a prefix pattern, so "dros" matches any word or stem
        // starting with dros; a query that already ends in % is used as it is.
        if (!likeQuery.endsWith("%"))
            likeQuery = likeQuery.concat("%");
        int limit = AppConfig.getInteger(R.integer.search_suggestion_limit);
        AppLog.debug("getSuggestionsForQuery: %s, limit: %d", likeQuery, limit);
        if (StringUtils.isEmpty(likeQuery))
            return new ArrayList<>();

        List<SearchSuggestion> suggestionList = new ArrayList<>();
        try {
            SearchIndexDao searchIndexDao = AppContext.get().getDatabaseHelper().getSearchIndexDao();
            QueryBuilder builder = searchIndexDao.queryBuilder();
            builder.selectColumns("word");
            // Matching either column lets a hit on the stem still suggest the stored word, and
            // distinct drops repeats when several rows share the same word.
            builder.where().like("word", likeQuery).or().like("stem", likeQuery);
            builder.distinct();
            // The same limit is applied in the SQL here and checked again while the rows are read.
            builder.limit((long) limit);
            Iterator iterator = searchIndexDao.queryRaw(builder.prepareStatementString(), new SearchWordMapper())
                    .getResults().iterator();
            while (iterator.hasNext()) {
                String word = (String) iterator.next();
                suggestionList.add(new SearchSuggestion(word));
                // a limit of -1 means no limit
                if (limit != -1 && suggestionList.size() == limit) {
                    AppLog.info("reached limit");
                    break;
                }
            }
        } catch (SQLException e) {
            // On a database error the words collected so far, possibly none, are still returned,
            // so query yields a partial or empty cursor instead of failing.
            AppLog.error(e, "Exception: %s", e.getMessage());
        }
        AppLog.info("suggestions: %s", suggestionList);
        return suggestionList;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Delete, insert and update all throw, so the provider only serves reads.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Rejects the same URIs as query and reports the standard suggestion MIME type for every
        // URI it accepts.
        if (uriMatcher.match(uri) != 0)
            throw new IllegalArgumentException("unknown uri: " + uri);
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
