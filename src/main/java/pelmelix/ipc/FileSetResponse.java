/*
 * Jce-serialized message carrying one optional list of FileItem under tag 0.
 */
package pelmelix.ipc;

import java.util.ArrayList;

public final class FileSetResponse extends JceStruct {
    /**
     * Passed to read as the template for the list's element type, so it holds one FileItem.
     */
    static ArrayList<FileItem> defaultItems = new ArrayList();
    public ArrayList<FileItem> items = null;

    static {
        defaultItems.add(new FileItem());
    }

    @Override
    public JceStruct newInit() {
        return new FileSetResponse();
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.items = (ArrayList) jceInputStream.read(defaultItems, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null list is skipped, so tag 0 is then absent from the stream.
        if (this.items != null) {
            jceOutputStream.write(this.items, 0);
        }
    }
}
