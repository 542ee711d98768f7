/*
 * Streams a response body into targetDir/fileName on the worker thread and returns the File as the
 * parse result. If the request ends in cancel or error, that file is removed again. Subclasses
 * must assign both fields before the request runs, since every step builds its path from them.
 */
package com.evrovan.http.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 解析文件到本地
 */

public abstract class FileCallback extends AbstractCallback {


    protected String targetDir;

    protected String fileName;


    @Override
    public Object parseNetworkResponse(Response response,Call call) throws Exception {
        return parseFile(response,call);
    }


    public  File parseFile(Response response, Call call) throws Exception {
        // Only the thread check is wanted here; the null result is ignored.
        super.parseNetworkResponse(response, call);
        return writeToFile(response,call);
    }


    public File writeToFile(Response response,Call call) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            File dir = new File(targetDir);
            if(!dir.exists()){
                // The result of mkdirs is not checked; a failed creation surfaces as an exception
                // from FileOutputStream.
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            if (file.exists()) {
                // An earlier file with the same name is deleted before writing.
                file.delete();
            }
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            return file;

        } finally {
            try {
                // Close failures are swallowed so they cannot replace the returned file or an
                // exception thrown by the copy.
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }

            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }

    }

    @Override
    public void onCancel(int id) {
        super.onCancel(id);
        // Removes a partly written file. Read failures during the copy also arrive here, because
        // RequestHelper reports them through onError.
        deleteFile();
    }

    @Override
    public void onError(Call call, Throwable throwable) {
        super.onError(call, throwable);
        deleteFile();
    }

    private void deleteFile(){
        File file = new File(targetDir,fileName);
        if(file.exists()){
            file.delete();
        }
    }

}
