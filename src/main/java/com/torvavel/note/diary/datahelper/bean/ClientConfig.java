/*
 * Client configuration with a version defaulting to -1, an update interval defaulting to 300000 ms
 * (five minutes), and a free-form config object.
 */
package com.torvavel.note.diary.datahelper.bean;

public class ClientConfig {
    public long configVersion = -1;
    public long updateDuration = 5 * 60 * 1000;
    public Object config;

    @Override
    public String toString() {
        return "ClientConfig{" +
                "ClientConfig=" + configVersion +
                ", updateDuration=" + updateDuration +
                ", config='" + config + '\'' +
                '}';
    }
}
