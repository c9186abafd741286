// Stand-in for the China Merchants Bank safe keyboard (cmb.pb.util), not served by any registry: no keyboard, so it handles no url and pages load as usual.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
	public CMBKeyboardFunc(Activity activity) {
	}

	public boolean HandleUrlCall(WebView view, String url) {
		return false;
	}
}
