package com.gallarex.praise.praiselist.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallarex.analytics.EventTracker
import com.gallarex.api.GallaRexApi
import com.gallarex.arch.BaseViewModel
import com.gallarex.arch.Event
import com.gallarex.model.Praise
import com.gallarex.model.User
import com.gallarex.praise.event.PraiseUpdatedEvent
import com.paginate.Paginate
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.member.UserStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

/**
 * The praises other members wrote about a user, newest first, a page at a time. On their own
 * list a user may delete a praise. A praise written or deleted anywhere reloads the list.
 */
class PraiseListViewModel(val user: User) : BaseViewModel(), Paginate.Callbacks {

    lateinit var application: HipYardApplication
    lateinit var api: GallaRexApi
    lateinit var eventBus: EventBus
    lateinit var userStore: UserStore
    lateinit var eventTracker: EventTracker

    private val praises = ArrayList<Praise>()
    private var page = 1
    private var loading = false
    private var hasMore = true
    private var pageRequest: Disposable? = null

    private val praisesData = MutableLiveData<List<Praise>>()
    private val refreshingData = MutableLiveData<Boolean>()
    private val messagesData = MutableLiveData<Event<Int>>()

    /** The praises loaded so far, in list order. */
    val praiseList: LiveData<List<Praise>> get() = praisesData
    val refreshing: LiveData<Boolean> get() = refreshingData
    /** One-shot messages (string resources) to show the user. */
    val messages: LiveData<Event<Int>> get() = messagesData

    /** Whether the list is the signed-in user's own, whose praises they may delete. */
    val isOwnList: Boolean get() = userStore.isCurrentUser(user.id)

    /** Whether the signed-in user may write a praise for this user. */
    val canWritePraise: Boolean get() = !isOwnList && user.canReceivePraise()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        eventTracker.trackPraisesView(isOwnList)
    }

    override fun onCleared() {
        super.onCleared()
        eventBus.unregister(this)
    }

    /** Loads the list again from its first page. */
    fun refresh() {
        page = 1
        hasMore = true
        loadPage(true)
    }

    override fun onLoadMore() {
        loadPage(false)
    }

    override fun isLoading(): Boolean = loading

    override fun hasLoadedAllItems(): Boolean = !hasMore

    /** Deletes praise from the signed-in user's own list. */
    fun deletePraise(praise: Praise) {
        val praiseId = praise.id?.toIntOrNull() ?: return
        addDisposable(api.deletePraise(user.id, praiseId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    praises.remove(praise)
                    praisesData.value = ArrayList(praises)
                    eventBus.post(PraiseUpdatedEvent())
                }, {
                    Timber.e(it, "Error deleting a praise")
                    messagesData.value = Event(R.string.praise_error_delete)
                }))
    }

    @Subscribe
    fun onEvent(event: PraiseUpdatedEvent) {
        AndroidSchedulers.mainThread().scheduleDirect { refresh() }
    }

    private fun loadPage(refresh: Boolean) {
        if (loading && !refresh) {
            return
        }
        // A refresh cancels the page still loading, whose late answer would land on the new list.
        pageRequest?.dispose()
        loading = true
        refreshingData.value = refresh
        val requested = page
        pageRequest = addDisposable(api.fetchPraiseList(user.id, requested)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    loading = false
                    refreshingData.value = false
                }
                .subscribe({ response ->
                    if (requested == 1) {
                        praises.clear()
                    }
                    praises.addAll(response.praises)
                    hasMore = response.praises.isNotEmpty() && response.hasNextPage()
                    page = requested + 1
                    praisesData.value = ArrayList(praises)
                }, {
                    Timber.e(it, "Error fetching praises")
                    // Paging stops until the list is reloaded.
                    hasMore = false
                    messagesData.value = Event(R.string.praise_error_fetch)
                }))
    }

    class Factory(private val user: User) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(PraiseListViewModel::class.java)) {
                return PraiseListViewModel(user) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
