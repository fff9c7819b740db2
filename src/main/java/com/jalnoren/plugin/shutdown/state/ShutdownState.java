/*
 * Holds one process-wide enabled flag, true at start, that the base exit dialog sets back to true
 * on every dismiss.
 */
package com.jalnoren.plugin.shutdown.state;

/**
 * 退出弹窗的状态，关闭弹窗时重置为true
 */
public class ShutdownState {

    /**
     * The JVM creates INSTANCE only when this nested class is first touched, which happens on the
     * first getInstance call.
     */
    private static class ShutdownStateHolder {
        private static final ShutdownState INSTANCE = new ShutdownState();
    }

    public static synchronized ShutdownState getInstance() {
        return ShutdownStateHolder.INSTANCE;
    }

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
