// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the display settings handed to BitmapLoadCallBack (the app sets none).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
