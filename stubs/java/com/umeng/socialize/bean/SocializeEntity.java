// Stand-in for the UMeng social SDK (not served): the share record handed to a share listener.
// The app never reads it, so it has no members.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
