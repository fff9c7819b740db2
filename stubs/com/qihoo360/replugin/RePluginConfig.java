package com.qihoo360.replugin;

/**
 * Stand-in for the plugin host's set-up: the host callbacks and event callbacks the app hands it.
 */
public class RePluginConfig {

    private f callbacks;
    private j eventCallbacks;

    public RePluginConfig setCallbacks(f callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public RePluginConfig setEventCallbacks(j eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }

    public f getCallbacks() {
        return callbacks;
    }

    public j getEventCallbacks() {
        return eventCallbacks;
    }
}
