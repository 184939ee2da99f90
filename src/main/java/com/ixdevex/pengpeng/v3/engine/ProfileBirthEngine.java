/*
 * Engine bound to a manager, with no behaviour beyond the BaseEngine constructor.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class ProfileBirthEngine extends BaseEngine {

    public ProfileBirthEngine(BaseManager manager) {
        super(manager);
    }
    
}
