/*
 * Abstract store for the current User, where replacing it means clearing the table first, then
 * inserting.
 */
package com.gallarex.model.dao

import com.gallarex.model.User
import io.reactivex.Maybe

abstract class UserDao {

    abstract fun getCurrent(): Maybe<User>

    abstract fun insert(user: User)

    abstract fun clearTable()

    open fun insertAndDeleteInTransaction(user: User) {
        clearTable()
        insert(user)
    }
}
