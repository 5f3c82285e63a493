package com.lanrarix.nrm.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Metodos de utilidad para Serializar y deserializar objetos {@link android.os.Parcelable} y {@link Serializable}
 *
 */
public class ParcelablesUtil {

    /**
     * Marshall a Parcelable into a byte array.
     * @param object object a marshallar
     * @return byte array created from the object.
     */
    public static byte[] marshall(Parcelable object) {
        // Flags are 0, so this is only for plain storage. The bytes are meant for unmarshall in
        // this class, not for long-term persistence across platform versions.
        Parcel p = Parcel.obtain();
        object.writeToParcel(p, 0);
        byte[] bytes = p.marshall();
        p.recycle();

        return bytes;
    }


    /**
     * Recreates the parcelable object from the byte array.
     * @param bytes  byte array created from the object
     * @param creator  A CREATOR object for the type.
     * @param <T> type to convert to
     * @return Parcelable
     */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Reading must start at position 0; after unmarshall the position is at the end of the
        // data.
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();

        return result;
    }

    /**
     * Marshall a Serializable into a byte array.
     * @param object object a marshallar
     * @return byte array created from the object.
     */
    public static byte[] marshall(Serializable object) {
        // When an IOException occurs this returns null, and unmarshall(byte[]) maps null back to
        // null.
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.flush();
            bytes = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }


    /**
     * Returns an object representing the unique Serializable that generated the byte array.
     * @param bytes  byte array created from the object.
     * @return Serializable
     */
    public static Object unmarshall(byte[] bytes) {
        // Null input and any read failure both return null, so callers cannot tell them apart.
        if (bytes == null) {
            return null;
        }
        Object object = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInput in;
        try {
            in = new ObjectInputStream(bais);
            object = in.readObject();
            in.close();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return object;
    }


}
