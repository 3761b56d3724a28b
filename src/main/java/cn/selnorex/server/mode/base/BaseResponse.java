package cn.selnorex.server.mode.base;

/**
 * Base type of the server's responses, which Gson maps from JSON.
 */
public class BaseResponse {
}
