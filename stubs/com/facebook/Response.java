// Stand-in for the Facebook SDK (3.x API), which can't be had: the answer to a request; nothing is ever
// sent, so it carries nothing.
package com.facebook;

public class Response {
}
