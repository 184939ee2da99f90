package com.zalneren;

import java.io.IOException;

/**
 * Accepts an upload answer only when the server sent a body; an empty answer counts as a failed
 * upload, so the batch stays in the local database.
 */
public class ResponseChecker {
    public static void check(String response) throws IOException {
        if (response == null || response.trim().length() == 0) {
            throw new IOException("empty upload response");
        }
    }
}
