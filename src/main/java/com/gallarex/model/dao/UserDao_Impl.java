/*
 * Stores User objects in one SQLite table and reads them back through Room. The constructor builds
 * an insert adapter that flattens a User, with its nested objects and list fields, into 42
 * numbered parameters. getCurrent rebuilds a User from one row using the same column names. The
 * writes (clearTable, insert, insertAndDeleteInTransaction) block the calling thread inside a
 * write transaction, while getCurrent is a read-only query wrapped in an RxJava Maybe. Both
 * directions rely on the column order in createQuery matching the bind indexes, and on
 * RoomConverters turning lists and structured values into text and back.
 */
package com.gallarex.model.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.gallarex.arch.RoomConverters;
import com.gallarex.model.LocationDetails;
import com.gallarex.model.ResponseTime;
import com.gallarex.model.User;
import com.gallarex.model.Vacation;

import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * UserDao implementation whose SQL and column names must stay in step with the User table schema,
 * since getCurrent resolves columns by name and the insert binds them by position.
 */
@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
public final class UserDao_Impl extends UserDao {
  // Every statement in this class runs on a connection taken from this database, through
  // DBUtil.performBlocking for writes or RxRoom.createMaybe for the query.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert, so the SQL from createQuery and the
  // bind logic below are set up only once.
  private final EntityInsertAdapter<User> __insertAdapterOfUser;

  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The bind method writes the parameters of the INSERT in createQuery, and index N here must
    // name the Nth column listed there.
    this.__insertAdapterOfUser = new EntityInsertAdapter<User>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final User entity) {
        // Each nullable reference field follows this pattern: NULL when absent, otherwise its
        // value. Every one of the 42 indexes is bound on every path, so each entity sets all
        // placeholders.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.id);
        }
        if (entity.slug == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.slug);
        }
        if (entity.firstName == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.firstName);
        }
        if (entity.lastName == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.lastName);
        }
        if (entity.fullName == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.fullName);
        }
        if (entity.location == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.location);
        }
        if (entity.avatarBaseUrl == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.avatarBaseUrl);
        }
        if (entity.createdAt == null) {
          statement.bindNull(8);
        } else {
          // createdAt is a boxed Long and is unboxed only after the null check, because passing a
          // null to bindLong would throw a NullPointerException.
          statement.bindLong(8, entity.createdAt);
        }
        // List and structured fields go through RoomConverters as text, and a null converter
        // result is stored as SQL NULL. getCurrent reverses this with the matching to* converter.
        final String _tmp = RoomConverters.INSTANCE.fromMembershipList(entity.membershipList);
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp);
        }
        if (entity.email == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.email);
        }
        // The counts are primitive ints, so they are always bound and never NULL. They are widened
        // to long for bindLong.
        statement.bindLong(11, entity.praisesCount);
        statement.bindLong(12, entity.itemsCount);
        // Booleans are stored as 1 or 0. getCurrent turns them back with a nonzero test.
        final int _tmp_1 = entity.canChangeName ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        final int _tmp_2 = entity.canReceiveMessage ? 1 : 0;
        statement.bindLong(14, _tmp_2);
        final int _tmp_3 = entity.canReceivePraise ? 1 : 0;
        statement.bindLong(15, _tmp_3);
        if (entity.about == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.about);
        }
        if (entity.apiToken == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.apiToken);
        }
        final String _tmp_4 = RoomConverters.INSTANCE.fromStringList(entity.roles);
        if (_tmp_4 == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, _tmp_4);
        }
        final int _tmp_5 = entity.anonymized ? 1 : 0;
        statement.bindLong(19, _tmp_5);
        final int _tmp_6 = entity.topMember ? 1 : 0;
        statement.bindLong(20, _tmp_6);
        if (entity.homeCommunityId == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.homeCommunityId);
        }
        final int _tmp_7 = entity.isItemLiquidityOptOut ? 1 : 0;
        statement.bindLong(22, _tmp_7);
        final String _tmp_8 = RoomConverters.INSTANCE.fromStringList(entity.hiddenCommunities);
        if (_tmp_8 == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, _tmp_8);
        }
        final String _tmp_9 = RoomConverters.INSTANCE.fromVerifications(entity.verifications);
        if (_tmp_9 == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, _tmp_9);
        }
        // Nested objects are flattened into prefixed columns. A null facebookInfo and a
        // facebookInfo whose profileUrl is null both leave column 25 NULL, so getCurrent reads
        // either case back as a null facebookInfo, not an empty object.
        final User.FacebookInfo _tmpFacebookInfo = entity.facebookInfo;
        if (_tmpFacebookInfo != null) {
          if (_tmpFacebookInfo.profileUrl == null) {
            statement.bindNull(25);
          } else {
            statement.bindText(25, _tmpFacebookInfo.profileUrl);
          }
        } else {
          statement.bindNull(25);
        }
        // ResponseTime is read through getters and fills two columns, 26 and 27. When the object
        // is null, both are set to NULL.
        final ResponseTime _tmpResponseTime = entity.responseTime;
        if (_tmpResponseTime != null) {
          if (_tmpResponseTime.getFullDescription() == null) {
            statement.bindNull(26);
          } else {
            statement.bindText(26, _tmpResponseTime.getFullDescription());
          }
          if (_tmpResponseTime.getShortDescription() == null) {
            statement.bindNull(27);
          } else {
            statement.bindText(27, _tmpResponseTime.getShortDescription());
          }
        } else {
          statement.bindNull(26);
          statement.bindNull(27);
        }
        // A non-null ProfileCompletion always writes 0 or 1 to column 28. It therefore survives a
        // round trip even when location is false, because getCurrent only needs that column to be
        // non-NULL.
        final User.ProfileCompletion _tmpProfileCompletion = entity.profileCompletion;
        if (_tmpProfileCompletion != null) {
          final int _tmp_10 = _tmpProfileCompletion.location ? 1 : 0;
          statement.bindLong(28, _tmp_10);
        } else {
          statement.bindNull(28);
        }
        // Inactivity holds a nested Vacation and spans columns 29 to 31. A null Inactivity sets
        // all three to NULL, while a null vacation sets only 30 and 31 to NULL.
        final User.Inactivity _tmpInactivity = entity.inactivity;
        if (_tmpInactivity != null) {
          if (_tmpInactivity.status == null) {
            statement.bindNull(29);
          } else {
            statement.bindText(29, _tmpInactivity.status);
          }
          final Vacation _tmpVacation = _tmpInactivity.vacation;
          if (_tmpVacation != null) {
            // endsAt and autoResponder are primitives, so any non-null Vacation writes non-NULL
            // values to both columns, and getCurrent will recreate it.
            statement.bindLong(30, _tmpVacation.endsAt);
            final int _tmp_11 = _tmpVacation.autoResponder ? 1 : 0;
            statement.bindLong(31, _tmp_11);
          } else {
            statement.bindNull(30);
            statement.bindNull(31);
          }
        } else {
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
        }
        // LocationDetails spans columns 32 to 40. Its id and accurate are always bound when the
        // object exists, so a stored non-null LocationDetails is always read back as non-null.
        final LocationDetails _tmpLocationDetails = entity.locationDetails;
        if (_tmpLocationDetails != null) {
          statement.bindLong(32, _tmpLocationDetails.id);
          if (_tmpLocationDetails.latitude == null) {
            statement.bindNull(33);
          } else {
            statement.bindText(33, _tmpLocationDetails.latitude);
          }
          if (_tmpLocationDetails.longitude == null) {
            statement.bindNull(34);
          } else {
            statement.bindText(34, _tmpLocationDetails.longitude);
          }
          if (_tmpLocationDetails.city == null) {
            statement.bindNull(35);
          } else {
            statement.bindText(35, _tmpLocationDetails.city);
          }
          if (_tmpLocationDetails.state == null) {
            statement.bindNull(36);
          } else {
            statement.bindText(36, _tmpLocationDetails.state);
          }
          if (_tmpLocationDetails.country == null) {
            statement.bindNull(37);
          } else {
            statement.bindText(37, _tmpLocationDetails.country);
          }
          if (_tmpLocationDetails.postalCode == null) {
            statement.bindNull(38);
          } else {
            statement.bindText(38, _tmpLocationDetails.postalCode);
          }
          final String _tmp_12 = RoomConverters.INSTANCE.fromRegions(_tmpLocationDetails.regions);
          if (_tmp_12 == null) {
            statement.bindNull(39);
          } else {
            statement.bindText(39, _tmp_12);
          }
          final int _tmp_13 = _tmpLocationDetails.accurate ? 1 : 0;
          statement.bindLong(40, _tmp_13);
        } else {
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
          statement.bindNull(37);
          statement.bindNull(38);
          statement.bindNull(39);
          statement.bindNull(40);
        }
        // relevantMembership fills the last two parameters, 41 and 42. When it is null, both are
        // set to NULL.
        final User.RelevantMembership _tmpRelevantMembership = entity.relevantMembership;
        if (_tmpRelevantMembership != null) {
          if (_tmpRelevantMembership.role == null) {
            statement.bindNull(41);
          } else {
            statement.bindText(41, _tmpRelevantMembership.role);
          }
          if (_tmpRelevantMembership.communityId == null) {
            statement.bindNull(42);
          } else {
            statement.bindText(42, _tmpRelevantMembership.communityId);
          }
        } else {
          statement.bindNull(41);
          statement.bindNull(42);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE lets SQLite delete any row that violates a unique or primary key
        // constraint and then insert this one, so inserting an existing user overwrites it. The
        // placeholder order matches bind: for example, the 7th column, avatar_url, receives
        // avatarBaseUrl at index 7. A new column needs an entry here, one more placeholder, and a
        // bind at the matching index.
        return "INSERT OR REPLACE INTO `User` (`id`,`slug`,`first_name`,`last_name`,`full_name`,`location`,`avatar_url`,`created_at`,`membershipList`,`email`,`praises_count`,`items_count`,`can_change_name`,`can_receive_message`,`can_receive_praise`,`about`,`api_token`,`roles`,`anonymized`,`top_member`,`home_community_id`,`item_liquidity_opt_out`,`hiddenCommunities`,`verifications`,`facebook_info__profile_url`,`response_time__fullDescription`,`response_time__shortDescription`,`profile_completion__profile_location`,`inactivity__status`,`inactivity__vacation__endsAt`,`inactivity__vacation__autoResponder`,`location_details__id`,`location_details__latitude`,`location_details__longitude`,`location_details__city`,`location_details__state`,`location_details__country`,`location_details__postalCode`,`location_details__regions`,`location_details__accurate`,`relevant_membership__role`,`relevant_membership__communityId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public void clearTable() {
    // The two flags mean a writable connection and a transaction. The caller's thread blocks until
    // the delete finishes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // There is no WHERE clause, so every row is removed. The lowercase name still matches the
      // `User` table because SQLite identifiers are case-insensitive.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM user");
      try {
        // One step runs the DELETE. The lambda returns null because there is no result, and the
        // finally block closes the statement even if the step throws.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Maybe<User> getCurrent() {
    // LIMIT 1 has no ORDER BY, so when the table holds several rows, the query does not fix which
    // one comes back.
    final String _sql = "SELECT * FROM user LIMIT 1";
    // The flags mean read-only and no transaction. The lambda runs when the Maybe is subscribed,
    // not when getCurrent is called.
    return RxRoom.createMaybe(__db, true, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow
        // throws if a name is missing from the result, so a renamed column fails here rather than
        // reading a wrong value.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_name");
        final int _columnIndexOfLastName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_name");
        final int _columnIndexOfFullName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "full_name");
        final int _columnIndexOfLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location");
        final int _columnIndexOfAvatarBaseUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar_url");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
        final int _columnIndexOfMembershipList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "membershipList");
        final int _columnIndexOfEmail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "email");
        final int _columnIndexOfPraisesCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "praises_count");
        final int _columnIndexOfItemsCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "items_count");
        final int _columnIndexOfCanChangeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "can_change_name");
        final int _columnIndexOfCanReceiveMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "can_receive_message");
        final int _columnIndexOfCanReceivePraise = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "can_receive_praise");
        final int _columnIndexOfAbout = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "about");
        final int _columnIndexOfApiToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "api_token");
        final int _columnIndexOfRoles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roles");
        final int _columnIndexOfAnonymized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "anonymized");
        final int _columnIndexOfTopMember = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "top_member");
        final int _columnIndexOfHomeCommunityId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "home_community_id");
        final int _columnIndexOfIsItemLiquidityOptOut = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "item_liquidity_opt_out");
        final int _columnIndexOfHiddenCommunities = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hiddenCommunities");
        final int _columnIndexOfVerifications = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "verifications");
        final int _columnIndexOfProfileUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "facebook_info__profile_url");
        final int _columnIndexOfFullDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "response_time__fullDescription");
        final int _columnIndexOfShortDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "response_time__shortDescription");
        final int _columnIndexOfLocation_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profile_completion__profile_location");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inactivity__status");
        final int _columnIndexOfEndsAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inactivity__vacation__endsAt");
        final int _columnIndexOfAutoResponder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inactivity__vacation__autoResponder");
        final int _columnIndexOfId_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__id");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__longitude");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__city");
        final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__state");
        final int _columnIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__country");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__postalCode");
        final int _columnIndexOfRegions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__regions");
        final int _columnIndexOfAccurate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location_details__accurate");
        final int _columnIndexOfRole = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relevant_membership__role");
        final int _columnIndexOfCommunityId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relevant_membership__communityId");
        final User _result;
        // step() returns false on an empty table, and the else branch then leaves _result null.
        if (_stmt.step()) {
          final User.FacebookInfo _tmpFacebookInfo;
          // Each nested object is created only if at least one of its columns is non-NULL;
          // otherwise the field stays null. This mirrors how bind writes NULLs for a null object.
          if (!(_stmt.isNull(_columnIndexOfProfileUrl))) {
            _tmpFacebookInfo = new User.FacebookInfo();
            if (_stmt.isNull(_columnIndexOfProfileUrl)) {
              _tmpFacebookInfo.profileUrl = null;
            } else {
              _tmpFacebookInfo.profileUrl = _stmt.getText(_columnIndexOfProfileUrl);
            }
          } else {
            _tmpFacebookInfo = null;
          }
          final ResponseTime _tmpResponseTime;
          // ResponseTime is built if either description is present. For example, full "a" with
          // short NULL gives new ResponseTime("a", null), while both NULL gives a null
          // responseTime.
          if (!(_stmt.isNull(_columnIndexOfFullDescription)) || !(_stmt.isNull(_columnIndexOfShortDescription))) {
            final String _tmpFullDescription;
            if (_stmt.isNull(_columnIndexOfFullDescription)) {
              _tmpFullDescription = null;
            } else {
              _tmpFullDescription = _stmt.getText(_columnIndexOfFullDescription);
            }
            final String _tmpShortDescription;
            if (_stmt.isNull(_columnIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _stmt.getText(_columnIndexOfShortDescription);
            }
            _tmpResponseTime = new ResponseTime(_tmpFullDescription,_tmpShortDescription);
          } else {
            _tmpResponseTime = null;
          }
          final User.ProfileCompletion _tmpProfileCompletion;
          if (!(_stmt.isNull(_columnIndexOfLocation_1))) {
            _tmpProfileCompletion = new User.ProfileCompletion();
            final int _tmp;
            // The stored 0 or 1 is read as a long, cast to int and compared with zero. Any nonzero
            // value, such as 5, becomes true.
            _tmp = (int) (_stmt.getLong(_columnIndexOfLocation_1));
            _tmpProfileCompletion.location = _tmp != 0;
          } else {
            _tmpProfileCompletion = null;
          }
          final User.Inactivity _tmpInactivity;
          // Inactivity exists if any of its three columns is set. For example, status "x" with
          // both vacation columns NULL gives an Inactivity with status "x" and a null vacation.
          if (!(_stmt.isNull(_columnIndexOfStatus)) || !(_stmt.isNull(_columnIndexOfEndsAt)) || !(_stmt.isNull(_columnIndexOfAutoResponder))) {
            final Vacation _tmpVacation;
            // The nested Vacation is created only when endsAt or autoResponder is non-NULL. This
            // check runs before the Inactivity is built, so the result can be assigned at the end.
            if (!(_stmt.isNull(_columnIndexOfEndsAt)) || !(_stmt.isNull(_columnIndexOfAutoResponder))) {
              _tmpVacation = new Vacation();
              // endsAt is read with getLong without its own null check. The enclosing condition
              // only ensures that one of the two vacation columns is set.
              _tmpVacation.endsAt = _stmt.getLong(_columnIndexOfEndsAt);
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfAutoResponder));
              _tmpVacation.autoResponder = _tmp_1 != 0;
            } else {
              _tmpVacation = null;
            }
            _tmpInactivity = new User.Inactivity();
            if (_stmt.isNull(_columnIndexOfStatus)) {
              _tmpInactivity.status = null;
            } else {
              _tmpInactivity.status = _stmt.getText(_columnIndexOfStatus);
            }
            _tmpInactivity.vacation = _tmpVacation;
          } else {
            _tmpInactivity = null;
          }
          final LocationDetails _tmpLocationDetails;
          // Any one of the nine location columns being non-NULL is enough to build
          // LocationDetails. The other fields then take their own values, or null where the column
          // is NULL.
          if (!(_stmt.isNull(_columnIndexOfId_1)) || !(_stmt.isNull(_columnIndexOfLatitude)) || !(_stmt.isNull(_columnIndexOfLongitude)) || !(_stmt.isNull(_columnIndexOfCity)) || !(_stmt.isNull(_columnIndexOfState)) || !(_stmt.isNull(_columnIndexOfCountry)) || !(_stmt.isNull(_columnIndexOfPostalCode)) || !(_stmt.isNull(_columnIndexOfRegions)) || !(_stmt.isNull(_columnIndexOfAccurate))) {
            _tmpLocationDetails = new LocationDetails();
            // The id is stored as a long and cast to int, so a stored value outside the int range
            // would wrap.
            _tmpLocationDetails.id = (int) (_stmt.getLong(_columnIndexOfId_1));
            if (_stmt.isNull(_columnIndexOfLatitude)) {
              _tmpLocationDetails.latitude = null;
            } else {
              _tmpLocationDetails.latitude = _stmt.getText(_columnIndexOfLatitude);
            }
            if (_stmt.isNull(_columnIndexOfLongitude)) {
              _tmpLocationDetails.longitude = null;
            } else {
              _tmpLocationDetails.longitude = _stmt.getText(_columnIndexOfLongitude);
            }
            if (_stmt.isNull(_columnIndexOfCity)) {
              _tmpLocationDetails.city = null;
            } else {
              _tmpLocationDetails.city = _stmt.getText(_columnIndexOfCity);
            }
            if (_stmt.isNull(_columnIndexOfState)) {
              _tmpLocationDetails.state = null;
            } else {
              _tmpLocationDetails.state = _stmt.getText(_columnIndexOfState);
            }
            if (_stmt.isNull(_columnIndexOfCountry)) {
              _tmpLocationDetails.country = null;
            } else {
              _tmpLocationDetails.country = _stmt.getText(_columnIndexOfCountry);
            }
            if (_stmt.isNull(_columnIndexOfPostalCode)) {
              _tmpLocationDetails.postalCode = null;
            } else {
              _tmpLocationDetails.postalCode = _stmt.getText(_columnIndexOfPostalCode);
            }
            final String _tmp_2;
            if (_stmt.isNull(_columnIndexOfRegions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfRegions);
            }
            // The regions text, possibly null, always goes through toRegions, the counterpart of
            // fromRegions in bind.
            _tmpLocationDetails.regions = RoomConverters.INSTANCE.toRegions(_tmp_2);
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfAccurate));
            _tmpLocationDetails.accurate = _tmp_3 != 0;
          } else {
            _tmpLocationDetails = null;
          }
          final User.RelevantMembership _tmpRelevantMembership;
          if (!(_stmt.isNull(_columnIndexOfRole)) || !(_stmt.isNull(_columnIndexOfCommunityId))) {
            _tmpRelevantMembership = new User.RelevantMembership();
            if (_stmt.isNull(_columnIndexOfRole)) {
              _tmpRelevantMembership.role = null;
            } else {
              _tmpRelevantMembership.role = _stmt.getText(_columnIndexOfRole);
            }
            if (_stmt.isNull(_columnIndexOfCommunityId)) {
              _tmpRelevantMembership.communityId = null;
            } else {
              _tmpRelevantMembership.communityId = _stmt.getText(_columnIndexOfCommunityId);
            }
          } else {
            _tmpRelevantMembership = null;
          }
          // The top-level User is built after its nested objects. Those are attached together at
          // the end of this branch.
          _result = new User();
          if (_stmt.isNull(_columnIndexOfId)) {
            _result.id = null;
          } else {
            _result.id = _stmt.getText(_columnIndexOfId);
          }
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _result.slug = null;
          } else {
            _result.slug = _stmt.getText(_columnIndexOfSlug);
          }
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _result.firstName = null;
          } else {
            _result.firstName = _stmt.getText(_columnIndexOfFirstName);
          }
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _result.lastName = null;
          } else {
            _result.lastName = _stmt.getText(_columnIndexOfLastName);
          }
          if (_stmt.isNull(_columnIndexOfFullName)) {
            _result.fullName = null;
          } else {
            _result.fullName = _stmt.getText(_columnIndexOfFullName);
          }
          if (_stmt.isNull(_columnIndexOfLocation)) {
            _result.location = null;
          } else {
            _result.location = _stmt.getText(_columnIndexOfLocation);
          }
          if (_stmt.isNull(_columnIndexOfAvatarBaseUrl)) {
            _result.avatarBaseUrl = null;
          } else {
            _result.avatarBaseUrl = _stmt.getText(_columnIndexOfAvatarBaseUrl);
          }
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _result.createdAt = null;
          } else {
            // createdAt stays a boxed Long, so a NULL column stays null rather than becoming 0.
            _result.createdAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfMembershipList)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMembershipList);
          }
          _result.membershipList = RoomConverters.INSTANCE.toMembershipList(_tmp_4);
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _result.email = null;
          } else {
            _result.email = _stmt.getText(_columnIndexOfEmail);
          }
          // The counts are read as longs and narrowed to int. A stored value of 2147483648 would
          // come back as -2147483648.
          _result.praisesCount = (int) (_stmt.getLong(_columnIndexOfPraisesCount));
          _result.itemsCount = (int) (_stmt.getLong(_columnIndexOfItemsCount));
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCanChangeName));
          _result.canChangeName = _tmp_5 != 0;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfCanReceiveMessage));
          _result.canReceiveMessage = _tmp_6 != 0;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfCanReceivePraise));
          _result.canReceivePraise = _tmp_7 != 0;
          if (_stmt.isNull(_columnIndexOfAbout)) {
            _result.about = null;
          } else {
            _result.about = _stmt.getText(_columnIndexOfAbout);
          }
          if (_stmt.isNull(_columnIndexOfApiToken)) {
            _result.apiToken = null;
          } else {
            _result.apiToken = _stmt.getText(_columnIndexOfApiToken);
          }
          final String _tmp_8;
          if (_stmt.isNull(_columnIndexOfRoles)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfRoles);
          }
          // roles and hiddenCommunities both use toStringList, matching the fromStringList calls
          // that wrote them.
          _result.roles = RoomConverters.INSTANCE.toStringList(_tmp_8);
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfAnonymized));
          _result.anonymized = _tmp_9 != 0;
          final int _tmp_10;
          _tmp_10 = (int) (_stmt.getLong(_columnIndexOfTopMember));
          _result.topMember = _tmp_10 != 0;
          if (_stmt.isNull(_columnIndexOfHomeCommunityId)) {
            _result.homeCommunityId = null;
          } else {
            _result.homeCommunityId = _stmt.getText(_columnIndexOfHomeCommunityId);
          }
          final int _tmp_11;
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfIsItemLiquidityOptOut));
          _result.isItemLiquidityOptOut = _tmp_11 != 0;
          final String _tmp_12;
          if (_stmt.isNull(_columnIndexOfHiddenCommunities)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfHiddenCommunities);
          }
          _result.hiddenCommunities = RoomConverters.INSTANCE.toStringList(_tmp_12);
          final String _tmp_13;
          if (_stmt.isNull(_columnIndexOfVerifications)) {
            _tmp_13 = null;
          } else {
            _tmp_13 = _stmt.getText(_columnIndexOfVerifications);
          }
          _result.verifications = RoomConverters.INSTANCE.toVerifications(_tmp_13);
          // The nested objects built above, each possibly null, are attached to the result here.
          _result.facebookInfo = _tmpFacebookInfo;
          _result.responseTime = _tmpResponseTime;
          _result.profileCompletion = _tmpProfileCompletion;
          _result.inactivity = _tmpInactivity;
          _result.locationDetails = _tmpLocationDetails;
          _result.relevantMembership = _tmpRelevantMembership;
        } else {
          // With no row, the lambda returns null, and the Maybe then completes without emitting a
          // value.
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed whether mapping succeeds or a column lookup throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void insert(@NonNull final User user) {
    // This goes through the shared adapter, so conflict handling is the INSERT OR REPLACE in
    // createQuery. It runs in a write transaction and blocks the caller until done.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfUser.insert(_connection, user);
      return null;
    });
  }

  @Override
  public void insertAndDeleteInTransaction(final User user) {
    // The inherited UserDao implementation runs inside one write transaction, so whatever database
    // calls it makes commit together or roll back together.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertAndDeleteInTransaction(user);
      // The block must return a value for performBlocking, and Unit.INSTANCE stands for "no
      // result".
      return Unit.INSTANCE;
    });
  }

  // An empty list means no type-converter instances have to be supplied for this DAO. The
  // conversions here call RoomConverters.INSTANCE directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
