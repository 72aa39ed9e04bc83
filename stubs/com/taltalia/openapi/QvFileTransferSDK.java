package com.taltalia.openapi;

import com.taltalia.file.trans.api.IQvFileTransfer;
import com.taltalia.file.trans.api.QvFileTransListener;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Stand-in for the maker's file transfer SDK: a downloader copies the recording that the camera
 * stand-in holds for a uid, channel and time range into a folder, in pieces, on a worker thread.
 */
public final class QvFileTransferSDK {
    public static final int ERR_NO_RECORDING = -2;
    public static final int ERR_WRITE = -3;
    private static final int PIECE = 4096;
    private static final QvFileTransferSDK INSTANCE = new QvFileTransferSDK();

    public static QvFileTransferSDK getInstance() {
        return INSTANCE;
    }

    public IQvFileTransfer createDeviceFileDownloader(String uid, String dir, String fileName, QvSearchParam param) {
        return new Downloader(uid, new File(dir, fileName), param);
    }

    private static final class Downloader implements IQvFileTransfer {
        private final String uid;
        private final File target;
        private final QvSearchParam param;
        private volatile QvFileTransListener listener;
        private volatile boolean stopped;

        Downloader(String uid, File target, QvSearchParam param) {
            this.uid = uid;
            this.target = target;
            this.param = param;
        }

        @Override
        public void setFileTransListener(QvFileTransListener listener) {
            this.listener = listener;
        }

        @Override
        public void start() {
            stopped = false;
            new Thread(this::run, "QvFileTransfer").start();
        }

        @Override
        public void stop() {
            stopped = true;
        }

        private void report(Consumer<QvFileTransListener> event) {
            QvFileTransListener l = listener;
            if (l != null) event.accept(l);
        }

        private void run() {
            byte[] data = QvDeviceSDK.getInstance().getRecording(uid, param.chNo,
                    param.startTime.parseTime(), param.endTime.parseTime());
            if (data == null) {
                report(l -> l.onFail(ERR_NO_RECORDING));
                return;
            }
            report(QvFileTransListener::onStart);
            target.getParentFile().mkdirs();
            long begin = System.nanoTime();
            try (FileOutputStream out = new FileOutputStream(target)) {
                for (int done = 0; done < data.length; ) {
                    if (stopped) {
                        report(QvFileTransListener::onStop);
                        return;
                    }
                    int n = Math.min(PIECE, data.length - done);
                    out.write(data, done, n);
                    done += n;
                    int progress = done;
                    report(l -> l.onProgress(progress, data.length));
                    report(l -> l.onTransBitrate((int) (progress * 8L * 1_000_000_000L / Math.max(1, System.nanoTime() - begin))));
                }
            } catch (IOException e) {
                report(l -> l.onFail(ERR_WRITE));
                return;
            }
            report(QvFileTransListener::onSuccess);
        }
    }
}
