// Stand-in for the boyaa push socket library (not served): the library's other client type. The
// app only declares a field of this type and never uses it, so it has no members; Client does the work.
package com.boyaa.push.lib.service;

public class NioClient {
}
