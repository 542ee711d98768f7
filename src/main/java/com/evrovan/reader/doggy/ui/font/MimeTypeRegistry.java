/*
 * Maps file extensions to MIME type strings through one lazily built instance. The first
 * getInstance call creates the object and fills it with one addMapping call per pair, grouped as
 * application, audio, image, model, text and video, followed by two x- groups; each later call
 * returns that same object. addMapping writes to two maps: one keeps the first extension seen for
 * each type, while in the other the last type registered for an extension overwrites any earlier
 * one. getMimeTypeFromExtension reads only the extension map, and keys must match exactly,
 * including case.
 */
package com.evrovan.reader.doggy.ui.font;

import java.util.HashMap;

public class MimeTypeRegistry {
	
	/**
	 * Stays null until the first getInstance call; that call fills the tables before returning the
	 * instance.
	 */
	private static MimeTypeRegistry instance;
	
	/**
	 * Keeps the first extension registered for each type, because addMapping only writes here when
	 * the type is not yet present.
	 */
	private HashMap<String, String> mimeToExtension;
	/**
	 * Each extension holds one type, and a later addMapping for the same extension replaces the
	 * earlier one, so the order of the registration calls decides the result.
	 */
	private HashMap<String, String> extensionToMime;
	
	private MimeTypeRegistry() {
		mimeToExtension = new HashMap<String, String>();
		extensionToMime = new HashMap<String, String>();
	}
	
	/**
	 * For example, audio/mpeg is registered with "mpga" first, so it keeps "mpga" here even after
	 * "mp3" and "m4a" are added, while each of those three extensions still maps back to
	 * audio/mpeg.
	 */
	private void addMapping(String mime, String extension) {
		// The first extension registered for a mime type is kept.
		if (!mimeToExtension.containsKey(mime))
			mimeToExtension.put(mime, extension);
		// Register value:key to the other map.
		extensionToMime.put(extension, mime);
	}
	
	/**
	 * Null or empty input returns null without a lookup. An unknown key also returns null, as does
	 * a key in a different case: "PDF" finds nothing because only "pdf" is registered.
	 */
	public String getMimeTypeFromExtension(String extension) {
		if (extension != null && extension.length() > 0)
			return extensionToMime.get(extension);
		return null;
	}
	
