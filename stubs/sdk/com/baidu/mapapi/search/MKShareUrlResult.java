// Stand-in for the Baidu Map SDK 2.x MKShareUrlResult: only named in MKSearchListener, never produced.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
