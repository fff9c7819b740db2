package com.ralbetec.jalnoren;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jalnoren.bbmodule.system.route.BBRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's activity. The engine (its renderer and scripts) is not rebuilt
 * here: setRootView() shows a plain view as the engine's surface, init() is called once that view
 * is up, and the onEngine* hooks are called at the matching Activity lifecycle moments. Game
 * callbacks that the app sends to the engine are kept in {@link #gameCallbacks}.
 */
public class EngineActivity extends Activity {

    /** Game callbacks received from the app, each as {callbackName, key, value}. */
    public static final List<String[]> gameCallbacks = new ArrayList<>();

    private View rootView;

    private boolean engineStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the engine's surface and tells the activity that the engine is ready.
     */
    public void setRootView() {
        rootView = new View(this);
        rootView.setBackgroundColor(Color.BLACK);
        setContentView(rootView);
        init();
    }

    /** The engine's surface, or null before setRootView(). */
    public View getRootView() {
        return rootView;
    }

    /** Engine-ready hook. */
    public void init() {
    }

    /** Called by the app (GameCallbackManager) to hand a result to the game. */
    public static void onGameCallback(String callbackName, String key, String value) {
        gameCallbacks.add(new String[]{callbackName, key, value});
    }

    /** How the engine calls a route of the app: hands it to the app's router, returns its JSON. */
    public static String callRoute(String routeName, String method, String paramsJson) {
        return BBRouter.route(routeName, method, paramsJson, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (engineStarted) {
            onEngineForeground();
        } else {
            engineStarted = true;
            onEngineStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onEngineResume();
    }

    @Override
    protected void onPause() {
        onEnginePause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        onEngineBackground();
        onEngineStop();
        super.onStop();
    }

    protected void onEngineStart() {
    }

    protected void onEngineResume() {
    }

    protected void onEnginePause() {
    }

    protected void onEngineForeground() {
    }

    protected void onEngineBackground() {
    }

    protected void onEngineStop() {
    }
}
