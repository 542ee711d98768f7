/*
 * Replaces the adapter's contents with the direct entries of one directory, without recursing, and
 * refreshes the list after each entry is added.
 */
package com.evrovan.reader.doggy.ui.font;

import android.content.Context;

import com.evrovan.commonlib.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileScanThread extends Thread {
	
	String mPath;
	/**
	 * Weak references, so holding a scanner does not keep the adapter or activity reachable.
	 */
	WeakReference<FileBrowserAdapter> adapterRef;
	WeakReference<Context> contextRef;

	public FileScanThread(String path, FileBrowserAdapter adapter, Context context) {
		this.contextRef =  new WeakReference<Context>(context);
		this.adapterRef = new WeakReference<FileBrowserAdapter> (adapter);
		mPath = path;
	}

	@Override
	public void run() {
		FileBrowserAdapter adapter = adapterRef.get();
		adapter.clear();

		File[] files = FileUtils.listFiles(mPath);

		// A null or empty result from listFiles leaves the list cleared.
		if (!(files == null||files.length <= 0)) {
			for (File file : files) {
				adapter.add(file);
				adapter.notifyDataSetChanged();			
			}
		}
	}

}
