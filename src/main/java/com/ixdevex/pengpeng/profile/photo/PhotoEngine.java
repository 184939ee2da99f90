/*
 * Deletes one photo on the server: deletePhoto first calls cancelRequest, then sends a JSON body
 * holding "uid" and "url" to the delete endpoint through httpRequestNewThread, and the outcome
 * goes to the given listener.
 */
package com.ixdevex.pengpeng.profile.photo;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.ppim.im.utils.Json;

public class PhotoEngine extends BaseEngine {
    public PhotoEngine(BaseManager manager) {
        super(manager, null);
    }
    
    public void deletePhoto(String userId, String url, HttpEngineListener listener) {
        cancelRequest();
        Json json = new Json();
        json.putObject("uid", userId);
        json.putObject("url", url);
        
        httpRequestNewThread("http://service.photoshare.example/delPhoto/", json.toString(), listener);
    }
}
