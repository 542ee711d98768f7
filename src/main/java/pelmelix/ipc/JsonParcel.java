/*
 * A JSONObject that can travel in a Parcel by being written as its toString text and rebuilt by
 * parsing that text. CREATOR and the Parcel constructor handle single objects, while readList and
 * writeList frame a list as an int count followed by that many JSON strings; TmsCallbackProxy and
 * TmsCallbackStub use both forms.
 */
package pelmelix.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParcel extends JSONObject implements Parcelable {
    public static final Creator<JsonParcel> CREATOR = new Creator<JsonParcel>() {
        @Override
        public JsonParcel createFromParcel( Parcel parcel) {
            // Returns null rather than throwing when the text does not parse.
            return parseParcel(parcel);
        }

        public JsonParcel parseParcel( Parcel parcel) {
            try {
                return new JsonParcel(parcel);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public JsonParcel[] newArray(int size) {
            return createTypedArray(size);
        }

        public JsonParcel[] createTypedArray(int size) {
            // Every element starts out null.
            return new JsonParcel[size];
        }
    };

    public JsonParcel() throws JSONException {
    }

    public JsonParcel( Parcel parcel) throws JSONException {
        super(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flagsParam) {
        // flagsParam is ignored; only the JSON text is written.
        parcel.writeString(toString());
    }

    public static ArrayList<JsonParcel> readList( Parcel parcel) {
        ArrayList<JsonParcel> list = new ArrayList<>();
        int size;
        try {
            size = parcel.readInt();
            list.ensureCapacity(size);
            // A zero or negative count makes the loop run zero times and yields an empty list.
            for (int i = 0; i < size; i++) {
                list.add(i, new JsonParcel(parcel));
            }
        } catch (JSONException e) {
            // On a parse failure the loop stops, and the returned list holds only the objects read
            // before it; the rest of the parcel stays unread.
            e.printStackTrace();
        }
        return list;
    }

    public static void writeList( List<JsonParcel> list,  Parcel parcel) {
        // Count first, then each object, the layout readList expects; a null list throws at
        // size().
        parcel.writeInt(list.size());
        for (JsonParcel jsonParcel : list) {
            jsonParcel.writeToParcel(parcel, 0);
        }
    }
}
