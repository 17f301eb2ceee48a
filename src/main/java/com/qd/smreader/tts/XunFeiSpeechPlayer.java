/*
 * Speech player backed by the XunFei SpeechSynthesizer using the local engine. startEngine creates
 * the synthesizer lazily and waits for EngineInitListener, with a 2-second timeout in
 * TimeoutHandler. Once the engine is ready, speakText speaks the current segment text with the
 * saved voice and speed. Pause, resume and stop set the player state to 2, 1 and 0 before calling
 * the engine. When the XunFei service is missing, loadOrDownloadComponent installs a saved
 * component package or queues its download.
 */
package com.qd.smreader.tts;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.lrlisten.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.util.DisplayUtils;

import java.io.File;

/**
 * 基于讯飞语音合成的朗读播放器
 */
public final class XunFeiSpeechPlayer extends BaseSpeechPlayer {
    /**
     * Null until startEngine creates it; reset to null after an init or start error or a timeout,
     * so the next startEngine builds a new one.
     */
    SpeechSynthesizer synthesizer;
    static String TAG = "XunFeiTts";
    /**
     * Runs on the main looper; message 1 is the init timeout.
     */
    Handler timeoutHandler;
    private InitListener initListener;

    public XunFeiSpeechPlayer(BaseActivity context) {
        super(context);
        this.initListener = new EngineInitListener(this);
        timeoutHandler = new TimeoutHandler(this, Looper.getMainLooper());
    }

    @Override
    public final void releaseEngine() {
        // Destroys the engine and cancels any queued timeout so it cannot fire after release.
        if (this.synthesizer != null) {
            this.synthesizer.destroy();
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void startEngine() {
        // The first use only creates the synthesizer; speech starts from EngineInitListener once
        // init reports 0.
        if (this.synthesizer == null) {
            checkEnvironment();

            this.synthesizer = SpeechSynthesizer.createSynthesizer(getContext(), this.initListener);

            // 2 秒内未完成初始化则按超时处理
            timeoutHandler.sendEmptyMessageDelayed(1, 2000L);
        } else {
            speakText();
        }
    }

    /**
     * 停止当前朗读，按当前发音人和语速重新合成并朗读当前段落
     */
    public final void speakText() {
        if (this.synthesizer != null) {
            // Stops any current utterance and sets state 1 before the parameters are set and
            // speaking starts again.
            this.synthesizer.stopSpeaking();
            setState(1);
            this.synthesizer.setParameter("engine_type", "local");

            String voiceName = ReadTonesSettings.getVoiceName();
            this.synthesizer.setParameter("voice_name", voiceName);
            // The int speed from BaseSpeechPlayer is passed as a string; speed 5 becomes "5".
            this.synthesizer.setParameter("speed", getSpeed() + "");
            this.synthesizer.setParameter("pitch", "50");
            // Speaks the whole buffered segment text and reports events to the player's listener.
            int code = this.synthesizer.startSpeaking(segments.text.toString(), listener);
            // A nonzero start code discards the synthesizer so the next startEngine re-creates it,
            // and reports an engine error.
            if (code != 0) {
                Log.e(TAG, "start speak error : " + code);
                if (this.synthesizer != null) {
                    this.synthesizer.destroy();
                    this.synthesizer = null;
                }

                if (timeoutHandler != null) {
                    timeoutHandler.sendEmptyMessage(2);
                }

                onEngineError();
            }
        }
    }

    @Override
    public final void pauseSpeaking() {
        // The state is set even when no synthesizer exists yet.
        setState(2);

        if (this.synthesizer != null) {
            this.synthesizer.pauseSpeaking();
        }
    }

    /**
     * 恢复讯飞引擎的朗读
     */
    @Override
    public final void resumeSpeaking() {
        setState(1);

        if (this.synthesizer != null) {
            this.synthesizer.resumeSpeaking();
        }
    }

    @Override
    public final void stopSpeaking() {
        // Stopping also empties the segment buffer, so the next startListening refills it from the
        // requested position.
        setState(0);

        if (this.segments != null) {
            this.segments.reset();
        }

        if (this.synthesizer != null) {
            this.synthesizer.stopSpeaking();
        }
    }

    /**
     * 讯飞语音服务是否已安装
     */
    @Override
    public final boolean isAvailable() {
        return SpeechUtility.getUtility().checkServiceInstalled();
    }

    @Override
    public final void ensureComponent() {
        loadOrDownloadComponent();
    }

    final void loadOrDownloadComponent() {
        String componentPath = ReadTonesSettings.getComponentPath();

        File file = new File(componentPath);
        // An existing non-empty component file at the configured path is installed directly;
        // otherwise a download of type 15, titled with the iflytek string, is queued.
        if (file.exists() && file.isFile() && (file.length() > 0L)) {
            DisplayUtils.installApk(ApplicationInit.appContext, componentPath);
        } else {
            String downloadUrl = SpeechUtility.getUtility().getComponentUrl();
            Log.i(TAG, "download url : " + downloadUrl);
            downloadUrl = downloadUrl.replace("iss.openspeech.cn/v", "iss.openspeech.cn/test");
            String title = ApplicationInit.appContext.getString(R.string.iflytek);

            DownloadData downloadItem = new DownloadData();
            downloadItem.setUrl(downloadUrl);
            downloadItem.setName(title);
            downloadItem.setType(15);
            startDownload(downloadItem);
        }
    }
}
