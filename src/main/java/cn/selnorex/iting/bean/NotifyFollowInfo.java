package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * Payload of a "followed by a friend" notification, passed on to the leader detail screen.
 */
public class NotifyFollowInfo implements Serializable {
}
