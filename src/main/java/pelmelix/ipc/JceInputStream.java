package pelmelix.ipc;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what JceOutputStream wrote. read finds a field by its tag, passing over fields of lower
 * tags, and decodes it in the form of the template: an Integer, a list whose first element is the
 * template of every element, or a JceStruct.
 */
public class JceInputStream {
    private final byte[] data;
    private int position;

    public JceInputStream(byte[] data) {
        this.data = data;
    }

    /**
     * An absent field gives null, or an IllegalStateException when it is required.
     */
    public Object read(Object template, int tag, boolean required) {
        while (position < data.length) {
            int start = position;
            int type = data[position] & 15;
            int fieldTag = readTag();
            if (type == JceOutputStream.TYPE_STRUCT_END || fieldTag > tag) {
                position = start;
                break;
            }
            if (fieldTag == tag) {
                return decode(template, type);
            }
            skip(type);
        }
        if (required) {
            throw new IllegalStateException("missing field " + tag);
        }
        return null;
    }

    private Object decode(Object template, int type) {
        if (template instanceof Integer && type == JceOutputStream.TYPE_INT) {
            return readInt();
        }
        if (template instanceof List && type == JceOutputStream.TYPE_LIST) {
            int size = (Integer) read(0, 0, true);
            Object elementTemplate = ((List<?>) template).get(0);
            ArrayList<Object> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(read(elementTemplate, 0, true));
            }
            return list;
        }
        if (template instanceof JceStruct && type == JceOutputStream.TYPE_STRUCT_BEGIN) {
            JceStruct struct = ((JceStruct) template).newInit();
            struct.readFrom(this);
            skipToStructEnd();
            return struct;
        }
        throw new IllegalStateException("type " + type + " does not fit " + template);
    }

    private int readTag() {
        int tag = (data[position++] & 0xff) >> 4;
        return tag == 15 ? data[position++] & 0xff : tag;
    }

    private int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | (data[position++] & 0xff);
        }
        return value;
    }

    private void skip(int type) {
        if (type == JceOutputStream.TYPE_INT) {
            position += 4;
        } else if (type == JceOutputStream.TYPE_LIST) {
            int size = (Integer) read(0, 0, true);
            for (int i = 0; i < size; i++) {
                int elementType = data[position] & 15;
                readTag();
                skip(elementType);
            }
        } else if (type == JceOutputStream.TYPE_STRUCT_BEGIN) {
            skipToStructEnd();
        } else {
            throw new IllegalStateException("unknown type " + type);
        }
    }

    private void skipToStructEnd() {
        while (true) {
            int type = data[position] & 15;
            readTag();
            if (type == JceOutputStream.TYPE_STRUCT_END) {
                return;
            }
            skip(type);
        }
    }
}
