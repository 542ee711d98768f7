package pelmelix.ipc;

/**
 * A structure in the tagged binary encoding of JceOutputStream and JceInputStream. writeTo writes
 * each field under its own tag, readFrom reads them back by tag, and newInit makes an empty
 * instance for the reader to fill, when the structure serves as a template.
 */
public abstract class JceStruct {
    public abstract JceStruct newInit();

    public abstract void readFrom(JceInputStream input);

    public abstract void writeTo(JceOutputStream output);
}
