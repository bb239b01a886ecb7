/*
 * Serves numbered requests as an unbound Android service. request() either queues a call or hands
 * it to the live instance, and execute() runs call() on one worker thread. call() maps each
 * request number to a server or Graph URL and a model class, and uses check() to turn a bad
 * response into a Failure. execute() then works out the reply code from the request number and the
 * outcome, and posts it to the caller's Handler. A MediaPlayer and the last started track id
 * persist across calls for the music requests.
 */
package net.bravatec.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.facebook.HttpMethod;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import net.bravatec.AppMakerApp;
import net.bravatec.apis.Account;
import net.bravatec.apis.Albums;
import net.bravatec.apis.CommentCount;
import net.bravatec.apis.Comments;
import net.bravatec.apis.Courses;
import net.bravatec.apis.FbVideos;
import net.bravatec.apis.Init;
import net.bravatec.apis.Items;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeCount;
import net.bravatec.apis.LikeParam;
import net.bravatec.apis.Locations;
import net.bravatec.apis.Menus;
import net.bravatec.apis.Message;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.PlayerStatus;
import net.bravatec.apis.Profiles;
import net.bravatec.apis.Shows;
import net.bravatec.apis.Track;
import net.bravatec.apis.Tracks;
import net.bravatec.apis.Videos;
import net.bravatec.apis.training.ExerciseCategories;
import net.bravatec.apis.training.Plans;
import net.bravatec.constants.AppData;
import net.bravatec.data.implementation.TrainingsManagerImpl;
import net.bravatec.services.request.CommunityRequest;

import org.apache.http.entity.StringEntity;

/**
 * Runs each request on a worker thread through RestClient and answers the caller's Handler with
 * Message(what, model): 3 when the server can't be reached, 59 with the server's Message.
 * Requests sent before the service is created wait in a queue.
 */
public class ServiceLayer extends Service {
    /**
     * Indexed by request number minus 30 in the default branch: 30 reads "collections", 32 reads
     * "franchisees" parsed as Locations, and 36 reads "coupons".
     */
    private static final String[] ITEMS = {"collections", "topusers", "franchisees", "links", "store", "fanwall", "coupons"};
    /**
     * Holds requests made while no instance exists, each as {Handler, what, param}; locking this
     * list also guards instance.
     */
    private static final List<Object[]> pending = new ArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy; request() reads it under the same lock, so each
     * request is either queued or passed to execute.
     */
    private static ServiceLayer instance;

    /**
     * One worker thread: requests run one at a time in arrival order, so a status request sees
     * every play or stop sent before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final RestClient rest = new RestClient();
    private final MediaPlayer player = new MediaPlayer();
    /**
     * Id of the last track started by request 15; it is kept after a stop, so status replies still
     * name it.
     */
    private String trackId;

