package pelmelix.ipc;

/**
 * An entry of ItemListStruct; no field of it is read or written yet.
 */
public final class ItemRecord extends JceStruct {

    @Override
    public JceStruct newInit() {
        return new ItemRecord();
    }

    @Override
    public void readFrom(JceInputStream input) {
    }

    @Override
    public void writeTo(JceOutputStream output) {
    }
}
