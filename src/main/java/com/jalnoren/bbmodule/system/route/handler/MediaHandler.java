/*
 * Routes camera, sound playback and voice recording requests by method name to static
 * PlatformSystem calls. dispatch hands the request to the base class, then switches to a private
 * handler. Handlers without parameters either relay a native value or report success. Handlers
 * with numeric parameters read them with a default of -1, treat -1 as missing and answer with a
 * parameter error. Several native calls receive fixed zeros or an empty string for arguments this
 * route does not expose. Success replies from void calls say only that the parameters passed
 * validation.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;

/**
 * BBModuleSystem - 媒体 Handler
 */
public class MediaHandler extends BaseRouteHandler {
    @Override
    public void dispatch(RouteRequest request) {
        // Must run before the switch so the inherited parameter getters used by the handlers see
        // this request.
        super.dispatch(request);
        // A method with no matching case keeps the notHandled response that super.dispatch set.
        switch (request.method) {
            // Camera
            case "hasCamera":
                hasCamera();
                break;
            case "canSwitchCamera":
                canSwitchCamera();
                break;
            case "switchCamera":
                switchCamera();
                break;
            // The request key is matched exactly as spelled in this case label, which is not the
            // same spelling as the Java method it calls.
            case "getCamarePosition":
                getCameraPosition();
                break;
            case "isCameraOpen":
                isCameraOpen();
                break;
            case "openCamera":
                openCamera();
                break;
            case "closeCamera":
                closeCamera();
                break;
            case "photograph":
                photograph();
                break;
            case "vibrate":
                vibrate();
                break;
            // Sound
            case "playSound":
                playSound();
                break;
            case "soundDuration":
                soundDuration();
                break;
            case "pauseSound":
                pauseSound();
                break;
            case "resumeSound":
                resumeSound();
                break;
            case "stopSound":
                stopSound();
                break;
            case "stopAllSound":
                stopAllSound();
                break;
            case "pauseAllSound":
                pauseAllSound();
                break;
            case "resumeAllSound":
                resumeAllSound();
                break;
            case "changeAudioVolume":
                changeAudioVolume();
                break;
            // Record
            case "canRecord":
                canRecord();
                break;
            case "startRecord":
                startRecord();
                break;
            case "stopRecord":
                stopRecord();
                break;
            case "playRecord":
                playRecord();
                break;
            case "recordAveragePower":
                recordAveragePower();
                break;
            case "stopPlayRecord":
                stopPlayRecord();
                break;
            case "startMuteListen":
                startMuteListen();
                break;
            case "stopMuteListen":
                stopMuteListen();
                break;
            case "isMuteListen":
                isMuteListen();
                break;
        }
    }

    /**
     * 是否有摄像头
     */
    private void hasCamera() {
        respondWithBoolean(PlatformSystem.hasCamera());
    }

    /**
     * 判断设备是否可以摄像头切换
     */
    private void canSwitchCamera() {
        respondWithBoolean(PlatformSystem.canSwitchCamera());
    }

    /**
     * 切换摄像头
     * <p>参数（位置：0/1/2）</p>
     */
    private void switchCamera() {
        // -1 is the fallback for an absent key. Only 0, 1 and 2 pass, so a position of 3, or no
        // position at all, gives a parameter error.
        int position = getIntParam("position", -1);
        if (position != 0 && position != 1 && position != 2) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.switchCamera(position);
        setResponse(RouteCode.success());
    }

    /**
     * 获取摄像头位置
     */
    private void getCameraPosition() {
        respondWithInteger(PlatformSystem.getCamarePosition());
    }

    /**
     * 是否打开 Camera 功能
     */
    private void isCameraOpen() {
        respondWithBoolean(PlatformSystem.isCameraOpen());
    }

    /**
     * 打开照相功能
     * <p>参数（位置：1/2）</p>
     */
    private void openCamera() {
        int position = getIntParam("position", -1);
        // Unlike switchCamera, 0 is rejected here; only 1 or 2 reaches openCamera.
        if (position != 1 && position != 2) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The two trailing arguments are always 0 because the route has no parameters for them.
        PlatformSystem.openCamera(position, 0, 0);
        setResponse(RouteCode.success());
    }

    /**
     * 关闭照相功能
     */
    private void closeCamera() {
        PlatformSystem.closeCamera();
        setResponse(RouteCode.success());
    }

    /**
     * 拍照
     */
    private void photograph() {
        // photograph is always called with 0, 0 and an empty string, since this route accepts no
        // parameters.
        PlatformSystem.photograph(0, 0, "");
        setResponse(RouteCode.success());
    }

    /**
     * 震动
     */
    private void vibrate() {
        PlatformSystem.vibrate();
        setResponse(RouteCode.success());
    }

