/*
 * Engine base keeping a typed v3 BaseManager reference; the parent gets null as its second
 * argument.
 */
package com.ixdevex.pengpeng.v3.base;

public class BaseEngine extends com.ixdevex.pengpeng.base.BaseEngine {

    public BaseManager manager;

    public BaseEngine(BaseManager manager){
        super(manager, null);
        this.manager = manager;
    }


}
