/*
 * Base for data managers: holds one connection built from a path and forwards reads and
 * cancellations to it. Subclasses fill the shared parameter map before reading.
 */
package com.torvavel.note.diary.datahelper.manager;

import com.torvavel.note.diary.datahelper.connection.AmazonConnection;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsDataManager {
    protected HashMap<String, String> mParams = new HashMap<>();
    protected AmazonConnection mConnection;

    public AbsDataManager(String url) {
        if (mConnection == null) {
            mConnection = new AmazonConnection(url);
        }
    }

    public void cancelRequest() {
        if (mConnection != null)
            mConnection.cancelHttpCall();
    }

    public void readData(Map<String, String> params, OnDataListener listener) {
        if (mConnection != null) {
            mConnection.readData(params, listener);
        }
    }

    /**
     * Callbacks for one read: success with the response text, or cancellation or failure with a
     * message.
     */
    public interface OnDataListener {

        void onDataSuccess(String jsonString);

        void onDataCancel(String message);

        void onDataFailed(String msg);
    }
}