    /**
     * 播放声音
     * <p>参数（名称/循环）</p>
     */
    private void playSound() {
        String soundName = getString("soundName");
        boolean isLoop = getBoolean("isLoop");
        if (TextUtils.isEmpty(soundName)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // isLoop is not validated, so an absent flag uses getBoolean's default. The integer that
        // playSound returns is relayed to the caller.
        respondWithInteger(PlatformSystem.playSound(soundName, isLoop));
    }

    /**
     * 获取音频时长
     * <p>参数（音频）</p>
     */
    private void soundDuration() {
        String soundName = getString("soundName");
        if (TextUtils.isEmpty(soundName)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The duration comes back from the native call as a double and is relayed without
        // conversion.
        respondWithDouble(PlatformSystem.soundDuration(soundName));
    }

    /**
     * 暂停音频
     * <p>参数（音频 ID）</p>
     */
    private void pauseSound() {
        int soundId = getIntParam("soundId", -1);
        // -1 means "missing" and is also an explicit value. A caller sending soundId -1 gets the
        // same parameter error as one sending nothing, while any other integer, including other
        // negatives, reaches the native call.
        if (soundId == -1) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.pauseSound(soundId);
        setResponse(RouteCode.success());
    }

    /**
     * 继续播放
     * <p>参数（音频 ID）</p>
     */
    private void resumeSound() {
        int soundId = getIntParam("soundId", -1);
        // Same -1 sentinel rule as pauseSound.
        if (soundId == -1) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.resumeSound(soundId);
        setResponse(RouteCode.success());
    }

    /**
     * 停止播放
     * <p>参数（音频 ID）</p>
     */
    private void stopSound() {
        int soundId = getIntParam("soundId", -1);
        // Same -1 sentinel rule as pauseSound.
        if (soundId == -1) {
            setResponse(RouteCode.paramError());
            return;
        }
        PlatformSystem.stopSound(soundId);
        setResponse(RouteCode.success());
    }

    /**
     * 停止播放全部音频
     */
    private void stopAllSound() {
        PlatformSystem.stopAllSound();
        setResponse(RouteCode.success());
    }

    /**
     * 暂停播放全部音频
     */
    private void pauseAllSound() {
        PlatformSystem.pauseAllSound();
        setResponse(RouteCode.success());
    }

    /**
     * 继续播放全部音频
     */
    private void resumeAllSound() {
        PlatformSystem.resumeAllSound();
        setResponse(RouteCode.success());
    }


    /**
     * 改变音频播放音量
     * <p>参数（ID/音量）</p>
     */
    private void changeAudioVolume() {
        int soundId = getIntParam("soundId", -1);
        double volume = getDoubleParam("volume", -1);
        // The check is made on the double before it is narrowed, and only exactly -1 is rejected.
        // A volume such as -0.5 or 2.0 still passes.
        if (soundId == -1 || volume == -1) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The native call takes the id as a string and the volume as a float. For example, soundId
        // 7 and volume 0.5 become "7" and 0.5f.
        PlatformSystem.changeAudioVolume(soundId + "", (float) volume);
        setResponse(RouteCode.success());
    }

    /**
     * 是否允许录音
     */
    private void canRecord() {
        respondWithBoolean(PlatformSystem.canRecord());
    }

    /**
     * 开始录音
     * <p>参数（路径/tempo/pitch/rate）</p>
     */
    private void startRecord() {
        String path = getString("path");
        double tempo = getDoubleParam("tempo", -1);
        // 变声的速度、音调、播放速率三个参数，各读各的 key
        double pitch = getDoubleParam("pitch", -1);
        double rate = getDoubleParam("rate", -1);
        // tempo, pitch and rate each use -1 as their missing marker. If any one of them is absent
        // or sent as -1, or path is empty, the whole call is rejected.
        if (TextUtils.isEmpty(path) || tempo == -1 || pitch == -1 || rate == -1) {
            setResponse(RouteCode.paramError());
            return;
        }
        // The second and third native arguments are fixed at 0. The three doubles are narrowed to
        // float and passed in the order tempo, pitch, rate.
        PlatformSystem.startRecord(path, 0, 0, (float) tempo, (float) pitch, (float) rate);
        setResponse(RouteCode.success());
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        PlatformSystem.stopRecord();
        setResponse(RouteCode.success());
    }

    /**
     * 播放录音
     * <p>参数（路径）</p>
     */
    private void playRecord() {
        String path = getString("path");
        if (TextUtils.isEmpty(path)) {
            setResponse(RouteCode.paramError());
            return;
        }
        // Only an empty path is rejected here; no file check is made before playRecord runs.
        PlatformSystem.playRecord(path);
        setResponse(RouteCode.success());
    }

    /**
     * 获取录音平均分贝值
     */
    private void recordAveragePower() {
        // The average power is read from the native layer on each request and returned as a
        // double.
        respondWithDouble(PlatformSystem.recordAveragePower());
    }

    /**
     * 停止播放录音
     */
    private void stopPlayRecord() {
        PlatformSystem.stopPlayRecord();
        setResponse(RouteCode.success());
    }

    /**
     * 开始麦克风静音监听
     */
    private void startMuteListen() {
        // isMuteListen is the route that queries this listening state; this handler only starts it
        // and reports success.
        PlatformSystem.startMuteListen();
        setResponse(RouteCode.success());
    }

    /**
     * 停止麦克风静音监听
     */
    private void stopMuteListen() {
        PlatformSystem.stopMuteListen();
        setResponse(RouteCode.success());
    }

    /**
     * 是否正在进行静音监听
     */
    private void isMuteListen() {
        respondWithBoolean(PlatformSystem.isMuteListen());
    }
}
