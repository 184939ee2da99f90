/*
 * Lets code recover the RequestModel a request was built from.
 */
package com.ixdevex.pplib.dao;

/**
 * 带参数
 */
public interface IRequest {

    RequestModel getRequestModel();
}
