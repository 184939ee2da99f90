/*
 * Adds no behaviour to BaseEngine; the constructor only forwards the manager and the model to the
 * parent.
 */
package com.ixdevex.pengpeng.settings.engine;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;

public class SetAboutEngine extends BaseEngine {
    public SetAboutEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }
}
