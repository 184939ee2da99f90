/*
 * Declares the states a splash ad passes through while it is fetched and checked.
 */
package com.ixdevex.pengpeng.dao.ad;

public interface SplashDao {
    enum SplashState {
        processing,   //请求广告
        failed,       //请求失败
        available,    //有广告，且在时间范围内，可显示
        notWithinTime //没有广告，或不在时间范围内，无法显示
    }
}
