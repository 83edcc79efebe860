package com.gallarex.arch;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The steps from each older schema of AppDatabase to the next. The columns added here are the
 * ones AppDatabase_Impl creates that the older schemas lacked.
 */
public final class RoomMigrations {

    private RoomMigrations() {
    }

    /**
     * Version 1 to 2: the user's item liquidity opt-out and hidden communities.
     */
    public static final Migration FIRST_MIGRATION = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `User` ADD COLUMN `item_liquidity_opt_out` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `User` ADD COLUMN `hiddenCommunities` TEXT");
        }
    };

    /**
     * Version 2 to 3: the user's verifications and the community's location.
     */
    public static final Migration SECOND_MIGRATION = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `User` ADD COLUMN `verifications` TEXT");
            database.execSQL("ALTER TABLE `Community` ADD COLUMN `community_location__country` TEXT");
            database.execSQL("ALTER TABLE `Community` ADD COLUMN `community_location__latitude` REAL");
            database.execSQL("ALTER TABLE `Community` ADD COLUMN `community_location__longitude` REAL");
        }
    };
}
