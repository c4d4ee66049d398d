/*
 * Standard server reply: a status, whose code and message report the outcome, and an untyped data
 * payload; AbsConnection treats status code 0 as success.
 */
package com.torvavel.note.diary.datahelper.bean;

/**
 * 常规返回结构
 */
public class CommonResponse {

    public class Status {
        /**
         * 错误码
         */
        public int code;
        /**
         * 信息
         */
        public String message;

        @Override
        public String toString() {
            return "Status{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    public Status status;
    /**
     * Kept as Object so Gson can fill it with any JSON shape; AbsConnection serialises it back to
     * a JSON string for listeners.
     */
    public Object data;

    @Override
    public String toString() {
        // A null status or data shows as "null".
        return "CommonResponse{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
