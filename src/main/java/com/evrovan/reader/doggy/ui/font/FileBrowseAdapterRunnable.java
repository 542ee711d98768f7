/*
 * Holds a FileBrowseActivity and a FileBrowserAdapter so that running it later calls
 * reloadFileList on that activity with that adapter; the private constructor leaves create as the
 * only way to build one.
 */
package com.evrovan.reader.doggy.ui.font;

final class FileBrowseAdapterRunnable implements Runnable {
	private final FileBrowseActivity arg$1;
	private final FileBrowserAdapter arg$2;

	private FileBrowseAdapterRunnable(FileBrowseActivity arg$1, FileBrowserAdapter arg$2) {
		this.arg$1 = arg$1;
		this.arg$2 = arg$2;
	}

	public static Runnable create(FileBrowseActivity arg$1, FileBrowserAdapter arg$2) {
		return new FileBrowseAdapterRunnable(arg$1, arg$2);
	}

	@Override
	public void run() {
		this.arg$1.reloadFileList(this.arg$2);
	}
}
