/*
 * Stores communities in the community table; insertAndDeleteInTransaction empties the table and
 * then stores the new entity, leaving one row or none, and getCurrent reads one row back as an
 * RxJava Maybe.
 */
package com.gallarex.model.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.gallarex.model.Community;

import io.reactivex.Maybe;

@Dao
public abstract class CommunityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Community community);

    @Query("DELETE FROM community")
    public abstract void clearTable();

    @Transaction
    public void insertAndDeleteInTransaction(Community newCommunity) {
        clearTable();
        // A null argument just leaves the table empty, so getCurrent then emits nothing.
        if (newCommunity != null) {
            insert(newCommunity);
        }
    }

    @Query("SELECT * FROM community LIMIT 1")
    public abstract Maybe<Community> getCurrent();
}
