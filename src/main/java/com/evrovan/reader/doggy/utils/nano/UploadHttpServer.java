/*
 * Runs an embedded NanoHTTPD server, created once through getInstance, that lets a browser fetch
 * an upload page and send files that are then copied into the font directory. serve(IHTTPSession)
 * is the entry point. Uploads are parsed and copied there, GET requests are answered from the HTML
 * directory, and anything left unanswered falls back to the older serve(url, …) overload. Progress
 * reaches the UI only through the Handler given to setHandler.
 */
package com.evrovan.reader.doggy.utils.nano;

import android.os.Handler;
import android.os.Message;

import com.evrovan.booklib.FilePaths;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.reader.doggy.ui.font.MimeTypeRegistry;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Single server on port 8000. GET requests serve files from the HTML directory; PUT and POST
 * requests parse the upload body and keep each uploaded file in the font directory, telling the
 * handler (what 2 started, 4 finished with the saved path).
 */
public class UploadHttpServer extends NanoHTTPD {
    /**
     * Lazily created by getInstance under the class lock, so all callers share one server on one
     * port.
     */
    private static UploadHttpServer instance = null;
    private boolean mIsRunning = false;
    private Handler handler;

    private UploadHttpServer(int port) {
        super(port);
    }

    public static synchronized UploadHttpServer getInstance() {
        if (instance == null) {
            instance = new UploadHttpServer(8000);
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public synchronized void start() {
        if (!mIsRunning) {
            // Set before super.start and reset in the catch, so a failed start leaves the flag
            // false and a later start call tries again.
            mIsRunning = true;
            try {
                super.start();
            } catch (IOException e) {
                mIsRunning = false;
                Logger.e(e.getMessage());
            }
        }
    }

    @Override
    public synchronized void stop() {
        if (mIsRunning) {
            super.stop();
            mIsRunning = false;
        }
    }

    /**
     * Reached only as the fallback from serve(IHTTPSession). GET goes to NanoHTTPD's default
     * handling, and every other method, including ones such as DELETE that the session handler
     * skips, gets the fixed success text.
     */
    @Override
    public Response serve(String url, Method method, Map<String, String> header, Map<String, String> parms,
                          Map<String, String> files) {
        Logger.e(url);
        if (Method.GET.equals(method)) {
            return super.serve(url, method, header, parms, files);
        } else {
            return new Response("上传成功");
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response = null;
        Map<String, String> files = new HashMap<String, String>();
        Method method = session.getMethod();
        if (Method.PUT.equals(method) || Method.POST.equals(method)) {
            try {
                // parseBody fills files with one entry per uploaded field: the key is the form
                // field name and the value is the path of the temporary copy. The same key in
                // getParms holds the file name sent by the client.
                session.parseBody(files);
                for (Map.Entry<String, String> upload : files.entrySet()) {
                    File temp = new File(upload.getValue());
                    // getName keeps only the last path segment, so a name sent as dir/sub/font.ttf
                    // is stored as font.ttf directly inside the font directory.
                    String name = new File(String.valueOf(session.getParms().get(upload.getKey()))).getName();
                    // Message 2 goes out before the copy and message 4 after it, both carrying the
                    // temporary file's length in arg1. For message 4, obj is the saved path on
                    // success and null when copyFile returns false.
                    notifyHandler(2, (int) temp.length(), name);
                    String saved = FilePaths.getNovelTtfDir() + name;
                    notifyHandler(4, (int) temp.length(), FileUtils.copyFile(temp.getPath(), saved) ? saved : null);
                }
                response = new Response("上传成功");
            } catch (IOException ioe) {
                // Returning here leaves files copied earlier in the loop on disk, with their
                // messages already sent.
                return new Response(Response.Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
            } catch (ResponseException re) {
                return new Response(re.getStatus(), "text/plain", re.getMessage());
            }
            return response;
        } else if (Method.GET.equals(method)) {
            // The root URI maps to upload.html in the HTML directory. If that file is missing, the
            // exception is printed and the request drops to the fallback at the end.
            if ("/".equals(session.getUri())) {
                try {
                    FileInputStream fis = new FileInputStream(FilePaths.getHtmlDir() + session.getUri() + "upload.html");
                    response = new Response(Response.Status.OK, "text/html", fis);
                    return response;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A null result means the path left the HTML directory or could not be
                    // resolved, and the request then falls through to the fallback.
                    File file = resolveInHtmlDir(session.getUri());
                    if (file != null) {
                        FileInputStream fis = new FileInputStream(file);
                        response = new Response(Response.Status.OK, MimeTypeRegistry.getInstance().getMimeTypeFromExtension(UrlUtils.getFileExtension(session.getUri())), fis);
                        return response;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        String uri = session.getUri();
        Map<String, String> parms = session.getParms();
        // Adds the raw query string to the parameter map under its own key, so the older overload
        // can see it.
        parms.put("NanoHttpd.QUERY_STRING", session.getQueryParameterString());
        Map<String, String> headers = session.getHeaders();
        response = serve(uri, method, headers, parms, files);
        return response;
    }

    /**
     * Does nothing while no handler is set; arg2 is always 0.
     */
    private void notifyHandler(int what, int size, String obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, size, 0, obj));
        }
    }

    /**
     * Canonicalizes both the HTML directory and the requested path, resolving .. segments, and
     * accepts the target only if it lies under the directory. For example, with directory
     * /data/html, the URI /../secret.txt resolves to /data/secret.txt, which fails the prefix
     * test, so null is returned.
     */
    private static File resolveInHtmlDir(String uri) {
        try {
            String htmlDir = FilePaths.getHtmlDir();
            String basePath = new File(htmlDir).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/html2 from passing the prefix
            // test against /data/html.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            File target = new File(htmlDir + uri).getCanonicalFile();
            if (!target.getPath().startsWith(basePath)) {
                return null;
            }
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
