/*
 * Implements the community DAO over a RoomDatabase by binding and reading all 23 columns of the
 * community table by hand. Writes go through DBUtil.performBlocking on a writable connection
 * inside a transaction, and the one insert adapter maps each Community field to its positional
 * placeholder. getCurrent prepares its SELECT inside RxRoom.createMaybe and rebuilds one
 * Community, including its embedded location, from the first row. insertAndDeleteInTransaction
 * wraps the inherited clear-then-insert logic so both steps commit or roll back together.
 */
package com.gallarex.model.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.gallarex.arch.RoomConverters;
import com.gallarex.model.Community;

import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommunityDao_Impl extends CommunityDao {
  // Database whose connections every operation borrows; no connection is kept between calls.
  private final RoomDatabase __db;

  // Built once per DAO instance and reused by every insert call; it holds the INSERT OR REPLACE
  // text and the field-to-placeholder mapping.
  private final EntityInsertAdapter<Community> __insertAdapterOfCommunity;

  public CommunityDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfCommunity = new EntityInsertAdapter<Community>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Placeholder order is the binding contract: bind must use index 1 for id through 23 for
        // community_location__longitude in exactly this column order. OR REPLACE deletes a row
        // with a conflicting key and writes the new one instead of raising a constraint error.
        // `Community` here and lowercase community in the other queries name the same table, since
        // SQLite table names are case-insensitive.
        return "INSERT OR REPLACE INTO `Community` (`id`,`name`,`slug`,`_accessibility`,`currency_symbol`,`membership`,`join_tagline`,`launch_at`,`live`,`about`,`rules`,`latitude`,`longitude`,`admins`,`moderators`,`ambassadors`,`ambassadors_url`,`default_admin_id`,`distance`,`distance_unit`,`community_location__country`,`community_location__latitude`,`community_location__longitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final Community entity) {
        // Nullable text fields bind SQL NULL when absent, so a null name or slug comes back as
        // null, not as an empty string.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getSlug() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSlug());
        }
        if (entity.get_accessibility() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.get_accessibility());
        }
        if (entity.getCurrencySymbol() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCurrencySymbol());
        }
        // Membership is stored as text from RoomConverters; a null conversion result is written as
        // NULL, and getCurrent restores it through stringToMembership.
        final String _tmp = RoomConverters.membershipToString(entity.getMembership());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
        if (entity.getJoinTagline() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getJoinTagline());
        }
        // Primitive fields are bound directly and never as NULL, so launch_at, live, latitude,
        // longitude, default_admin_id and distance always hold a value in the row.
        statement.bindLong(8, entity.get_launchAt());
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        final int _tmp_1 = entity.isLive() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getAbout() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getAbout());
        }
        if (entity.getRules() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getRules());
        }
        statement.bindDouble(12, entity.getLatitude());
        statement.bindDouble(13, entity.getLongitude());
        // Each of the three lists is flattened to one text column by listToString and restored
        // with stringToList on read.
        final String _tmp_2 = RoomConverters.listToString(entity.getAdmins());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, _tmp_2);
        }
        final String _tmp_3 = RoomConverters.listToString(entity.getModerators());
        if (_tmp_3 == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, _tmp_3);
        }
        final String _tmp_4 = RoomConverters.listToString(entity.getAmbassadors());
        if (_tmp_4 == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, _tmp_4);
        }
        if (entity.getAmbassadorsURL() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getAmbassadorsURL());
        }
        statement.bindLong(18, entity.getDefaultAdminId());
        statement.bindDouble(19, entity.getDistance());
        if (entity.getDistanceUnit() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getDistanceUnit());
        }
        // The embedded location fills placeholders 21 to 23; a null location binds all three as
        // NULL, which is exactly the condition getCurrent checks to restore a null location.
        final Community.CommunityLocation _tmpLocation = entity.getLocation();
        if (_tmpLocation != null) {
          if (_tmpLocation.getCountry() == null) {
            statement.bindNull(21);
          } else {
            statement.bindText(21, _tmpLocation.getCountry());
          }
          // Latitude and longitude are doubles, so a present location always writes two non-NULL
          // columns even when its country is null, and such a row reads back as a non-null
          // location.
          statement.bindDouble(22, _tmpLocation.getLatitude());
          statement.bindDouble(23, _tmpLocation.getLongitude());
        } else {
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
        }
      }
    };
  }

  // Returns no classes: the converters used here are reached through static calls on
  // RoomConverters, not through supplied instances.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(@NonNull final Community community) {
    // Rejects a null entity before any database work; insertAndDeleteInTransaction does its own
    // null check before calling this.
    if (community == null) throw new NullPointerException();
    // The false and true arguments request a writable connection and a transaction, and the call
    // blocks the current thread until the statement finishes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfCommunity.insert(_connection, community);
      return null;
    });
  }

  @Override
  public void clearTable() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // No WHERE clause: every row is removed, so getCurrent reports nothing until something is
      // inserted again.
      final String _sql = "DELETE FROM community";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        // Closing in finally releases the prepared statement even when step throws.
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void insertAndDeleteInTransaction(final Community newCommunity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The inherited body calls the overridden clearTable and insert, whose own blocking calls
      // run while this outer transaction is open; an exception from insert propagates out of this
      // block, so the delete is not committed without it.
      super.insertAndDeleteInTransaction(newCommunity);
      return Unit.INSTANCE;
    });
  }

  @NonNull
  @Override
  public Maybe<Community> getCurrent() {
    final String _sql = "SELECT * FROM community LIMIT 1";
    // The true and false arguments ask for a read-only connection without a transaction. The
    // lambda runs only when the Maybe is subscribed, and a null result makes it complete without
    // emitting, which is how an empty table is reported.
    return RxRoom.createMaybe(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name, so the reads below do not depend on the SELECT * order; a
        // missing column throws instead of reading the wrong one.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfAccessibility = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_accessibility");
        final int _columnIndexOfCurrencySymbol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currency_symbol");
        final int _columnIndexOfMembership = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "membership");
        final int _columnIndexOfJoinTagline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "join_tagline");
        final int _columnIndexOfLaunchAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "launch_at");
        final int _columnIndexOfLive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "live");
        final int _columnIndexOfAbout = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "about");
        final int _columnIndexOfRules = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rules");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfAdmins = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "admins");
        final int _columnIndexOfModerators = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "moderators");
        final int _columnIndexOfAmbassadors = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambassadors");
        final int _columnIndexOfAmbassadorsURL = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambassadors_url");
        final int _columnIndexOfDefaultAdminId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "default_admin_id");
        final int _columnIndexOfDistance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "distance");
        final int _columnIndexOfDistanceUnit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "distance_unit");
        final int _columnIndexOfLocationCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "community_location__country");
        final int _columnIndexOfLocationLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "community_location__latitude");
        final int _columnIndexOfLocationLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "community_location__longitude");
        final Community _result;
        // Only the first step is taken; with LIMIT 1 and no ORDER BY, if several rows exist the
        // one returned is whichever SQLite yields first.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final Community _item;
          // id is the only constructor argument; every other field is set afterwards through
          // setters.
          _item = new Community(_tmpId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          _item.setSlug(_tmpSlug);
          final String _tmp_accessibility;
          if (_stmt.isNull(_columnIndexOfAccessibility)) {
            _tmp_accessibility = null;
          } else {
            _tmp_accessibility = _stmt.getText(_columnIndexOfAccessibility);
          }
          _item.set_accessibility(_tmp_accessibility);
          final String _tmpCurrencySymbol;
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrencySymbol = null;
          } else {
            _tmpCurrencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol);
          }
          _item.setCurrencySymbol(_tmpCurrencySymbol);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfMembership)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfMembership);
          }
          _item.setMembership(RoomConverters.stringToMembership(_tmp));
          final String _tmpJoinTagline;
          if (_stmt.isNull(_columnIndexOfJoinTagline)) {
            _tmpJoinTagline = null;
          } else {
            _tmpJoinTagline = _stmt.getText(_columnIndexOfJoinTagline);
          }
          _item.setJoinTagline(_tmpJoinTagline);
          final long _tmp_launchAt;
          // Columns written from primitive fields are read without isNull checks; SQLite yields 0
          // when a NULL is read as a number.
          _tmp_launchAt = _stmt.getLong(_columnIndexOfLaunchAt);
          _item.set_launchAt(_tmp_launchAt);
          final boolean _tmpLive;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLive));
          // Any nonzero stored value counts as live: 1 or 2 gives true, 0 gives false.
          _tmpLive = _tmp_1 != 0;
          _item.setLive(_tmpLive);
          final String _tmpAbout;
          if (_stmt.isNull(_columnIndexOfAbout)) {
            _tmpAbout = null;
          } else {
            _tmpAbout = _stmt.getText(_columnIndexOfAbout);
          }
          _item.setAbout(_tmpAbout);
          final String _tmpRules;
          if (_stmt.isNull(_columnIndexOfRules)) {
            _tmpRules = null;
          } else {
            _tmpRules = _stmt.getText(_columnIndexOfRules);
          }
          _item.setRules(_tmpRules);
          final double _tmpLatitude;
          _tmpLatitude = (double) (_stmt.getDouble(_columnIndexOfLatitude));
          _item.setLatitude(_tmpLatitude);
          final double _tmpLongitude;
          _tmpLongitude = (double) (_stmt.getDouble(_columnIndexOfLongitude));
          _item.setLongitude(_tmpLongitude);
          final String _tmp_1_1;
          if (_stmt.isNull(_columnIndexOfAdmins)) {
            _tmp_1_1 = null;
          } else {
            _tmp_1_1 = _stmt.getText(_columnIndexOfAdmins);
          }
          _item.setAdmins(RoomConverters.stringToList(_tmp_1_1));
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfModerators)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfModerators);
          }
          _item.setModerators(RoomConverters.stringToList(_tmp_2));
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfAmbassadors)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfAmbassadors);
          }
          _item.setAmbassadors(RoomConverters.stringToList(_tmp_3));
          final String _tmpAmbassadorsURL;
          if (_stmt.isNull(_columnIndexOfAmbassadorsURL)) {
            _tmpAmbassadorsURL = null;
          } else {
            _tmpAmbassadorsURL = _stmt.getText(_columnIndexOfAmbassadorsURL);
          }
          _item.setAmbassadorsURL(_tmpAmbassadorsURL);
          final int _tmpDefaultAdminId;
          // Stored in an integer column and narrowed to int to fit the local int variable.
          _tmpDefaultAdminId = (int) (_stmt.getLong(_columnIndexOfDefaultAdminId));
          _item.setDefaultAdminId(_tmpDefaultAdminId);
          final double _tmpDistance;
          _tmpDistance = (double) (_stmt.getDouble(_columnIndexOfDistance));
          _item.setDistance(_tmpDistance);
          final String _tmpDistanceUnit;
          if (_stmt.isNull(_columnIndexOfDistanceUnit)) {
            _tmpDistanceUnit = null;
          } else {
            _tmpDistanceUnit = _stmt.getText(_columnIndexOfDistanceUnit);
          }
          _item.setDistanceUnit(_tmpDistanceUnit);
          // The embedded location is absent only when all of its columns are null.
          final Community.CommunityLocation _tmpLocation;
          // Example: a row with country NULL but latitude 0.0 and longitude 0.0 still builds a
          // CommunityLocation with a null country, matching what bind writes for a location
          // without a country.
          if (_stmt.isNull(_columnIndexOfLocationCountry) && _stmt.isNull(_columnIndexOfLocationLatitude) && _stmt.isNull(_columnIndexOfLocationLongitude)) {
            _tmpLocation = null;
          } else {
            _tmpLocation = new Community.CommunityLocation();
            final String _tmpCountry;
            if (_stmt.isNull(_columnIndexOfLocationCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _stmt.getText(_columnIndexOfLocationCountry);
            }
            _tmpLocation.setCountry(_tmpCountry);
            final double _tmpLatitude_1;
            _tmpLatitude_1 = (double) (_stmt.getDouble(_columnIndexOfLocationLatitude));
            _tmpLocation.setLatitude(_tmpLatitude_1);
            final double _tmpLongitude_1;
            _tmpLongitude_1 = (double) (_stmt.getDouble(_columnIndexOfLocationLongitude));
            _tmpLocation.setLongitude(_tmpLongitude_1);
          }
          _item.setLocation(_tmpLocation);
          _result = _item;
        } else {
          // No row: null is returned so the Maybe completes empty instead of signalling an error.
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed whether a row was found, absent, or mapping threw.
        _stmt.close();
      }
    });
  }
}
