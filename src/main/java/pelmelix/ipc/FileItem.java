package pelmelix.ipc;

/**
 * An entry of FileSetResponse; no field of it is read or written yet.
 */
public final class FileItem extends JceStruct {

    @Override
    public JceStruct newInit() {
        return new FileItem();
    }

    @Override
    public void readFrom(JceInputStream input) {
    }

    @Override
    public void writeTo(JceOutputStream output) {
    }
}