	public static MimeTypeRegistry getInstance() {
		// The check runs only on the first call; afterwards the filled table is returned as it is.
		if (instance == null) {
			instance = new MimeTypeRegistry();
			// Application types contain none of the words image, audio or video. Any of them that
			// contains "text" gets the adapter's text icon; the others reach its extension checks
			// or its generic icon.
			instance.addMapping("application/andrew-inset", "ez");
			instance.addMapping("application/dsptype", "tsp");
			// "spl" is registered again further down under application/x-futuresplash, and that
			// later type is the one the lookup returns.
			instance.addMapping("application/futuresplash", "spl");
			instance.addMapping("application/hta", "hta");
			instance.addMapping("application/mac-binhex40", "hqx");
			// "cpt" is registered again later under image/x-corelphotopaint, so the lookup returns
			// an image type and the adapter shows the generic icon for it.
			instance.addMapping("application/mac-compactpro", "cpt");
			instance.addMapping("application/mathematica", "nb");
			instance.addMapping("application/msaccess", "mdb");
			instance.addMapping("application/oda", "oda");
			// Because this type is an application type, an "ogg" file does not match the adapter's
			// audio test.
			instance.addMapping("application/ogg", "ogg");
			instance.addMapping("application/pdf", "pdf");
			instance.addMapping("application/pgp-keys", "key");
			instance.addMapping("application/pgp-signature", "pgp");
			instance.addMapping("application/pics-rules", "prf");
			instance.addMapping("application/rar", "rar");
			instance.addMapping("application/rdf+xml", "rdf");
			instance.addMapping("application/rss+xml", "rss");
			// The zip and apk types contain none of the tested words, so the adapter reaches its
			// explicit zip/apk check and shows the archive icon.
			instance.addMapping("application/zip", "zip");
			instance.addMapping("application/vnd.android.package-archive",
					"apk");
			instance.addMapping("application/vnd.cinderella", "cdy");
			instance.addMapping("application/vnd.ms-pki.stl", "stl");
			instance.addMapping("application/vnd.oasis.opendocument.database",
					"odb");
			instance.addMapping("application/vnd.oasis.opendocument.formula",
					"odf");
			instance.addMapping("application/vnd.oasis.opendocument.graphics",
					"odg");
			instance.addMapping(
					"application/vnd.oasis.opendocument.graphics-template",
					"otg");
			instance.addMapping("application/vnd.oasis.opendocument.image",
					"odi");
			instance.addMapping(
					"application/vnd.oasis.opendocument.spreadsheet", "ods");
			instance.addMapping(
					"application/vnd.oasis.opendocument.spreadsheet-template",
					"ots");
			// This type and the three text-* types below it contain "text", so "odt", "odm", "ott"
			// and "oth" files get the adapter's text icon.
			instance.addMapping("application/vnd.oasis.opendocument.text", "odt");
			instance.addMapping("application/vnd.oasis.opendocument.text-master",
					"odm");
			instance.addMapping("application/vnd.oasis.opendocument.text-template",
					"ott");
			instance.addMapping("application/vnd.oasis.opendocument.text-web",
					"oth");
			// "doc" is registered first, so this type keeps "doc" in the first-extension map;
			// "dot" is only added to the reverse map.
			instance.addMapping("application/msword", "doc");
			instance.addMapping("application/msword", "dot");
			instance.addMapping(
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
					"docx");
			instance.addMapping(
					"application/vnd.openxmlformats-officedocument.wordprocessingml.template",
					"dotx");
			instance.addMapping("application/vnd.ms-excel", "xls");
			instance.addMapping("application/vnd.ms-excel", "xlt");
			instance.addMapping(
					"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
					"xlsx");
			instance.addMapping(
					"application/vnd.openxmlformats-officedocument.spreadsheetml.template",
					"xltx");
			instance.addMapping("application/vnd.ms-powerpoint", "ppt");
			instance.addMapping("application/vnd.ms-powerpoint", "pot");
			instance.addMapping("application/vnd.ms-powerpoint", "pps");
			instance.addMapping(
					"application/vnd.openxmlformats-officedocument.presentationml.presentation",
					"pptx");
			instance.addMapping(
					"application/vnd.openxmlformats-officedocument.presentationml.template",
					"potx");
			instance.addMapping(
					"application/vnd.openxmlformats-officedocument.presentationml.slideshow",
					"ppsx");
			instance.addMapping("application/vnd.rim.cod", "cod");
			instance.addMapping("application/vnd.smaf", "mmf");
			instance.addMapping("application/vnd.stardivision.calc", "sdc");
			instance.addMapping("application/vnd.stardivision.draw", "sda");
			instance.addMapping("application/vnd.stardivision.impress", "sdd");
			instance.addMapping("application/vnd.stardivision.impress", "sdp");
			instance.addMapping("application/vnd.stardivision.math", "smf");
			instance.addMapping("application/vnd.stardivision.writer", "sdw");
			instance.addMapping("application/vnd.stardivision.writer", "vor");
			instance.addMapping("application/vnd.stardivision.writer-global",
					"sgl");
			instance.addMapping("application/vnd.sun.xml.calc", "sxc");
			instance.addMapping("application/vnd.sun.xml.calc.template", "stc");
			instance.addMapping("application/vnd.sun.xml.draw", "sxd");
			instance.addMapping("application/vnd.sun.xml.draw.template", "std");
			instance.addMapping("application/vnd.sun.xml.impress", "sxi");
			instance.addMapping("application/vnd.sun.xml.impress.template", "sti");
			instance.addMapping("application/vnd.sun.xml.math", "sxm");
			instance.addMapping("application/vnd.sun.xml.writer", "sxw");
			instance.addMapping("application/vnd.sun.xml.writer.global", "sxg");
			instance.addMapping("application/vnd.sun.xml.writer.template", "stw");
			instance.addMapping("application/vnd.visio", "vsd");
			instance.addMapping("application/x-abiword", "abw");
			instance.addMapping("application/x-apple-diskimage", "dmg");
			instance.addMapping("application/x-bcpio", "bcpio");
			instance.addMapping("application/x-bittorrent", "torrent");
			instance.addMapping("application/x-cdf", "cdf");
			instance.addMapping("application/x-cdlink", "vcd");
			instance.addMapping("application/x-chess-pgn", "pgn");
			instance.addMapping("application/x-cpio", "cpio");
			instance.addMapping("application/x-debian-package", "deb");
			instance.addMapping("application/x-debian-package", "udeb");
			instance.addMapping("application/x-director", "dcr");
			instance.addMapping("application/x-director", "dir");
			instance.addMapping("application/x-director", "dxr");
			instance.addMapping("application/x-dms", "dms");
			instance.addMapping("application/x-doom", "wad");
			instance.addMapping("application/x-dvi", "dvi");
			instance.addMapping("application/x-flac", "flac");
			// Several extensions share one type here. "pcf.Z" contains a dot, so it is only found
			// when the whole compound suffix is passed in as the key.
			instance.addMapping("application/x-font", "pfa");
			instance.addMapping("application/x-font", "pfb");
			instance.addMapping("application/x-font", "gsf");
			instance.addMapping("application/x-font", "pcf");
			instance.addMapping("application/x-font", "pcf.Z");
			instance.addMapping("application/x-freemind", "mm");
			instance.addMapping("application/x-futuresplash", "spl");
			instance.addMapping("application/x-gnumeric", "gnumeric");
			instance.addMapping("application/x-go-sgf", "sgf");
			instance.addMapping("application/x-graphing-calculator", "gcf");
			instance.addMapping("application/x-gtar", "gtar");
			instance.addMapping("application/x-gtar", "tgz");
			instance.addMapping("application/x-gtar", "taz");
			instance.addMapping("application/x-hdf", "hdf");
			instance.addMapping("application/x-ica", "ica");
			instance.addMapping("application/x-internet-signup", "ins");
			instance.addMapping("application/x-internet-signup", "isp");
			instance.addMapping("application/x-iphone", "iii");
			instance.addMapping("application/x-iso9660-image", "iso");
			instance.addMapping("application/x-jmol", "jmz");
			instance.addMapping("application/x-kchart", "chrt");
			instance.addMapping("application/x-killustrator", "kil");
			instance.addMapping("application/x-koan", "skp");
			instance.addMapping("application/x-koan", "skd");
			instance.addMapping("application/x-koan", "skt");
			instance.addMapping("application/x-koan", "skm");
			instance.addMapping("application/x-kpresenter", "kpr");
			instance.addMapping("application/x-kpresenter", "kpt");
			instance.addMapping("application/x-kspread", "ksp");
			instance.addMapping("application/x-kword", "kwd");
			instance.addMapping("application/x-kword", "kwt");
			instance.addMapping("application/x-latex", "latex");
			instance.addMapping("application/x-lha", "lha");
			instance.addMapping("application/x-lzh", "lzh");
			instance.addMapping("application/x-lzx", "lzx");
			instance.addMapping("application/x-maker", "frm");
			instance.addMapping("application/x-maker", "maker");
			instance.addMapping("application/x-maker", "frame");
			instance.addMapping("application/x-maker", "fb");
			instance.addMapping("application/x-maker", "book");
			instance.addMapping("application/x-maker", "fbdoc");
			instance.addMapping("application/x-mif", "mif");
			instance.addMapping("application/x-ms-wmd", "wmd");
			instance.addMapping("application/x-ms-wmz", "wmz");
			instance.addMapping("application/x-msi", "msi");
			instance.addMapping("application/x-ns-proxy-autoconfig", "pac");
			instance.addMapping("application/x-nwc", "nwc");
			instance.addMapping("application/x-object", "o");
			instance.addMapping("application/x-oz-application", "oza");
			instance.addMapping("application/x-pkcs12", "p12");
			instance.addMapping("application/x-pkcs7-certreqresp", "p7r");
			instance.addMapping("application/x-pkcs7-crl", "crl");
			instance.addMapping("application/x-quicktimeplayer", "qtl");
			instance.addMapping("application/x-shar", "shar");
			instance.addMapping("application/x-shockwave-flash", "swf");
			instance.addMapping("application/x-stuffit", "sit");
			instance.addMapping("application/x-sv4cpio", "sv4cpio");
			instance.addMapping("application/x-sv4crc", "sv4crc");
			instance.addMapping("application/x-tar", "tar");
			instance.addMapping("application/x-texinfo", "texinfo");
			instance.addMapping("application/x-texinfo", "texi");
			instance.addMapping("application/x-troff", "t");
			instance.addMapping("application/x-troff", "roff");
			instance.addMapping("application/x-troff-man", "man");
			instance.addMapping("application/x-ustar", "ustar");
			instance.addMapping("application/x-wais-source", "src");
			instance.addMapping("application/x-wingz", "wz");
			instance.addMapping("application/x-webarchive", "webarchive");
			// Both certificate types use "crt"; the user-cert mapping comes last, so it is the one
			// the lookup returns.
			instance.addMapping("application/x-x509-ca-cert", "crt");
			instance.addMapping("application/x-x509-user-cert", "crt");
			instance.addMapping("application/x-xcf", "xcf");
			instance.addMapping("application/x-xfig", "fig");
			instance.addMapping("application/xhtml+xml", "xhtml");
			// The stored type holds no "text", which is why the adapter adds its own test for
			// "js".
			instance.addMapping("application/x-javascript", "js");

			// "3gpp" is registered again in the video group, and that later video/3gpp mapping
			// replaces this one.
			instance.addMapping("audio/3gpp", "3gpp");
			instance.addMapping("audio/basic", "snd");
			instance.addMapping("audio/midi", "mid");
			instance.addMapping("audio/midi", "midi");
			instance.addMapping("audio/midi", "kar");
			instance.addMapping("audio/mpeg", "mpga");
			instance.addMapping("audio/mpeg", "mpega");
			instance.addMapping("audio/mpeg", "mp2");
			instance.addMapping("audio/mpeg", "mp3");
			// "m4a" gets the same audio type as mp3.
			instance.addMapping("audio/mpeg", "m4a");
			// "m3u" is registered again below as audio/x-mpegurl, which replaces this one; both
			// are audio types, so the adapter's icon stays the same.
			instance.addMapping("audio/mpegurl", "m3u");
			instance.addMapping("audio/prs.sid", "sid");
			instance.addMapping("audio/x-aiff", "aif");
			instance.addMapping("audio/x-aiff", "aiff");
			instance.addMapping("audio/x-aiff", "aifc");
			instance.addMapping("audio/x-gsm", "gsm");
			instance.addMapping("audio/x-mpegurl", "m3u");
			instance.addMapping("audio/x-ms-wma", "wma");
			instance.addMapping("audio/x-ms-wax", "wax");
			// "ra" is registered again below under audio/x-realaudio, which wins; "rm" and "ram"
			// keep this type.
			instance.addMapping("audio/x-pn-realaudio", "ra");
			instance.addMapping("audio/x-pn-realaudio", "rm");
			instance.addMapping("audio/x-pn-realaudio", "ram");
			instance.addMapping("audio/x-realaudio", "ra");
			instance.addMapping("audio/x-scpls", "pls");
			instance.addMapping("audio/x-sd2", "sd2");
			instance.addMapping("audio/x-wav", "wav");

			// "bmp" is replaced later by image/x-ms-bmp, and "ico" by image/x-icon; all image
			// types lead to the same adapter branch.
			instance.addMapping("image/bmp", "bmp");
			instance.addMapping("image/gif", "gif");
			instance.addMapping("image/ico", "cur");
			instance.addMapping("image/ico", "ico");
			instance.addMapping("image/ief", "ief");
			instance.addMapping("image/jpeg", "jpeg");
			instance.addMapping("image/jpeg", "jpg");
			instance.addMapping("image/jpeg", "jpe");
			instance.addMapping("image/pcx", "pcx");
			instance.addMapping("image/png", "png");
			instance.addMapping("image/svg+xml", "svg");
			instance.addMapping("image/svg+xml", "svgz");
			instance.addMapping("image/tiff", "tiff");
			instance.addMapping("image/tiff", "tif");
			instance.addMapping("image/vnd.djvu", "djvu");
			instance.addMapping("image/vnd.djvu", "djv");
			instance.addMapping("image/vnd.wap.wbmp", "wbmp");
			instance.addMapping("image/x-cmu-raster", "ras");
			instance.addMapping("image/x-coreldraw", "cdr");
			instance.addMapping("image/x-coreldrawpattern", "pat");
			instance.addMapping("image/x-coreldrawtemplate", "cdt");
			instance.addMapping("image/x-corelphotopaint", "cpt");
			instance.addMapping("image/x-icon", "ico");
			instance.addMapping("image/x-jg", "art");
			instance.addMapping("image/x-jng", "jng");
			instance.addMapping("image/x-ms-bmp", "bmp");
			instance.addMapping("image/x-photoshop", "psd");
			instance.addMapping("image/x-portable-anymap", "pnm");
			instance.addMapping("image/x-portable-bitmap", "pbm");
			instance.addMapping("image/x-portable-graymap", "pgm");
			instance.addMapping("image/x-portable-pixmap", "ppm");
			instance.addMapping("image/x-rgb", "rgb");
			instance.addMapping("image/x-xbitmap", "xbm");
			instance.addMapping("image/x-xpixmap", "xpm");
			instance.addMapping("image/x-xwindowdump", "xwd");

			// Model types contain none of the tested words, so these extensions get the generic
			// icon through the fallback.
			instance.addMapping("model/iges", "igs");
			instance.addMapping("model/iges", "iges");
			instance.addMapping("model/mesh", "msh");
			instance.addMapping("model/mesh", "mesh");
			instance.addMapping("model/mesh", "silo");

			instance.addMapping("text/calendar", "ics");
			instance.addMapping("text/calendar", "icz");
			instance.addMapping("text/comma-separated-values", "csv");
			instance.addMapping("text/css", "css");
			instance.addMapping("text/html", "htm");
			instance.addMapping("text/html", "html");
			// Keys are plain strings, so a purely numeric extension such as "323" works like any
			// other.
			instance.addMapping("text/h323", "323");
			instance.addMapping("text/iuls", "uls");
			instance.addMapping("text/mathml", "mml");
			// "txt" comes first, so it is the extension kept for text/plain in the first-extension
			// map.
			instance.addMapping("text/plain", "txt");
			instance.addMapping("text/plain", "log");
			instance.addMapping("text/plain", "asc");
			instance.addMapping("text/plain", "text");
			instance.addMapping("text/plain", "diff");
			instance.addMapping("text/plain", "po");
			instance.addMapping("text/richtext", "rtx");
			instance.addMapping("text/rtf", "rtf");
			instance.addMapping("text/texmacs", "ts");
			// This type contains "text", so "phps" files get the text icon.
			instance.addMapping("text/text", "phps");
			instance.addMapping("text/tab-separated-values", "tsv");
			instance.addMapping("text/xml", "xml");
			instance.addMapping("text/x-bibtex", "bib");
			instance.addMapping("text/x-boo", "boo");
			// Keys may contain "+" signs, as in "h++" here and "c++" below; the lookup compares
			// them literally.
			instance.addMapping("text/x-c++hdr", "h++");
			instance.addMapping("text/x-c++hdr", "hpp");
			instance.addMapping("text/x-c++hdr", "hxx");
			instance.addMapping("text/x-c++hdr", "hh");
			instance.addMapping("text/x-c++src", "c++");
			instance.addMapping("text/x-c++src", "cpp");
			instance.addMapping("text/x-c++src", "cxx");
			instance.addMapping("text/x-chdr", "h");
			instance.addMapping("text/x-component", "htc");
			instance.addMapping("text/x-csh", "csh");
			instance.addMapping("text/x-csrc", "c");
			instance.addMapping("text/x-dsrc", "d");
			instance.addMapping("text/x-haskell", "hs");
			instance.addMapping("text/x-java", "java");
			instance.addMapping("text/x-literate-haskell", "lhs");
			instance.addMapping("text/x-moc", "moc");
			// Single-letter keys such as "p", "c", "d" and "h" match only that exact extension.
			instance.addMapping("text/x-pascal", "p");
			instance.addMapping("text/x-pascal", "pas");
			instance.addMapping("text/x-pcs-gcd", "gcd");
			instance.addMapping("text/x-setext", "etx");
			instance.addMapping("text/x-tcl", "tcl");
			instance.addMapping("text/x-tex", "tex");
			instance.addMapping("text/x-tex", "ltx");
			instance.addMapping("text/x-tex", "sty");
			instance.addMapping("text/x-tex", "cls");
			instance.addMapping("text/x-vcalendar", "vcs");
			instance.addMapping("text/x-vcard", "vcf");

			// This takes "3gpp" over from audio/3gpp, so a ".3gpp" file gets the adapter's video
			// icon.
			instance.addMapping("video/3gpp", "3gpp");
			instance.addMapping("video/3gpp", "3gp");
			instance.addMapping("video/3gpp", "3g2");
			instance.addMapping("video/dl", "dl");
			instance.addMapping("video/dv", "dif");
			instance.addMapping("video/dv", "dv");
			instance.addMapping("video/fli", "fli");
			instance.addMapping("video/m4v", "m4v");
			instance.addMapping("video/mpeg", "mpeg");
			instance.addMapping("video/mpeg", "mpg");
			instance.addMapping("video/mpeg", "mpe");
			instance.addMapping("video/mp4", "mp4");
			// This key is upper case, so "VOB" finds video/mpeg but "vob" finds nothing.
			instance.addMapping("video/mpeg", "VOB");
			instance.addMapping("video/quicktime", "qt");
			instance.addMapping("video/quicktime", "mov");
			instance.addMapping("video/vnd.mpegurl", "mxu");
			instance.addMapping("video/x-la-asf", "lsf");
			instance.addMapping("video/x-la-asf", "lsx");
			instance.addMapping("video/x-mng", "mng");
			instance.addMapping("video/x-ms-asf", "asf");
			instance.addMapping("video/x-ms-asf", "asx");
			instance.addMapping("video/x-ms-wm", "wm");
			instance.addMapping("video/x-ms-wmv", "wmv");
			instance.addMapping("video/x-ms-wmx", "wmx");
			instance.addMapping("video/x-ms-wvx", "wvx");
			instance.addMapping("video/x-msvideo", "avi");
			instance.addMapping("video/x-sgi-movie", "movie");
			instance.addMapping("video/x-flv", "flv");

			// The two x- groups at the end contain none of the tested words, so their extensions
			// fall through to the adapter's generic icon.
			instance.addMapping("x-conference/x-cooltalk", "ice");

			instance.addMapping("x-epoc/x-sisx-app", "sisx");
		}
		
		return instance;
	}
}
