/*
 * Builds the app-wide objects that the rest of the graph hands out: the Room database, the event
 * bus, Gson, shared preferences, the API client, the user store and time formatters. It builds the
 * HTTP stack in layers: provideOkHttpClient adds request headers and response handling,
 * provideRetrofit wraps that client with the base URL, Gson conversion and RxJava calls on the IO
 * scheduler, and provideGallaRexApi initializes the API singleton from that Retrofit. A separate
 * HTTP client serves the deals feed. Most builders are static; only provideUserStore, getContext
 * and getApplication need the module instance, which holds the application object.
 */
package com.gallarex.application;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.billingclient.api.BillingClient;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.pusher.HipyardPusher;
import com.renlarex.hipyard.util.UniqueDeviceIdProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gallarex.MyEventBusIndex;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.api.interceptors.ErrorHandlerInterceptor;
import com.gallarex.api.interceptors.GatekeeperResponseInterceptor;
import com.gallarex.api.interceptors.HeaderRequestInterceptor;
import com.gallarex.api.interceptors.TimeoutHandlerInterceptor;
import com.gallarex.api.interceptors.UserNotificationsResponseInterceptor;
import com.gallarex.arch.AppDatabase;
import com.gallarex.arch.RoomMigrations;
import com.gallarex.config.BuildContext;
import com.gallarex.config.FirebaseConfig;
import com.gallarex.conversation.SpamDetectionService;
import com.gallarex.model.itemevent.ItemEvent;
import com.gallarex.redflagdeals.api.RedFlagDealsAuthInterceptor;
import com.gallarex.redflagdeals.api.RedFlagDealsDecryptInterceptor;
import com.gallarex.util.SharedPrefsUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class ApplicationModule {
    /**
     * The single application object passed in at construction. Both getters return it, and the
     * context, billing client, pusher and preferences all come from it.
     */
    private final HipYardApplication application;

    public ApplicationModule(HipYardApplication application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public HipYardApplication getApplication() {
        return application;
    }

    /**
     * Initializes the static API first and then returns the static instance, so calling this again
     * re-initializes the API with whatever bus and Retrofit are passed that time.
     */
    public static com.gallarex.api.GallaRexApi provideGallaRexApi(EventBus eventBus, Retrofit retrofit) {
        GallaRexApi.initialize(eventBus, retrofit);
        return GallaRexApi.getInstance();
    }

    public static AppDatabase provideAppDatabase(HipYardApplication app) {
        // Only the two listed migrations are registered. Room fails when the database opens if an
        // upgrade needs a step they do not cover, unless destructive fallback has been enabled.
        return Room.databaseBuilder(app.getApplicationContext(), AppDatabase.class, "varage_room")
                .addMigrations(
                        RoomMigrations.FIRST_MIGRATION,
                        RoomMigrations.SECOND_MIGRATION
                )
                .addCallback(new RoomDatabase.Callback() {
                    // The callback only logs, on creation, on destructive migration and on each
                    // open (with the schema version), and leaves the database's contents
                    // untouched.
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        Timber.i("AppDatabase created");
                    }

                    @Override
                    public void onDestructiveMigration(SupportSQLiteDatabase db) {
                        super.onDestructiveMigration(db);
                        Timber.w("AppDatabase destructive migration occurred");
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        super.onOpen(db);
                        Timber.i("AppDatabase opened - version: %d", db.getVersion());
                    }
                })
                .build();
    }

    public static BillingClient provideBillingClient(HipYardApplication app) {
        return app.getBillingClient();
    }

    public static EventBus provideEventBus() {
        // logNoSubscriberMessages(false) silences the log line for events that nobody receives.
        // The generated index lets the bus find subscriber methods without reflection.
        // installDefaultEventBus also makes this bus EventBus.getDefault(), and it throws if a
        // default bus already exists, so this must run only once per process.
        return EventBus.builder()
                .logNoSubscriberMessages(false)
                .addIndex(new MyEventBusIndex())
                .installDefaultEventBus();
    }

    public static Gson provideGson() {
        return new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(ItemEvent.class, new ItemEvent.ItemEventDeserializer())
                .create();
    }

    public static HipyardPusher providePusher(HipYardApplication app) {
        return app.getPusher();
    }

    public static SharedPreferences provideSharedPreferences(HipYardApplication app) {
        return app.getSharedPreferences("com.renlarex.hipyard_preferences", Context.MODE_PRIVATE);
    }

    public static OkHttpClient provideOkHttpClient(Context context, UniqueDeviceIdProvider uniqueDeviceIdProvider, UserStore userStore, EventBus eventBus) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // A connection must be made within 10 seconds, and each read or write may then stall for
        // up to 30 seconds before the call fails.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        // Interceptors run in the order they are added: the header interceptor sees each request
        // first, and the timeout handler sees each response first on the way back. Reordering them
        // changes which one observes a response before the others.
        builder.addInterceptor(new HeaderRequestInterceptor(context, uniqueDeviceIdProvider, userStore));
        builder.addInterceptor(new UserNotificationsResponseInterceptor(eventBus));
        builder.addInterceptor(new GatekeeperResponseInterceptor(eventBus));
        builder.addInterceptor(new ErrorHandlerInterceptor(eventBus));
        builder.addInterceptor(new TimeoutHandlerInterceptor(eventBus));

        return builder.build();
    }

    public static Retrofit provideRetrofit(OkHttpClient okHttpClient, BuildContext buildContext, Gson gson) {
        // Retrofit requires a base URL that ends in a slash, and it resolves relative endpoint
        // paths against it: a base of B becomes B/api/v1/. A base that already ends in a slash
        // would give a double slash before api.
        final String baseUrl = buildContext.getBaseUrl() + "/api/v1/";

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build();
    }

    /**
     * Not static, unlike most builders here, so its factory must hold the module instance. Each
     * call re-initializes the static UserStore before returning it.
     */
    public UserStore provideUserStore(SharedPrefsUtil sharedPrefsUtil, AppDatabase appDatabase, EventBus eventBus) {
        UserStore.initialize(sharedPrefsUtil, appDatabase, eventBus);
        return UserStore.getInstance();
    }

    /**
     * Times in the conversation list stop at minutes: anything under a minute reads as "moments
     * ago" rather than counting seconds.
     */
    public static PrettyTime provideConversationListPrettyTime() {
        final PrettyTime prettyTime = new PrettyTime(Locale.getDefault());
        prettyTime.removeUnit(Millisecond.class);
        prettyTime.removeUnit(Second.class);
        return prettyTime;
    }

    public static PrettyTime provideDefaultPrettyTime() {
        // Unlike the conversation-list formatter, this one keeps every PrettyTime unit, so a time
        // under a minute old is reported in seconds or milliseconds.
        return new PrettyTime(Locale.getDefault());
    }

    /**
     * The client for the deals feed: its own credentials, and a body decrypted with the build's
     * key. It shares nothing with the app's own server client.
     */
    public static OkHttpClient provideRedFlagDealsOkHttpClient(BuildContext buildContext, Context context) {
        // No write timeout is set here, so OkHttp's default applies to writes. The auth
        // interceptor is added before the decrypt one, so it sees each request first, and the
        // decrypt interceptor sees each response before the auth interceptor does.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RedFlagDealsAuthInterceptor(buildContext.getDealsUsername(),
                        buildContext.getDealsPassword()))
                .addInterceptor(new RedFlagDealsDecryptInterceptor(buildContext))
                .build();
    }

    public static FirebaseConfig provideFirebaseConfig(Context context, Gson gson) {
        return new FirebaseConfig(context, gson);
    }

    /**
     * The spam detection service gets its settings through the same FirebaseConfig that
     * provideFirebaseConfig builds from the context and Gson.
     */
    public static SpamDetectionService provideSpamDetectionService(FirebaseConfig firebaseConfig, SharedPrefsUtil sharedPrefsUtil, EventTracker tracker) {
        return new SpamDetectionService(firebaseConfig, sharedPrefsUtil, tracker);
    }
}
