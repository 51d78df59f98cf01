/*
 * Shows the license agreement. The bundled eula.html asset is copied into the app's private file
 * storage and that copy is loaded into a WebView through a file URL. onDestroy deletes the copy
 * again.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.alvinix.batterysaver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class EulaActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_eula);
		setTitle(R.string.user_license_agreement);
		String filename = "eula.html";
		InputStream is = null;
		try {
			is = this.getResources().getAssets().open(filename);
			FileOutputStream fos = this.openFileOutput(filename,
					Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int count = -1;
			// read returns -1 at end of stream, which ends the loop. With the 1024-byte buffer, a
			// 3000-byte file is copied in writes of 1024, 1024 and 952 bytes.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
		} catch (Exception e) {
			Log.i("SplashActivity", e.getMessage(), e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		
		WebView webView = (WebView) this.findViewById(R.id.webView1);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		String url = "file://" + this.getFileStreamPath(filename).getAbsolutePath();
		webView.loadUrl(url);
	}
	
	@Override
	public void onDestroy()
    {
        super.onDestroy();
        
        File file = this.getFileStreamPath("eula.html");
        if (file.exists()){
        	file.delete();
        }
    }
}
