package com.ixdevex.pengpeng.model.v3.request;

/**
 * Asks for a new spy game id. Adds nothing to the base fields.
 */
public class SpyInitRequest extends SpyBaseRequest {
}
