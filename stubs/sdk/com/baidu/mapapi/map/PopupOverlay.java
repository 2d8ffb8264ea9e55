// Stand-in for the Baidu Map SDK 2.x PopupOverlay: the app only declares a field of this type.
package com.baidu.mapapi.map;

public class PopupOverlay {
}
