/*
 * Each public method builds a Retrofit call, queues it with enqueue and maps its outcome onto a
 * callback. enqueue hands the raw body text to a Handler. An exception there, such as a parse
 * error, and a network failure both route to the handler's onFailed, which callers override to
 * reach their own callback. sync and handleNotSents also write results back through DBManager.
 */
package com.dormerio.util;

import android.content.Context;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dormerio.HaamimApplication;
import com.dormerio.response.MessagesModel;
import com.dormerio.response.NewsModel;
import com.dormerio.response.SyncModel;
import com.dormerio.structure.News;
import com.dormerio.structure.PrivateMessage;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls to the app server at Util.ServerURL; any failure ends in the callback's failure method.
 */
public class NetworkManager {

    public interface OnMessagesCallback {
        void onSuccess(List<News> news);

        void onError();
    }

    public interface OnPrivateMessageCallback {
        void onSuccess(List<PrivateMessage> messages);

        void onFailed();
    }

    public interface OnSyncDone {
        void onSuccess();

        void onFailed();
    }

    /** What a call does with the body of a successful response; throwing counts as failure. */
    private abstract static class Handler {
        abstract void onBody(String body) throws Exception;

        /**
         * Does nothing by default, for calls whose failures need no action. For handleNotSents
         * this leaves the quiz marked unsent, so a later call tries it again.
         */
        void onFailed() {
        }
    }

    /**
     * A new Retrofit instance and API proxy are built on every call.
     */
    private static RequestInterface api() {
        return new Retrofit.Builder()
                .baseUrl(Util.ServerURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestInterface.class);
    }

    private static void enqueue(Call<ResponseBody> call, final Handler handler) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For a non-2xx response Retrofit's body() is null, so this throws and the
                    // catch reports failure. Exceptions thrown by onBody land in the same catch.
                    handler.onBody(response.body().string());
                } catch (Exception e) {
                    handler.onFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailed();
            }
        });
    }

    private static String token(Context context) {
        return DBManager.SharedPrefrenceHelper.getStringValue(context, "token", "");
    }

    public static void getMessages(Context context, final OnMessagesCallback callback) {
        enqueue(api().getNews(HaamimApplication.categoryId), new Handler() {
            @Override
            void onBody(String body) {
                callback.onSuccess(Tools.getGson().fromJson(body, NewsModel.class).result);
            }

            @Override
            void onFailed() {
                callback.onError();
            }
        });
    }

    public static void getPrivateMessages(Context context, final OnPrivateMessageCallback callback) {
        enqueue(api().getPrivateMessages(Util.getUniqueId()), new Handler() {
            @Override
            void onBody(String body) {
                callback.onSuccess(Tools.getGson().fromJson(body, MessagesModel.class).result);
            }

            @Override
            void onFailed() {
                callback.onFailed();
            }
        });
    }

    /** Stores the revision, the last app version and the levels and lessons sent with them. */
    public static void sync(final Context context, final OnSyncDone callback) {
        // The stored revision goes with the request; 0 means none has been stored yet.
        int revId = DBManager.SharedPrefrenceHelper.getIntValue(context, "rev_id", 0);
        enqueue(api().sync(token(context), revId, HaamimApplication.categoryId, HaamimApplication.courseId), new Handler() {
            @Override
            void onBody(String body) {
                SyncModel model = Tools.getGson().fromJson(body, SyncModel.class);
                // A missing list leaves that table as it was, while a present one, even an empty
                // one, replaces it.
                if (model.levels != null)
                    DBManager.setLevels(model.levels);
                if (model.lessons != null)
                    DBManager.setCources(model.lessons);
                // The new revision is stored only after both tables are written, and the next sync
                // sends it.
                DBManager.SharedPrefrenceHelper.saveIntValue(context, "rev_id", model.revId);
                DBManager.SharedPrefrenceHelper.saveIntValue(context, "last_version", model.lastVersion);
                callback.onSuccess();
            }

            @Override
            void onFailed() {
                callback.onFailed();
            }
        });
    }

    /** Sends each finished quiz not yet sent, and marks it sent once the server takes it. */
    public static void handleNotSents(Context context) {
        for (final String[] quiz : DBManager.getNotSentQuizzes()) {
            // Sends one request per unsent quiz with its JSON data and row id. Each handler
            // captures its own quiz array, so it marks its own row.
            enqueue(api().sendExam(token(context), quiz[1], quiz[0]), new Handler() {
                @Override
                void onBody(String body) {
                    // Only a response with a readable body marks the row sent; a failure leaves
                    // sent at 0 so the next call resends it.
                    DBManager.setQuizSent(quiz[0]);
                }
            });
        }
    }

    public static void sendFCMToken(Context context) {
        // Sends the device model, unique id, Firebase token, package, version and stored phone
        // number (empty if none). The reply is ignored.
        enqueue(api().sendFCMToken(Build.MODEL, Util.getUniqueId(), FirebaseInstanceId.getInstance().getToken(),
                Util.getPackage(), Util.getVersion(),
                DBManager.SharedPrefrenceHelper.getStringValue(context, "phone_number", "")), new Handler() {
            @Override
            void onBody(String body) {
            }
        });
    }
}
