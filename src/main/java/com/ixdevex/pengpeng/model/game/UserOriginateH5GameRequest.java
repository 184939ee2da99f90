/*
 * Request body with exactly the fields and defaults of UserH5GameBaseRequest, under its own type.
 */
package com.ixdevex.pengpeng.model.game;

public class UserOriginateH5GameRequest extends UserH5GameBaseRequest{
}
