package com.gallarex.arch;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.gallarex.model.Community;
import com.gallarex.model.User;
import com.gallarex.model.dao.CommunityDao;
import com.gallarex.model.dao.UserDao;

/**
 * The app's Room database: the signed-in user and the current community, one row each. Its
 * implementation is AppDatabase_Impl; a schema change raises the version and adds a migration to
 * RoomMigrations.
 */
@Database(entities = {User.class, Community.class}, version = AppDatabase.VERSION, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final int VERSION = 3;

    public abstract UserDao userDao();

    public abstract CommunityDao communityDao();
}
