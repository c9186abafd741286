// Stand-in for ShareSDK (cn.sharesdk), not served by any registry: names the QZone platform.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