    /**
     * Can be called from any thread; before onCreate the call waits in pending.
     */
    public static void request(Handler replyTo, int what, Object param) {
        synchronized (pending) {
            if (instance == null) {
                pending.add(new Object[]{replyTo, what, param});
            } else {
                instance.execute(replyTo, what, param);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Draining under the lock means a request arriving meanwhile cannot run ahead of those
        // queued earlier.
        synchronized (pending) {
            instance = this;
            for (Object[] r : pending) {
                execute((Handler) r[0], (Integer) r[1], r[2]);
            }
            pending.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first, so later requests queue for the next instance instead of reaching this
        // one's shut-down executor.
        synchronized (pending) {
            instance = null;
        }
        executor.shutdown();
        rest.shutdownHTTPClient();
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: callers reach the service only through the static request().
        return null;
    }

    private void execute(final Handler replyTo, final int what, final Object param) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = what;
                Object obj = null;
                try {
                    obj = call(what, param);
                    // On success, play (15) and stop (16) answer as a status (19), and a posted
                    // comment (69) answers as the comment list (68), so one handler branch covers
                    // each pair.
                    code = what == 15 || what == 16 ? 19 : what == 69 ? 68 : what;
                } catch (Failure e) {
                    // A Failure carrying a server Message becomes 59; without one, a like (25)
                    // reports 24 and any other request gets -1, which sends no reply.
                    code = e.message != null ? 59 : what == 25 ? 24 : -1;
                    obj = e.message;
                } catch (TimeoutException e) {
                    code = what == 25 ? 23 : 3;
                } catch (IOException e) {
                    code = what == 25 ? 24 : 3;
                }
                if (code != -1) {
                    // The message goes to the Handler's looper, so the reply is handled on the
                    // caller's thread, not on this worker.
                    replyTo.obtainMessage(code, obj).sendToTarget();
                }
            }
        });
    }

    /**
     * Runs on the worker thread; each branch blocks on network calls and either returns the
     * reply's model or throws, so execute can pick the error code.
     */
    private Object call(int what, Object param) throws Failure, TimeoutException, IOException {
        switch (what) {
            case 1: return get("settings", Init.class);
            case 5: return get("albums", Albums.class);
            case 8: return get("videos", Videos.class);
            case 9: return get("news", NewsData.class);
            case 10: return get("shows", Shows.class);
            case 11: return get("courses", Courses.class);
            case 12: return get("tracks", Tracks.class);
            case 15:
                // Fetches the track list again and starts the track whose id equals param; if none
                // matches, the player is left as it was and the status names the previous track.
                for (Track track : ((Tracks) get("tracks", Tracks.class)).getTracks()) {
                    if (track.getId().equals(param)) {
                        // The player is reset first because MediaPlayer accepts a new data source
                        // only in its idle state; prepare() is synchronous, so the worker waits
                        // until the stream can play.
                        player.reset();
                        player.setDataSource(track.getStreamUrl());
                        player.prepare();
                        player.start();
                        trackId = track.getId();
                    }
                }
                return new PlayerStatus(player.isPlaying(), trackId);
            case 16:
                // reset stops playback; trackId is kept, so the status still names the stopped
                // track.
                player.reset();
                return new PlayerStatus(false, trackId);
            case 19: return new PlayerStatus(player.isPlaying(), trackId);
            case 22: return check(rest.getData(AppData.GRAPH_URL + param, FbVideos.class));
            case 25:
                LikeParam like = (LikeParam) param;
                // Any method other than POST only reads the like state of the given type and id.
                if (like.getMethod() != HttpMethod.POST) {
                    return get("like" + query(like.getType(), like.getTypeId()), Like.class);
                }
                // With a Facebook id, the like is also posted to the Graph API; only the server
                // call's response goes through check.
                if (like.getFacebookId() != null) {
                    rest.postData(AppData.GRAPH_URL + like.getFacebookId() + "/likes", null, LikeCount.class);
                }
                return check(rest.postData(AppData.SERVER_URL + "like" + query(like.getType(), like.getTypeId()), null, Like.class));
            case 26:
                // A String param is a Graph object id and asks for that object's like count;
                // otherwise the LikeParam asks the server.
                if (param instanceof String) {
                    return check(rest.getData(AppData.GRAPH_URL + param + "/likes", LikeCount.class));
                }
                return get("likes" + query(((LikeParam) param).getType(), ((LikeParam) param).getTypeId()), LikeCount.class);
            case 67: return get("comments/count" + query(((LikeParam) param).getType(), ((LikeParam) param).getTypeId()), CommentCount.class);
            case 68: return get("comments" + query(((LikeParam) param).getType(), ((LikeParam) param).getTypeId()), Comments.class);
            case 69:
                // param holds the type, the id and the comment text, in that order; the text is
                // sent as the UTF-8 request body.
                String[] comment = (String[]) param;
                return check(rest.postData(AppData.SERVER_URL + "comments" + query(comment[0], comment[1]),
                        new StringEntity(comment[2], "UTF-8"), Comments.class));
            case 53: return get("menu", Menus.class);
            case 54: return get("locations", Locations.class);
            case 62:
                // Both lists are fetched before anything is saved, so a failed fetch leaves the
                // training database untouched.
                Plans plans = (Plans) get("plans", Plans.class);
                ExerciseCategories categories = (ExerciseCategories) get("exercises", ExerciseCategories.class);
                AppMakerApp app = (AppMakerApp) getApplication();
                TrainingsManagerImpl manager = new TrainingsManagerImpl(app.getDbHelper());
                manager.saveTrainingPlans(plans);
                manager.saveExercises(categories);
                app.releaseDbHelper();
                return plans;
            case 71:
                CommunityRequest request = (CommunityRequest) param;
                // Example: offset 20, the default limit of 10 and filter "ann b" give
                // "community?offset=20&limit=10&filter=ann+b"; a null filter drops the last part.
                request.setResponce(get("community?offset=" + request.getOffset() + "&limit=" + CommunityRequest.limit
                        + (request.getFilter() == null ? "" : "&filter=" + URLEncoder.encode(request.getFilter(), "UTF-8")), Profiles.class));
                // The request object itself is the reply, so the caller can match the page to the
                // offset and filter it asked for.
                return request;
            case 37:
                // A non-null param is an account, posted as JSON; null only reads the account.
                if (param != null) {
                    return check(rest.postData(AppData.SERVER_URL + "account",
                            new StringEntity(new Gson().toJson(param), "UTF-8"), Account.class));
                }
                return get("account", Account.class);
            default: return get(ITEMS[what - 30], what == 32 ? Locations.class : Items.class);
        }
    }

    /**
     * Example: type "coursedetail" and id "c1" give "?type=coursedetail&id=c1"; both parts are
     * URL-encoded, so a space or '&' in them cannot break the query.
     */
    private static String query(String type, String id) throws IOException {
        return "?type=" + URLEncoder.encode(type, "UTF-8") + "&id=" + URLEncoder.encode(id, "UTF-8");
    }

    /**
     * Paths are relative to the app server; Graph calls build their own URL and call check
     * directly.
     */
    private Object get(String path, Class<?> type) throws Failure, TimeoutException, IOException {
        return check(rest.getData(AppData.SERVER_URL + path, type));
    }

    /**
     * The content, or a Failure holding the server's Message (if any) when the call did not give one.
     */
    private static Object check(RestResponse response) throws Failure {
        Status status = response.getStatus();
        // Fails on HTTP 400 or above, a non-zero app status, or missing content; for example, a
        // 200 reply with app status 2 fails.
        if (status.getHttpStatus() >= 400 || status.getAppStatus() != 0 || response.getContent() == null) {
            Message message = null;
            // The body may be absent or may not be a Message; parse errors are swallowed so that a
            // Failure can still be thrown.
            try {
                message = new Gson().fromJson(response.getJson(), Message.class);
            } catch (RuntimeException ignored) {
            }
            // The message is kept only for HTTP errors, and only when it has text; a 200 reply
            // with app status 1 yields Failure(null), which execute turns into 24 or no reply.
            throw new Failure(status.getHttpStatus() >= 400 && message != null && message.getText() != null ? message : null);
        }
        return response.getContent();
    }

    /**
     * Carries the optional server Message from check to execute.
     */
    private static class Failure extends Exception {
        final Message message;

        Failure(Message message) {
            this.message = message;
        }
    }
}
