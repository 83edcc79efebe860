package com.gallarex.search.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.CursorAdapter;

import java.util.List;

/**
 * The suggestions under a SearchView: the user's recent searches, one query a row. A SearchView
 * takes only a cursor adapter, so the list is turned into a cursor with the query in
 * {@link #COLUMN_QUERY}.
 */
public class RecentSearchAdapter extends CursorAdapter {

    public static final String COLUMN_QUERY = "query";
    private static final String[] COLUMNS = {"_id", COLUMN_QUERY};

    public RecentSearchAdapter(Context context) {
        super(context, new MatrixCursor(COLUMNS), 0);
    }

    /** Shows recentSearches (their strings, in order), replacing what was shown. */
    public void setRecentSearches(@Nullable List recentSearches) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (recentSearches != null) {
            long id = 0;
            for (Object search : recentSearches) {
                if (search != null) {
                    cursor.addRow(new Object[]{id++, search.toString()});
                }
            }
        }
        changeCursor(cursor);
    }

    /** The query at position, or null when there is none. */
    @Nullable
    public String getQuery(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_QUERY));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_QUERY)));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_QUERY));
    }
}
