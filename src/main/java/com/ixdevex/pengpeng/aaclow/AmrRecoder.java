/*
 * Records microphone audio to an AMR-NB file with one MediaRecorder at a time. startRecord creates
 * missing parent directories, deletes any file already at the path, then prepares and starts the
 * recorder. stopRecord stops and releases it and returns the elapsed time. Because startRecord
 * does nothing while a recorder exists, each start must be paired with a stopRecord.
 */
package com.ixdevex.pengpeng.aaclow;

import android.media.MediaRecorder;

import com.ixdevex.pplib.utils.LogInfo;

import java.io.File;

public class AmrRecoder {
    private static AmrRecoder instance = null;

    public static AmrRecoder getInstance() {
        if (instance == null) {
            instance = new AmrRecoder();
        }
        return instance;
    }

    private MediaRecorder recorder;
    private String outputPath;

    public AmrRecoder() {

    }

    private long startTime = 0;
    public void startRecord(String path) {
    	// Set before the running check, so getOutputPath returns the last requested path even if
    	// this call records nothing.
    	outputPath = path;
        if (recorder == null) {
            try {
                recorder = new MediaRecorder();
                // MediaRecorder needs this order: source, then output format, then encoder and
                // output file, then prepare.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                File dir = new File(path);
                // A path with no parent directory makes getParentFile return null; the exception
                // is caught below and the recorder released.
                if (!dir.getParentFile().exists()) {
                    dir.getParentFile().mkdirs();
                }
                if (dir.exists()) {
                    dir.delete();
                }
                recorder.setOutputFile(path);
                LogInfo.log("prepareRecord");
                recorder.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the recorder on failure lets the next startRecord try again; startTime
                // keeps its old value.
                recorder.release();
                recorder = null;
                return;
            }
            LogInfo.log("startRecord");
            try {
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                return;
            }
            // Taken only once prepare and start succeeded.
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns milliseconds since startRecord, e.g. start at 1000 and stop at 4500 gives 3500, or 0
     * when no recording is running. The recorder is always cleared so the next start builds a new one.
     */
    public long stopRecord() {
        LogInfo.log("stopRecord");
        if (recorder == null) {
            return 0;
        }
        long time = System.currentTimeMillis() - startTime;
        try {
            // A failed stop is ignored, e.g. one made very soon after start, and the elapsed time
            // is still returned.
            recorder.stop();
        } catch (Exception e) {

        }
        try {
            recorder.release();
        } catch (Exception e) {

        }
        recorder = null;
        return time;
    }

    public String getOutputPath() {
        return outputPath;
    }

}
