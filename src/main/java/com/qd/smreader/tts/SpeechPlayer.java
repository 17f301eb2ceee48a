/*
 * Holds what every speech player shares: the segments to speak, the synthesizer callback, and a
 * state code that each change reports to the PlayerListener. Subclasses drive the engine through
 * the abstract methods. They use checkEnvironment and hideWaiting around engine start-up, and
 * setPlayerError or onEngineError on failure, which also asks the host to reset. startDownload
 * fetches the engine component off the main thread and posts the install or a failure toast back
 * to it.
 */
package com.qd.smreader.tts;

import android.os.Handler;
import android.os.Looper;

import com.app.lrlisten.R;
import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.MessageUtil;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreaderlib.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 朗读播放器的基类：持有要朗读的段落、合成回调和播放状态（0 停止，1 朗读中，2 暂停，3 已退出或复位），
 * 状态的变化告诉 PlayerListener。
 */
public abstract class SpeechPlayer {

    /**
     * 播放器状态的监听者。
     */
    public interface PlayerListener {

        void onPlayerStateChanged(int newState);

        /** 播放器出错停下，宿主应复位朗读。 */
        void onPlayerReset();
    }

    private final BaseActivity context;
    private PlayerListener playerListener;
    /**
     * Starts at 3, the exited or reset state.
     */
    private int state = 3;
    SpeakSegments segments;
    SynthesizerListener listener;

    public SpeechPlayer(BaseActivity context) {
        this.context = context;
    }

    public abstract void releaseEngine();

    public abstract void startEngine();

    public abstract void pauseSpeaking();

    public abstract void resumeSpeaking();

    public abstract void stopSpeaking();

    public abstract boolean isAvailable();

    /** 安装朗读引擎的组件：已下载的直接安装，否则先下载。 */
    public abstract void ensureComponent();

    public abstract void setSpeed(int speed);

    public final BaseActivity getContext() {
        return context;
    }

    public final void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public final void setState(int state) {
        // Every call notifies the listener, even when the state does not change.
        this.state = state;
        if (playerListener != null) {
            playerListener.onPlayerStateChanged(state);
        }
    }

    public final int getState() {
        return state;
    }

    public final void setSynthListener(SynthesizerListener listener) {
        this.listener = listener;
    }

    public final void setSegments(SpeakSegments segments) {
        this.segments = segments;
    }

    public final SpeakSegments getSegments() {
        return segments;
    }

    /**
     * 引擎启动前显示等待状态，引擎初始化完成（或超时）时取消。
     */
    final void checkEnvironment() {
        // Checked first so that repeated start-ups do not stack waiting indicators.
        if (!context.isWaiting()) {
            context.showWaiting(0);
        }
    }

    final void hideWaiting() {
        context.hideWaiting();
    }

    /**
     * 出错：播放器转入 state，并请宿主复位朗读。
     */
    final void setPlayerError(int state) {
        // The new state is reported before onPlayerReset, so the host sees the stopped state when
        // it resets.
        setState(state);
        if (playerListener != null) {
            playerListener.onPlayerReset();
        }
    }

    final void onEngineError() {
        // Engine errors always land in state 0, stopped.
        setPlayerError(0);
    }

    /**
     * 在后台把组件下载到 ReadTonesSettings.getComponentPath()，完成后安装；失败时提示。
     */
    final void startDownload(final DownloadData data) {
        final File file = new File(ReadTonesSettings.getComponentPath());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Downloads into a ".part" file beside the target and renames it only when complete,
            // so a broken transfer never sits at the component path.
            File part = new File(file.getPath() + ".part");
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(data.getUrl()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // REPLACE_EXISTING overwrites a ".part" file left over from an earlier
                    // attempt.
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    connection.disconnect();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot move " + part);
                }
                // The install and the toast run through the main-looper handler because they touch
                // the UI.
                main.post(() -> DisplayUtils.installApk(ApplicationInit.appContext, file.getPath()));
            } catch (IOException e) {
                LogUtil.error(e);
                // Any I/O failure, including a failed rename, removes the partial file.
                part.delete();
                main.post(() -> MessageUtil.showToast(R.string.listen_download_fail));
            }
        }).start();
    }
}
