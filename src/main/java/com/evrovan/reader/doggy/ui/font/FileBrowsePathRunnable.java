/*
 * Holds a FileBrowseActivity and a string so that running it later calls importFontFile on that
 * activity with that string; the private constructor leaves create as the only way to build one.
 */
package com.evrovan.reader.doggy.ui.font;

final class FileBrowsePathRunnable implements Runnable {
	private final FileBrowseActivity arg$1;
	private final String arg$2;

	private FileBrowsePathRunnable(FileBrowseActivity arg$1, String arg$2) {
		this.arg$1 = arg$1;
		this.arg$2 = arg$2;
	}

	public static Runnable create(FileBrowseActivity arg$1, String arg$2) {
		return new FileBrowsePathRunnable(arg$1, arg$2);
	}

	@Override
	public void run() {
		this.arg$1.importFontFile(this.arg$2);
	}
}
