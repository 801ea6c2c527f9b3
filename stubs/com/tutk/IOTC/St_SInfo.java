// Stand-in for the camera P2P device SDK's session information record (com.tutk.IOTC.St_SInfo),
// which IOTCAPIs.IOTC_Session_Check fills in; the stand-in fills in nothing.
package com.tutk.IOTC;

public class St_SInfo {
}
