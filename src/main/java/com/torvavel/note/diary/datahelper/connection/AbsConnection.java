/*
 * Base class for requests that run over the long-timeout client from HttpHelper and report results
 * to an AbsDataManager.OnDataListener. readInfo builds a GET request and starts it asynchronously.
 * handleResponse checks the HTTP code, parses the body as a CommonResponse and posts success,
 * failure or cancel to the listener on the main thread.
 */
package com.torvavel.note.diary.datahelper.connection;

import android.os.Handler;
import android.os.Looper;

import com.torvavel.note.diary.datahelper.HttpHelper;
import com.torvavel.note.diary.datahelper.bean.CommonResponse;
import com.torvavel.note.diary.datahelper.manager.AbsDataManager;
import com.torvavel.note.diary.utils.GsonUtil;
import com.socks.library.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsConnection {

    /**
     * Holds only the most recently started call, so cancelHttpCall cancels that one and not
     * earlier calls from the same instance.
     */
    private Call mCall;

    /**
     * Bound to the main looper so listener callbacks run on the UI thread, even though OkHttp
     * reports async results on its own threads.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    protected void readInfo(final HttpUrl httpUrl, AbsDataManager.OnDataListener onDataListener) {
        getData(httpUrl, onDataListener);
    }

    private void getData(final HttpUrl httpUrl, AbsDataManager.OnDataListener onDataListener) {
        Request request = new Request.Builder()
                .url(httpUrl)
                .build();
        startCall(request, onDataListener, false);
    }

    public void cancelHttpCall() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    /**
     * With isSync true the call blocks the current thread; an IOException is then passed to the
     * listener directly on that thread rather than posted.
     */
    private void startCall(final Request request, final AbsDataManager.OnDataListener onDataListener, boolean isSync) {
        KLog.i("AbsConnection", request == null ? "Request is null !" : request.toString());

        mCall = HttpHelper.INSTANCE.getLongTimeHttpClient().newCall(request);

        if (isSync) {
            try {
                Response response = mCall.execute();
                handleResponse(mCall, onDataListener, response);
            } catch (IOException e) {
                e.printStackTrace();
                onDataListener.onDataFailed(e.getMessage());
            }
        } else {
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (onDataListener != null) {
                        mHandler.post(() -> {
                            onDataListener.onDataFailed(e.getMessage());

                            KLog.e("AbsConnection", request + " Failure ! Exception = " + e.toString());
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(call, onDataListener, response);
                }
            });
        }
    }

    /**
     * 解析
     *
     * @param call           OKHttp 请求
     * @param onDataListener 数据监听条件
     * @param response       响应数据
     */
    final void handleResponse(final Call call, final AbsDataManager.OnDataListener onDataListener, Response response) throws IOException {
        // Any status other than 200 fails with text such as "Not Found code:404"; the body is
        // closed here because this early return skips the try whose finally closes it.
        if (response.code() != 200) {
            if (onDataListener != null) {
                mHandler.post(() -> onDataListener.onDataFailed(response.message() + " code:" + response.code()));
            }
            if (response.body() != null) {
                response.body().close();
            }
            return;
        }

        // A failed body read leaves result null, which the next block reports as "jsonString is
        // null".
        String result = null;
        try {
            result = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonString = result;

        try {
            // The return inside this try still runs the finally, so the body is closed on this
            // path too.
            if (jsonString == null) {
                if (onDataListener != null) {
                    mHandler.post(() -> onDataListener.onDataFailed("jsonString is null"));
                }
                return;
            }

            // A body that is not valid JSON, or has no status, throws and is caught below, failing
            // with the content type and the raw body text.
            CommonResponse commonResponse = GsonUtil.fromJson(jsonString, CommonResponse.class);

            // A cancelled call reports onDataCancel even when the server replied, and the parsed
            // data is dropped.
            if (call != null && call.isCanceled()) {
                if (onDataListener != null) {
                    mHandler.post(() -> onDataListener.onDataCancel(null));
                }
            } else if (commonResponse.status.code == 0) {
                if (onDataListener != null) {
                    if (commonResponse.data == null) {
                        mHandler.post(() -> onDataListener.onDataSuccess(null));
                    } else {
                        String content = GsonUtil.toJson(commonResponse.data);
                        mHandler.post(() -> onDataListener.onDataSuccess(content));
                    }
                }
            } else {
                // A nonzero status fails with content type, message and code, for example
                // "application/json==== bad request#3".
                if (onDataListener != null)
                    mHandler.post(() -> onDataListener.onDataFailed(response.body().contentType() + "==== " + commonResponse.status.message + "#" + commonResponse.status.code));
            }
        } catch (Exception e) {
            if (onDataListener != null)
                mHandler.post(() -> onDataListener.onDataFailed(response.body().contentType() + "==== " + jsonString));
        } finally {
            // Closes the body on every path through the try, including the early null return and
            // parse failures.
            response.body().close();
        }
    }

}
