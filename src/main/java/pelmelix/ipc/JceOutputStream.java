package pelmelix.ipc;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

/**
 * Writes values in the tagged binary encoding: each value starts with a head byte, the tag in the
 * high four bits (15 there means the tag follows in the next byte) and the type in the low four.
 * An int is 4 bytes big-endian; a list is its size as an int under tag 0, then each element under
 * tag 0; a structure is its fields between a begin and an end head.
 */
public class JceOutputStream {
    static final int TYPE_INT = 2;
    static final int TYPE_LIST = 9;
    static final int TYPE_STRUCT_BEGIN = 10;
    static final int TYPE_STRUCT_END = 11;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(Object value, int tag) {
        if (value instanceof Integer) {
            writeHead(TYPE_INT, tag);
            int v = (Integer) value;
            out.write(v >>> 24);
            out.write(v >>> 16);
            out.write(v >>> 8);
            out.write(v);
        } else if (value instanceof Collection) {
            writeHead(TYPE_LIST, tag);
            Collection<?> list = (Collection<?>) value;
            write(list.size(), 0);
            for (Object element : list) {
                write(element, 0);
            }
        } else if (value instanceof JceStruct) {
            writeHead(TYPE_STRUCT_BEGIN, tag);
            ((JceStruct) value).writeTo(this);
            writeHead(TYPE_STRUCT_END, 0);
        } else {
            throw new IllegalArgumentException("no encoding for " + value);
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeHead(int type, int tag) {
        if (tag < 15) {
            out.write(tag << 4 | type);
        } else {
            out.write(15 << 4 | type);
            out.write(tag);
        }
    }
}
