package com.zallario;

import com.zalneren.UploadConfig;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one batch of upload data and returns the server's answer.
 */
public interface Transport {
    Boolean init(UploadConfig config);

    String send(byte[] data, Map<String, String> headers) throws IOException;
}
