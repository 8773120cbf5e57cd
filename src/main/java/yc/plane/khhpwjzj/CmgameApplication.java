/*
 * Loads native library megjb when the application process is created.
 */
package yc.plane.khhpwjzj;

import android.app.Application;

public class CmgameApplication extends Application{

	@Override
	public void onCreate() {
		System.loadLibrary("megjb");
	}

}
