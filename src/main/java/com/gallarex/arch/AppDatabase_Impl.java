/*
 * Opens, builds and checks the app's SQLite file, and hands out the two DAOs. When Room opens the
 * database it calls createOpenDelegate. The delegate creates both tables and records the schema
 * hash in a new file, starts the invalidation tracker on every open, and has onValidateSchema
 * compare the User and Community tables it finds with the expected columns. The DAO fields are
 * shared by every thread that asks for a DAO, so each one is built at most once, under a lock on
 * this instance.
 */
package com.gallarex.arch;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.gallarex.model.dao.CommunityDao;
import com.gallarex.model.dao.CommunityDao_Impl;
import com.gallarex.model.dao.UserDao;
import com.gallarex.model.dao.UserDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * AppDatabase as Room's processor lays it out. The CREATE TABLE statements hold exactly the
 * columns that UserDao_Impl and CommunityDao_Impl bind and read, and onValidateSchema checks an
 * opened file against the same list.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until the first userDao call. It is written inside the lock but read without it, and
  // volatile lets another thread's unlocked read see a fully built UserDao_Impl instead of a
  // half-set field.
  private volatile UserDao _userDao;

  // Same rule as _userDao, for the community DAO.
  private volatile CommunityDao _communityDao;

  // Room asks for this when it opens the file. The version passed here is 3, the same number as
  // AppDatabase.VERSION, so a file at an older version goes through migration before validation.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The identity hash and the legacy hash are the same string, and createAllTables writes that
    // string into room_master_table. On open, Room compares the stored hash with this one, so a
    // file created by this code passes that check.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "46c0a962db6789bbee43fc7fc6f2d529", "46c0a962db6789bbee43fc7fc6f2d529") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // There are 42 columns, with id as a nullable TEXT primary key. This statement and the
        // _columnsUser map below must agree on each column's name, type, NOT NULL flag and key
        // position. A column added to one but not the other makes onValidateSchema fail on a newly
        // created file.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `User` (`id` TEXT, `slug` TEXT, `first_name` TEXT, `last_name` TEXT, `full_name` TEXT, `location` TEXT, `avatar_url` TEXT, `created_at` INTEGER, `membershipList` TEXT, `email` TEXT, `praises_count` INTEGER NOT NULL, `items_count` INTEGER NOT NULL, `can_change_name` INTEGER NOT NULL, `can_receive_message` INTEGER NOT NULL, `can_receive_praise` INTEGER NOT NULL, `about` TEXT, `api_token` TEXT, `roles` TEXT, `anonymized` INTEGER NOT NULL, `top_member` INTEGER NOT NULL, `home_community_id` TEXT, `item_liquidity_opt_out` INTEGER NOT NULL, `hiddenCommunities` TEXT, `verifications` TEXT, `facebook_info__profile_url` TEXT, `response_time__fullDescription` TEXT, `response_time__shortDescription` TEXT, `profile_completion__profile_location` INTEGER, `inactivity__status` TEXT, `inactivity__vacation__endsAt` INTEGER, `inactivity__vacation__autoResponder` INTEGER, `location_details__id` INTEGER, `location_details__latitude` TEXT, `location_details__longitude` TEXT, `location_details__city` TEXT, `location_details__state` TEXT, `location_details__country` TEXT, `location_details__postalCode` TEXT, `location_details__regions` TEXT, `location_details__accurate` INTEGER, `relevant_membership__role` TEXT, `relevant_membership__communityId` TEXT, PRIMARY KEY(`id`))");
        // There are 23 columns. latitude and longitude are REAL NOT NULL, while the three
        // community_location__ columns are nullable, matching the way SECOND_MIGRATION adds them
        // without NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Community` (`id` TEXT, `name` TEXT, `slug` TEXT, `_accessibility` TEXT, `currency_symbol` TEXT, `membership` TEXT, `join_tagline` TEXT, `launch_at` INTEGER NOT NULL, `live` INTEGER NOT NULL, `about` TEXT, `rules` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `admins` TEXT, `moderators` TEXT, `ambassadors` TEXT, `ambassadors_url` TEXT, `default_admin_id` INTEGER NOT NULL, `distance` REAL NOT NULL, `distance_unit` TEXT, `community_location__country` TEXT, `community_location__latitude` REAL, `community_location__longitude` REAL, PRIMARY KEY(`id`))");
        // Room keeps the schema hash in this table, apart from the entity tables.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Because of the fixed row id and INSERT OR REPLACE, running the create step again leaves
        // exactly one hash row instead of adding a second one.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46c0a962db6789bbee43fc7fc6f2d529')");
      }

      // This drops only the two entity tables. room_master_table stays, and its hash row is
      // replaced the next time createAllTables runs.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `User`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Community`");
      }

      // Nothing is seeded after the tables are created, so a new file starts with no user and no
      // community.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // This runs on every open, not just the first one. Without it, observers of User or
        // Community would not hear about changes made through this connection.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Room runs this before any migration step. The tracker below lists no shadow tables, so
        // this schema has no FTS tables of its own for the call to act on.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // User is checked before Community, and the method returns at the first mismatch. A file
      // where both tables are wrong reports only User, and Community is reported once User
      // matches.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The capacity of 42 equals the number of User columns put below, so the map never resizes
        // while it is filled.
        final Map<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(42);
        // The arguments are name, declared type, NOT NULL flag, primary-key position, default
        // value and origin. id is the only column at key position 1, and every other column is 0.
        // Its flag is false because the CREATE statement gives id no NOT NULL.
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("membershipList", new TableInfo.Column("membershipList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Here the flag is true, matching praises_count INTEGER NOT NULL in the CREATE statement.
        // A file where this column allows null fails validation.
        _columnsUser.put("praises_count", new TableInfo.Column("praises_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("items_count", new TableInfo.Column("items_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("can_change_name", new TableInfo.Column("can_change_name", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("can_receive_message", new TableInfo.Column("can_receive_message", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("can_receive_praise", new TableInfo.Column("can_receive_praise", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("about", new TableInfo.Column("about", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("api_token", new TableInfo.Column("api_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("roles", new TableInfo.Column("roles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("anonymized", new TableInfo.Column("anonymized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("top_member", new TableInfo.Column("top_member", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("home_community_id", new TableInfo.Column("home_community_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("item_liquidity_opt_out", new TableInfo.Column("item_liquidity_opt_out", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hiddenCommunities", new TableInfo.Column("hiddenCommunities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("verifications", new TableInfo.Column("verifications", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("facebook_info__profile_url", new TableInfo.Column("facebook_info__profile_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("response_time__fullDescription", new TableInfo.Column("response_time__fullDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("response_time__shortDescription", new TableInfo.Column("response_time__shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The declared type INTEGER is compared as written in the CREATE statement, and this
        // column may be null.
        _columnsUser.put("profile_completion__profile_location", new TableInfo.Column("profile_completion__profile_location", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("inactivity__status", new TableInfo.Column("inactivity__status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("inactivity__vacation__endsAt", new TableInfo.Column("inactivity__vacation__endsAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("inactivity__vacation__autoResponder", new TableInfo.Column("inactivity__vacation__autoResponder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__id", new TableInfo.Column("location_details__id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__latitude", new TableInfo.Column("location_details__latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__longitude", new TableInfo.Column("location_details__longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__city", new TableInfo.Column("location_details__city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__state", new TableInfo.Column("location_details__state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__country", new TableInfo.Column("location_details__country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__postalCode", new TableInfo.Column("location_details__postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__regions", new TableInfo.Column("location_details__regions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location_details__accurate", new TableInfo.Column("location_details__accurate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("relevant_membership__role", new TableInfo.Column("relevant_membership__role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("relevant_membership__communityId", new TableInfo.Column("relevant_membership__communityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table has no foreign keys and no indices, so both sets stay empty.
        final Set<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        // This combines the column map, keys and indices into the shape the file's table must
        // equal.
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the User table as it actually stands in the opened file, which is what the
        // expected shape is compared with.
        final TableInfo _existingUser = TableInfo.read(connection, "User");
        if (!_infoUser.equals(_existingUser)) {
          // The message names the entity and prints both the expected and the found table. For
          // example, a file missing a column shows that column in Expected but not in Found.
          return new RoomOpenDelegate.ValidationResult(false, "User(com.gallarex.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // The capacity of 23 matches the 23 Community columns put below.
        final Map<String, TableInfo.Column> _columnsCommunity = new HashMap<String, TableInfo.Column>(23);
        // As with User, id is the single primary-key column at position 1 and may be null.
        _columnsCommunity.put("id", new TableInfo.Column("id", "TEXT", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("_accessibility", new TableInfo.Column("_accessibility", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("currency_symbol", new TableInfo.Column("currency_symbol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("membership", new TableInfo.Column("membership", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("join_tagline", new TableInfo.Column("join_tagline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("launch_at", new TableInfo.Column("launch_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("live", new TableInfo.Column("live", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("about", new TableInfo.Column("about", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("rules", new TableInfo.Column("rules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // latitude and longitude are REAL and NOT NULL. A file holding a nullable latitude fails
        // validation.
        _columnsCommunity.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("admins", new TableInfo.Column("admins", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("moderators", new TableInfo.Column("moderators", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("ambassadors", new TableInfo.Column("ambassadors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("ambassadors_url", new TableInfo.Column("ambassadors_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // default_admin_id is INTEGER NOT NULL, matching the CREATE statement.
        _columnsCommunity.put("default_admin_id", new TableInfo.Column("default_admin_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("distance_unit", new TableInfo.Column("distance_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("community_location__country", new TableInfo.Column("community_location__country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The two community_location__ coordinates are nullable. A file that SECOND_MIGRATION has
        // just altered has these columns as plain REAL, so it passes this check.
        _columnsCommunity.put("community_location__latitude", new TableInfo.Column("community_location__latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunity.put("community_location__longitude", new TableInfo.Column("community_location__longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCommunity = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCommunity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommunity = new TableInfo("Community", _columnsCommunity, _foreignKeysCommunity, _indicesCommunity);
        // Reads the Community table from the opened file, after User has already matched.
        final TableInfo _existingCommunity = TableInfo.read(connection, "Community");
        if (!_infoCommunity.equals(_existingCommunity)) {
          return new RoomOpenDelegate.ValidationResult(false, "Community(com.gallarex.model.Community).\n"
                  + " Expected:\n" + _infoCommunity + "\n"
                  + " Found:\n" + _existingCommunity);
        }
        // Both tables matched, so there is no message to report.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because there are no shadow tables and no views. The tracker watches
    // exactly the two entity tables named below.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User", "Community");
  }

  @Override
  public void clearAllTables() {
    // This empties the rows of both tables and keeps the tables and the hash row. The false
    // argument says the tables have no foreign keys, which agrees with the empty foreign-key sets
    // in onValidateSchema.
    super.performClear(false, "User", "Community");
  }

  @Override
  @NonNull
  protected Map<KClass<?>, List<KClass<?>>> getRequiredTypeConverterClasses() {
    // Each key is a DAO type and each value lists the converter classes that DAO's implementation
    // declares it needs. Room checks this map against the converters it has been given.
    final Map<KClass<?>, List<KClass<?>>> _typeConvertersMap = new HashMap<KClass<?>, List<KClass<?>>>();
    // The DAO implementation reports its converters as Java classes, and toKClasses turns them
    // into the Kotlin class objects this map holds.
    _typeConvertersMap.put(Reflection.getOrCreateKotlinClass(UserDao.class), toKClasses(UserDao_Impl.getRequiredConverters()));
    _typeConvertersMap.put(Reflection.getOrCreateKotlinClass(CommunityDao.class), toKClasses(CommunityDao_Impl.getRequiredConverters()));
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
    // The set is empty, so no automatic migration specs are required.
    final Set<KClass<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<KClass<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> createAutoMigrations(
      @NonNull final Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
    // The list is empty, so every schema step has to come from manual migrations.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public UserDao userDao() {
    // Once the field is set, this path returns the shared DAO without taking the lock.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        // Checking again inside the lock matters. If two threads both see null above, the first
        // builds the UserDao_Impl and the second finds it already set, so only one is created.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public CommunityDao communityDao() {
    // This follows the same locked lazy build as userDao, on the same lock.
    if (_communityDao != null) {
      return _communityDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock keeps two racing threads from each building a
        // CommunityDao_Impl.
        if(_communityDao == null) {
          _communityDao = new CommunityDao_Impl(this);
        }
        return _communityDao;
      }
    }
  }

  // Converts each Java class to its Kotlin class and keeps the input order. The list is sized to
  // the input, and an empty input gives an empty list.
  private static List<KClass<?>> toKClasses(List<Class<?>> classes) {
    final List<KClass<?>> _result = new ArrayList<KClass<?>>(classes.size());
    for (Class<?> _class : classes) {
      _result.add(Reflection.getOrCreateKotlinClass(_class));
    }
    return _result;
  }
}
