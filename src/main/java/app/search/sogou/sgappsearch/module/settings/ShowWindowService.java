/*
 * A service that, when created, inflates one layout and adds it to the window manager as a
 * full-screen system-alert overlay. Tapping the overlay removes it and stops the service.
 * Destroying the service removes the overlay if it is still attached. The view and window manager
 * are kept in fields, so onCreate, the click handler and onDestroy all work on the same objects.
 */
package app.search.sogou.sgappsearch.module.settings;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.search.sogou.sgappsearch.R;

public class ShowWindowService extends Service {

	private View view = null;

	@Override
	public IBinder onBind( Intent intent ) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The view starts out null on a new instance, so the overlay is added once for each
		// service creation.
		if( view == null )
			showOverlayWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if( view != null ) {
			windowManager.removeView( view );
			// Clearing the field marks the view as detached. The click handler clears it too, so
			// onDestroy does not try to remove a view that a tap already removed.
			view = null;
		}
	}

	@SuppressLint( "NewApi" )
	private void showOverlayWindow() {
		view = LayoutInflater.from( ShowWindowService.this )
				.inflate( R.layout.auto_install_window, null );

		windowManager = (WindowManager) getApplicationContext()
				.getSystemService( Context.WINDOW_SERVICE );
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = 1;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// -1 is the platform's MATCH_PARENT value, so with both dimensions set to it the overlay
		// covers the whole screen.
		layoutParams.width = -1;
		layoutParams.height = -1;

		windowManager.addView( view, layoutParams );

		view.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				windowManager.removeView( view );
				view = null;
				stopSelf();
			}

		} );

	}

	private static WindowManager.LayoutParams layoutParams;
	private static android.view.WindowManager windowManager = null;
}
